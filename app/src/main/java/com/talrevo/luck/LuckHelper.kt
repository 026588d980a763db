/*
 * Sets up the ATSDK and Vivo ad SDKs and preloads ad placements. The four-argument init writes a
 * launch-mode flag to MMKV under "custom_mode" and then calls the three-argument init. That init
 * enables integration checking, channel tagging and network logging only when YSky reports log
 * debug, and then calls ATSDK.init. preloadAd walks a map of placement ids to LuckTypeId and hands
 * each id to the matching APAdManager loader. initVivoSdk is guarded by the vInit flag, which the
 * Vivo success callback sets to true and the failure callback resets to false.
 */
package com.talrevo.luck

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.Log
import com.anythink.core.api.ATSDK
import com.talrevo.base.YSky
import com.talrevo.base.mode.LuckTypeId
import com.blankj.utilcode.util.LogUtils
import com.talrevo.base.yuts.YMmkvUtils
import com.talrevo.luck.ext.APAdManager
import com.talrevo.luck.listener.VivoInitCallback
import com.talrevo.luck.listener.YResultCallBack
import com.talrevo.luck.ts.Preload
import com.vivo.mobilead.manager.VInitCallback
import com.vivo.mobilead.manager.VivoAdManager
import com.vivo.mobilead.model.VAdConfig
import com.vivo.mobilead.model.VCustomController
import com.vivo.mobilead.model.VLocation
import com.vivo.mobilead.unified.base.VivoAdError
import kotlin.jvm.JvmStatic

object LuckHelper {

    @JvmStatic
    fun init(context: Context, appId: String, appKey: String, isCustom: Boolean) {
        // The flag is written before ATSDK starts, so any later isCustom() read returns the value
        // passed here.
        setTopLaunchMode(isCustom)
        init(context, appId, appKey)
    }

    @JvmStatic
    fun init(context: Context, appId: String, appKey: String) {
        isCustom()
        val logDebug = YSky.isLogDebug()
        // These three debug calls run only when log debug is on, while ATSDK.init on the last line
        // runs in every case.
        if (logDebug) ATSDK.integrationChecking(context);
        if (logDebug) ATSDK.setChannel(YSky.getCnl())
        if (logDebug) ATSDK.setNetworkLogDebug(true)
        ATSDK.init(context, appId, appKey)
    }

    var sInit = false


    /**
     * Returns true when "custom_mode" was never stored, for example when only the three-argument
     * init has run.
     */
    fun isCustom():Boolean{
        return YMmkvUtils.getBoolean("custom_mode",true)
    }


    private fun setTopLaunchMode(isCustom: Boolean) {

        YMmkvUtils.set("custom_mode",isCustom)
    }

    /**
     * adSourceLister 结果回调
     * @param mMap 广告位和模块
     */
    fun preloadAd(context: Activity?, mMap: Map<String,LuckTypeId>, adSourceLister:YResultCallBack){
        LogUtils.i("开始预加载")

        // One timestamp, taken before the loop, goes to every listener, so each placement measures
        // its fill time from the same start.
        val addFillTime = System.currentTimeMillis()

        // Each key is the placement id handed to the loader, and the value picks the loader and
        // supplies the temperature for its listener. An empty map loads nothing, and the callback
        // parameter is not invoked here.
        for ((key, value) in mMap) {
            when (value) {
                LuckTypeId.SPLASH -> {
                    /*  使用SDK提供的Preloader API最基础的方法加载开屏广告
                     *
                     *  Use the Preloader API provided by SDK to load the splash ad.
                     */
                    APAdManager.getInstance().loadSplash(
                        context,
                        key,
                        Preload.getSplashPreloaderListener(context, addFillTime, value.temperature)
                    )
                }

                // Reward, interstitial and native placements all use getPreloaderListener, while
                // splash uses its own splash listener.
                LuckTypeId.REWARD -> {

                    val customData = HashMap<String, String>()
                    customData["user_id"] = YSky.getRegisterId()
                    customData["user_custom_data"] =
                        "${YSky.getAppSource()},${YSky.getCnl()},${YSky.getVersion()}"

                    APAdManager.getInstance().loadRewardVideo(
                        context,
                        key,
                        Preload.getPreloaderListener(context, addFillTime, value.temperature)
                    )
                }

                LuckTypeId.INSERT -> {
                    APAdManager.getInstance().loadInterstitial(
                        context,
                        key,
                        Preload.getPreloaderListener(context, addFillTime, value.temperature)
                    )
                }

                LuckTypeId.NATIVE -> {
                    APAdManager.getInstance().loadNative(
                        context,
                        key,
                        Preload.getPreloaderListener(context, addFillTime, value.temperature)
                    )
                }
            }
        }

    }


    //Vivo SDK initialization status
    @JvmField
    var vInit = false

    /**
     * Initialize Vivo SDK
     */
    fun initVivoSdk(context: Context, mediaId: String, callback: VivoInitCallback? = null) {
        // Once vInit is true, no new config is built and the callback gets onSuccess straight
        // away.
        if (!vInit) {
            val adConfig: VAdConfig = VAdConfig.Builder()
                .setMediaId(mediaId)
                .setDebug(YSky.isLogDebug())
                .setCustomController(object : VCustomController() {

                    override fun isCanUseLocation(): Boolean {
                        return true;
                    }

                    override fun getLocation(): VLocation? {
                        return null;
                    }


                    override fun isCanUsePhoneState(): Boolean {
                        return true;
                    }

                    override fun getImei(): String? {
                        return null;
                    }

                    override fun isCanUseWifiState(): Boolean {
                        return true;
                    }

                    override fun isCanUseWriteExternal(): Boolean {
                        return true;
                    }

                    override fun isCanPersonalRecommend(): Boolean {
                        return true
                    }

                    override fun isCanUseImsi(): Boolean {
                        return true;
                    }

                    override fun isCanUseApplist(): Boolean {
                        return true;
                    }

                })
                .build()

            // The cast requires an Application context, so passing an Activity or any other
            // Context throws ClassCastException.
            VivoAdManager.getInstance()
                .init(context as Application, adConfig, object : VInitCallback {
                    override fun suceess() {
                        Log.d("SDKInit", "suceess")
                        vInit = true
                        callback?.onSuccess()
                    }

                    // vInit stays false after a failure, so the next call runs the whole setup
                    // again. The error text goes to onFail, and a null error becomes "null".
                    override fun failed(error: VivoAdError?) {
                        Log.e("SDKInit", "failed: $error")
                        vInit = false
                        callback?.onFail(error.toString())
                    }
                })

        } else {
            callback?.onSuccess()
        }
    }

}
