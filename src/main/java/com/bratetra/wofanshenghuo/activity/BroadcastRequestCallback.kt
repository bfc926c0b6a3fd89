/*
 * Fixes BroadcastSue as TypeCapture's type argument for the announcement request's response.
 */
package com.bratetra.wofanshenghuo.activity

import com.bratetra.net_lib.TypeCapture
import com.bratetra.wofanshenghuo.viewInfo.BroadcastSue

class BroadcastRequestCallback : TypeCapture<BroadcastSue>(){
}
