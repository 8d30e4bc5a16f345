/*
 * Keeps one string value in a file and also holds it in memory. The file sits in a hidden
 * directory on external storage when that is mounted, and in the app files directory otherwise.
 * getInstance builds the single instance and fixes the path once. cache writes the file and
 * remembers the value only when the write succeeds. getCache returns the remembered value, or else
 * reads the file; init preloads that value from the file. deleteFile removes only the file and
 * leaves any remembered value in place.
 */
package com.utils.android.library.manager;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.utils.android.library.log.LOG;
import com.utils.android.library.utils.FileUtils;

import java.io.File;

public class DevCacheManager {
    private static final String PACKAGE_NAME = ".com.valvavia.yilewan";
    private static final String CACHE_FILE_NAME = ".valvavia";
    private static String TAG = "DevCacheManager";
    private String filePath;
    /**
     * Null until init or a successful cache sets it; once set, getCache returns it without reading
     * the file.
     */
    private String value = null;
    private static volatile DevCacheManager sInstance;

    /**
     * The path is chosen once here: external storage root, then the hidden directory, then the
     * file name; without mounted storage the file goes straight into the app files directory.
     */
    private DevCacheManager(Context context){
        if(TextUtils.equals(Environment.getExternalStorageState(),Environment.MEDIA_MOUNTED)){
            filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + PACKAGE_NAME
                    + File.separator + CACHE_FILE_NAME;
        }else {
            filePath = context.getFilesDir().getAbsolutePath()
                    + File.separator+CACHE_FILE_NAME;
        }
        LOG.i(TAG,filePath);
    }

    /**
     * Double-checked locking on the volatile field; only the first caller's context picks the
     * path, and contexts passed later are ignored.
     */
    public static DevCacheManager getInstance(Context context){
        if(sInstance == null){
            synchronized (DevCacheManager.class){
                if(sInstance == null){
                    sInstance = new DevCacheManager(context);
                }
            }
        }
        return sInstance;
    }

    public boolean cache(String value){
        boolean cacheResult = false;
        LOG.i(TAG,value);
        try {
            cacheResult = FileUtils.writeFile(filePath,value);
            // The memory copy changes only when writeFile reports success, so a failed or throwing
            // write keeps the previous value.
            if (cacheResult){
                this.value = value;
            }
        }catch (Exception e) {
            LOG.e(TAG,e.getMessage());
            e.printStackTrace();
        }
        return cacheResult;
    }

    public String getCache(){
        if(value!=null){
            LOG.i(TAG,value);
            return value;
        }
        StringBuilder readResult = FileUtils.readFile(filePath,"UTF-8");
        if (readResult==null){
            return null;
        }
        LOG.i(TAG,readResult.toString());
        return readResult.toString();
    }

    public void init(){
        StringBuilder readResult = FileUtils.readFile(filePath,"UTF-8");
        if (readResult==null){
            return;
        }
        this.value = readResult.toString();
    }

    public boolean deleteFile(){
        return FileUtils.deleteFile(filePath);
    }
}
