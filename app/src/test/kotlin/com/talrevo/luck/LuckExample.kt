/*
 * Drives the ad module's public calls in one Robolectric test on a fully set-up Activity, printing
 * each interstitial and splash callback instead of asserting anything. The switch and the position
 * table are set first, then init, preload and the show calls run in that order, so every show call
 * runs with ads on and both positions mapped. Its value is in the console output.
 */
package com.talrevo.luck

import android.app.Activity
import android.widget.FrameLayout
import com.talrevo.base.YSky
import com.talrevo.base.data.YDetailHelper
import com.talrevo.base.mode.YATAdInfo
import com.talrevo.base.mode.YAdError
import com.talrevo.luck.ext.IN_DEEP_VIDEO
import com.talrevo.luck.ext.IN_DEEP_VIDEO_ALL
import com.talrevo.luck.ext.preload
import com.talrevo.luck.ext.showInterstitial
import com.talrevo.luck.ext.showSplashAd
import com.talrevo.luck.listener.YResultCallBack
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** The ad module's example: ads on with two positions, init, preload, an interstitial and a splash. */
@RunWith(RobolectricTestRunner::class)
class LuckExample {
    @Test fun run() {
        ShadowLog.stream = System.out // shows the Preload lines
        // setup takes the Activity through create, start and resume, so the ad calls get a live
        // Activity and its application.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        YSky.setYIsShow(true)
        YDetailHelper.setPositions(mapOf(IN_DEEP_VIDEO to "placement-1", IN_DEEP_VIDEO_ALL to "placement-2"))
        LuckHelper.init(activity.application, "appId", "appKey")
        preload(activity)
        showInterstitial(activity, false, object : YResultCallBack {
            override fun onAdShow(placementId: String, adInfo: YATAdInfo?) = println("interstitial shown: $adInfo")
            override fun onAdClose(placementId: String, adInfo: YATAdInfo?) = println("interstitial closed: $placementId")
            override fun onFail(adError: YAdError) = println("interstitial failed: $adError")
        })
        val container = FrameLayout(activity)
        // The container is never attached to a window; the callback reports how many views the
        // splash left in it.
        showSplashAd(activity, container, adFinished = { println("splash finished, views in container: ${container.childCount}") })
    }
}
