/*
 * Starts the order intent built from the presenter's current search result for a result, using
 * request code 72.
 */
package com.alvirel.fragment

import com.dradevio.util.ActivityLauncher

internal suspend fun MainFragment.pickOrderIntentCoroutine() {
    ActivityLauncher.startForResult(
        this,
        getOrderBottomHelper()?.buildOrderIntent(getPresenter()?.getSearchResultItem()),
        72
    )
}
