/*
 * Checks the ad module under Robolectric, from init and preloading through each show path and its
 * fallbacks, plus the splash screen, network detection and the handler proxy. Every test starts
 * with ads off and an empty position table, and records callbacks as "kind:placement" strings in
 * events, so assertions compare ordered event lists. Preload work is read back from the "Preload"
 * log tag.
 */
package com.talrevo.luck

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.widget.FrameLayout
import com.talrevo.base.YSky
import com.talrevo.base.data.YDetailHelper
import com.talrevo.base.mode.*
import com.talrevo.base.mode.LuckTypeId.*
import com.talrevo.luck.activity.SplashDialogActivity
import com.talrevo.luck.ext.*
import com.talrevo.luck.listener.VivoInitCallback
import com.talrevo.luck.listener.YResultCallBack
import com.talrevo.luck.mergedep.R
import com.talrevo.luck.utils.NetworkUtils
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

// The SDK stand-in keeps its ready cache for the whole run, so each test uses its own placements.
@RunWith(RobolectricTestRunner::class)
class LuckTest {
    /**
     * Ordered callback record. The placement id follows the colon, so a callback with an empty id
     * records just "close:".
     */
    private val events = mutableListOf<String>()
    private val cb = object : YResultCallBack {
        // Records the error's luckId, which the assertions expect to equal the failing placement.
        override fun onFail(adError: YAdError) { events += "fail:${adError.luckId}" }
        override fun onAdShow(placementId: String, adInfo: YATAdInfo?) { events += "show:$placementId" }
        override fun onAdClose(placementId: String, adInfo: YATAdInfo?) { events += "close:$placementId" }
    }
    /**
     * The shared manager whose ready checks the tests query directly.
     */
    private val ads = APAdManager.getInstance()
    private lateinit var activity: Activity
    private lateinit var group: FrameLayout

    @Before fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        group = FrameLayout(activity)
        // Resets the switch and the position table, so a test that turns ads on does not carry
        // that into the next one.
        adsOn(false)
    }

    /**
     * Sets the show switch and replaces the position table with the given position-to-placement
     * pairs; with no pairs the table is empty.
     */
    private fun adsOn(on: Boolean, vararg table: Pair<String, String>) =
        YSky.setYIsShow(on).also { YDetailHelper.setPositions(mapOf(*table)) }

    /**
     * Cuts each Preload message at " filled", leaving text such as "ad h3" or "splash s3".
     */
    private fun preloadLog() = ShadowLog.getLogsForTag("Preload").map { it.msg.substringBefore(" filled") }

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * init without its last argument gives the custom mode; passing false turns it off.
     */
    @Test fun initKeepsTheLaunchMode() {
        LuckHelper.init(app, "appId", "appKey")
        assertTrue(LuckHelper.isCustom())
        LuckHelper.init(app, "appId", "appKey", false)
        assertFalse(LuckHelper.isCustom())
    }

    @Test fun initVivoSdkFailsForAnEmptyMediaIdOnly() {
        var result = ""
        val callback = object : VivoInitCallback {
            override fun onSuccess() { result = "ok" }
            override fun onFail(msg: String) { result = msg }
        }
        LuckHelper.initVivoSdk(app, "", callback)
        assertTrue(result, !LuckHelper.vInit && "empty media id" in result)
        LuckHelper.initVivoSdk(app, "media", callback)
        assertTrue(result == "ok" && LuckHelper.vInit)
    }

    @Test fun preloadLoadsEachPlacementOfTheMap() {
        // The empty key is skipped, so four placements give four log lines in map order.
        LuckHelper.preloadAd(activity, mapOf("s3" to SPLASH, "r3" to REWARD, "i3" to INSERT, "n3" to NATIVE, "" to INSERT), cb)
        assertEquals(listOf("splash s3", "ad r3", "ad i3", "ad n3"), preloadLog()) // the empty key calls nothing
        adsOn(true, "" to "h3", IN_DEEP_VIDEO_ALL to "g3")
        proloadSplash(activity)
        assertTrue(ads.isAdReadyForInterstitial("h3", activity))
        preload(activity); proloadReward(activity); proloadXN(activity)
        // drop(4) skips the lines from the preloadAd call above, leaving only those from the calls
        // after the reset.
        assertEquals(listOf("ad h3", "ad g3", "ad h3", "ad h3"), preloadLog().drop(4))
        // Preloading alone sends nothing to the callback.
        assertTrue(events.isEmpty())
    }

    @Test fun withAdsOffTheShowFunctionsTakeTheirNoAdPaths() {
        var noReview = 0
        var gd = ""
        showSplashAd(activity, group, noReview = { noReview++ })
        showXNAd(activity, group, noReview = { noReview++ }, isGoAttribution = false)
        setAdBanner(activity, group)
        showInterstitial(activity)
        showInterstitial(activity, false, cb)
        showInterstitialAll(activity, false, cb)
        showInterstitialAll(activity, false, object : GdCallBack {
            override fun onAdClose(placementId: String, adInfo: YATAdInfo?) { gd = "close" }
        })
        showAdvertisement(activity, yResultCallBack = cb)
        // Only the splash and XN calls take a noReview block.
        assertEquals(2, noReview)
        assertEquals("close", gd)
        // Each of the three calls given cb reports a close with an empty placement, not a failure.
        // showInterstitial without a callback records nothing, and setAdBanner adds no view.
        assertEquals(listOf("close:", "close:", "close:"), events)
        assertEquals(0, group.childCount)
    }

    @Test fun interstitialTakesTheReadyCacheOrPreloads() {
        adsOn(true, "" to "f4")
        showInterstitial(activity, true, cb) // nothing ready: preloads, and a click closes at once
        assertTrue(ads.isAdReadyForInterstitial("f4", activity))
        showInterstitial(activity, false, cb) // ready: shown from the cache
        showInterstitial(activity, false, cb) // not ready: preloaded, then shown
        // The clicked call closes with no placement, then each later call shows and closes f4.
        assertEquals(listOf("close:", "show:f4", "close:f4", "show:f4", "close:f4"), events)
        // An empty placement cannot load, and the callback sees that as a close rather than a
        // fail.
        adsOn(true, "" to "") // load failure: closes
        showInterstitial(activity, false, cb)
        adsOn(true, "" to "k4") // play failure: reported as a failure
        // The finished activity is what makes the play step fail here.
        activity.finish()
        showInterstitial(activity, false, cb)
        // drop(5) skips the five events already checked.
        assertEquals(listOf("close:", "fail:k4"), events.drop(5))
    }

    @Test fun interstitialAllFallsBackThroughItsPositions() {
        adsOn(true, IN_DEEP_VIDEO_ALL to "a4", IN_DEEP_VIDEO_ALL2 to "b4", IN_DEEP_VIDEO_ALL3 to "c4")
        // Only a4 and b4 are preloaded; c4 never becomes ready in this test.
        LuckHelper.preloadAd(activity, mapOf("a4" to INSERT, "b4" to INSERT), cb)
        showInterstitialAll(activity, false, cb) // a4 first
        showInterstitialAll(activity, false, cb) // then b4, preloading a4
        assertTrue(ads.isAdReadyForInterstitial("a4", activity) && !ads.isAdReadyForInterstitial("b4", activity))
        showInterstitialAll(activity, true, cb) // a4 again; a click still shows a ready ad
        // showInterstitialAll reports only closes to cb, never shows.
        assertEquals(listOf("close:a4", "close:b4", "close:a4"), events)
    }

    @Test fun rewardSplashAndNativeShowThroughLuckSource() {
        adsOn(true, "" to "r4")
        var blocks = 0
        showAdvertisement(activity, block = { blocks++ }, yResultCallBack = cb)
        showAdvertisement(activity, isGoAttribution = false, block = { blocks++ }, yResultCallBack = cb)
        // block runs with attribution both on and off.
        assertEquals(2, blocks)
        var finished = 0
        showSplashAd(activity, group, adFinished = { finished++ })
        showXNAd(activity, group, adFinished = { finished++ })
        assertEquals(2, finished)
        // Splash and XN each add one view to the group.
        assertEquals(2, group.childCount)
        adsOn(true, "" to "") // an empty placement has no fill
        showAdvertisement(activity, yResultCallBack = cb)
        // The final fail carries an empty id because the placement itself is empty.
        assertEquals(listOf("show:r4", "close:r4", "show:r4", "close:r4", "fail:"), events)
    }

    @Test fun countedShowsRunAfterTheirDelay() {
        adsOn(true, "" to "t4")
        LuckHelper.preloadAd(activity, mapOf("t4" to INSERT), cb)
        // The counted calls schedule their shows on the main looper. Idling it one second runs
        // them, and a shown ad leaves the ready cache.
        countInterstitial(activity)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertFalse(ads.isAdReadyForInterstitial("t4", activity)) // shown, so taken from the cache
        LuckHelper.preloadAd(activity, mapOf("t4" to REWARD), cb)
        countShowReward(activity)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertFalse(ads.isAdReadyForReward("t4", activity))
    }

    @Test fun isAdReadyFollowsLoads() {
        val ready = { listOf(ads.isAdReadyForInterstitial("i5", activity), ads.isAdReadyForReward("r5", activity), ads.isAdReadyForNative("n5", activity)) }
        assertEquals(listOf(false, false, false), ready())
        LuckHelper.preloadAd(activity, mapOf("i5" to INSERT, "r5" to REWARD, "n5" to NATIVE), cb)
        assertEquals(listOf(true, true, true), ready())
        // An empty placement or a null activity reports not ready.
        assertFalse(ads.isAdReadyForNative("", activity) || ads.isAdReadyForNative("n5", null))
    }

    @Test fun splashScreenStartsWhenReadyAndFinishesAfterTheClose() {
        SplashDialogActivity.showSplashDialogActivity(activity) // ads off
        adsOn(true, "" to "s6")
        SplashDialogActivity.showSplashDialogActivity(activity) // not ready
        // nextStartedActivity is read only after both calls, so this null check covers both the
        // ads-off call and the not-ready call.
        assertNull(shadowOf(activity).nextStartedActivity)
        proloadSplash(activity)
        SplashDialogActivity.showSplashDialogActivity(activity)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(SplashDialogActivity::class.java.name, intent.component?.className)
        // Building the started screen from its intent shows the splash into fl_container, and the
        // screen finishes after the close.
        val screen = Robolectric.buildActivity(SplashDialogActivity::class.java, intent).setup().get()
        assertEquals(1, screen.findViewById<FrameLayout>(R.id.fl_container).childCount)
        assertTrue(screen.isFinishing)
    }

    @Test fun iConnectedFollowsTheTransport() {
        val cm = activity.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        // An active network with no transport type counts as not connected; adding Wi-Fi makes it
        // connected.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        assertFalse(NetworkUtils.iConnected(activity))
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        assertTrue(NetworkUtils.iConnected(activity))
    }

    @Test fun proxyForwardsToItsDelegate() {
        // The proxy implements Callable by forwarding to the wrapped delegate, so call returns the
        // delegate's value.
        val proxy = APAdManager.DIHandler.proxy(Callable { "delegate" }, Callable::class.java)
        assertEquals("delegate", proxy.call())
    }
}
