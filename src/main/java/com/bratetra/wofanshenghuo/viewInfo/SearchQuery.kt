/*
 * Paged search input. Paging starts at pageNum 1, with 10 results per page by default.
 */
package com.bratetra.wofanshenghuo.viewInfo

import com.bratetra.wofanshenghuo.common.map.LatLng

data class SearchQuery(var search:String = "", var cityCode:String = "", var latLng: LatLng? = null, var pageSize:Int = 10, var pageNum:Int = 1)
