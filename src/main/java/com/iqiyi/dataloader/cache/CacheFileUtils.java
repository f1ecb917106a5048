/*
 * Saves a string under a key and reads it back, using a file at getCacheDir() +
 * CachePaths.cacheDir + key + "_cache". On a Unix-like path, the key video_detail becomes
 * <cache>/Comic/cache/video_detail_cache. writeCache and readCache build the same path, so a value
 * written by one is found by the other. Both methods catch I/O failures and log only the message.
 */
package com.iqiyi.dataloader.cache;

import android.content.Context;

import com.iqiyi.acg.runtime.baseutils.AcgLog2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class CacheFileUtils {
    /**
     * 写缓存数据
     */
    public static void writeCache(Context context, String cacheKey, String data){
        BufferedWriter writer = null;

        try {
            String path = context.getCacheDir().getAbsolutePath() + CachePaths.cacheDir;
            File file = new File(path);

            // If the directory is missing and cannot be created, the write is dropped without
            // notice.
            if (!file.exists() && !file.mkdirs()) {
                return;
            }

            file = new File(path + cacheKey + "_cache");
            if (!file.exists() && !file.createNewFile()) {
                return;
            }
            // FileWriter truncates existing content, so each write replaces the old value instead
            // of appending to it.
            writer = new BufferedWriter(new FileWriter(file));

            writer.write(data);
            writer.flush();
        } catch (IOException exception) {
            AcgLog2.verboseObject(exception.getMessage());
        } finally {
            try {
                if (writer != null)
                    writer.close();
            } catch (IOException exception) {
                AcgLog2.verboseObject(exception.getMessage());
            }
        }
        return;
    }


    /**
     * 读缓存数据
     */
    public static String readCache(Context context, String cacheKey){
        BufferedReader reader = null;
        String result = null;

        try {
            String path = context.getCacheDir().getAbsolutePath() + CachePaths.cacheDir;
            File file = new File(path + cacheKey + "_cache");

            // A missing file returns null, and so does any exception, since result is still unset;
            // an empty file returns an empty string.
            if (!file.exists()) {
                return null;
            }

            reader = new BufferedReader(new FileReader(file));

            StringBuilder builder = new StringBuilder();
            String l;

            // Lines are joined without separators, so text written with a line break between a and
            // b reads back as ab.
            while (null != (l = reader.readLine())) {
                builder.append(l);
            }
            result = builder.toString();
        } catch (Exception e) {
            AcgLog2.verboseObject(e.getMessage());
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (IOException exception) {
                AcgLog2.verboseObject(exception.getMessage());
            }
        }
        return result;
    }
}
