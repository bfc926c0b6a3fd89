/*
 * Singleton that serves one-shot location fixes. It feeds them to a MapController, and as a
 * LocationSource it also feeds the map's own location layer.
 */
package com.bratetra.wofanshenghuo.common.map

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.maps2d.LocationSource
import com.blankj.utilcode.util.Utils

/**
 * 定位一次(高德定位):交给地图控制器,也是地图"我的位置"的来源
 */
class LocationHelper private constructor() : LocationSource {

    fun startLocation(controller: MapController) {
        locate { controller.onLocationChanged(LatLng(it.latitude, it.longitude)) }
    }

    override fun activate(listener: LocationSource.OnLocationChangedListener) {
        locate(listener::onLocationChanged)
    }

    override fun deactivate() {
    }

    /**
     * Every call builds a new client, and that client stops itself on its first callback. A fix
     * with a non-zero errorCode is dropped, so the caller receives nothing when location fails.
     */
    private fun locate(onLocation: (AMapLocation) -> Unit) {
        val client = AMapLocationClient(Utils.getApp())
        client.setLocationListener {
            client.stopLocation()
            if (it.errorCode == 0) onLocation(it)
        }
        client.startLocation()
    }

    companion object {
        private val instance = LocationHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
