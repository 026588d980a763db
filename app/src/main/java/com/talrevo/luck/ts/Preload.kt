/*
 * Builds YResultCallBack listeners that only log: a fill logs the elapsed time and the given
 * temperature, and both kinds of failure log the id and description.
 */
package com.talrevo.luck.ts

import android.app.Activity
import android.util.Log
import com.talrevo.base.mode.YAdError
import com.talrevo.luck.listener.YResultCallBack

/** Listeners for preloads: they log the fill time of each placement, or its failure. */
object Preload {
    fun getSplashPreloaderListener(context: Activity?, fillTime: Long, temperature: Int) = listener("splash", fillTime, temperature)

    fun getPreloaderListener(context: Activity?, fillTime: Long, temperature: Int) = listener("ad", fillTime, temperature)

    private fun listener(kind: String, fillTime: Long, temperature: Int) = object : YResultCallBack {
        override fun onAdLoadSuccess(placementId: String) {
            // fillTime is the start time in milliseconds: a load begun at 1000 and filled at 1350
            // logs 350 ms.
            Log.i("Preload", "$kind $placementId filled in ${System.currentTimeMillis() - fillTime} ms, temperature $temperature")
        }

        // A load failure is logged the same way as any other failure.
        override fun onAdLoadFail(placementId: String, adError: YAdError) = onFail(adError)

        override fun onFail(adError: YAdError) {
            Log.w("Preload", "$kind ${adError.luckId} failed: ${adError.desc}")
        }
    }
}
