/*
 * Map operations that screens can use without touching the map SDK. MapManager.createMapFragment
 * supplies the implementation, and LocationHelper.startLocation feeds location fixes into
 * onLocationChanged.
 */
package com.bratetra.wofanshenghuo.common.map

/**
 * 地图的控制:缩放,中心,定位,移动监听
 */
interface MapController {
    fun addMapReadyListener(onMapReady: MapReadyListener)

    fun setZoom(zoom: Float)

    fun getZoom(): Float

    fun moveCamera(result: LatLng)

    /**
     * 移到这个位置并记下它;为null时定位
     */
    fun onLocationChanged(result: LatLng?)

    fun moveToMyLocation()

    fun setCameraChangeListener(onCameraChangeListener: CameraChangeListener)

    fun setNotifyingCamera(notifying: Boolean)

    /**
     * 到上次记下的位置的距离(米)
     */
    fun distanceFromLastLocation(newLocation: LatLng): Float
}
