// Plain stand-in for the unavailable vivo ad SDK's config classes; nothing goes on the network.
package com.vivo.mobilead.model

class VLocation

abstract class VCustomController {
    abstract fun isCanUseLocation(): Boolean
    abstract fun getLocation(): VLocation?
    abstract fun isCanUsePhoneState(): Boolean
    abstract fun getImei(): String?
    abstract fun isCanUseWifiState(): Boolean
    abstract fun isCanUseWriteExternal(): Boolean
    abstract fun isCanPersonalRecommend(): Boolean
    abstract fun isCanUseImsi(): Boolean
    abstract fun isCanUseApplist(): Boolean
}

class VAdConfig private constructor(val mediaId: String) {
    class Builder {
        private var mediaId = ""
        fun setMediaId(mediaId: String) = apply { this.mediaId = mediaId }
        /**
         * Stub drops the debug flag and controller; the real SDK builder keeps both.
         */
        fun setDebug(debug: Boolean) = this
        fun setCustomController(controller: VCustomController) = this
        fun build() = VAdConfig(mediaId)
    }
}
