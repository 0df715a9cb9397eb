/*
 * Build-time addresses handed in by the app; getUrlCdn always answers with the https CDN.
 */
package com.braririo.core.app.commons.url

/**
 * The addresses the build fixes: the site's start page, the site and the CDN over http and https.
 */
class BuildConfigHandler(
    val urlInicio: String,
    val urlSite: String,
    val cdnHttp: String,
    val cdnHttps: String
) {
    fun getUrlCdn(): String = cdnHttps
}
