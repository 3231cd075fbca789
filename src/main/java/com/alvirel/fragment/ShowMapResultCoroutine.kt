/*
 * Reacts to a map search result: if the presenter reports no service at that spot, it shows a tip
 * on the map and sets the transport text; otherwise it stores the result as the new centre point,
 * keyed by its coordinates.
 */
package com.alvirel.fragment

import com.milanix.paotui.customer.model.SearchResultItem
import log.Log2

internal suspend fun MainFragment.showMapResultCoroutine(
    mMainPresenter: MainPresenter,
    mapResultItem: SearchResultItem
) {
    // 是否开通服务
    if (!mMainPresenter.isServiceOpened(mapResultItem)) {
        getMapView()?.showTip(0, "当前位置暂未开通服务，敬请期待")

        getAddressView()?.setTransportText("此城市暂未开通")
    } else {
        val lng = mapResultItem.latLng
        Log2.debug("", "" + mapResultItem.provinceName)
        // 把中心点的信息保存到实体类中
        if (lng != null) {
            // Skipped when latLng is null, so the centre info keeps its previous value.
            mMainPresenter.updateCenterInfo(
                mMainPresenter.getLatLngKey(lng).toString(),
                lng, mapResultItem
            )
        }
    }

}
