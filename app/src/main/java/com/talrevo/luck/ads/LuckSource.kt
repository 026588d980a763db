/*
 * Wraps the ad SDK's four formats behind one call. load() picks the format from the bean's type,
 * builds that SDK object with the bean's luckId as placement, and shows the ad as soon as it has
 * loaded. The SDK listeners feed the small helpers loaded, shown, closed and fail. These turn SDK
 * info and errors into YATAdInfo and YAdError through YATAdInfoFactory and pass them to the
 * caller's YResultCallBack. A LuckSource is made through Builder, and each load() call builds a
 * new SDK object and starts a new request.
 */
package com.talrevo.luck.ads

import android.app.Activity
import android.view.ViewGroup
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.interstitial.api.ATInterstitialListener
import com.anythink.nativead.api.ATNative
import com.anythink.nativead.api.ATNativeEventListener
import com.anythink.nativead.api.ATNativeNetworkListener
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.anythink.rewardvideo.api.ATRewardVideoListener
import com.anythink.splashad.api.ATSplashAd
import com.anythink.splashad.api.ATSplashAdExtraInfo
import com.anythink.splashad.api.ATSplashAdListener
import com.talrevo.base.mode.LuckTypeId
import com.talrevo.base.mode.YBean
import com.talrevo.luck.listener.YResultCallBack
import com.talrevo.luck.mode.YATAdInfoFactory

/**
 * Loads the ad of the bean's type and shows it: splash and native into the view group, reward and
 * interstitial full screen. Every event goes to the callback; a null bean reports onFail.
 */
class LuckSource private constructor(
    private val activity: Activity, private val bean: YBean?,
    private val viewGroup: ViewGroup?, callBack: YResultCallBack?
) {
    /**
     * Only the splash and native branches read the view group; without one, a native ad reports
     * onFail after its load succeeds.
     */
    class Builder(private val activity: Activity, private val bean: YBean?) {
        private var viewGroup: ViewGroup? = null
        private var callBack: YResultCallBack? = null
        fun setViewGroup(viewGroup: ViewGroup) = apply { this.viewGroup = viewGroup }
        fun setYResultCallBack(callBack: YResultCallBack) = apply { this.callBack = callBack }
        fun builder() = LuckSource(activity, bean, viewGroup, callBack)
    }

    /**
     * A missing callback becomes an instance with only the interface's empty default methods, so
     * the helpers below never need a null check.
     */
    private val cb = callBack ?: object : YResultCallBack {}
    /**
     * Read once at construction; the same id tags every reported event and every wrapped info or
     * error.
     */
    private val id = bean?.luckId ?: ""

    private fun loaded() = cb.onAdLoadSuccess(id)
    private fun shown(info: ATAdInfo) = cb.onAdShow(id, YATAdInfoFactory.create(id, info))
    private fun closed(info: ATAdInfo) = cb.onAdClose(id, YATAdInfoFactory.create(id, info))
    /**
     * The error may be null, as for a null bean or a missing native container; createFail then
     * copies null code and description.
     */
    private fun fail(error: AdError?) = cb.onFail(YATAdInfoFactory.createFail(id, error))

    fun load() {
        when (bean?.type) {
            // A null bean, or a bean whose type is null, fails before any SDK object is created.
            null -> fail(null)
            LuckTypeId.SPLASH -> {
                // lateinit lets the listener, created inside the constructor call, refer to the ad
                // that the constructor is still returning; it is read only once the SDK calls
                // onAdLoaded.
                lateinit var ad: ATSplashAd
                ad = ATSplashAd(activity, id, object : ATSplashAdListener {
                    // Success is reported first, then the ad is shown at once into the view group.
                    override fun onAdLoaded(isTimeout: Boolean) { loaded(); ad.show(activity, viewGroup) }
                    override fun onNoAdError(adError: AdError) = fail(adError)
                    override fun onAdShow(adInfo: ATAdInfo) = shown(adInfo)
                    override fun onAdDismiss(adInfo: ATAdInfo, extraInfo: ATSplashAdExtraInfo) = closed(adInfo)
                })
                ad.loadAd()
            }
            LuckTypeId.INSERT -> {
                val ad = ATInterstitial(activity, id)
                ad.setAdListener(object : ATInterstitialListener {
                    override fun onInterstitialAdLoaded() { loaded(); ad.show(activity) }
                    // Only this format reports a load failure through onAdLoadFail; the other
                    // formats use onFail, and a video error while showing also goes to onFail.
                    override fun onInterstitialAdLoadFail(adError: AdError) =
                        cb.onAdLoadFail(id, YATAdInfoFactory.createFail(id, adError))
                    override fun onInterstitialAdShow(adInfo: ATAdInfo) = shown(adInfo)
                    override fun onInterstitialAdClose(adInfo: ATAdInfo) = closed(adInfo)
                    override fun onInterstitialAdVideoError(adError: AdError) = fail(adError)
                })
                ad.load()
            }
            // The reward is its own event, onRewardSuccess, separate from the close; both load and
            // play failures go to onFail.
            LuckTypeId.REWARD -> {
                val ad = ATRewardVideoAd(activity, id)
                ad.setAdListener(object : ATRewardVideoListener {
                    override fun onRewardedVideoAdLoaded() { loaded(); ad.show(activity) }
                    override fun onRewardedVideoAdFailed(adError: AdError) = fail(adError)
                    override fun onRewardedVideoAdPlayStart(adInfo: ATAdInfo) = shown(adInfo)
                    override fun onRewardedVideoAdPlayFailed(adError: AdError, adInfo: ATAdInfo) = fail(adError)
                    override fun onReward(adInfo: ATAdInfo) = cb.onRewardSuccess(id)
                    override fun onRewardedVideoAdClosed(adInfo: ATAdInfo) = closed(adInfo)
                })
                ad.load()
            }
            LuckTypeId.NATIVE -> {
                lateinit var ad: ATNative
                ad = ATNative(activity, id, object : ATNativeNetworkListener {
                    override fun onNativeAdLoaded() {
                        // Success is reported before the ad and container are checked, so a caller
                        // can receive onAdLoadSuccess followed by onFail.
                        loaded()
                        val nativeAd = ad.getNativeAd()
                        if (nativeAd == null || viewGroup == null) return fail(null)
                        nativeAd.setNativeEventListener(object : ATNativeEventListener {
                            override fun onAdImpressed(adInfo: ATAdInfo) = shown(adInfo)
                            override fun onAdCloseButtonClick(adInfo: ATAdInfo) = closed(adInfo)
                            override fun onAdRenderFail(adError: AdError) = fail(adError)
                        })
                        nativeAd.renderAdContainer(viewGroup)
                    }
                    override fun onNativeAdLoadFail(adError: AdError) = fail(adError)
                })
                // Starts the request; onNativeAdLoaded then fetches the result through
                // ad.getNativeAd().
                ad.makeAdRequest()
            }
        }
    }
}
