// Plain stand-in for the unavailable com.anythink reward-video API; nothing goes on the network (see ATSDK).
package com.anythink.rewardvideo.api

import android.app.Activity
import android.content.Context
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATSDK
import com.anythink.core.api.AdError

interface ATRewardVideoListener {
    fun onRewardedVideoAdLoaded() {}
    fun onRewardedVideoAdFailed(adError: AdError) {}
    fun onRewardedVideoAdPlayStart(adInfo: ATAdInfo) {}
    fun onRewardedVideoAdPlayEnd(adInfo: ATAdInfo) {}
    fun onRewardedVideoAdPlayFailed(adError: AdError, adInfo: ATAdInfo) {}
    fun onRewardedVideoAdClosed(adInfo: ATAdInfo) {}
    fun onRewardedVideoAdPlayClicked(adInfo: ATAdInfo) {}
    fun onReward(adInfo: ATAdInfo) {}
}

class ATRewardVideoAd(context: Context?, private val placementId: String) {
    private var listener: ATRewardVideoListener? = null
    val isAdReady get() = ATSDK.isReady(placementId)

    fun setAdListener(listener: ATRewardVideoListener) { this.listener = listener }

    fun load() = ATSDK.load(placementId, { listener?.onRewardedVideoAdLoaded() }, { listener?.onRewardedVideoAdFailed(it) })

    /**
     * Play start, play end, reward and close all fire at once with nothing played; the real SDK
     * reports these as the user watches.
     */
    fun show(activity: Activity?) = ATSDK.show(activity, placementId, null,
        { listener?.onRewardedVideoAdPlayFailed(it, ATAdInfo(placementId)) }, { listener?.onRewardedVideoAdPlayStart(it) },
        { listener?.onRewardedVideoAdClosed(it) }, { listener?.run { onRewardedVideoAdPlayEnd(it); onReward(it) } })
}
