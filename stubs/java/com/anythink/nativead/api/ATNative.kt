// Plain stand-in for the unavailable com.anythink native API; nothing goes on the network (see ATSDK).
package com.anythink.nativead.api

import android.content.Context
import android.view.ViewGroup
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATSDK
import com.anythink.core.api.AdError

interface ATNativeNetworkListener {
    fun onNativeAdLoaded()
    fun onNativeAdLoadFail(adError: AdError)
}

interface ATNativeEventListener {
    fun onAdImpressed(adInfo: ATAdInfo) {}
    fun onAdCloseButtonClick(adInfo: ATAdInfo) {}
    fun onAdRenderFail(adError: AdError) {}
}

class NativeAd internal constructor(private val placementId: String) {
    private var listener: ATNativeEventListener? = null

    fun setNativeEventListener(listener: ATNativeEventListener) { this.listener = listener }

    /**
     * Impression and close-button callbacks fire back to back; the real SDK calls the latter only
     * when the user taps close.
     */
    fun renderAdContainer(container: ViewGroup) = ATSDK.show(container.context, placementId, container,
        { listener?.onAdRenderFail(it) }, { listener?.onAdImpressed(it) }, { listener?.onAdCloseButtonClick(it) })
}

class ATNative(context: Context?, private val placementId: String, private val listener: ATNativeNetworkListener?) {
    /**
     * The request calls back synchronously, unlike the real SDK, which answers after a network
     * load.
     */
    fun makeAdRequest() = ATSDK.load(placementId, { listener?.onNativeAdLoaded() }, { listener?.onNativeAdLoadFail(it) })

    fun checkValidAdCaches(): List<ATAdInfo> = if (ATSDK.isReady(placementId)) listOf(ATAdInfo(placementId)) else emptyList()

    fun getNativeAd(): NativeAd? = if (ATSDK.isReady(placementId)) NativeAd(placementId) else null
}
