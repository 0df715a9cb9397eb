/*
 * Builds one full-size ImageView for each page the pager asks for, loads that page's URL into it
 * through CoreManager.imageUtils, and returns the view itself as the page's key. isViewFromObject
 * compares that key and destroyItem removes the same view.
 */
package com.braririo.core.app.presentation.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.braririo.core.CoreManager

/**
 * Pages of images loaded from their URLs, each drawn with the given scale type.
 */
class GalleryImagesAdapter(private val scaleType: ImageView.ScaleType) : PagerAdapter() {

    private var images: List<String> = emptyList()

    fun setData(images: List<String>) {
        // Copies the list, so later changes to the caller's list cannot reach the pages, then
        // tells the pager that the count changed.
        this.images = images.toList()
        notifyDataSetChanged()
    }

    override fun getCount() = images.size

    override fun isViewFromObject(view: View, page: Any) = view === page

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val image = ImageView(container.context)
        image.scaleType = scaleType
        container.addView(image, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        CoreManager.imageUtils.with(container.context).load(images[position]).into(image)
        return image
    }

    override fun destroyItem(container: ViewGroup, position: Int, page: Any) {
        container.removeView(page as View)
    }
}
