/*
 * Resolves paths to files, reads file bytes, decodes bytes into bitmaps and writes bitmaps out as
 * JPEG files. readFileByBytes and bytes2Bitmap chain into a load path, and each method returns
 * null for null input, with null or empty paths and empty byte arrays treated the same way.
 */
package com.velbedor.image.pioneer.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import java.io.File

object FileUtils {
    fun getFileByPath(path: String?): File? = if (path.isNullOrEmpty()) null else File(path)

    /**
     * A directory or a missing file also gives null, since isFile is false for both.
     */
    fun readFileByBytes(path: String?): ByteArray? = getFileByPath(path)?.takeIf { it.isFile }?.readBytes()

    fun bytes2Bitmap(bytes: ByteArray?): Bitmap? =
        if (bytes == null || bytes.isEmpty()) null else BitmapFactory.decodeByteArray(bytes, 0, bytes.size)

    /** Writes the picture as a JPEG into the app's pictures folder and returns its path. */
    fun saveBitmap(bitmap: Bitmap?, context: Context): String? {
        if (bitmap == null) return null
        // Internal storage is used when external storage is not available.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        dir.mkdirs()
        val file = File(dir, "QB_${System.currentTimeMillis()}.jpg")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        return file.absolutePath
    }
}
