package com.bratetra.wofanshenghuo.common.map

import java.io.Serializable

/**
 * 经纬度,随Intent传递
 */
data class LatLng(val latitude: Double, val longitude: Double) : Serializable
