package com.galdefen.oral

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.cache.DiskCache
import java.io.File
import java.util.Locale

/** Size and clearing of Glide's image cache (its disk cache folder and its memory cache). */
class GlideCacheUtil private constructor() {

    companion object {
        private val instance = GlideCacheUtil()

        @JvmStatic
        fun getInstance() = instance
    }

    /** The disk cache size as "12kb" (rounded up, so "0kb" only when empty), "1.5MB" or "1.1GB". */
    fun getCacheSize(context: Context?): String {
        context ?: return formatSize(0)
        return formatSize(folderSize(File(context.cacheDir, DiskCache.Factory.DEFAULT_DISK_CACHE_DIR)))
    }

    /** Clears the memory cache on the main thread and the disk cache on a background thread. */
    fun clearImageAllCache(context: Context) {
        val app = context.applicationContext
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(app).clearMemory()
            Thread { Glide.get(app).clearDiskCache() }.start()
        } else {
            Handler(Looper.getMainLooper()).post { Glide.get(app).clearMemory() }
            Glide.get(app).clearDiskCache()
        }
    }

    private fun folderSize(file: File): Long =
        if (file.isDirectory) file.listFiles()?.sumOf { folderSize(it) } ?: 0L else file.length()

    private fun formatSize(size: Long): String {
        val mb = 1024.0 * 1024
        return when {
            size < 1024 * 1024 -> "${(size + 1023) / 1024}kb"
            size < 1024L * 1024 * 1024 -> String.format(Locale.US, "%.1fMB", size / mb)
            else -> String.format(Locale.US, "%.1fGB", size / mb / 1024)
        }
    }
}
