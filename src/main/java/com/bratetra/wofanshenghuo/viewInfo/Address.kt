/*
 * Holds a map point with display text, built from either a POI search result or a location fix.
 * Both factories set coordinates and title but leave distance, distanceStr and scale at their
 * defaults.
 */
package com.bratetra.wofanshenghuo.viewInfo

import com.amap.api.location.AMapLocation
import com.amap.api.services.core.PoiItem
import java.io.Serializable

class Address : Serializable {
    var latitude: Double = 0.toDouble()
    var longitude: Double = 0.toDouble()
    var title: String? = null
    var address: String? = null
    var distance: Float? = null
    var distanceStr: String? = null
    var scale = 0f

    companion object {
        fun create(poiItem: PoiItem): Address {
            val address = Address()
            address.latitude = poiItem.latLonPoint.latitude
            address.longitude = poiItem.latLonPoint.longitude
            address.title = poiItem.title
            // Joins the province, city, adName and snippet with no separator and skips nulls. If
            // all four are null, the address is an empty string.
            val builder = StringBuilder()
            if (poiItem.provinceName != null) builder.append(poiItem.provinceName)
            if (poiItem.cityName != null) builder.append(poiItem.cityName)
            if (poiItem.adName != null) builder.append(poiItem.adName)
            if (poiItem.snippet != null) builder.append(poiItem.snippet)
            address.address = builder.toString()
            return address
        }

        fun create(aMapLocation: AMapLocation): Address {
            val address = Address()
            address.latitude = aMapLocation.latitude
            address.longitude = aMapLocation.longitude
            address.title = aMapLocation.poiName
            // Unlike the POI factory, this copies the fix's address string as it is.
            address.address = aMapLocation.address
            return address
        }
    }
}
