/*
 * Converts bytes to and from Base64 text, returning null for null input; encoded text has no line
 * breaks.
 */
package com.velbedor.image.pioneer.util

import android.util.Base64

object Base64Util {
    fun encode(data: ByteArray?): String? = data?.let { Base64.encodeToString(it, Base64.NO_WRAP) }

    fun decode(data: String?): ByteArray? = data?.let { Base64.decode(it, Base64.DEFAULT) }
}
