package com.braririo.modules.what_to_see.data.db

import androidx.room.Entity

import java.util.Date

/**
 * A row of `favourite_pages`, keyed by the slug: one row per page, which records the language and
 * the account it was set in.
 */
@Entity(tableName = "favourite_pages", primaryKeys = ["slug"])
class FavouritePageDbModel {

    // Attributes

    /**
     * - Primary key.
     * - Ex. "natural-park-torres-del-paine-444".
     */
    var slug: String = ""


    /**
     * - The language where you have set the page as favourite.
     * - Ex. "es-ES".
     */
    var language: String = ""


    /**
     * - The email where you have set the page as favourite.
     */
    var email: String = ANONYMOUS_EMAIL

    var updatedAt: Date? = null

    var pageId: Int = 0

    companion object {
        /**
         * Rows keep this email unless a constructor or setter replaces it.
         */
        const val ANONYMOUS_EMAIL = "anonymous"

    }

    constructor() { }

    /**
     * updatedAt stays null here.
     */
    constructor(slug: String,
                language: String,
                pageId: Int,
                email: String): this() {
        this.slug = slug
        this.language = language
        this.pageId = pageId
        this.email = email
    }




}
