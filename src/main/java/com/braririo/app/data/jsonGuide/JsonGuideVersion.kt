package com.braririo.app.data.jsonGuide

//FIXME Remove


/**
 * Interfaz para almacenar la versión del archivo JSON de las guías
 */
@Deprecated("Don't use")
interface JsonGuideVersion {

    companion object {
        /**
         * Not const, so callers read it at runtime instead of inlining it.
         */
        val JSON_GUIDE_VERSION = 20190912L
    }
}
