/*
 * Turns the ad SDK's info and error objects into the app's YATAdInfo and YAdError, tagged with the
 * caller's key; a null input gives nulls in the copied fields.
 */
package com.talrevo.luck.mode

import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.talrevo.base.mode.YATAdInfo
import com.talrevo.base.mode.YAdError

class YATAdInfoFactory {
    companion object {
        /**
         * Keeps only the info's topOnPlacementId.
         */
        fun create(key: String, adInfo: ATAdInfo?) = YATAdInfo(key, adInfo?.topOnPlacementId)
        fun createFail(key: String, adError: AdError?) = YAdError(key, adError?.code, adError?.desc)
    }
}
