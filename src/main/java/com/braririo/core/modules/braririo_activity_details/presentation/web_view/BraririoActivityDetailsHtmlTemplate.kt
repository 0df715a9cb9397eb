/*
 * Wraps each HTML part in a full page built by string concatenation; comments and the provider get
 * a link paragraph after the part.
 */
package com.braririo.core.modules.braririo_activity_details.presentation.web_view

import com.braririo.core.R
import com.braririo.kosmo.string

/**
 * The page each HTML part of an activity is shown in: the part in the app's type and colours, the
 * reviews with a link to all of them (R.string.url_partial_reviews) and the provider with a link
 * to the contact page. A null part gives an empty page.
 */
class BraririoActivityDetailsHtmlTemplate {

    /**
     * Description, prices, details and cancellations share the plain page.
     */
    fun getHtmlTemplateDescription(html: String?) = page(html)

    fun getHtmlTemplatePrices(html: String?) = page(html)

    fun getHtmlTemplateDetails(html: String?) = page(html)

    fun getHtmlTemplateCancellations(html: String?) = page(html)

    fun getHtmlTemplateComments(html: String?) =
        page(html, link(R.string.url_partial_reviews.string(), R.string.see_all_reviews.string()))

    fun getHtmlTemplateProviderInfo(html: String?) =
        page(html, link(R.string.url_contact.string(), R.string.contact_provider.string()))

    private fun link(url: String, text: String) = "<p><a href=\"$url\">$text</a></p>"

    /**
     * The viewport tag fits the page to the WebView's width. For example, page("<p>a</p>", link)
     * gives a body of "<p>a</p>" followed by the link paragraph, and a null html gives a body
     * holding only the link.
     */
    private fun page(html: String?, after: String = "") =
        "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">" +
            "<style>body{margin:0 16px;font-family:sans-serif;font-size:14px;color:#424242}" +
            "a{color:#C62828}table{width:100%;border-collapse:collapse}td{padding:4px 0}</style></head>" +
            "<body>${html.orEmpty()}$after</body></html>"
}
