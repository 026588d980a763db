// Plain stand-in for the unavailable base SDK com.talrevo.base: its ad types and ad result beans.
package com.talrevo.base.mode

enum class LuckTypeId(val temperature: Int) { SPLASH(1), REWARD(2), INSERT(3), NATIVE(4) }

data class YBean(val type: LuckTypeId, val luckId: String)
data class YATAdInfo(val luckId: String, val placementId: String?)
data class YAdError(val luckId: String, val code: String?, val desc: String?)
