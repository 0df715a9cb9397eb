/*
 * Extends CoreBaseRepository with no members, as the app's repository base.
 */
package com.braririo.app.domain.repositories

import com.braririo.core.app.data.repositories.CoreBaseRepository

open class BaseRepository : CoreBaseRepository()
