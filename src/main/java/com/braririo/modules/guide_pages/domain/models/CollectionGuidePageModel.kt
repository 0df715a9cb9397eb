/*
 * Embedded in GuidePageModel, so each field is a nullable column with the collection_ prefix, such
 * as comfortList in collection_comfortList. A row whose eight columns are all null reads back as a
 * null object.
 */
package com.braririo.modules.guide_pages.domain.models

import com.braririo.app.data.models.BaseModel

/**
 * The blocks a guide page is laid out with on the web site, each kept as the text the site sends
 * (columns collection_* of `guide_pages`).
 */
class CollectionGuidePageModel : BaseModel() {
    var comfortList: String? = null
    var textPageList: String? = null
    var galleryList: String? = null
    var cosyList: String? = null
    var cosyImageList: String? = null
    var compactList: String? = null
    var photosList: String? = null
    var highlightList: String? = null
}
