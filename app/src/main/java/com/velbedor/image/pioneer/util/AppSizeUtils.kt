package com.velbedor.image.pioneer.util

object AppSizeUtils {
    /** True when the server's version is newer than the installed one, compared part by part as numbers. */
    fun isUpdata(current: String, server: String): Boolean {
        val now = current.split(".").map { it.trim().toIntOrNull() ?: 0 }
        val next = server.split(".").map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(now.size, next.size)) {
            val a = now.getOrElse(i) { 0 }
            val b = next.getOrElse(i) { 0 }
            if (a != b) return b > a
        }
        return false
    }
}
