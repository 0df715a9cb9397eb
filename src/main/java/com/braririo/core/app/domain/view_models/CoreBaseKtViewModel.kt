package com.braririo.core.app.domain.view_models

import com.braririo.kosmo.KosmoViewModel

/**
 * Base of the core view models.
 */
open class CoreBaseKtViewModel : KosmoViewModel()
