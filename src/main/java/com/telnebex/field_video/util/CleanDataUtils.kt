/*
 * Measures and empties the app's internal cache folder and, when it exists, its external one. Both
 * public methods walk the same folder list, so the size reported covers the same folders that
 * clearing empties.
 */
package com.telnebex.field_video.util

import android.content.Context
import java.io.File

/** The app's cache folders: their size as text, and clearing them. */
object CleanDataUtils {

    @JvmStatic
    fun getTotalCacheSize(context: Context): String {
        val size = folders(context).sumOf { sizeOf(it) }
        return when {
            size < 1024 -> "${size}B"
            // For example, 1536 bytes gives "1.50KB". String.format uses the default locale, so
            // the decimal separator can differ.
            size < 1024 * 1024 -> String.format("%.2fKB", size / 1024.0)
            else -> String.format("%.2fMB", size / 1024.0 / 1024.0)
        }
    }

    @JvmStatic
    fun clearAllCache(context: Context) {
        // Deletes each folder's children rather than the folder, so the cache directories
        // themselves remain.
        folders(context).forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
    }

    private fun folders(context: Context) = listOfNotNull(context.cacheDir, context.externalCacheDir)

    private fun sizeOf(file: File): Long =
        if (file.isDirectory) file.listFiles()?.sumOf { sizeOf(it) } ?: 0 else file.length()
}
