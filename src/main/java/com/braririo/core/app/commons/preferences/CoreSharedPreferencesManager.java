/*
 * Base for an app's preference store: a subclass names the file, and every getter and setter opens
 * it through CoreManager's context. It holds the chosen currency and the API address override that
 * CoreUrlUtilsImpl reads.
 */
package com.braririo.core.app.commons.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.braririo.core.CoreManager;

/**
 * The user's settings, kept in the app's preferences file. Java, so that Kotlin callers may use
 * either the getter or the property form.
 */
public abstract class CoreSharedPreferencesManager {

    public static final String KEY_CURRENCY = "currency";
    public static final String KEY_API_URL = "api_url";
    public static final String DEFAULT_CURRENCY = "EUR";

    protected abstract String getPreferencesName();

    public SharedPreferences getPreferences() {
        // Fetched on every call; Android hands back the same SharedPreferences object for a given
        // name within a process.
        return CoreManager.getContextLambda().invoke().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
    }

    public String getCurrencyCodeSelectedByUser() {
        return getPreferences().getString(KEY_CURRENCY, DEFAULT_CURRENCY);
    }

    public void setCurrencyCodeSelectedByUser(String currencyCode) {
        // apply saves in the background, and the next read already sees the new value.
        getPreferences().edit().putString(KEY_CURRENCY, currencyCode).apply();
    }

    /**
     * The API base URL set for this install, or null to use the built-in one.
     */
    public String getApiUrl() {
        return getPreferences().getString(KEY_API_URL, null);
    }
}
