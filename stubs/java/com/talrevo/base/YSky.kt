// Plain stand-in for the unavailable base SDK com.talrevo.base; nothing goes on the network. The ad
// switch its config service would deliver is kept in preferences, off until a test or example sets it.
package com.talrevo.base

import com.blankj.utilcode.util.SPUtils

object YSky {
    private val sp get() = SPUtils.getInstance("y_sky")

    fun isLogDebug() = false
    fun getCnl() = ""
    fun getRegisterId() = ""
    fun getAppSource() = ""
    fun getVersion() = ""
    fun getYIsShow() = sp.getBoolean("y_is_show", false)
    fun setYIsShow(show: Boolean) = sp.put("y_is_show", show)
    fun decode(value: String) = value // values are stored plain: nothing to decode
}
