/*
 * Generic callback through which MapManager.search returns its results.
 */
package com.bratetra.wofanshenghuo.common.map

/**
 * 地址结果,失败时为null
 */
interface AddressListener<T> {
    fun showAddress(address: T?)
}
