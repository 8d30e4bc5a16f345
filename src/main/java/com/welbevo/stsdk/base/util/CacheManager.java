package com.welbevo.stsdk.base.util;

import android.content.Context;

import com.welbevo.stsdk.base.util.file.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 文件缓存：每个 key 存为 cache 目录下的一个文件
 */
public class CacheManager {
    private static CacheManager sInstance;
    private final File mDir;

    private CacheManager(File dir) {
        this.mDir = dir;
    }

    public static synchronized CacheManager get(Context context) {
        File dir = new File(context.getCacheDir(), "CacheManager");
        if (sInstance == null || !sInstance.mDir.equals(dir)) {
            dir.mkdirs();
            sInstance = new CacheManager(dir);
        }
        return sInstance;
    }

    public void put(String key, String value) {
        try (FileOutputStream out = new FileOutputStream(new File(mDir, String.valueOf(key.hashCode())))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //没有缓存时返回 null
    public String getAsString(String key) {
        File file = new File(mDir, String.valueOf(key.hashCode()));
        if (!file.isFile()) {
            return null;
        }
        try {
            return FileUtils.readInputStream(new FileInputStream(file), "UTF-8").toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
