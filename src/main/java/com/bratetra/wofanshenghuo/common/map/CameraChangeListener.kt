/*
 * Registered through MapController.setCameraChangeListener to learn where the map settled.
 */
package com.bratetra.wofanshenghuo.common.map

/**
 * 地图移动结束,latLng为新的中心
 */
interface CameraChangeListener {
    fun onCameraChanged(latLng: LatLng)
}
