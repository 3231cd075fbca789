/*
 * Pushes a map search result into the location view model, then refreshes either the city info or
 * the order address data. The shared BooleanRef carries the update-order-enter flag across calls:
 * once it is true it is not recomputed, and its value picks which refresh branch runs.
 */
package com.alvirel.fragment

import com.milanix.paotui.customer.model.SearchResultItem
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal suspend fun MainFragment.updateAddressByMapCoroutine(
    scope: CoroutineScope,
    mapResultItem: SearchResultItem?,
    isUpdateOrderEnter: Ref.BooleanRef
) {
    // A null result clears the city info and still forwards null to the view model with the
    // current flag.
    if (mapResultItem == null) {
        updateCityInfo("", "")
        locationViewModel.updateLocation(null, isUpdateOrderEnter.element)
        return
    }
 if (!isUpdateOrderEnter.element){
     isUpdateOrderEnter.element = locationViewModel.shouldUpdateOrderEnter(mapResultItem)
 }
    // Returns before touching the view model or UI if the scope has been cancelled.
    if (!scope.isActive) {
        return
    }
        locationViewModel.updateLocation(
            mapResultItem,
            isUpdateOrderEnter.element
        )

        if (isUpdateOrderEnter.element) {
            updateCityInfo(
                mapResultItem.provinceName, mapResultItem.cityName
            )
        } else {
            orderContentView?.updateAddrData(homeUiHelper.getAddrData())
        }

}
