package com.braririo.modules.what_to_see.data.db

import androidx.room.Entity

import java.util.Date

/**
 * The composite key allows one row per slug, language and email. The same page can be favourited
 * separately per language and per account.
 */
@Entity(tableName = "favourites_pages", primaryKeys = ["slug", "language", "email"])
class FavouritePageDbModel {

    // Attributes

    /**
     * - Primary key.
     * - Ex. "natural-park-torres-del-paine-444".
     */
    var slug: String = ""


    /**
     * - Primary key of the language where you have set the page as favourite.
     * - Ex. "es-ES".
     */
    var language: String = ""


    /**
     * - Primary key of the email where you have set the page as favourite.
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
