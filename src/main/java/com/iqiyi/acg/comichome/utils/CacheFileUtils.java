/*
 * Stores JSON strings under a cache directory and reads them back, with a registry keyed by file
 * name checked before the disk. saveCachedString puts the string into the registry and then writes
 * it to a file of the same name. loadCachedString reads from the registry first, falls back to the
 * file, and puts a non-empty file result back into the registry so later calls skip the disk.
 * readAssetString reads a bundled asset as UTF-8 through Okio. I/O errors are logged or printed
 * and then dropped, so callers only see a missing or null result.
 */
package com.iqiyi.acg.comichome.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.basemodules.SystemModule;
import com.iqiyi.acg.runtime.basemodules.ServiceRegistry;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import okio.BufferedSource;
import okio.Okio;

public class CacheFileUtils {
    /**
     * Creates the directory and the file when they are missing, then writes the whole string;
     * FileWriter truncates an existing file, so each call replaces the old content rather than
     * appending to it.
     */
    private static void writeFile(File dir, String fileName, String jsonStr){
        BufferedWriter bufferedWriter = null;
        try {
            boolean mkdirSuccess = true;
            // mkdirSuccess stays true when the directory already exists, so only a failed mkdirs
            // stops the write, and it does so without logging.
            if (!dir.exists()) {
                mkdirSuccess = dir.mkdirs();
            }
            if(mkdirSuccess) {
                // The path joins the directory's string form and the name with "/", so fileName
                // may contain subfolders only if they already exist.
                File file = new File(dir + "/" + fileName);
                boolean createSuccess = true;
                if (!file.exists()) {
                    createSuccess = file.createNewFile();
                }
                if (createSuccess) {
                    bufferedWriter = new BufferedWriter(new FileWriter(file));
                    bufferedWriter.write(jsonStr);
                    bufferedWriter.flush();
                }
            }
        } catch (Exception e) {
            AcgLog2.verboseObject(e.getMessage());
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (Exception e) {
                    AcgLog2.verboseObject(e.getMessage());
                }
            }
        }
    }

    /**
     * Returns null when the file does not exist or a read fails, so callers must treat null and
     * empty as "no cache".
     */
    private static String readFile(File dir, String fileName){
        File file = new File(dir + "/" + fileName);
        String jsonStr = null;
        if(file.exists()){
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new FileReader(file));
                StringBuilder sb = new StringBuilder();
                String line;
                // readLine strips line breaks and lines are appended with no separator, so a file
                // holding "a\nb" comes back as "ab"; single-line JSON is unaffected.
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }
                // An existing but empty file yields "" rather than null.
                jsonStr = sb.toString();
            } catch (Exception e) {
                AcgLog2.verboseObject(e.getMessage());
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        AcgLog2.verboseObject(e.getMessage());
                    }
                }
            }
        }
        return jsonStr;
    }

    public static String loadCachedString(ServiceRegistry serviceRegistry, SystemModule featureSwitch, String fileName){
        // With no registry the method returns "" without touching the disk, so the file cache is
        // never read in that case.
        if(serviceRegistry == null){
            return "";
        }
        String retString = (String) serviceRegistry.getService(fileName);
        // An empty string in the registry counts as a miss, so the disk is still tried.
        if(TextUtils.isEmpty(retString)){
            retString = readFile(featureSwitch.getCacheDir(), fileName);
            // Only non-empty file content is cached, so a missing file is looked up again on every
            // call; when both sources miss, the null from readFile is returned.
            if(!TextUtils.isEmpty(retString)){
                serviceRegistry.putService(fileName, retString);
            }
        }
        return retString;
    }

    public static void saveCachedString(ServiceRegistry serviceRegistry, SystemModule featureSwitch, String fileName, String jsonStr){
        // Null or empty strings are ignored, so an earlier cached value is never overwritten with
        // nothing.
        if(TextUtils.isEmpty(jsonStr)){
            return;
        }
        // The registry and the disk are updated independently; either may be null and the other is
        // still written.
        if(serviceRegistry != null) {
            serviceRegistry.putService(fileName, jsonStr);
        }
        if(featureSwitch != null) {
            writeFile(featureSwitch.getCacheDir(), fileName, jsonStr);
        }
    }

    /**
     * Returns the whole asset decoded as UTF-8, or null when the asset cannot be opened or read,
     * since the IOException is only printed.
     */
    public static String readAssetString(Context context, String strFile) {
        AssetManager asset = context.getAssets();
        BufferedSource buffer = null;
        String content = null;
        try {
            buffer = Okio.buffer(Okio.source(asset.open(strFile)));
            content = buffer.readUtf8();
            buffer.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }
}
