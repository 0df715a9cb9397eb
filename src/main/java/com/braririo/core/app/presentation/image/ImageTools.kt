/*
 * A chain of three stages: with picks the context, load the URL, and into the view that shows the
 * image.
 */
package com.braririo.core.app.presentation.image

import android.content.Context
import android.widget.ImageView

/**
 * Loads images from URLs into views: with(context).load(url).into(imageView).
 */
interface ImageTools {
    fun with(context: Context): Request

    interface Request {
        fun load(url: String): Target
    }

    interface Target {
        fun into(imageView: ImageView)
    }
}
