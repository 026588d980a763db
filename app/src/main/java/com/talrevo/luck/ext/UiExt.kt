/*
 * Helpers that pick an ad unit, load it and show it, plus a few small view and string utilities.
 * Each show function first checks the YSky.getYIsShow() gate. It then looks up position ids
 * through YDetailHelper.findXBeanByPositionId, asks APAdManager which unit is already cached, in a
 * fixed priority order, and wraps the chosen luckId in a YBean with its LuckTypeId.
 * LuckSource.Builder then loads the YBean and reports events through a YResultCallBack. When a
 * backup slot is shown, the preferred slot is queued for preload so it is more likely cached on
 * the next call. The shared top-level state is the countDownTimer and isDoFinish pair used by
 * setCountTime, and sp.
 */
package com.talrevo.luck.ext

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.anythink.splashad.api.ATSplashAd
import com.talrevo.base.YSky
import com.talrevo.base.data.YDetailHelper
import com.talrevo.base.mode.LuckTypeId
import com.talrevo.base.mode.YATAdInfo
import com.talrevo.base.mode.YAdError
import com.talrevo.base.mode.YBean
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.talrevo.luck.LuckHelper
import com.talrevo.luck.ads.LuckSource
import com.talrevo.luck.listener.YResultCallBack
import com.talrevo.luck.mode.YATAdInfoFactory
import kotlin.properties.Delegates

/**
 * ContextCompat.getColor resolves the color against this context, so the result depends on the
 * context's theme and configuration.
 */
fun Context.color(colorRes: Int): Int {
    return ContextCompat.getColor(this, colorRes)
}

fun View.color(@ColorRes colorRes: Int): Int {
    return context.color(colorRes)
}

/**
 * Overwrites all four margins, setting left, right and bottom to 0 and top to statusBarHeight. The
 * cast throws ClassCastException if the view's params are not MarginLayoutParams. Assigning
 * layoutParams back is what makes the view lay out again.
 */
fun setTitleCardMarginTop(statusBarHeight: Int, view: View) {
    val layout = view.layoutParams as ViewGroup.MarginLayoutParams
    layout.setMargins(0, statusBarHeight, 0, 0)
    view.layoutParams = layout
}

/**
 * Keeps the other margins and adds a fixed 10 to the navigation height, so naviHeight 48 gives
 * bottomMargin 58. The cast rule is the same as in setTitleCardMarginTop.
 */
fun setViewMarginBottom(view: View, naviHeight: Int) {
    val layout = view.layoutParams as ViewGroup.MarginLayoutParams
    layout.bottomMargin = naviHeight + 10
    view.layoutParams = layout
}

/**
 * text needs a format specifier such as %s for amount to appear. Formatting uses the default
 * locale.
 */
fun stringFormat(text: String, amount: String): String {
    return String.format(text, amount)
}

/**
 * The string resource is expected to hold two placeholders, which are filled in order with first
 * and second.
 */
fun Context.getFormatString(
    @StringRes stringID: Int,
    first: String,
    second: String
): String {
    return resources.getString(stringID, first, second)
}

/**
 * Returns the formatted copy and the span of the amount inside it, with the end index exclusive.
 * For example, copy "Got %s coins" with amount "30" gives "Got 30 coins", 4 and 6. indexOf returns
 * the first match, so an earlier identical digit run in the copy would be picked. If the amount is
 * absent, the start is -1 and the end is length - 1.
 */
private fun countRenderTextIndex(goldAmount: String, completeCopy: String): Triple<String, Int, Int> {
    val totalAmount = String.format(completeCopy, goldAmount)
    val numStartIndex = totalAmount.indexOf(goldAmount)
    val numLastIndex = numStartIndex + goldAmount.length
    return Triple(totalAmount, numStartIndex, numLastIndex)
}

/**
 * GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
 */
fun setControlShow(isShow: Boolean, view: View) {
    view.visibility = if (isShow) View.VISIBLE else View.GONE
}

/**
 * The container is made visible only when the gate is on. With the gate off, the container's
 * visibility is left as it was and no ad is requested.
 */
fun setAdBanner(
    activity: Activity, viewGroup: ViewGroup, isShowAd: Boolean? = true,
    isGoAttribution: Boolean? = true
) {
    if (YSky.getYIsShow()) {
        viewGroup.visibility = View.VISIBLE
        showXNAd(
            activity, viewGroup,
            isGoAttribution = isGoAttribution
        )
    }
}

/**
 * Native ad selection in order: the IN_NOW_SPEED_BANNER slot if cached; then the IN_DEEP_BANNER
 * slot if cached, which also preloads the first slot; then the IN_NOW_SPEED_BANNER slot uncached,
 * loaded on demand. adFinished runs only on close.
 */
fun showXNAd(
    activity: Activity, viewGroup: ViewGroup, adFinished: () -> Unit = {}, noReview: () -> Unit = {},
    isGoAttribution: Boolean? = true
) {
    // isGoAttribution must not be null, because of the !! here. With the default true and the gate
    // off, the call returns without calling noReview. noReview fires only when isGoAttribution is
    // false.
    if (isGoAttribution!! && !YSky.getYIsShow()) return
    if (!YSky.getYIsShow()) {
        noReview()
        return
    }
    // xBean stays null until a slot is chosen. Each later step runs only while the earlier steps
    // found nothing.
    var xBean: YBean? = null
    val detail = YDetailHelper.findXBeanByPositionId(YSky.decode(IN_NOW_SPEED_BANNER))
    detail?.let {
        val nativeAdReady =
            APAdManager.getInstance().isAdReadyForNative(detail.luckId, activity)
        if (nativeAdReady) {
            LogUtils.e("信息流有缓存--")
            xBean = YBean(
                LuckTypeId.NATIVE,
                detail.luckId,
            )
        }
    }

    if (xBean == null) {
        val detailBack = YDetailHelper.findXBeanByPositionId(
            YSky.decode(IN_DEEP_BANNER)
        )
        detailBack?.let {
            val backReady =
                APAdManager.getInstance().isAdReadyForNative(detailBack.luckId, activity)
            if (backReady) {
                LogUtils.e("信息流有缓存--")
                xBean = YBean(
                    LuckTypeId.NATIVE,
                    detailBack.luckId
                )
                // The backup is being shown, so the preferred slot is queued for preload to make
                // it more likely to be ready next time.
                val detailBackProload = YDetailHelper.findXBeanByPositionId(
                    YSky.decode(IN_NOW_SPEED_BANNER)
                )
                detailBackProload?.let {
                    val idMap = mutableMapOf(detailBackProload.luckId to LuckTypeId.NATIVE)
                    preload(activity, idMap)
                }
            }
        }
    }

    // Last resort: the preferred slot is used even without a cache, and LuckSource has to load it
    // live.
    if (xBean == null) {
        val detailBack = YDetailHelper.findXBeanByPositionId(
            YSky.decode(IN_NOW_SPEED_BANNER)
        )
        detailBack?.let {
            xBean = YBean(
                LuckTypeId.NATIVE,
                detailBack.luckId
            )
        }
    }

    // The backup native slot is preloaded on every show that found a slot, whichever slot was
    // chosen.
    xBean?.let {
        val detailProload = YDetailHelper.findXBeanByPositionId(
            YSky.decode(IN_DEEP_BANNER)
        )
        detailProload?.let {
            val idMap = mutableMapOf(detailProload.luckId to LuckTypeId.NATIVE)
            preload(activity, idMap)
        }

        // The native ad renders into viewGroup. Only onAdClose is overridden; every other event
        // falls back to the interface's defaults.
        LuckSource.Builder(activity, xBean)
            .setViewGroup(viewGroup)
            .setYResultCallBack(object : YResultCallBack {
                override fun onAdClose(ownerAdsId: String, adInfo: YATAdInfo) {
                    adFinished()
                }

            })
            .builder()
            .load()
    }
}

/**
 * Rewarded ad. isGoAttribution decides when block runs: when true, on onRewardSuccess; when false,
 * on close, and only if the closed id equals the rewarded id. block always receives an empty
 * string.
 */
fun showAdvertisement(
    activity: Activity,
    isGoAttribution: Boolean = true,
    block: (perCent: String) -> Unit = {}, yResultCallBack: YResultCallBack? = null
) {
    // With the gate off and isGoAttribution true, the caller gets a synthetic close with an empty
    // id so its flow continues. With isGoAttribution false and the gate off, the block below is
    // skipped and no callback fires.
    if (isGoAttribution && !YSky.getYIsShow()) {
        yResultCallBack?.onAdClose("", YATAdInfoFactory.create("", null))
        return
    }
    // Both vars are captured by the callback object and shared across all events of this one show.
    var yIsClose = false //是否调用过关闭
    var yRewardId = "" //发放奖励的广告Id
    var xBean: YBean? = null
    if (YSky.getYIsShow()) {
        val detail =
            YDetailHelper.findXBeanByPositionId(YSky.decode(IN_WIFI_SPEED_TEST_BANNER))
        detail?.let {
            val rewardVideoAD = APAdManager.getInstance().isAdReadyForReward(detail.luckId, activity)
            if (rewardVideoAD) {
                LogUtils.e("激励有缓存--")
                xBean = YBean(LuckTypeId.REWARD, detail.luckId)
            }
        }

        // Backup rewarded slot. If it is cached, it is shown and the preferred slot is queued for
        // preload.
        if (xBean == null) {
            val detailBack = YDetailHelper.findXBeanByPositionId(
                YSky.decode(IN_KEY_BATTERY_VIDEO)
            )
            detailBack?.let {
                val rewardVideoAD =
                    APAdManager.getInstance().isAdReadyForReward(detailBack.luckId, activity)
                if (rewardVideoAD) {
                    LogUtils.e("激励有缓存--")
                    xBean = YBean(LuckTypeId.REWARD, detailBack.luckId)
                    val detailBackProload =
                        YDetailHelper.findXBeanByPositionId(
                            YSky.decode(IN_WIFI_SPEED_TEST_BANNER)
                        )
                    val idMap = mutableMapOf(
                        (detailBackProload?.luckId ?: "") to LuckTypeId.REWARD
                    )
                    preload(activity, idMap)
                }
            }
        }
        // Last resort: the preferred rewarded slot is loaded on demand. The ?: return leaves the
        // whole function when that slot has no entry, so yResultCallBack hears nothing. The backup
        // slot is then queued for preload.
        if (xBean == null) {
            val detailBack = YDetailHelper.findXBeanByPositionId(
                YSky.decode(IN_WIFI_SPEED_TEST_BANNER)
            )
            xBean = YBean(
                LuckTypeId.REWARD,
                detailBack?.luckId ?: return
            )
            val detailBackProload = YDetailHelper.findXBeanByPositionId(
                YSky.decode(IN_KEY_BATTERY_VIDEO)
            )
            val idMap = mutableMapOf(
                (detailBackProload?.luckId ?: "") to LuckTypeId.REWARD
            )
            preload(activity, idMap)
        }

        xBean?.let {
            LuckSource.Builder(
                activity, xBean
            )
                .setYResultCallBack(
                    object : YResultCallBack {
                        // Records which unit paid out, so onAdClose can match it when
                        // isGoAttribution is false.
                        override fun onRewardSuccess(placementId: String) {
                            LogUtils.e("激励完成: onRewardSuccess=$placementId")
                            yRewardId = placementId
                            if (isGoAttribution) {
                                block("")
                            }
                        }

                        // block runs before yIsClose is set and before the close is forwarded, so
                        // the caller sees the reward effect before its own onAdClose.
                        override fun onAdClose(ownerAdsId: String, adInfo: YATAdInfo) {
                            LogUtils.e("激励onAdClose=$ownerAdsId")
                            if (isGoAttribution.not()) {
                                if (ownerAdsId == yRewardId) {
                                    block("")
                                }
                            }
                            yIsClose = true
                            yResultCallBack?.onAdClose(ownerAdsId, adInfo)
                        }

                        // Failures reported after a close are dropped, so the caller never gets
                        // onFail after it has handled onAdClose.
                        override fun onFail(adError: YAdError) {
                            if (!yIsClose)
                                yResultCallBack?.onFail(adError)
                        }

                        // Only show, close and fail are forwarded; load and bidding events stay
                        // inside this helper.
                        override fun onAdShow(ownerAdsId: String, adInfo: YATAdInfo) {
                            yResultCallBack?.onAdShow(ownerAdsId, adInfo)
                        }
                    }
                )
                .builder()
                .load()
        }
    }
}

/**
 * After the 1000 ms timer, shows a rewarded ad with isGoAttribution false and no callback. With
 * the gate off this does nothing.
 */
fun countShowReward(activity: Activity) {
    setCountTime(time = 1000, block = {
        showAdvertisement(activity, isGoAttribution = false)
    })
}

/**
 * CountDownTimer(500, 1000) has an interval longer than its total, so onFinish fires after about
 * 500 ms with no onTick work.
 */
fun countInterstitial(activity: Activity) {
    setCountTime(time = 500, block = {
        showInterstitial(activity)
    })
}


/**
 * Only the most recently started timer is referenced; each setCountTime call replaces it.
 */
private var countDownTimer: CountDownTimer? = null
/**
 * Delegates.notNull throws IllegalStateException if this is read before it is first set.
 * setCountTime sets it before the timer can reach onFinish.
 */
private var isDoFinish by Delegates.notNull<Boolean>()
/**
 * CountDownTimer posts its callbacks through a Handler, so this must be called on a thread with a
 * Looper, normally the main thread. block then runs on that thread.
 */
fun setCountTime(time: Long, block: () -> Unit = {}) {
    isDoFinish = true
    countDownTimer = object : CountDownTimer(time, 1000) {
        override fun onTick(millisUntilFinished: Long) {
        }

        override fun onFinish() {
            if (isDoFinish) {
                block()
            }
        }
    }.start()
}

/**
 * Shows the IN_DEEP_VIDEO slot only, with no readiness check and no preload. Its callbacks just
 * log, and any exception is swallowed, so the caller gets no result.
 */
fun showInterstitial(activity: Activity) {

    Log.e("wey", "showInterstitial()")
    if (!YSky.getYIsShow()) return
    try {
        // These early returns ensure the YBean built below is not null when it reaches LuckSource.
        if (YDetailHelper.findXBeanByPositionId(
                YSky.decode(IN_DEEP_VIDEO)
            ) == null
        ) return
        if (YDetailHelper.findXBeanByPositionId(YSky.decode(IN_DEEP_VIDEO))?.luckId == null)
            return

        val xBean: YBean? =
            YDetailHelper.findXBeanByPositionId(YSky.decode(IN_DEEP_VIDEO))?.luckId?.let {
                YBean(LuckTypeId.INSERT, it)
            }

        LuckSource.Builder(activity, xBean)
            .setYResultCallBack(object : YResultCallBack {
                override fun onAdLoadSuccess(placementId: String) {
                    Log.e("wey", "onAdLoadSuccess")
                }

                override fun onAdLoadFail(placementId: String, adError: YAdError) {
                    Log.e("wey", "onAdLoadFail")
                }

                override fun onFail(adError: YAdError) {
                    Log.e("wey", "onFail")
                }

                override fun onAdSourceBiddingAttempt(yAtAdInfo: YATAdInfo) {
                    Log.e("wey", "onAdSourceBiddingAttempt")
                }

                override fun onAdSourceBiddingFilled(yAtAdInfo: YATAdInfo) {
                    Log.e("wey", "onAdSourceBiddingFilled")
                }

                override fun onAdSourceBiddingFail(yAtAdInfo: YATAdInfo, yAdError: YAdError) {
                    Log.e("wey", "onAdSourceBiddingFail")
                }

                override fun onAdSourceAttempt(yAtAdInfo: YATAdInfo) {
                    Log.e("wey", "onAdSourceAttempt")
                }

                override fun onAdSourceLoadFilled(yAtAdInfo: YATAdInfo) {
                    Log.e("wey", "onAdSourceLoadFilled")
                }

                override fun onAdSourceLoadFail(yAtAdInfo: YATAdInfo, yAdError: YAdError) {
                    Log.e("wey", "onAdSourceLoadFail")
                }
            })
            .builder().load()
    } catch (e: Exception) {
    }
}

/**
 * Interstitial with a callback. Order: IN_DEEP_VIDEO if cached, then IN_MAIN_XV if cached (which
 * also preloads IN_DEEP_VIDEO). If none is ready, all interstitial slots are preloaded; isClick
 * true then ends with a close, otherwise IN_DEEP_VIDEO is loaded on demand.
 */
fun showInterstitial(
    activity: Activity,
    isClick: Boolean? = false,
    xCallBack: YResultCallBack? = null
) {

    Log.e("wey", "showInterstitial()")
    // With the gate off, the caller immediately gets onAdClose with an empty id and null info.
    if (!YSky.getYIsShow()) {
        xCallBack?.onAdClose("", null)
        return
    }
    try {
        var xBean: YBean? = null
        val detail = YDetailHelper.findXBeanByPositionId(YSky.decode(IN_DEEP_VIDEO))
        detail?.let {
            val interstitialReady = APAdManager.getInstance().isAdReadyForInterstitial(detail.luckId, activity)
            if (interstitialReady) {
                xBean = YBean(
                    LuckTypeId.INSERT, detail.luckId
                )
                LogUtils.e("插屏有缓存")
            } else {
                LogUtils.e("插屏无缓存")
            }
        }

        if (xBean == null) {
            YDetailHelper.findXBeanByPositionId(
                YSky.decode(IN_MAIN_XV)
            )?.let {
                val interstitialReady = APAdManager.getInstance().isAdReadyForInterstitial(it.luckId, activity)
                if (interstitialReady) {
                    LogUtils.e("插屏有缓存")
                    val idMap = mutableMapOf(
                        (YDetailHelper.findXBeanByPositionId(YSky.decode(IN_DEEP_VIDEO))?.luckId
                            ?: "") to LuckTypeId.INSERT
                    )

                    preload(activity, idMap)
                    xBean = YBean(
                        LuckTypeId.INSERT, YDetailHelper.findXBeanByPositionId(
                            YSky.decode(IN_MAIN_XV)
                        )!!.luckId
                    )
                }
            }
        }
        if (xBean == null) {
            YDetailHelper.findXBeanByPositionId(
                YSky.decode(IN_MAIN_XV)
            )?.let {
                val interstitialReady = APAdManager.getInstance().isAdReadyForInterstitial(it.luckId, activity)
                if (interstitialReady) {
                    LogUtils.e("插屏有缓存")
                    val idMap = mutableMapOf(
                        (YDetailHelper.findXBeanByPositionId(YSky.decode(IN_MAIN_XV))?.luckId
                            ?: "") to LuckTypeId.INSERT
                    )

                    preload(activity, idMap)
                    xBean = YBean(
                        LuckTypeId.INSERT, YDetailHelper.findXBeanByPositionId(
                            YSky.decode(IN_MAIN_XV)
                        )!!.luckId
                    )
                }
            }
        }
        // Filling the cache comes first, so a later call is more likely to find a ready unit
        // whichever branch follows.
        if (xBean == null) {
            preload(activity)
            // On a click there is no wait for a live load: the caller is told the ad closed and
            // can continue at once.
            if (isClick == true) {
                xCallBack?.onAdClose("", null)
                return
            }
            YDetailHelper.findXBeanByPositionId(
                YSky.decode(IN_DEEP_VIDEO)
            )?.let {
                xBean = YBean(
                    LuckTypeId.INSERT, it.luckId
                )
            }

        }

        xBean?.let {
            // isShow is shared by the callbacks of this one show. After onAdShow, load failures
            // and onFail are no longer forwarded.
            var isShow = false
            LuckSource.Builder(activity, xBean)
                .setYResultCallBack(object : YResultCallBack {
                    override fun onAdLoadSuccess(placementId: String) {
                        Log.e("wey", "onAdLoadSuccess")

                    }

                    override fun onAdShow(placementId: String, adInfo: YATAdInfo) {
                        isShow = true
                        xCallBack?.onAdShow(placementId, adInfo)
                    }

                    override fun onAdClose(placementId: String, adInfo: YATAdInfo) {
                        xCallBack?.onAdClose(placementId, adInfo)
                    }

                    // A load failure before the ad shows is turned into a close with synthesized
                    // info, so the caller continues as if the ad had been dismissed.
                    override fun onAdLoadFail(placementId: String, adError: YAdError) {
                        Log.e("wey", "onAdLoadFail")
                        if (!isShow)
                            xCallBack?.onAdClose(placementId, YATAdInfoFactory.create(placementId, null))
                    }

                    override fun onFail(adError: YAdError) {
                        Log.e("wey", "onFail")
                        if (!isShow)
                            xCallBack?.onFail(adError)
                    }

                    override fun onAdSourceBiddingAttempt(yAtAdInfo: YATAdInfo) {
                        Log.e("wey", "onAdSourceBiddingAttempt")
                    }

                    override fun onAdSourceBiddingFilled(yAtAdInfo: YATAdInfo) {
                        Log.e("wey", "onAdSourceBiddingFilled")
                    }

                    override fun onAdSourceBiddingFail(yAtAdInfo: YATAdInfo, yAdError: YAdError) {
                        Log.e("wey", "onAdSourceBiddingFail")
                    }

                    override fun onAdSourceAttempt(yAtAdInfo: YATAdInfo) {
                        Log.e("wey", "onAdSourceAttempt")
                    }

                    override fun onAdSourceLoadFilled(yAtAdInfo: YATAdInfo) {
                        Log.e("wey", "onAdSourceLoadFilled")
                    }

                    override fun onAdSourceLoadFail(yAtAdInfo: YATAdInfo, yAdError: YAdError) {
                        Log.e("wey", "onAdSourceLoadFail")
                    }
                })
                .builder().load()
        }
    } catch (e: Exception) {
    }
}

/**
 * Interstitial over the IN_DEEP_VIDEO_ALL slots, looked up by raw id without YSky.decode. If the
 * first slot has no entry, the call goes to the showInterstitial overload. Order: ALL, then ALL2
 * (preloading ALL), then ALL3 (preloading ALL2).
 */
fun showInterstitialAll(
    activity: Activity,
    isClick: Boolean? = false,
    lister: YResultCallBack? = null
) {
    Log.e("wey", "showInterstitial()")
    if (!YSky.getYIsShow()) {
        lister?.onAdClose("", null)
        return
    }
    try {
        if (YDetailHelper.findXBeanByPositionId(IN_DEEP_VIDEO_ALL) == null) {

            showInterstitial(activity, isClick, lister)
            return
        }
        LogUtils.e("showInterstitialAll")
        var xBean: YBean? = null

        if (YDetailHelper.findXBeanByPositionId(IN_DEEP_VIDEO_ALL) != null) {
            val interstitialReady =
                APAdManager.getInstance().isAdReadyForInterstitial(
                    YDetailHelper.findXBeanByPositionId(IN_DEEP_VIDEO_ALL)?.luckId, activity
                )
            if (interstitialReady) {
                LogUtils.e("插屏有缓存")
                xBean = YBean(
                    LuckTypeId.INSERT, YDetailHelper.findXBeanByPositionId(
                        IN_DEEP_VIDEO_ALL
                    )!!.luckId
                )
            }
        }

        if (xBean == null) {
            if (YDetailHelper.findXBeanByPositionId(IN_DEEP_VIDEO_ALL2) != null) {
                val interstitialReady2 =
                    APAdManager.getInstance().isAdReadyForInterstitial(
                        YDetailHelper.findXBeanByPositionId(
                            IN_DEEP_VIDEO_ALL2
                        )?.luckId, activity
                    )
                if (interstitialReady2) {
                    LogUtils.e("插屏有缓存")

                    val idMap = mutableMapOf(
                        (YDetailHelper.findXBeanByPositionId(IN_DEEP_VIDEO_ALL)?.luckId
                            ?: "") to LuckTypeId.INSERT
                    )

                    preload(activity, idMap)
                    xBean = YBean(
                        LuckTypeId.INSERT, YDetailHelper.findXBeanByPositionId(
                            IN_DEEP_VIDEO_ALL2
                        )!!.luckId
                    )
                }
            }
        }
        if (xBean == null) {
            if (YDetailHelper.findXBeanByPositionId(IN_DEEP_VIDEO_ALL3) != null) {
                val interstitialReady3 =
                    APAdManager.getInstance().isAdReadyForInterstitial(
                        YDetailHelper.findXBeanByPositionId(
                            IN_DEEP_VIDEO_ALL3
                        )?.luckId, activity
                    )
                if (interstitialReady3) {
                    LogUtils.e("插屏有缓存")
                    val idMap = mutableMapOf(
                        (YDetailHelper.findXBeanByPositionId(IN_DEEP_VIDEO_ALL2)?.luckId
                            ?: "") to LuckTypeId.INSERT
                    )

                    preload(activity, idMap)
                    xBean = YBean(
                        LuckTypeId.INSERT, YDetailHelper.findXBeanByPositionId(
                            IN_DEEP_VIDEO_ALL3
                        )!!.luckId
                    )
                }
            }
        }

        // No ALL slot is cached, so everything is preloaded. A click falls back to the
        // showInterstitial chain, which may have a cached unit; otherwise ALL is loaded live. Its
        // entry exists, because of the check at the top.
        if (xBean == null) {
            preload(activity)
            if (isClick == true) {
                showInterstitial(activity, isClick, lister)
                return
            }
            xBean = YBean(
                LuckTypeId.INSERT, YDetailHelper.findXBeanByPositionId(
                    IN_DEEP_VIDEO_ALL
                )!!.luckId
            )
        }

        xBean?.let {
            // After onAdShow, load failures and onFail are no longer turned into closes for
            // lister.
            var isShow = false //是否已展示
            LuckSource.Builder(activity, xBean)
                .setYResultCallBack(object : YResultCallBack {
                    override fun onAdLoadSuccess(placementId: String) {
                        Log.e("wey", "onAdLoadSuccess")
                    }

                    // Before the ad shows, lister sees failures only as onAdClose. A load failure
                    // passes null info; onFail passes adError.luckId as the id.
                    override fun onAdLoadFail(placementId: String, adError: YAdError) {
                        Log.e("wey", "onAdLoadFail")
                        if (!isShow)
                            lister?.onAdClose(placementId, null)
                    }

                    override fun onAdClose(placementId: String, adInfo: YATAdInfo) {
                        lister?.onAdClose(placementId, adInfo)
                    }

                    override fun onFail(adError: YAdError) {
                        Log.e("wey", "onFail")
                        if (!isShow)
                            lister?.onAdClose(
                                "${adError.luckId}",
                                YATAdInfoFactory.create("${adError.luckId}", null)
                            )
                    }

                    // onAdShow only sets the flag and is not forwarded, so lister gets close
                    // events alone.
                    override fun onAdShow(placementId: String, adInfo: YATAdInfo) {
                        isShow = true
                    }

                    override fun onAdSourceBiddingAttempt(yAtAdInfo: YATAdInfo) {
                        Log.e("wey", "onAdSourceBiddingAttempt")
                    }

                    override fun onAdSourceBiddingFilled(yAtAdInfo: YATAdInfo) {
                        Log.e("wey", "onAdSourceBiddingFilled")
                    }

                    override fun onAdSourceBiddingFail(yAtAdInfo: YATAdInfo, yAdError: YAdError) {
                        Log.e("wey", "onAdSourceBiddingFail")
                    }

                    override fun onAdSourceAttempt(yAtAdInfo: YATAdInfo) {
                        Log.e("wey", "onAdSourceAttempt")
                    }

                    override fun onAdSourceLoadFilled(yAtAdInfo: YATAdInfo) {
                        Log.e("wey", "onAdSourceLoadFilled")
                    }

                    override fun onAdSourceLoadFail(yAtAdInfo: YATAdInfo, yAdError: YAdError) {
                        Log.e("wey", "onAdSourceLoadFail")
                    }
                })
                .builder().load()
        }
    } catch (e: Exception) {
    }
}

/**
 * Adapts a GdCallBack by wrapping it in a YResultCallBack that forwards only onAdClose, with its
 * nullable adInfo.
 */
fun showInterstitialAll(
    activity: Activity,
    isClick: Boolean? = false,
    lister: GdCallBack? = null
) {
    showInterstitialAll(activity, isClick, object : YResultCallBack {
        override fun onAdClose(placementId: String, adInfo: YATAdInfo?) {
            lister?.onAdClose(placementId, adInfo)
        }
    })
}

/**
 * Builds one map of every interstitial slot id to INSERT and preloads them in a single request.
 * Map keys are deduplicated, so a luckId shared by two positions is requested once. Exceptions are
 * printed, not thrown.
 */
fun preload(context: Activity) {
    try {
        val idMap = mutableMapOf(
            (YDetailHelper.findXBeanByPositionId(
                YSky.decode(IN_DEEP_VIDEO)
            )?.luckId
                ?: "") to LuckTypeId.INSERT
        )

        if (YDetailHelper.findXBeanByPositionId(YSky.decode(IN_MAIN_XV)) != null)
            idMap[YDetailHelper.findXBeanByPositionId(
                YSky.decode(IN_MAIN_XV)
            )!!.luckId] = LuckTypeId.INSERT
        if (YDetailHelper.findXBeanByPositionId(YSky.decode(IN_MAIN_XV_BACK)) != null)
            idMap[YDetailHelper.findXBeanByPositionId(
                YSky.decode(IN_MAIN_XV_BACK)
            )!!.luckId] = LuckTypeId.INSERT

        if (YDetailHelper.findXBeanByPositionId(IN_DEEP_VIDEO_ALL) != null)
            idMap[YDetailHelper.findXBeanByPositionId(
                IN_DEEP_VIDEO_ALL
            )!!.luckId] = LuckTypeId.INSERT

        if (YDetailHelper.findXBeanByPositionId(IN_DEEP_VIDEO_ALL2) != null)
            idMap[YDetailHelper.findXBeanByPositionId(
                IN_DEEP_VIDEO_ALL2
            )!!.luckId] = LuckTypeId.INSERT

        if (YDetailHelper.findXBeanByPositionId(IN_DEEP_VIDEO_ALL3) != null)
            idMap[YDetailHelper.findXBeanByPositionId(
                IN_DEEP_VIDEO_ALL3
            )!!.luckId] = LuckTypeId.INSERT

        LuckHelper.preloadAd(context, idMap, object : YResultCallBack {})
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Preloads only the preferred rewarded slot, IN_WIFI_SPEED_TEST_BANNER.
 */
fun proloadReward(context: Activity) {
    val idMap = mutableMapOf(
        (YDetailHelper.findXBeanByPositionId(
            YSky.decode(IN_WIFI_SPEED_TEST_BANNER)
        )?.luckId
            ?: "") to LuckTypeId.REWARD
    )
    preload(context, idMap)
}

/**
 * Preloads only the preferred native slot, IN_NOW_SPEED_BANNER.
 */
fun proloadXN(context: Activity) {
    val idMap = mutableMapOf(
        (YDetailHelper.findXBeanByPositionId(
            YSky.decode(IN_NOW_SPEED_BANNER)
        )?.luckId
            ?: "") to LuckTypeId.NATIVE
    )
    preload(context, idMap)
}

/**
 * Builds AnyThink ATSplashAd instances directly, with no listener, for both splash slots, and
 * calls loadAd only on those not already ready. Load results are not observed, and exceptions are
 * ignored.
 */
fun proloadSplash(context: Activity) {
    try {

        YDetailHelper.findXBeanByPositionId(
            YSky.decode(IN_NOW_SPEED_VIDEO)
        )?.let {
            val ggSplashAd = ATSplashAd(context, YDetailHelper.findXBeanByPositionId(YSky.decode(IN_NOW_SPEED_VIDEO))!!.luckId, null)
            if (ggSplashAd.isAdReady.not())
                ggSplashAd.loadAd()
        }

        YDetailHelper.findXBeanByPositionId(
            YSky.decode(IN_PHONE_COOLING_BANNER)
        )?.let {
            val ggSplashAd2 = ATSplashAd(context, YDetailHelper.findXBeanByPositionId(YSky.decode(IN_PHONE_COOLING_BANNER))!!.luckId, null)
            if (ggSplashAd2.isAdReady.not())
                ggSplashAd2.loadAd()
        }
    } catch (e: Exception) {

    }
}

/**
 * Thin wrapper that sends the given map to LuckHelper.preloadAd with an empty callback and
 * swallows any exception.
 */
fun preload(context: Activity, idMap: MutableMap<String, LuckTypeId>) {
    try {
        LuckHelper.preloadAd(context, idMap, object : YResultCallBack {})
    } catch (e: Exception) {
    }
}

/**
 * Starts with IN_PHONE_COOLING_BANNER and switches to IN_NOW_SPEED_VIDEO only when that slot has
 * an entry but is not ready. With no entry, the original id is kept.
 */
fun showSplashAd(
    activity: Activity, viewGroup: ViewGroup,
    adFinished: () -> Unit = {},
    noReview: () -> Unit = {}
) {
    try {
        if (!YSky.getYIsShow()) {
            noReview()
            return
        }
        var splashId: String =
            IN_PHONE_COOLING_BANNER
        YDetailHelper.findXBeanByPositionId(
            YSky.decode(IN_PHONE_COOLING_BANNER)
        )?.let {
            // A throwaway ATSplashAd with a null listener, built only to read isAdReady for this
            // unit.
            val baseNewAdRequest = ATSplashAd(activity, YDetailHelper.findXBeanByPositionId(YSky.decode(IN_PHONE_COOLING_BANNER))!!.luckId, null)
            if (!baseNewAdRequest.isAdReady) {
                splashId =
                    IN_NOW_SPEED_VIDEO
            }
        }

        // splashId holds the raw constant and is decoded here, like every other lookup. xBean is
        // null when the chosen slot has no entry.
        val xBean: YBean? = YDetailHelper.findXBeanByPositionId(
            YSky.decode(splashId)

        )?.let {
            YBean(LuckTypeId.SPLASH, it.luckId)
        }
        LuckSource.Builder(activity, xBean)
            .setViewGroup(viewGroup)
            .setYResultCallBack(object : YResultCallBack {
                // Fail, load failure and close all end the same way, noReview then adFinished, so
                // the splash screen moves on after any outcome.
                override fun onFail(adError: YAdError) {
                    noReview()
                    adFinished()
                }

                override fun onAdLoadFail(placementId: String, adError: YAdError) {
                    noReview()
                    adFinished()
                }

                override fun onAdClose(placementId: String, adInfo: YATAdInfo) {
                    noReview()
                    adFinished()
                }

                // A successful load only logs; the screen waits for close or failure before it
                // moves on.
                override fun onAdLoadSuccess(placementId: String) {
                    Log.e("wey", "onAdLoadSuccessonAdLoadSuccess")
                }
            })
            .builder()
            .load()
    } catch (e: Exception) {
        // An exception calls only noReview; adFinished is not called on this path.
        noReview()
    }
}

/**
 * TODO:广告位ID
 */
const val IN_KEY_BATTERY_VIDEO = ""
const val IN_KEY_BATTERY_BANNER = ""
const val IN_PHONE_COOLING_VIDEO = ""
const val IN_PHONE_COOLING_BANNER = ""
const val IN_WIFI_RUBBING_NET_VIDEO = ""
const val IN_WIFI_RUBBING_NET_BANNER = ""
const val IN_WIFI_SPEED_TEST_VIDEO = ""
const val IN_WIFI_SPEED_TEST_BANNER = ""
const val IN_NOW_SPEED_VIDEO = ""
const val IN_NOW_SPEED_BANNER = ""
const val IN_SPLASH = ""
const val IN_MAIN_XV = ""
const val IN_MAIN_XV_BACK = ""

const val IN_DEEP_VIDEO = ""
const val IN_DEEP_BANNER = ""

/**
 * The three ALL ids are passed to findXBeanByPositionId as they are, without YSky.decode, unlike
 * the constants above.
 */
const val IN_DEEP_VIDEO_ALL = "63"
const val IN_DEEP_VIDEO_ALL2 = "64"
const val IN_DEEP_VIDEO_ALL3 = "65"

/**
 * A top-level property initialized in this file's static initializer, which runs the first time
 * any top-level member of the file is used. It uses SPUtils's default SharedPreferences file.
 */
val sp = SPUtils.getInstance()
