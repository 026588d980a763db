/*
 * Stores simple values in the private "mmkv" preferences file, choosing the typed put from the
 * value itself; any type other than Boolean, Long or Int is kept as its toString text.
 */
package com.velbedor.image.pioneer.util

import android.content.Context
import com.blankj.utilcode.util.Utils

/** Key-value store of the app; MMKV's native library can't load here, so it keeps SharedPreferences. */
object MmkvUtil {
    private val prefs get() = Utils.getApp().getSharedPreferences("mmkv", Context.MODE_PRIVATE)

    fun set(key: String, value: Any?) {
        val editor = prefs.edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Long -> editor.putLong(key, value)
            is Int -> editor.putInt(key, value)
            // A null value deletes the key, so the getters then return their defaults: empty
            // string, 0 or false.
            null -> editor.remove(key)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    fun getString(key: String): String = prefs.getString(key, "") ?: ""

    fun getLong(key: String): Long = prefs.getLong(key, 0L)

    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)
}
