package com.alvirel.fragment

import com.dradevio.util.ActivityLauncher

internal suspend fun MainFragment.pickOrderIntentCoroutine() {
    ActivityLauncher.startForResult(
        this,
        orderBottomHelper?.buildOrderIntent(presenter?.getSearchResultItem()),
        72
    )
}
