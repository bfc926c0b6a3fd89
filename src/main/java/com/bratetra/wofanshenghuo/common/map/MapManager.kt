/*
 * Singleton entry point to the map SDK. It creates the map fragment and runs asynchronous POI
 * searches, whose results arrive through an AddressListener.
 */
package com.bratetra.wofanshenghuo.common.map

import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.poisearch.PoiSearch
import com.blankj.utilcode.util.Utils
import com.bratetra.wofanshenghuo.viewInfo.Address
import com.bratetra.wofanshenghuo.viewInfo.SearchQuery

/**
 * 地图和地点搜索(高德)
 */
class MapManager private constructor() {

    fun createMapFragment(): MapController = AMapFragment.createFragment()

    /**
     * 按关键字和城市搜索地点,有中心时搜索它周围的,分页
     */
    fun search(query: SearchQuery, listener: AddressListener<List<Address>>) {
        val poiQuery = PoiSearch.Query(query.search, "", query.cityCode)
        poiQuery.setPageSize(query.pageSize)
        poiQuery.setPageNum(query.pageNum)
        val poiSearch = PoiSearch(Utils.getApp(), poiQuery)
        // With a center point, results are limited to a 5000-metre circle around it. Without one,
        // only the keyword and the city apply.
        query.latLng?.let { poiSearch.setBound(PoiSearch.SearchBound(LatLonPoint(it.latitude, it.longitude), SEARCH_RADIUS)) }
        // Code 1000 means success, and each POI is then mapped through Address.create. Any other
        // code reports null.
        poiSearch.setOnPoiSearchListener { result, code ->
            listener.showAddress(if (code == SUCCESS) result.pois.map { Address.create(it) } else null)
        }
        poiSearch.searchPOIAsyn()
    }

    companion object {
        private const val SEARCH_RADIUS = 5000
        private const val SUCCESS = 1000

        @JvmStatic
        val instance = MapManager()
    }
}
