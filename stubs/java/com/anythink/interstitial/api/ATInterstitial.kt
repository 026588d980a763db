// Plain stand-in for the unavailable com.anythink interstitial API; nothing goes on the network (see ATSDK).
package com.anythink.interstitial.api

import android.app.Activity
import android.content.Context
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATNetworkConfirmInfo
import com.anythink.core.api.ATSDK
import com.anythink.core.api.AdError

interface ATInterstitialListener {
    fun onInterstitialAdLoaded() {}
    fun onInterstitialAdLoadFail(adError: AdError) {}
    fun onInterstitialAdClicked(adInfo: ATAdInfo) {}
    fun onInterstitialAdShow(adInfo: ATAdInfo) {}
    fun onInterstitialAdClose(adInfo: ATAdInfo) {}
    fun onInterstitialAdVideoStart(adInfo: ATAdInfo) {}
    fun onInterstitialAdVideoEnd(adInfo: ATAdInfo) {}
    fun onInterstitialAdVideoError(adError: AdError) {}
}

interface ATInterstitialExListener : ATInterstitialListener {
    fun onDeeplinkCallback(adInfo: ATAdInfo, isSuccess: Boolean) {}
    fun onDownloadConfirm(context: Context, adInfo: ATAdInfo, confirmInfo: ATNetworkConfirmInfo) {}
}

class ATInterstitial(context: Context?, private val placementId: String) {
    private var listener: ATInterstitialListener? = null
    val isAdReady get() = ATSDK.isReady(placementId)

    fun setAdListener(listener: ATInterstitialListener) { this.listener = listener }

    /**
     * load() calls the listener before it returns, unlike the real SDK, which loads over the
     * network and calls back later.
     */
    fun load() = ATSDK.load(placementId, { listener?.onInterstitialAdLoaded() }, { listener?.onInterstitialAdLoadFail(it) })

    /**
     * A successful show fires onInterstitialAdShow and then onInterstitialAdClose at once; the
     * real SDK closes only when the user does.
     */
    fun show(activity: Activity?) = ATSDK.show(activity, placementId, null, { listener?.onInterstitialAdVideoError(it) },
        { listener?.onInterstitialAdShow(it) }, { listener?.onInterstitialAdClose(it) })
}
