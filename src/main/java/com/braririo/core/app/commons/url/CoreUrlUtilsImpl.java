/*
 * Builds site, API and CDN addresses from CoreManager's build config, preferences and string
 * resources, and classifies site URLs by their path. Builders join a base ending in "/" with a
 * part stripped of its leading "/", so no double slash appears at the join. The predicates drop
 * the query first and use contains, so a page matches under any language prefix.
 */
package com.braririo.core.app.commons.url;

import com.braririo.core.CoreManager;
import com.braririo.core.R;
import com.braririo.core.app.commons.text.StringsTexts;
import com.braririo.core.modules.braririo_activities.data.models.CoreBraririoActivityModel;
import com.braririo.core.modules.favourites.data.LocalActivityModel;

import java.util.Locale;

/**
 * The URLs of the site and of the API, and the rules that recognise the site's pages. T is the
 * app's texts, which name the site's relative paths. Java, so that Kotlin callers may use either
 * the getter or the property form.
 */
public class CoreUrlUtilsImpl<T extends StringsTexts> {

    /**
     * Matched against the lowercased path without its query, so "/a/MENU.PDF?v=2" counts.
     */
    private static final String[] CDN_FILE_EXTENSIONS = {".pdf", ".jpg", ".jpeg", ".png", ".gif", ".doc", ".docx"};


    /**
     * The site's base URL, ending in "/".
     */
    public String getBaseUrl() {
        return addEndSlash(CoreManager.getBuildConfig().getUrlInicio());
    }

    /**
     * The API base URL: the one set for this install, else the built-in one. It ends in "/".
     */
    public String getApiUrl() {
        String url = CoreManager.getSharedPreferences().getApiUrl();
        // An empty saved value counts as unset, so the url_api string resource is used.
        if (url == null || url.isEmpty()) url = CoreManager.getContextLambda().invoke().getString(R.string.url_api);
        return addEndSlash(url);
    }

    /**
     * The voucher PDF of a booked activity; format it with the language, the booking id and pin.
     */
    public String getUrlDownloadActivityVoucherPdf() {
        // Placeholders are %s, %d, %d in that order: formatting with "es", 123 and 4567 gives the
        // API base followed by "es/voucher/activities/123/4567/pdf".
        return getApiUrl() + "%s/voucher/activities/%d/%d/pdf";
    }

    /**
     * The Wallet pass of a booked activity; format it with the booking id and pin.
     */
    public String getUrlDownloadActivityPkPass() {
        return getApiUrl() + "voucher/activities/%d/%d/passbook";
    }

    public String getFullUrlGuideImage(String country, String city, String image) {
        // Only a leading slash on image is removed; country and city are inserted as given.
        return CoreManager.getBuildConfig().getUrlCdn() + "guides/" + country + "/" + city + "/" + removeStartSlash(image);
    }

    /**
     * The main image of an activity on the CDN, in its medium size ("-m").
     */
    public String getUrlImageBraririoActivity(LocalActivityModel activity) {
        // The id names the file, so an activity with id 42 ends in "/42-m.jpg" under its country
        // and city slugs.
        CoreBraririoActivityModel model = activity.activity;
        return CoreManager.getBuildConfig().getUrlCdn() + "activities/" + model.getImageSlugCountry() + "/"
                + model.getImageSlugCity() + "/" + model.getId() + "-m.jpg";
    }

    /**
     * The site's calendar of an activity, the first step of its booking on the web.
     */
    public String getCalendarActivityUrl(CoreBraririoActivityModel activity) {
        // "/es/madrid/tour" becomes "es/madrid/tour/" before the calendar suffix from
        // url_partial_calendar is added.
        return getBaseUrl() + addEndSlash(removeStartSlash(activity.getUrlRelative()))
                + CoreManager.getContextLambda().invoke().getString(R.string.url_partial_calendar);
    }

    /**
     * A relative URL made absolute: files on the CDN, pages on the site.
     */
    public String getUrlAbsoluteBaseOrCdn(String url) {
        if (url.startsWith("http")) return url;
        // "/docs/menu.pdf" goes to the CDN and "/es/madrid" goes to the site; any text starting
        // with "http" was returned unchanged above.
        String base = containsCdnFileExtensions(url) ? CoreManager.getBuildConfig().getUrlCdn() : getBaseUrl();
        return base + removeStartSlash(url);
    }

    public boolean containsCdnFileExtensions(String url) {
        String path = removeQuery(url).toLowerCase(Locale.ROOT);
        for (String extension : CDN_FILE_EXTENSIONS) {
            if (path.endsWith(extension)) return true;
        }
        return false;
    }

    /**
     * True for a link to a page of the site in one of the app's languages ("/es/...").
     */
    public boolean containsLanguageCityActivity(String url) {
        // Works on absolute site URLs and relative paths alike: the base followed by "es/madrid",
        // and "/es/madrid", both become "es/madrid".
        String path = removeStartSlash(removeUrlBase(url));
        for (String language : CoreManager.getLanguageUtils().getSupportedLanguages()) {
            // The slash after the code stops "es" from matching a path such as "estate/".
            if (path.startsWith(language + "/")) return true;
        }
        return false;
    }

    public boolean isHome(String url) {
        // Ignores the query and one trailing slash on each side, so the base with "?x=1" or
        // without its final "/" still counts as home.
        return removeEndSlash(removeQuery(url)).equals(removeEndSlash(getBaseUrl()));
    }

    public boolean isInCart(String url) {
        // The cart's information step also contains "/cart", so it is excluded here.
        return removeQuery(url).contains("/cart") && !isInformationCartUrl(url);
    }

    public boolean isInformationCartUrl(String url) {
        return removeQuery(url).contains("/cart/information");
    }

    public boolean isCheckoutError(String url) {
        return removeQuery(url).contains("/checkout/error");
    }

    public boolean isPrintPdf(String url) {
        // The "/print" test looks at the path only, but "pdf" is searched in the whole lowercased
        // URL, query included.
        return removeQuery(url).contains("/print") && url.toLowerCase(Locale.ROOT).contains("pdf");
    }

    public boolean isBookingConfirmationDetails(String url) {
        return removeQuery(url).contains("/booking/confirmation");
    }

    public String removeUrlBase(String url) {
        String base = getBaseUrl();
        // Only a prefix exactly equal to the base is cut; another scheme or host is returned
        // unchanged.
        return url.startsWith(base) ? url.substring(base.length()) : url;
    }

    public String removeQuery(String url) {
        int query = url.indexOf('?');
        // Cuts at the first "?", so a fragment after the query is dropped too.
        return query < 0 ? url : url.substring(0, query);
    }

    public String removeEndSlash(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public String removeStartSlash(String url) {
        return url.startsWith("/") ? url.substring(1) : url;
    }

    public String addStartSlash(String url) {
        return url.startsWith("/") ? url : "/" + url;
    }

    public String addEndSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Joins repeated slashes in the path, keeping the "//" after the scheme.
     */
    public String removeDuplicateSlashes(String url) {
        int scheme = url.indexOf("://");
        String head = scheme < 0 ? "" : url.substring(0, scheme + 3);
        return head + url.substring(head.length()).replaceAll("/{2,}", "/");
    }
}
