// Plain stand-in for the unavailable com.anythink splash API; nothing goes on the network (see ATSDK).
package com.anythink.splashad.api

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATSDK
import com.anythink.core.api.AdError

class ATSplashAdExtraInfo

interface ATSplashAdListener {
    fun onAdLoaded(isTimeout: Boolean) {}
    fun onAdLoadTimeout() {}
    fun onNoAdError(adError: AdError) {}
    fun onAdShow(adInfo: ATAdInfo) {}
    fun onAdClick(adInfo: ATAdInfo) {}
    fun onAdDismiss(adInfo: ATAdInfo, extraInfo: ATSplashAdExtraInfo) {}
}

/**
 * fetchAdTimeout and defaultAdSourceConfig are ignored and onAdLoadTimeout never fires, unlike the
 * real SDK.
 */
class ATSplashAd(context: Context?, private val placementId: String, private val listener: ATSplashAdListener?,
                 fetchAdTimeout: Int = 5000, defaultAdSourceConfig: String = "") {
    val isAdReady get() = ATSDK.isReady(placementId)

    fun loadAd() = ATSDK.load(placementId, { listener?.onAdLoaded(false) }, { listener?.onNoAdError(it) })

    fun show(activity: Activity?, container: ViewGroup?) = ATSDK.show(activity, placementId, container,
        { listener?.onNoAdError(it) }, { listener?.onAdShow(it) }, { listener?.onAdDismiss(it, ATSplashAdExtraInfo()) })
}
