/*
 * Holds one item of a "what to see" list: its title, image URL, slug, an optional coordinate pair
 * and a favourite flag that only toggleFavourite can change. The first constructor stores 0.0 for
 * both coordinates, so hasLocation returns false for items built with it.
 */
package com.braririo.modules.what_to_see.presentation

import com.braririo.app.data.models.BaseModel

class WhatToSeeModel : BaseModel {

    val title: String
    val imageUrl: String
    val slug: String
    val latitude: Double
    val longitude: Double
    var isFavourite: Boolean ; private set

    constructor(title: String, imageUrl: String, slug: String, isFavourite: Boolean) {
        this.title = title
        this.imageUrl = imageUrl
        this.slug = slug
        this.latitude = 0.0
        this.longitude = 0.0
        this.isFavourite = isFavourite
    }
    constructor(title: String, imageUrl: String, slug: String, lat: Double, lng: Double, isFavourite: Boolean) {
        this.title = title
        this.imageUrl = imageUrl
        this.slug = slug
        this.latitude = lat
        this.longitude = lng
        this.isFavourite = isFavourite
    }

    // A coordinate of 0.0 marks a missing location
    fun hasLocation(): Boolean {
        // Both coordinates must be nonzero, so a point with latitude 0.0 and longitude 12.5 still
        // counts as having no location.
        return latitude != 0.0 && longitude != 0.0
    }

    fun toggleFavourite() {
        isFavourite = !isFavourite
    }
}
