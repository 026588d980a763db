/*
 * Wraps the AnyThink ad SDK for splash, rewarded video, interstitial and native placements,
 * reporting results to a YResultCallBack under the placement key. The readiness checks build a
 * fresh SDK ad object for the key and ask it whether an ad is ready. Each load method returns
 * silently on a null context or empty key, without any callback. Otherwise it builds the SDK
 * object, attaches a listener that turns SDK events into callback calls, and then starts the
 * request. DIHandler creates dynamic proxies that forward interface calls to a delegate object.
 */
package com.talrevo.luck.ext;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialExListener;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;
import com.blankj.utilcode.util.StringUtils;
import com.talrevo.luck.listener.YResultCallBack;
import com.talrevo.luck.mode.YATAdInfoFactory;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;

public class APAdManager {

    /**
     * Holds the shared instance; getInstance creates it on the first call and returns the same one
     * afterwards.
     */
    private static APAdManager adManager;

    public static APAdManager getInstance(){

        if (adManager == null){
            adManager = new APAdManager();
        }
        return adManager;
    }

    /**
     * Creates a new ATInterstitial for the id and returns its isAdReady result; no load is started
     * and no listener is attached.
     */
    public Boolean isAdReadyForInterstitial(String id, Context context) {
        ATInterstitial mInterstitialAd = new ATInterstitial(context, id);
        return mInterstitialAd.isAdReady();
    }

    /**
     * Same pattern as the interstitial check, using an ATRewardVideoAd for the id.
     */
    public Boolean isAdReadyForReward(String id, Context context) {
        ATRewardVideoAd mRewardVideoAd = new ATRewardVideoAd(context, id);
        return mRewardVideoAd.isAdReady();
    }

    /**
     * The ATNative built below gets empty callbacks because it is used only to query cached ads,
     * never to make a request.
     */
    public Boolean isAdReadyForNative(String key, Context context){
        if (context == null || StringUtils.isEmpty(key)) {
            return false;
        }

        ATNative atNative = new ATNative(context, key, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {

            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {

            }
        });

        // A null cache list and an empty one both count as not ready; only a non-empty list
        // returns true.
        if (atNative.checkValidAdCaches() == null){
            return false;
        }
        return (!atNative.checkValidAdCaches().isEmpty());
    }

    /**
     * Maps splash events onto the callback: load goes to onAdLoadSuccess, timeout and no-fill go
     * to onFail, show goes to onAdShow and dismiss goes to onAdClose; clicks are ignored.
     */
    public void loadSplash(Activity context, String key, YResultCallBack listener) {
        if (context == null || StringUtils.isEmpty(key)) {
            return;
        }

        // The 5000 passed after the listener is the load timeout in milliseconds, after which
        // onAdLoadTimeout fires.
        ATSplashAd mSplashAd = new ATSplashAd(context, key, new ATSplashAdListener() {

            @Override
            public void onAdLoaded(boolean b) {
                Log.e(APAdManager.class.getSimpleName() + "-", "广告 onAdLoaded");
                listener.onAdLoadSuccess(key);
            }

            @Override
            public void onAdLoadTimeout() {
                // A timeout carries no AdError, so createFail receives null for the error.
                listener.onFail(YATAdInfoFactory.Companion.createFail(key, null));
                Log.e(APAdManager.class.getSimpleName() + "-", "广告 onAdLoadTimeout");
            }

            @Override
            public void onNoAdError(AdError adError) {
                listener.onFail(YATAdInfoFactory.Companion.createFail(key, adError));
                Log.e(APAdManager.class.getSimpleName() + "-", "广告 onNoAdError");
            }

            @Override
            public void onAdShow(ATAdInfo atAdInfo) {
                listener.onAdShow(key, YATAdInfoFactory.Companion.create(key, atAdInfo));
                Log.e(APAdManager.class.getSimpleName() + "-", "广告 onAdShow");
            }

            @Override
            public void onAdClick(ATAdInfo atAdInfo) {

            }

            @Override
            public void onAdDismiss(ATAdInfo atAdInfo, ATSplashAdExtraInfo atSplashAdExtraInfo) {
                listener.onAdClose(key, YATAdInfoFactory.Companion.create(key, atAdInfo));
                Log.e(APAdManager.class.getSimpleName() + "-", "广告 onAdDismiss");
            }

        }, 5000, "");

        // The listener is already bound through the constructor, so every event from this load
        // reaches it.
        mSplashAd.loadAd();
    }


    /**
     * onRewardedVideoAdLoaded 回调即代表广告加载成功，结果通过 listener 回传。
    */
    public void loadRewardVideo(Activity context, String key, YResultCallBack listener) {
        if (context == null || StringUtils.isEmpty(key)) {
            return;
        }

        ATRewardVideoAd mRewardVideoAd = new ATRewardVideoAd(context, key);
        // The listener is set before load() so that no load result is delivered before it is
        // attached.
        mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                listener.onAdLoadSuccess(key);
                Log.e(APAdManager.class.getSimpleName() + "-", "广告 onRewardedVideoAdLoaded");
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                // Playback start, end, failure, click and reward events have empty bodies, so the
                // callback only learns about loading, failure and closing.
                listener.onFail(YATAdInfoFactory.Companion.createFail(key, adError));
                Log.e(APAdManager.class.getSimpleName() + "-", "广告 onRewardedVideoAdFailed");
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {

            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {

            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {

            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                // Closing is the only post-load event forwarded for rewarded video; no show event
                // reaches the callback.
                listener.onAdClose(key, YATAdInfoFactory.Companion.create(key, atAdInfo));
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {

            }

            @Override
            public void onReward(ATAdInfo atAdInfo) {

            }
        });
        mRewardVideoAd.load();
    }

    /**
     * onInterstitialAdLoaded 回调即代表广告加载成功，结果通过 listener 回传。
     * */
    public void loadInterstitial(Context context, String key, YResultCallBack listener) {

        if (context == null || StringUtils.isEmpty(key)) {
            return;
        }

        // Unlike the other formats, interstitial load failures go to onAdLoadFail with the key,
        // while video playback errors go to onFail.
        ATInterstitial mInterstitialAd = new ATInterstitial(context, key);
        mInterstitialAd.setAdListener(new ATInterstitialExListener() {


            @Override
            public void onInterstitialAdLoaded() {
                listener.onAdLoadSuccess(key);
                Log.e(APAdManager.class.getSimpleName() + "-", "广告 onInterstitialAdLoaded");
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                listener.onAdLoadFail(key, YATAdInfoFactory.Companion.createFail(key, adError));
                Log.e(APAdManager.class.getSimpleName() + "-", "广告 onInterstitialAdLoadFail");
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                listener.onAdShow(key, YATAdInfoFactory.Companion.create(key,atAdInfo));
                Log.e(APAdManager.class.getSimpleName() + "-", "广告 onInterstitialAdShow");
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                listener.onAdClose(key, YATAdInfoFactory.Companion.create(key,atAdInfo));
                Log.e(APAdManager.class.getSimpleName() + "-", "广告 onInterstitialAdClose");
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                // A video error arrives after a successful load, so this onFail can follow an
                // earlier onAdLoadSuccess for the same key.
                listener.onFail(YATAdInfoFactory.Companion.createFail(key, adError));
                Log.e(APAdManager.class.getSimpleName() + "-", "广告 onInterstitialAdVideoError");
            }

            @Override
            public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean b) {

            }

            @Override
            public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {
            }
        });

        mInterstitialAd.load();
    }

    /**
     * Native loading reports only success or failure, because this class does not show or close
     * native ads.
     */
    public void loadNative(Activity context, String key, YResultCallBack listener) {

        if (context == null || StringUtils.isEmpty(key)) {
            return;
        }

        ATNative atNative = new ATNative(context, key, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                listener.onAdLoadSuccess(key);
                Log.e(APAdManager.class.getSimpleName() + "-", "广告 onNativeAdLoaded");
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                listener.onFail(YATAdInfoFactory.Companion.createFail(key, adError));
                Log.e(APAdManager.class.getSimpleName() + "-", "广告 onNativeAdLoadFail");
            }
        });

        // Starts the request; the result arrives later through the listener above.
        atNative.makeAdRequest();
    }


    /**
     * Dynamic-proxy handler that routes interface calls made on the proxy to the wrapped delegate.
     */
    public static final class DIHandler implements InvocationHandler {
        private final Object delegate;

        private DIHandler(final Object delegate) {
            this.delegate = delegate;
        }

        /**
         * Builds a proxy implementing only clazz, loaded through APAdManager's class loader; the
         * cast to T is unchecked and relies on the delegate having the interface's methods.
         */
        public static <T> T proxy(Object delegate, Class<T> clazz) {
            final DIHandler h = new DIHandler(delegate);
            return (T) Proxy.newProxyInstance(APAdManager.class.getClassLoader(),
                    new Class[]{clazz},
                    h);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            // Static methods are invoked with no receiver.
            if (Modifier.isStatic(method.getModifiers()))
                return method.invoke(null, args);
            // Methods declared by Object, such as equals, hashCode and toString, run on the
            // handler itself, so they describe the handler rather than the delegate.
            if (method.getDeclaringClass() == Object.class)
                return method.invoke(this, args);
            // Every other interface method is invoked reflectively on the delegate with the same
            // arguments.
            return method.invoke(this.delegate, args);
        }
    }
}
