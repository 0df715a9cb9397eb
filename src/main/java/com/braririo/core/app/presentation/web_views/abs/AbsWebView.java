/*
 * Sets up every app web view in one place: the constructor asks the subclass for its page client
 * and chrome client, installs both, then turns on JavaScript and DOM storage. The page client is
 * also kept in a field, so a screen can fetch it through getWebClient() and set its listeners
 * after the view is built.
 */
package com.braririo.core.app.presentation.web_views.abs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A web view for the site's pages: JavaScript and DOM storage on, and its page events reported
 * through its own client C (W is its chrome client). Java, so that Kotlin callers may use either
 * getWebClient() or webClient.
 */
public abstract class AbsWebView<C extends AbsWebViewClient, W extends AbsWebChromeClient> extends WebView {

    private final C webClient;

    /**
     * createWebClient and createChromeClient run inside this constructor, so they must not read
     * the subclass's own fields.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public AbsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webClient = createWebClient();
        setWebViewClient(webClient);
        setWebChromeClient(createChromeClient());
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    protected abstract C createWebClient();

    protected abstract W createChromeClient();

    public C getWebClient() {
        return webClient;
    }
}
