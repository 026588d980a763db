// Plain stand-in for the unavailable base SDK com.talrevo.base: MMKV's native library can't load on
// the JVM, so the values live in SharedPreferences.
package com.talrevo.base.yuts

import com.blankj.utilcode.util.SPUtils

object YMmkvUtils {
    fun getBoolean(key: String, defaultValue: Boolean) = SPUtils.getInstance("y_mmkv").getBoolean(key, defaultValue)
    fun set(key: String, value: Boolean) = SPUtils.getInstance("y_mmkv").put(key, value)
}
