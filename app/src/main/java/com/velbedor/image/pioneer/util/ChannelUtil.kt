package com.velbedor.image.pioneer.util

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtil {
    /** The channel written in the manifest's CHANNEL meta-data. */
    fun getChannel(context: Context): String = context.packageManager
        .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        .metaData?.getString("CHANNEL") ?: ""
}
