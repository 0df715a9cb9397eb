package com.braririo.core.app.data.repositories

/**
 * Base of the core repositories.
 */
open class CoreBaseRepository
