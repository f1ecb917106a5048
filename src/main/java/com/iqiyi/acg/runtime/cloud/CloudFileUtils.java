/*
 * Manages the files of downloaded cloud resources under the app's private "cloud" directory and
 * checks that they are whole. A resource's local name is the last path segment of its URL with the
 * extension replaced. A file counts as downloaded only if a companion file, named by appending
 * ".md5" to its path, exists and holds a digest equal to the file's computed MD5. writeFile and
 * readFile store and load that digest text. reportResult sends a small JSON result, with the
 * device and user parameters from buildStatParams, through one shared PingbackSender on an RxJava
 * IO thread.
 */
package com.iqiyi.acg.runtime.cloud;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.DeviceIds;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AppInitializer;
import com.iqiyi.acg.runtime.baseutils.Md5Utils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;

import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CloudFileUtils {

    private static PingbackSender statsReporter = new PingbackSender();

    /**
     * With a null context this returns an empty string rather than a path.
     */
    public static String getCloudDir(Context context) {
        if (context != null) {
            return context.getFilesDir().getAbsolutePath() + File.separator + "cloud";
        }
        return "";
    }

    /**
     * Returns only the new file name, not the full path: for "x/fonts/a.bin" and "ttf" the result
     * is "a.ttf". It returns "" when the path has no separator or its last segment has no dot.
     */
    public static String replaceExtension(String path, String extension) {
        int idx = path.lastIndexOf(File.separator);
        if (idx != -1) {
            String fileName = path.substring(idx+1);
            int extIdx = fileName.lastIndexOf(".");
            if (extIdx != -1) {
                String ext = fileName.substring(extIdx+1);
                // Only the text after the last dot is swapped, so "bin.bin" becomes "bin.ttf".
                return fileName.substring(0, extIdx+1) + extension;
            }
        }
        return "";
    }

    /**
     * Joins the cloud directory with the derived file name, so two URLs ending in the same file
     * name map to one local file. A name that cannot be derived yields "" instead of a path.
     */
    public static String getLocalPath(Context context, String url, String extension) {
        String fileName = replaceExtension(url, extension);
        if (!TextUtils.isEmpty(fileName)) {
            return getCloudDir(context) + File.separator + fileName;
        } else {
            return "";
        }
    }

    /**
     * A null resource counts as not downloaded; otherwise this defers to the MD5 companion check
     * on the derived local path.
     */
    public static boolean isDownloaded(Context context, CloudResourceConfig.CloudResource resource) {
        if (resource != null) {
            String localPath = getLocalPath(context, resource.url, resource.extension);
            return CloudFileUtils.isMd5Valid(localPath);
        } else {
            return false;
        }
    }

    /**
     * 写文件
     */
    public static void writeFile(String fileName, String content) {
        FileWriter fileWriter = null;
        BufferedWriter bufferedWriter = null;

        try {
            // Opened with append set to false, so any existing content is replaced; IO failures
            // are printed, not thrown.
            fileWriter = new FileWriter(fileName, false);
            bufferedWriter = new BufferedWriter(fileWriter);

            bufferedWriter.write(content);
            bufferedWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读文件
     */
    public static String readFile(String fileName) {
        StringBuffer sb = new StringBuffer();
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;

        try {
            fileReader = new FileReader(fileName);
            bufferedReader = new BufferedReader(fileReader);

            String line = "";
            // Lines are appended without their line breaks, so a digest file ending in a newline
            // still reads back as the bare digest. On an IO error the text read so far, possibly
            // empty, is returned.
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();
    }

    public static String getMd5Path(String srcFilePath) {
        return srcFilePath + ".md5";
    }

    /**
     * Both the file and its companion must exist. The stored digest is compared case-insensitively
     * with the computed one, so upper- and lower-case hex both match.
     */
    public static boolean isMd5Valid(String eExtFilePath) {
        File eExtFile = new File(eExtFilePath);
        if (eExtFile.exists()) {
            String md5Path = getMd5Path(eExtFilePath);
            if (new File(md5Path).exists()) {
                String md5FileMd5 = readFile(md5Path);
                String extFileMd5 = Md5Utils.fileMd5(eExtFile);
                if (md5FileMd5.equalsIgnoreCase(extFileMd5)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static void reportResult(final String name, final int result) {
        final JsonObject object = new JsonObject();
        object.addProperty("resourceName", name);
        object.addProperty("result", result);
        // The JSON is built on the caller's thread; parameter collection and sending run on
        // Schedulers.io().
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                // Sends under block "996" with the JSON as the extra payload.
                putStatEntry(buildStatParams(), "996", object.toString());
            }
        });
    }

    private static void putStatEntry(Map<String, String> params, String block, String r_ext) {
        statsReporter.sendTypedPingback(params, block, r_ext);
    }

    /**
     * Builds a fresh map for each report, so time, network type and login state reflect the moment
     * of sending. Several values go out under two keys each, such as the network type under
     * "net_work" and "net".
     */
    protected static Map<String, String> buildStatParams() {
        Map<String, String> params = new HashMap<>();
        params.put("p1", "2_24_250");
        params.put("u", DeviceIds.getChannel(AppGlobals.appContext));
        params.put("qyidv2", DeviceIds.getQiyiIdV2(AppGlobals.appContext));
        // The user id is included only while the user is logged in.
        if (UserInfoModule.isLogin()) {
            params.put("pu", UserInfoModule.getUserId());
        }

        params.put("cvip", UserInfoModule.getCVip());
        params.put("v", DeviceInfo.getAppVersion());
        // A random integer from 0 to 999.
        params.put("rn", (int) (Math.random() * 1000) + "");
        params.put("net_work", NetUtils.getNetworkTypeName(AppGlobals.appContext));
        params.put("net", NetUtils.getNetworkTypeName(AppGlobals.appContext));
        params.put("ua_model", Build.MODEL);
        params.put("ua", Build.MODEL);
        params.put("mhv", DeviceInfo.getAppVersion());
        params.put("stime", Long.toString(System.currentTimeMillis()));
        params.put("ss", AppInitializer.getExportKey());
        params.put("mkey", AppInitializer.getExportKey());
        params.put("os", android.os.Build.VERSION.RELEASE);
        params.put("brand", Build.BRAND);

        return params;
    }
}
