/*
 * Configures Glide app-wide, sizing its memory cache and its internal disk cache from the limits
 * and directory name in Contracts.
 */
package com.prilevik.reciteword.rw

import android.content.Context

import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.module.AppGlideModule

/** Glide 4 全局配置 */
@GlideModule
class RWGlideModule : AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        //设置内存缓存大小
        builder.setMemoryCache(LruResourceCache(Contracts.MEMORY_CACHE_SIZE))
        //设置磁盘大小和缓存文件目录
        builder.setDiskCache(InternalCacheDiskCacheFactory(context, Contracts.IMAGE_CACHE_PATH, Contracts.DISK_CACHE_SIZE))
        // Runs after the custom caches are set, so the base class sees the configured builder.
        super.applyOptions(context, builder)
    }
}
