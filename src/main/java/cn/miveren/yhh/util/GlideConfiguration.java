/*
 * Configures Glide's caches and image decoding: a disk cache in the app's internal cache
 * directory, with its name and size taken from Constant; an in-memory LRU cache of one eighth of
 * the VM heap limit; and 16-bit RGB_565 decoding.
 */
package cn.miveren.yhh.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;

import cn.miveren.yhh.global.Constant;

/**
 * 自定义网络缓存大小
 */

public class GlideConfiguration implements GlideModule{

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        //设置磁盘缓存
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, Constant.GLIDE_CARCH_DIR, Constant.GLIDE_CATCH_SIZE));
        //设置缓存大小
        final int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // For example, a 256 MB heap limit gives a 32 MB memory cache.
        final int memoryCacheSize = maxMemory / 8;
        LogUtils.e("内存缓存大小："+memoryCacheSize);
        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));
        //设置图像解码格式
        builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);
    }
    @Override
    public void registerComponents(Context context, Glide glide){
    }
}
