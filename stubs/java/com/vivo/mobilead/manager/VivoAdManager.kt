// Plain stand-in for the unavailable vivo ad SDK (only what com.talrevo.luck calls); nothing goes on
// the network. Init fails for an empty media id, else succeeds.
package com.vivo.mobilead.manager

import android.app.Application
import com.vivo.mobilead.model.VAdConfig
import com.vivo.mobilead.unified.base.VivoAdError

interface VInitCallback {
    fun suceess()
    fun failed(error: VivoAdError?)
}

class VivoAdManager private constructor() {
    fun init(application: Application, config: VAdConfig, callback: VInitCallback) =
        if (config.mediaId.isEmpty()) callback.failed(VivoAdError(402, "empty media id")) else callback.suceess()

    companion object {
        private val instance = VivoAdManager()
        fun getInstance() = instance
    }
}
