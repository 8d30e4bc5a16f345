/*
 * Reads, writes and deletes one string file. It lives in a hidden directory on external storage
 * when mounted, and in the app files directory otherwise. Unlike DevCacheManager it keeps no copy
 * in memory, so every getCache call reads the file again. The file name comes from the first
 * getInstance call, and a null or empty name falls back to the default.
 */
package com.utils.android.library.manager;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.utils.android.library.log.LOG;
import com.utils.android.library.utils.FileUtils;

import java.io.File;

/**
 * 支持外存的文件管理class
 */


public class SDCardCacheManager {
    private static final String PACKAGE_NAME = ".com.valvavia.yilewan";
    private static final String CACHE_FILE_NAME = ".yilewan";
    /**
     * Same tag value as DevCacheManager, so log lines from both classes appear under one tag.
     */
    private static String TAG = "DevCacheManager";
    private String filePath;
    private String fileName = "";
    private static volatile SDCardCacheManager sInstance;

    /**
     * A null or empty fileName yields CACHE_FILE_NAME; any other name is used as given, with no
     * separator checks.
     */
    private SDCardCacheManager(Context context,String fileName){
        if (TextUtils.isEmpty(fileName)){
            this.fileName = CACHE_FILE_NAME;
        }else {
            this.fileName = fileName;
        }

        if(TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)){
            filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + PACKAGE_NAME
                    + File.separator + this.fileName;
        }else {
            // TODO: 用内存缓存 用户之前存储过的东西
            filePath = context.getFilesDir().getAbsolutePath()
                    + File.separator + this.fileName;
        }
        LOG.i(TAG,filePath);
    }

    /**
     * The instance is created once, so the context and fileName of every later call have no effect
     * on the path.
     */
    public static SDCardCacheManager getInstance(Context context, String fileName){
        if(sInstance == null){
            synchronized (SDCardCacheManager.class){
                if(sInstance == null){
                    sInstance = new SDCardCacheManager(context,fileName);
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns false both when writeFile reports failure and when it throws; a thrown exception is
     * only logged.
     */
    public boolean cache(String value){
        boolean cacheResult = false;
        try {
            cacheResult = FileUtils.writeFile(filePath,value);
        }catch (Exception e) {
            LOG.e(TAG,e.getMessage());
            e.printStackTrace();
        }
        return cacheResult;
    }

    public String getCache(){
        // Returns null when readFile yields null; otherwise the file content as read with UTF-8.
        StringBuilder readResult = FileUtils.readFile(filePath,"UTF-8");
        if (readResult==null){
            return null;
        }
        return readResult.toString();
    }

    public boolean deleteFile(){
        return FileUtils.deleteFile(filePath);
    }
}
