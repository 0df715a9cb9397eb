package com.braririo.core.app.data.workers

/**
 * The core name of the app's worker base.
 */
typealias CoreBaseWorker = com.braririo.modules.what_to_see.presentation.BaseWorker
