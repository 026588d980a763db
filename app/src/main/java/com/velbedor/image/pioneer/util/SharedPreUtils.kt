/*
 * Reads and writes the "app_data" preferences: single values whose stored type follows the value
 * or default passed in, and lists kept as Gson JSON under a tag. With getParam, a default that is
 * not Int, Boolean, Long or Float is read as a string. The class is reached through one lazily
 * created instance, and each access fetches the preferences from the application that Utils holds.
 */
package com.velbedor.image.pioneer.util

import android.content.Context
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** The app's stored settings and lists, in the "app_data" preferences. */
class SharedPreUtils private constructor() {
    private val prefs get() = Utils.getApp().getSharedPreferences("app_data", Context.MODE_PRIVATE)

    /** Reads a value of the default's type. */
    fun getParam(key: String, defaultObject: Any): Any = when (defaultObject) {
        is Int -> prefs.getInt(key, defaultObject)
        is Boolean -> prefs.getBoolean(key, defaultObject)
        is Long -> prefs.getLong(key, defaultObject)
        is Float -> prefs.getFloat(key, defaultObject)
        else -> prefs.getString(key, defaultObject.toString()) ?: defaultObject
    }

    fun setParam(key: String, value: Any) {
        val editor = prefs.edit()
        when (value) {
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    /** The list stored under tag as JSON, or an empty list. */
    fun <T> getDataList(tag: String): MutableList<T> {
        val json = prefs.getString(tag, null) ?: return ArrayList()
        return Gson().fromJson(json, object : TypeToken<ArrayList<T>>() {}.type)
    }

    fun <T> setDataList(tag: String, list: List<T>) {
        prefs.edit().putString(tag, Gson().toJson(list)).apply()
    }

    fun clearAllData() {
        // Removes every key in app_data, lists included, but leaves the separate mmkv file as it
        // is.
        prefs.edit().clear().apply()
    }

    companion object {
        private var instance: SharedPreUtils? = null

        /**
         * Creates the instance on the first call and returns that same one on later calls.
         */
        fun getInstance(): SharedPreUtils = instance ?: SharedPreUtils().also { instance = it }
    }
}
