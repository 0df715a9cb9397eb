/*
 * Adapts the fluent ImageTools chain to Glide. with and load only capture their arguments in
 * anonymous objects, and the Glide request, tied to the given context, starts in into.
 */
package com.braririo.app.presentation.image_loading

import android.content.Context
import android.widget.ImageView
import com.braririo.core.app.presentation.image.ImageTools
import com.bumptech.glide.Glide

/**
 * Loads images with Glide.
 */
class ImageToolsImpl : ImageTools {
    override fun with(context: Context) = object : ImageTools.Request {
        override fun load(url: String) = object : ImageTools.Target {
            override fun into(imageView: ImageView) {
                Glide.with(context).load(url).into(imageView)
            }
        }
    }
}
