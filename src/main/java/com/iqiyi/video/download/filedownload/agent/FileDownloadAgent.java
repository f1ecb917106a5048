/*
 * Static helpers used by the file download module: checking and verifying downloaded files,
 * renaming, unzipping and deleting them, normalizing URLs, probing hosts, pacing retries, and
 * filling in a missing download path. Other helpers wrap results in FileDownloadExBean events or
 * QoS pingbacks and attach host-supplied traffic parameters to requests. Free-space checks share
 * one cached result in static fields: isStorageLow reuses it for up to ten seconds, and
 * refreshStorageLow forces a fresh read. Nothing here keeps state per download, so callers pass
 * every object, file or context in.
 */
package com.iqiyi.video.download.filedownload.agent;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.common.DownloadLog;
import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;
import com.iqiyi.video.download.filedownload.extern.FileDownloadManager;
import com.iqiyi.video.download.filedownload.pingback.FileDownloadQosPingback;
import com.iqiyi.video.download.filedownload.zip.FileVerifier;
import com.iqiyi.video.download.filedownload.zip.ZipUtils;
import com.velreren.baselib.net.NetworkTypeUtils;
import com.velreren.baselib.utils.StringParser;
import org.velreren.basecore.utils.StringUtils;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.storage.StorageItem;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.download.exbean.ITaskBean;

/**
 * down manager assist
 */
public class FileDownloadAgent {

    private static final String TAG = "FileDownloadAgent";

    /**
     * verify files
     * @param object {@link FileDownloadObject}
     * @param downloadFile {@link File}
     * @param renameFile {@link File}
     * @return 0:need not verify<br/>1:verify ok<br/>2:verify failed
     */
    public static int verifyDownload(FileDownloadObject object,File downloadFile,File renameFile){

        // Verification runs only when a config exists and asks for it. A null config or a false
        // flag returns 0 without touching the files.
        if (object.mDownloadConfig != null && object.mDownloadConfig.needVerify) {
            String filePath = "";
            // The in-progress file is preferred and the renamed file is the fallback. If neither
            // exists, filePath stays "" and the result depends on how FileVerifier treats an empty
            // path.
            if (downloadFile != null && downloadFile.exists()) {
                filePath = downloadFile.getAbsolutePath();
            }
            else if (renameFile != null && renameFile.exists()) {
                filePath = renameFile.getAbsolutePath();
            }

            boolean isVerifyOk = FileVerifier.verify(object.mDownloadConfig.verifyWay, filePath, object.mDownloadConfig.verifySign);
            FileDownloadLogger.d(TAG, object.getFileName(), " verify path  = ", filePath);
            FileDownloadLogger.d(TAG, object.getFileName(), " verify way   = ", object.mDownloadConfig.verifyWay);
            FileDownloadLogger.d(TAG, object.getFileName(), " verify sign  = ", object.mDownloadConfig.verifySign);
            FileDownloadLogger.d(TAG, object.getFileName(), " verify result = ", isVerifyOk);
            // A failed check maps to 2 and a passed check to 1, so callers can tell a failed check
            // apart from the skipped case, which returns 0.
            if (!isVerifyOk) {
                return 2;
            }
            return 1;
        }
        return 0;
    }

    public static boolean makeDirs(String path) {
        File dir = new File(path);
        // mkdirs also returns false when the directory already exists, so false does not always
        // mean a failure.
        return dir.mkdirs();
    }

    public static boolean createFile(String path) throws IOException, SecurityException {
        File file = new File(path);
        // Returns false if the file already exists. It throws IOException when the parent
        // directory is missing.
        return file.createNewFile();
    }

    public static boolean removeFile(String filepath) {
        // An empty or null path is treated as already deleted.
        if (TextUtils.isEmpty(filepath)) {
            return true;
        }

        boolean isDelete = false;
        File deleteFile = new File(filepath);
        if (deleteFile.exists()) {
            // The file is first renamed to "<path>.del" and then deleted, so the original name is
            // released before the delete runs. If the rename fails, the original file is deleted
            // in place.
            File renameFile = new File(filepath + ".del");
            boolean isRename = deleteFile.renameTo(renameFile);
            if (!isRename) {
                FileDownloadLogger.d(TAG, filepath, " rename file failed");
            } else {
                deleteFile = renameFile;
            }
            isDelete = deleteFile.delete();
            if (!isDelete) {
                FileDownloadLogger.d(TAG, filepath, " delete file failed");
            }
            return isDelete;
        } else {
            // A path that does not exist counts as a successful removal.
            return  true;
        }
    }

    public static String wrapInBrackets(String msg) {
        // Null or empty text is returned unchanged rather than wrapped as "[]".
        return !TextUtils.isEmpty(msg) ? "[" + msg + "]" : msg;
    }

    /**
     * get ip by url
     */
    public static String extractIp(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        String ipRegEx = "((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))";
        Pattern pattern = Pattern.compile(ipRegEx);
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            String ip = matcher.group();
            FileDownloadLogger.d(TAG, ip);
            return ip;
        } else {
            return "";
        }
    }

    public static String ping(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        // For a full URL only the host is pinged. Any other string is passed through as the
        // target.
        if (url.startsWith("http")) {
            url = StringUtils.getHost(url);
        }

        if (TextUtils.isEmpty(url)) {
            // An http URL with no host returns null, while an empty input returns "". Callers must
            // handle both.
            return null;
        }

        Process p = null;
        InputStream is = null;
        BufferedReader br = null;
        try {
            String cmd = "ping -c 4 " + url;
            // The joined string is built only for logging. The process itself receives the
            // arguments as separate array entries.
            FileDownloadLogger.d(TAG, "[cmd]: ", cmd);
            // host passed as a single argument so it cannot add further options
            p = Runtime.getRuntime().exec(new String[]{"ping", "-c", "4", url});
            is = p.getInputStream();
            br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder buffer = new StringBuilder();
            String line;
            // All output lines are collected, each ending in "\n". Reading until end-of-stream
            // before waitFor keeps the process from blocking on a full output pipe.
            while ((line = br.readLine()) != null) {
                buffer.append(line).append("\n");
            }
            p.waitFor();
            return buffer.toString();
        } catch (Exception e) {
            // Any failure, including an interruption during waitFor, becomes an empty result.
            return "";
        } finally {
            FileUtils.silentlyCloseCloseable(br);
            FileUtils.silentlyCloseCloseable(is);
            // The process is destroyed on every path so a ping that is still running does not
            // outlive the call.
            if (p != null) {
                try {
                    p.destroy();
                } catch (Exception e) {
                }
            }
        }
    }

    public static String getThreadTag() {
        return "[Tid-" + Thread.currentThread().getName() + "]";
    }

    public static String normalizeUrl(String url) {
        if (url == null) {
            return "";
        } else if (url.startsWith("http")) {
            return url;
        } else if (url.startsWith("ttp://")) {
            return "h" + url;
        } else if (url.startsWith("://")) {
            return "http" + url;
        } else if (url.startsWith("//")) {
            return "http:" + url;
        } else {
            return url;
        }
    }

    /**
     * 解压zip文件
     */
    public static boolean unzipIfNeeded(FileDownloadObject fileObject, File file) {
        boolean isUnzipOk = true;
        // Returns true when there is no object or unzip is not enabled. The download config is
        // read without a null check, so it must exist whenever fileObject is non-null.
        if (fileObject != null && fileObject.getDownloadConfig().supportUnzip) {
            boolean keepZipDirectory = fileObject.getDownloadConfig().keepZipDirectory;
            isUnzipOk = ZipUtils.unzip(file.getAbsolutePath(), keepZipDirectory);
            FileDownloadLogger.d(TAG, fileObject.getFileName(), " zip result:", isUnzipOk);
        }
        return isUnzipOk;
    }

    /**
     * 文件重命名
     */
    public static boolean renameFile(File downloadFile, File renameFile) {
        boolean isRename = true;
        // Succeeds either by renaming the download now or because the target already exists from
        // an earlier rename. It fails only when neither file is present.
        if (downloadFile != null && downloadFile.exists()) {
            isRename = downloadFile.renameTo(renameFile);
            FileDownloadLogger.d(TAG, "rename to:", renameFile.getAbsolutePath());
        }
        else if (renameFile != null && renameFile.exists()) {
            FileDownloadLogger.d(TAG, "file exist,do not need rename:", renameFile.getAbsolutePath());
        }
        else {
            isRename = false;
            if (renameFile != null) {
                FileDownloadLogger.e(TAG, "rename error:", renameFile.getAbsolutePath());
            }
        }
        return isRename;
    }

    public static void deleteFile(File file) {
        // Deletion goes through removeFile, so it uses the same rename-to-".del"-then-delete
        // steps.
        if (file != null && file.exists()) {
            FileDownloadAgent.removeFile(file.getAbsolutePath());
        }
    }

    public static void deleteFile(String filePath) {
        // new File(String) throws NullPointerException for a null path, so filePath must not be
        // null.
        File file = new File(filePath);
        deleteFile(file);
    }

    /**
     * Android 6.0 (API 23) 及以上追加 0x4000000 标志
     *
     * @param installFlags 安装标志
     */
    public static int addSdkFlag(int installFlags) {
        int flags = installFlags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The bit is OR-ed in, so flags that are already set are kept and a repeated call
            // makes no further change.
            flags |= 0x4000000;
        }
        return flags;
    }

    /**
     * Last free-space reading in bytes, written by hasEnoughSpace. It starts at 0, so the first
     * isStorageLow call always measures.
     */
    private static long availableSpace;
    /**
     * Time in milliseconds of the last measurement, used to limit how often isStorageLow re-reads
     * storage.
     */
    private static long lastCheckTime;
    /**
     * Cached result shared by isStorageLow and refreshStorageLow for every task.
     */
    private static boolean isStorageLow;

    public static <B extends ITaskBean> boolean isStorageLow(B taskBean) {
        // Without a save directory there is nothing to check, so storage is reported as not low.
        if (taskBean == null || TextUtils.isEmpty(taskBean.getSaveDir())) {
            return false;
        }

        // Storage is re-measured when the last reading was under 512 MiB or at least 10 s have
        // passed. For example, with 2 GiB free measured 3 s ago, the cached answer is returned
        // without a new read.
        if (availableSpace < (512 * 1024 * 1024) || System.currentTimeMillis() - lastCheckTime >= 10 * 1000) {
            isStorageLow = !hasEnoughSpace(taskBean.getSaveDir(), DownloadLog.MIN_AVAILABLE_SPACE, false);
            lastCheckTime = System.currentTimeMillis();
        }

        return isStorageLow;
    }

    public static <B extends ITaskBean> boolean refreshStorageLow(B taskBean) {
        if (taskBean == null || TextUtils.isEmpty(taskBean.getSaveDir())) {
            return false;
        }

        // Always measures, using the synchronous size read, and resets the ten-second window used
        // by isStorageLow.
        isStorageLow = !hasEnoughSpace(taskBean.getSaveDir(), DownloadLog.MIN_AVAILABLE_SPACE, true);
        lastCheckTime = System.currentTimeMillis();
        return isStorageLow;
    }

    private static boolean hasEnoughSpace(String dir, long minSpace, boolean isRefresh) {
        // Works on a copy of the storage list so that iterating it is not affected if the shared
        // list changes.
        List<StorageItem> fileList = new ArrayList<>(StorageCheckor.sdCardItems);
        // With exactly one storage item, that item is used whatever dir holds.
        if (fileList.size() == 1) {
            StorageItem item = fileList.get(0);
            availableSpace = isRefresh ? item.getAvailSizeSync() : item.getAvailSize();
            // A reading of 0 is treated as enough space, so an unknown size never reports low
            // storage.
            return availableSpace == 0 ? true : (availableSpace > minSpace);
        }

        boolean hasEnoughSpace = true;
        for (StorageItem item : fileList) {
            DebugLog.log(TAG, "item:" + item.toString());
            // The first item whose path is a prefix of dir decides the result. If no item matches,
            // the method returns true and availableSpace keeps its previous value.
            if (dir.startsWith(item.path)) {
                availableSpace = isRefresh ? item.getAvailSizeSync() : item.getAvailSize();
                hasEnoughSpace = (availableSpace == 0) ? true : (availableSpace > minSpace);
                break;
            }
        }
        return hasEnoughSpace;
    }

    //重试间隔按线性增大
    public static int calcRetryDelay(Random random, int i) {
        // nextInt(6) adds 0–5, so attempt i waits (5i + 5..10) seconds in milliseconds. For
        // example, i = 2 gives 15 000–20 000 ms.
        return ((i * 5) + (5 + random.nextInt(6))) * 1000;
    }

    //加个上限
    public static int calcRetryDelayBounded(Random random, int i, int maxFileRetry) {
        if (i < maxFileRetry) {
            // The multiplier cycles 1..6, which keeps the delay between 10 and 40 seconds. For
            // example, i = 7 gives mod 2, so 15 000–20 000 ms.
            int mod = (i % 6) + 1;
            return ((mod * 5) + (5 + random.nextInt(6))) * 1000;
        } else {
            // -1 tells the caller that the retry limit has been reached.
            return -1;
        }
    }

    public static byte[] readStreamBytes(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }

        ByteArrayOutputStream buffer = null;
        try {
            buffer = new ByteArrayOutputStream();
            int nRead;
            byte[] data = new byte[1024];
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            while ((nRead = inputStream.read(data, 0, data.length)) != -1) {
                buffer.write(data, 0, nRead);
            }
            return buffer.toByteArray();
        } catch (IOException e) {
            // On a read error the error is reported and the method falls through to return null,
            // so callers cannot tell null input from a failed read.
            ErrorReporter.report(e);
        } finally {
            FileUtils.silentlyCloseCloseable(buffer);
            // The caller's input stream is always closed here, on both success and failure.
            FileUtils.silentlyCloseCloseable(inputStream);
        }
        return null;
    }

    public static void sleepSeconds(boolean enable, long sleepTime) {
        int count = 0;
        // Sleeps whole seconds only, so 2500 ms gives two one-second sleeps. If enable is false,
        // the method returns at once.
        long sleepSecond = sleepTime / 1000;
        while ( enable && (count < sleepSecond)) {
            try {
                Thread.sleep(1000);
                count++;
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops early so that callers higher up still see
                // the interruption.
                Thread.currentThread().interrupt();
                break;
            }
        }
    }

    public static FileDownloadExBean buildIntEvent(FileDownloadObject fileDownloadObject, int param) {
        // Event code 2000 carries the integer in iValue1 together with the file object.
        FileDownloadExBean fileDownloadExBean = new FileDownloadExBean(2000);
        fileDownloadExBean.setiValue1(param);
        fileDownloadExBean.setFileObject(fileDownloadObject);
        return fileDownloadExBean;
    }

    public static FileDownloadExBean buildStringEvent(String message, boolean success) {
        // Event code 2001 stores success as 1 or 0 in iValue1 and the message in sValue1.
        FileDownloadExBean fileDownloadExBean = new FileDownloadExBean(2001);
        fileDownloadExBean.setiValue1(success ? 1 : 0);
        fileDownloadExBean.setsValue1(message);
        return fileDownloadExBean;
    }

    public static File getDownloadDir(Context context) {
        File file = org.velreren.basecore.storage.StorageCheckor.getUserPreferFilesDir(context, "Download");
        if (file == null) {
            // Falls back to the app's internal files directory when no preferred download
            // directory is available.
            file = context.getFilesDir();
        }
        return file;
    }

    public static String getDownloadPath(Context context, String fileName) {
        // The File is turned into its path string and joined with "/" and the file name.
        return getDownloadDir(context) + "/" + fileName;
    }

    public static void fixDownloadPath(Context context, FileDownloadObject object) {
        if (object == null) {
            return;
        }
        // Only an empty path is filled in, so a path the caller set is never overwritten.
        if (TextUtils.isEmpty(object.getDownloadPath())) {
            if (!TextUtils.isEmpty(object.getFileName())) {
                object.setDownloadPath(getDownloadPath(context, object.getFileName()));
            } else {
                // Without a file name, the text after the last "/" in the id is used. For example,
                // id "cdn/x/app.apk" gives ".../Download/app.apk".
                int lastSlashIndex = object.getId().lastIndexOf("/");
                if (lastSlashIndex != -1) {
                    object.setDownloadPath(getDownloadPath(context, object.getId().substring(lastSlashIndex + 1)));
                } else {
                    // With no slash in the id, a name like "unknown_<0-9999>_<millis>" is used so
                    // that separate objects are unlikely to share a path.
                    object.setDownloadPath(getDownloadPath(context, "unknown_" + (new Random()).nextInt(10000) + "_" + System.currentTimeMillis()));
                }
            }
            FileDownloadLogger.d(TAG, "fix file download path:", object.getDownloadPath());
        }
    }

    public static void fixDownloadPaths(Context context, List<FileDownloadObject> objectList) {
        for (FileDownloadObject object : objectList) {
            fixDownloadPath(context, object);
        }
    }

    public static void addTrafficHeaders(Context context, HttpURLConnection urlConnection, boolean isMultiLink) {
        boolean isMobileNetwork = NetworkTypeUtils.isMobileNetwork(context);
        DebugLog.log(TAG, "isMobileNetwork:", isMobileNetwork);
        DebugLog.log(TAG, "isMultiLink:", isMultiLink);
        // Traffic headers are added only on a mobile network or for multi-link requests.
        if (!isMobileNetwork && !isMultiLink) {
            return;
        }

        if (urlConnection != null) {
            String trafficParams = "";
            if (FileDownloadManager.getHostCallback() != null) {
                trafficParams = FileDownloadManager.getHostCallback().getTrafficParams();
            }

            if (!TextUtils.isEmpty(trafficParams)) {
                FileDownloadLogger.d(TAG, "trafficParams:", trafficParams);
                String trafficValue = trafficParams;
                // Example: "k=v&userid=42" splits into the pair before "userid=" ("k=v") and the
                // pair "userid=42", and each becomes one header. If "userid=" is at index 0, the
                // traffic value is empty and only the userid pair is used.
                int index = trafficParams.indexOf("userid=");
                if (index != -1) {
                    // text before "userid=" (minus its separator) is the traffic value
                    trafficValue = trafficParams.substring(0, Math.max(index - 1, 0));
                    trafficParams = trafficParams.substring(index);
                    if (!TextUtils.isEmpty(trafficParams)) {
                        String[] trafficParamArray = trafficParams.split("=");
                        // The part from "userid=" onward must split into exactly two pieces.
                        // "userid=42&x=1" has three pieces and adds nothing.
                        if (trafficParamArray.length == 2) {
                            urlConnection.addRequestProperty(trafficParamArray[0], trafficParamArray[1]);
                            FileDownloadLogger.d(TAG, "key:", trafficParamArray[0], "  value:", trafficParamArray[1]);
                        }
                    }
                }

                if (!TextUtils.isEmpty(trafficValue)) {
                    FileDownloadLogger.d(TAG, "trafficValue:", trafficValue);
                    String[] trafficValueArray = trafficValue.split("=");
                    // Without "userid=", the whole parameter string must be one "key=value" pair.
                    // A value containing another "=" is skipped.
                    if (trafficValueArray.length == 2) {
                        urlConnection.addRequestProperty(trafficValueArray[0], trafficValueArray[1]);
                        FileDownloadLogger.d(TAG, "key:", trafficValueArray[0], "  value:", trafficValueArray[1]);
                    }
                    else {
                        FileDownloadLogger.d(TAG, "addTrafficParamsToHeader:split traffic value failed");
                    }
                } else {
                    FileDownloadLogger.d(TAG, "addTrafficParamsToHeader:parse traffic value failed");
                }
            } else {
                FileDownloadLogger.d(TAG, "addTrafficParamsToHeader:get traffic params failed");
            }
        }
    }

    public static void addTrafficParams(Context context, HashMap<String, String> paramMap) {
        boolean isMobileNetwork = NetworkTypeUtils.isMobileNetwork(context);
        FileDownloadLogger.d(TAG, "isMobileNetwork:", isMobileNetwork);
        // Unlike addTrafficHeaders, parameters are added only on a mobile network, whatever the
        // link type.
        if (!isMobileNetwork) {
            return;
        }

        if (paramMap != null) {
            String trafficParams = "";
            if (FileDownloadManager.getHostCallback() != null) {
                trafficParams = FileDownloadManager.getHostCallback().getTrafficParams();
            }

            if (!TextUtils.isEmpty(trafficParams)) {
                FileDownloadLogger.d(TAG, "trafficParams:", trafficParams);
                String trafficValue = trafficParams;
                int index = trafficParams.indexOf("userid=");
                // Parses the parameters as in addTrafficHeaders. HashMap.put replaces any existing
                // value for the same key.
                if (index != -1) {
                    // text before "userid=" (minus its separator) is the traffic value
                    trafficValue = trafficParams.substring(0, Math.max(index - 1, 0));
                    trafficParams = trafficParams.substring(index);
                    if (!TextUtils.isEmpty(trafficParams)) {
                        String[] trafficParamArray = trafficParams.split("=");
                        if (trafficParamArray.length == 2) {
                            paramMap.put(trafficParamArray[0], trafficParamArray[1]);
                            FileDownloadLogger.d(TAG, "key:", trafficParamArray[0], "  value:", trafficParamArray[1]);
                        }
                    }
                }

                if (!TextUtils.isEmpty(trafficValue)) {
                    FileDownloadLogger.d(TAG, "trafficValue:", trafficValue);
                    String[] trafficValueArray = trafficValue.split("=");
                    if (trafficValueArray != null && trafficValueArray.length == 2) {
                        paramMap.put(trafficValueArray[0], trafficValueArray[1]);
                        FileDownloadLogger.d(TAG, "key:", trafficValueArray[0], "  value:", trafficValueArray[1]);
                    }
                    else {
                        FileDownloadLogger.d(TAG, "addTrafficParamsToHeader:split traffic value failed");
                    }
                } else {
                    FileDownloadLogger.d(TAG, "addTrafficParamsToHeader:parse traffic value failed");
                }
            } else {
                FileDownloadLogger.d(TAG, "addTrafficParamsToHeader:get traffic params failed");
            }
        }
    }

    public static String formatElapsed(long startTime) {
        // Example: a start time 1500 ms ago gives "(+1500)".
        return "(+" + (System.currentTimeMillis() - startTime) + ")";
    }

    public static void sendPingback(Context context, FileDownloadObject object, int event) {
        // Passes the event code and object to the QoS pingback sender.
        FileDownloadQosPingback.sendQosPingback(event, object);
    }

    public static FileDownloadObject buildDefaultObject() {
       // Builds an object with a fixed URL and bizType -999, so that an error not tied to a
       // download still has an object to carry its codes.
       return new FileDownloadObject.Builder().url("http://www.videovendor.example").bizType(-999).build();
    }

    public static void deliverException(Context context, String errCode, String errInfo) {
        // Reports through the same event code 6 that deliverExceptionForObject uses.
        FileDownloadObject object = FileDownloadAgent.buildDefaultObject();
        object.setErrorCode(errCode);
        object.setErrorInfo(errInfo);
        DebugLog.log(TAG, "deliver exception errorcode:", errCode, " error info:", errInfo);
        FileDownloadAgent.sendPingback(context, object, 6);
    }

    public static void deliverExceptionForObject(Context context, FileDownloadObject object, String errCode, String errInfo) {
        // Overwrites any error code and info already on the object before sending.
        object.setErrorCode(errCode);
        object.setErrorInfo(errInfo);
        DebugLog.log(TAG, "deliver exception by object:", errCode, " error info:", errInfo);
        FileDownloadAgent.sendPingback(context, object, 6);
    }

    public static boolean isCubeDownload(String url, int bizType) {
        DebugLog.log(TAG, url, ",业务类型:", bizType);
        // Both the switch provider and the cube handler must exist. Without either one, cube
        // download is off.
        if (FileDownloadManager.getTrafficProvider() == null) {
            DebugLog.log(TAG, "开关接口实现为空");
            return false;
        }
        if (FileDownloadManager.getCubeDownloadHandler() == null) {
            DebugLog.log(TAG, "cube下载接口未实现");
            return false;
        }
        String cubeDownloadConfig = FileDownloadManager.getTrafficProvider().buildParams(true, "switch_cube_download");
        DebugLog.log(TAG, "cubeDownloadConfig:", cubeDownloadConfig);
        if (TextUtils.isEmpty(cubeDownloadConfig)) {
            DebugLog.log(TAG, "云控没有配置开关");
            return false;
        }
        else if (cubeDownloadConfig.equals("off")) {
            DebugLog.log(TAG, "云控开关关闭");
            return false;
        }

        boolean res = false;
        // Otherwise the config is a comma-separated list of business types. For example, "3,17"
        // with bizType 17 returns true.
        String[] cubeConfigArray = cubeDownloadConfig.split(",");
        if (cubeConfigArray != null && cubeConfigArray.length > 0) {
            for (String cubeBizType : cubeConfigArray) {
                if (StringParser.parseInt(cubeBizType) == bizType) {
                    res = true;
                    break;
                }
            }
        }

        DebugLog.log(TAG, "isCubeDownload:", res);
        return res;
    }

    public static int calcPercent(long currentSize, long maxSize) {
        // A zero or negative total returns 0, which avoids division by zero.
        if (maxSize <= 0L) {
            return 0;
        }
        // The result is truncated, so 999 of 1000 gives 99. A current size above the maximum gives
        // more than 100.
        return (int) ((((double) currentSize) / maxSize) * 100D);
    }
}
