/*
 * Names ListFastBuyTime as the response type that transformResponse parses for the slot request.
 */
package com.bratetra.wofanshenghuo.activity

import com.bratetra.net_lib.TypeCapture
import com.bratetra.wofanshenghuo.viewInfo.ListFastBuyTime

class RushTimeCallback : TypeCapture<ListFastBuyTime>()
