/*
 * Extends CoreBaseKtViewModel with no members, as the app's view model base.
 */
package com.braririo.app.domain.view_models

import com.braririo.core.app.domain.view_models.CoreBaseKtViewModel

open class BaseKtViewModel : CoreBaseKtViewModel()
