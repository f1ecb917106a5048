/*
 * Stores string values on disk in one QYBaseDiskLruCache, keyed by the lowercase MD5 of the
 * caller's key. init looks up two app-private directories and opens the cache in the main one,
 * falling back to the backup one if that open throws. put and getString call init themselves while
 * the cache is still null, so callers need not call it first. put writes the value as UTF-8
 * through an editor, commits it and flushes. getString reads the entry back as UTF-8, and failures
 * show up as false from put or null from getString instead of being thrown.
 */
package org.velreren.android.plugin.cache;

import android.content.Context;

import com.iqiyi.pushsdk.log.DebugLog;
import com.iqiyi.acg.runtime.baseutils.Md5Utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;

import org.velreren.basecore.cache.QYBaseDiskLruCache;
import org.velreren.context.QyContext;

public class PluginCenterCacheManager {
    private final static String TAG = "PluginCenterCacheManager";
    /**
     * Size limit passed to the cache: 50 * 1024 * 1024 = 52,428,800 bytes.
     */
    private static final int MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024;
    /**
     * One value per entry, so every write and read uses value index 0.
     */
    private static final int CACHE_COUNT_PER_KEY = 1;
    private static final String MAIN_CACHE_DIR = "plugin_cache_main";
    private static final String BACK_UP_CACHE_DIR = "plugin_cache_bak";

    private File mainCacheDir;
    private File bakCacheDir;
    protected QYBaseDiskLruCache cache;


    private PluginCenterCacheManager() {

    }

    /**
     * The holder class is only initialized on the first getInstance call, so the instance is
     * created lazily, and JVM class initialization creates it once.
     */
    private static class SingletonHolder {
        static PluginCenterCacheManager sInstance = new PluginCenterCacheManager();
    }

    public static PluginCenterCacheManager getInstance() {
        return SingletonHolder.sInstance;
    }

    public void init() {
        initCacheDir();
        openDiskCache();
    }

    private void openDiskCache() {
        try {
            // If the main directory fails to open, the backup one is tried; if both fail, cache
            // stays null and the next put or getString runs init again.
            cache = QYBaseDiskLruCache.open(mainCacheDir, CACHE_COUNT_PER_KEY, MAX_DISK_CACHE_SIZE);
        } catch (Exception e){
            DebugLog.printStackTrace(e);
            try {
                cache = QYBaseDiskLruCache.open(bakCacheDir, CACHE_COUNT_PER_KEY, MAX_DISK_CACHE_SIZE);
            } catch (Exception e2){
                DebugLog.printStackTrace(e2);
            }
        }
    }

    private void initCacheDir() {
        try {
            mainCacheDir = QyContext.sAppContext.getDir(MAIN_CACHE_DIR, Context.MODE_PRIVATE);
            bakCacheDir = QyContext.sAppContext.getDir(BACK_UP_CACHE_DIR, Context.MODE_PRIVATE);
        } catch (Exception e){
            DebugLog.printStackTrace(e);
            // A backup directory kept from an earlier init call is reused; otherwise only the
            // backup lookup is retried on its own.
            if(bakCacheDir != null){
                return;
            }
            try {
                bakCacheDir = QyContext.sAppContext.getDir(BACK_UP_CACHE_DIR, Context.MODE_PRIVATE);
            } catch (Exception e2){
                DebugLog.printStackTrace(e2);
            }
        }
    }

    public void close(){
        if(cache == null){
            return;
        }
        try {
            cache.close();
        } catch (Exception e){
            DebugLog.printStackTrace(e);
        }
    }


    public boolean put(String key, String value) {
        // If init still leaves cache null, cache.edit throws inside the try and put returns false.
        if (cache == null) {
            init();
        }
        boolean success = true;
        QYBaseDiskLruCache.Editor editor = null;
        try {
            key = getStoredKey(key);
            editor = cache.edit(key);
            // A null editor skips the write, but the flush still runs and put returns true.
            if (editor != null) {
                writeString(editor.newOutputStream(0), value);
                editor.commit();
            }
            cache.flush(); // 直接写入磁盘
        } catch (Exception e) {
            // Any failure in hashing, editing, writing, committing or flushing lands here, and the
            // editor is aborted so a half-written value is not committed.
            success = false;
            try {
                if (editor != null) {
                    editor.abort(); // 出异常的话，回滚此次写入
                }
            } catch (Exception e2) {
                DebugLog.printStackTrace(e2);
            }
        }
        return success;
    }

    public String getString(String key) {
        if (cache == null) {
            init();
        }
        String result = null;
        try {
            key = getStoredKey(key);
            // A missing entry gives a null snapshot and an unreadable one makes readString return
            // null, so getString returns null in both cases.
            QYBaseDiskLruCache.Snapshot snapShot = cache.get(key);
            if (snapShot != null) {
                result = readString(snapShot.getInputStream(0));
            }
        } catch (Exception e) {
            DebugLog.printStackTrace(e);
        }
        return result;
    }

    /**
     * 取保存的key（md5小写）
     */
    private String getStoredKey(String key){
        // The hash gives every caller string a fixed-length hex key. Lowercasing makes the stored
        // key independent of the letter case Md5Utils emits.
        return Md5Utils.md5(key).toLowerCase();
    }

    /**
     * Closing the writer flushes its buffer into the editor stream before put commits. IO errors
     * are logged and rethrown unchecked, so put aborts the edit instead of committing.
     */
    private void writeString(OutputStream out, String value) {
        BufferedWriter buffWritter = null;
        try {
            buffWritter = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
            buffWritter.write(value);
        } catch (FileNotFoundException e) {
            DebugLog.printStackTrace(e);
            throw new RuntimeException(e);
        } catch (IOException e) {
            DebugLog.printStackTrace(e);
            throw new RuntimeException(e);
        } finally {
            try {
                if (buffWritter != null) {
                    buffWritter.close();
                }
            } catch (IOException e) {
                DebugLog.printStackTrace(e);
                throw new RuntimeException(e);
            }
        }
    }

    private String readString(InputStream in) {
        StringWriter stringwriter = new StringWriter();
        InputStreamReader buff = null;
        try {
            buff = new InputStreamReader(in, "UTF-8");
            // Decodes the stream in 2048-char chunks until read returns -1.
            char[] datas = new char[2048];
            for (int len; -1 != (len = buff.read(datas));) {
                stringwriter.write(datas, 0, len);
            }
        } catch (Exception e) {
            DebugLog.printStackTrace(e);
            return null;
        } finally {
            try {
                if (buff != null) {
                    buff.close();
                }
            } catch (IOException e) {
                DebugLog.printStackTrace(e);
            }
        }
        return stringwriter.toString();
    }
}
