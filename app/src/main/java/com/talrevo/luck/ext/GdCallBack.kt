/*
 * Callback for an ad close, given the placement id and possibly null info.
 */
package com.talrevo.luck.ext

import com.talrevo.base.mode.YATAdInfo

interface GdCallBack {
    fun onAdClose(placementId: String, adInfo: YATAdInfo?)
}
