package com.braririo.app.data.db.dao

/**
 * Base of the app's DAOs.
 */
interface BaseDao
