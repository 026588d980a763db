// Plain stand-in for the unavailable vivo ad SDK's error; nothing goes on the network.
package com.vivo.mobilead.unified.base

data class VivoAdError(val code: Int, val msg: String)
