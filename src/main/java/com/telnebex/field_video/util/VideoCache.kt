package com.telnebex.field_video.util

import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import java.io.File

// One ExoPlayer SimpleCache per directory (a folder may be held by only one SimpleCache).
// The cache lives in a "video_cache" sub-folder, because SimpleCache deletes files it does not know.
object VideoCache {
    const val CACHE_VIDEO_SIZE: Long = 200L * 1024 * 1024

    private val caches = HashMap<String, SimpleCache>()

    @JvmStatic
    @Synchronized
    fun getCache(dir: String): Cache {
        val folder = File(dir, "video_cache")
        return caches.getOrPut(folder.absolutePath) {
            @Suppress("DEPRECATION")
            SimpleCache(folder, LeastRecentlyUsedCacheEvictor(CACHE_VIDEO_SIZE))
        }
    }

    // Total size in bytes of the files under dir (0 for null or missing).
    @JvmStatic
    fun getDirLength(dir: File?): Long {
        if (dir == null || !dir.exists()) return 0
        if (dir.isFile) return dir.length()
        return dir.listFiles()?.fold(0L) { sum, f -> sum + getDirLength(f) } ?: 0
    }
}
