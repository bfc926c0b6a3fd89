/*
 * Passed to MapController.addMapReadyListener to learn when the map is usable.
 */
package com.bratetra.wofanshenghuo.common.map

/**
 * 地图加载完成
 */
interface MapReadyListener {
    fun onMapReady()
}
