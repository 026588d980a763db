/*
 * Receives the events LuckSource reports and those Preload logs. Each method has an empty default,
 * so an implementation overrides only the events it handles, as LuckSource's fallback and
 * Preload's listener do.
 */
package com.talrevo.luck.listener;

import com.talrevo.base.mode.YATAdInfo;
import com.talrevo.base.mode.YAdError;

/** Ad results; every callback is optional. adInfo may be null when no ad was involved. */
public interface YResultCallBack {
    /**
     * In LuckSource's calls the placement id is the bean's luckId.
     */
    default void onAdLoadSuccess(String placementId) {}
    default void onAdLoadFail(String placementId, YAdError adError) {}
    default void onFail(YAdError adError) {}
    default void onAdShow(String placementId, YATAdInfo adInfo) {}
    default void onAdClose(String placementId, YATAdInfo adInfo) {}
    default void onRewardSuccess(String placementId) {}
    default void onAdSourceBiddingAttempt(YATAdInfo adInfo) {}
    default void onAdSourceBiddingFilled(YATAdInfo adInfo) {}
    default void onAdSourceBiddingFail(YATAdInfo adInfo, YAdError adError) {}
    default void onAdSourceAttempt(YATAdInfo adInfo) {}
    default void onAdSourceLoadFilled(YATAdInfo adInfo) {}
    default void onAdSourceLoadFail(YATAdInfo adInfo, YAdError adError) {}
}
