package model

import android.content.Context

/**
 * Where a template comes from (the business [bizId] its templates are kept under) and the state
 * its engine and adapter share: whether it is still loading and whether it was canceled.
 */
open class TangramModel(val context: Context) {
    open val bizId: String = "home"

    @Volatile
    var isLoading = false

    @Volatile
    var isCanceled = false
}
