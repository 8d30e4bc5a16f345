/*
 * put and getAsString are synchronized on the one shared instance, so a write and a read never
 * interleave within this process. put swallows every exception, and getAsString returns null when
 * nothing was stored.
 */
package com.utils.android.library.manager;

import android.content.Context;

import com.utils.android.library.utils.FileUtils;

import java.io.File;

/**
 * 文件缓存：每个 key 存成应用缓存目录下的一个文件
 */
public class CacheManager {
    private static final String CACHE_DIR_NAME = "CacheManager";
    /**
     * volatile lets the double-checked locking in get publish a fully built instance.
     */
    private static volatile CacheManager sInstance;
    private final File cacheDir;

    private CacheManager(Context ctx) {
        // Only the directory File is kept, not the Context; FileUtils.writeFile creates the
        // directory on the first put.
        cacheDir = new File(ctx.getCacheDir(), CACHE_DIR_NAME);
    }

    /**
     * Only the first call's Context is used; later contexts are ignored.
     */
    public static CacheManager get(Context ctx) {
        if (sInstance == null) {
            synchronized (CacheManager.class) {
                if (sInstance == null) {
                    sInstance = new CacheManager(ctx);
                }
            }
        }
        return sInstance;
    }

    public synchronized void put(String key, String value) {
        try {
            FileUtils.writeFile(fileOf(key).getAbsolutePath(), value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 没有缓存时返回 null */
    public synchronized String getAsString(String key) {
        StringBuilder value = FileUtils.readFile(fileOf(key).getAbsolutePath(), "UTF-8");
        return value == null ? null : value.toString();
    }

    private File fileOf(String key) {
        // The file name is the decimal hashCode of the key, for example key "a" maps to file "97";
        // a null key throws NullPointerException.
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }
}
