/*
 * Builds diagnostic text for download tasks. One path writes a comma-separated line to BLog for
 * every task. The other, for large biz types only, stores a JSON error context under the "plugin"
 * key. The error context resolves the host of both the original URL and the download URL to an IP
 * address. A host that is already an IPv4 literal is used as it is. Otherwise the code looks in a
 * static per-host cache, and only then pings the host through FileDownloadAgent. Every IP that
 * resolves is written back to the cache. The cache is shared across threads and reached only
 * through synchronized helpers.
 */
package com.iqiyi.video.download.filedownload.pingback;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.agent.FileDownloadAgent;
import com.iqiyi.video.download.filedownload.agent.FileDownloadLogger;
import com.iqiyi.video.download.filedownload.extern.FileDownloadManager;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
import com.velreren.baselib.net.NetworkTypeUtils;
import org.velreren.basecore.utils.StringUtils;
import java.text.SimpleDateFormat;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.velreren.android.corejar.bizlog.BLog;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * 收集下载器日志信息
 */
public class FileDownloadLogCollector {

    /**
     * Maps a host name to the last IP resolved for it. Nothing in this class removes entries, so
     * each host is pinged at most until one lookup succeeds.
     */
    private static volatile ConcurrentHashMap<String, String> ipCache = new ConcurrentHashMap<String, String>();

    /**
     * 构建错误上下文信息
     */
    private static String buildErrorContext(FileDownloadObject fileDownloadObject) {

        String errCode = fileDownloadObject.getErrorCode();
        String errorInfo = fileDownloadObject.getErrorInfo();
        String orignalUrl = fileDownloadObject.getId();
        String downloadUrl = fileDownloadObject.getDownloadUrl();
        String name = fileDownloadObject.getFileName();
        long time = System.currentTimeMillis();

        String orignalIp;
        String downloadIp;
        String netType;
        JSONObject jobResult = new JSONObject();

        // All JSON building sits in one try block. If any step throws, the fields added so far are
        // still returned, because toString is called after the catch.
        try {
            netType = NetworkTypeUtils.getNetworkTypeCode(QyContext.getAppContext());
            // The time is formatted to minute precision in the default locale, for example
            // "2024-05-01 13:07".
            jobResult.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time));
            jobResult.put("name", name);
            jobResult.put("errCode", errCode);
            jobResult.put("errInfo", errorInfo);
            jobResult.put("net", netType);
            jobResult.put("orignalUrl", orignalUrl);

            //origin ip
            String host = StringUtils.getHost(orignalUrl);
            if (!TextUtils.isEmpty(host)) {
                if (isIpAddress(host)) {
                    orignalIp = host;
                    FileDownloadLogger.log("FileDownloadLogCollector", "get original ip from host:", orignalIp);
                } else if (hasCachedIp(host)){
                    orignalIp = getCachedIp(host);
                    FileDownloadLogger.log("FileDownloadLogCollector", "get original ip from cache:", orignalIp);
                } else {
                    orignalIp = FileDownloadAgent.extractIp(FileDownloadAgent.ping(host));
                    FileDownloadLogger.log("FileDownloadLogCollector", "get original ip from ping:", orignalIp);
                }

                // An empty result is neither reported nor cached, so a host that failed to resolve
                // is pinged again next time.
                if (!TextUtils.isEmpty(orignalIp)) {
                    jobResult.put("originalIp", orignalIp);
                    cacheIp(host, orignalIp);
                }

            }

            // diff ip
            jobResult.put("downloadUrl", downloadUrl);
            // The download URL goes through the same steps separately, because after redirects it
            // may point to a different host than the original id URL.
            host = StringUtils.getHost(downloadUrl);
            if (!TextUtils.isEmpty(host)) {
                if (isIpAddress(host)) {
                    downloadIp = host;
                    FileDownloadLogger.log("FileDownloadLogCollector", "get download ip from host:", downloadIp);
                } else if (hasCachedIp(host)) {
                    downloadIp = getCachedIp(host);
                    FileDownloadLogger.log("FileDownloadLogCollector", "get download ip from cache:", downloadIp);
                } else {
                    downloadIp = FileDownloadAgent.extractIp(FileDownloadAgent.ping(host));
                    FileDownloadLogger.log("FileDownloadLogCollector", "get download ip from ping:", downloadIp);
                }

                if (!TextUtils.isEmpty(downloadIp)) {
                    jobResult.put("downloadIp", downloadIp);
                    cacheIp(host, downloadIp);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        FileDownloadLogger.log("FileDownloadLogCollector", "network erro context:", jobResult.toString());
        return jobResult.toString();
    }

    /**
     * 收集失败信息
     */
    public static void addPluginInfo(FileDownloadObject fileDownloadObject) {

        try {
            // The context, which may ping hosts, is built only for types of 1000 or more. Failures
            // such as a missing config are logged and swallowed, so the download flow is not
            // interrupted.
            if (BizTypeManager.isLargeBizType(fileDownloadObject.getDownloadConfig().type)) {
                fileDownloadObject.putHashMap("plugin", buildErrorContext(fileDownloadObject));
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.e("FileDownloadLogCollector", e.getMessage());
        }
    }

    /**
     * 下载器Xlog记录
     */
    public static void writeDownloadLog(FileDownloadObject downloadObject) {

        // The field order here is fixed: name, type, status, size, time, way, mobile flag, network
        // info, "e:" code, "ei:" info and id. Anything that parses these lines depends on that
        // order.
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(downloadObject.getFileName()).append(",");
            sb.append(downloadObject.getDownloadConfig().type).append(",");
            sb.append(downloadObject.getStatus()).append(",");
            sb.append(downloadObject.getFileSzie()).append(",");
            sb.append(downloadObject.getDownloadTime()).append(",");
            sb.append(downloadObject.getDownWay()).append(",");
            sb.append(downloadObject.isAllowInMobile()).append(",");
            sb.append(getNetworkInfo(QyContext.getAppContext())).append(",");
            sb.append("e:").append(downloadObject.getErrorCode()).append(",");
            sb.append("ei:").append(downloadObject.getErrorInfo()).append(",");
            sb.append(downloadObject.getId());

            BLog.e("FILE_DOWNLOAD",
                    "filedownload", sb.toString());
            DebugLog.log("FileDownloadLogCollector", "file download xlog record:" + sb.toString());
        } catch (Throwable e) {
            // Throwable is caught so that logging can never propagate an error into the download
            // path.
            e.printStackTrace();
        }


    }

    /**
     * 是否有缓存ip
     */
    private static synchronized boolean hasCachedIp(String url) {
        // The check and the later get are separate synchronized calls, so a cached entry is read
        // in two steps.
        return ipCache.containsKey(url);
    }

    /**
     * 缓存使用过的dns ip
     */
    private static synchronized void cacheIp(String url, String ip) {
        ipCache.put(url, ip);
    }

    /**
     * 获取缓存IP
     */
    private static synchronized String getCachedIp(String url) {
        return ipCache.get(url);
    }

    /**
     * 获取下载器所有使用的网络相关数据
     */
    private static String getNetworkInfo(Context context) {

        StringBuilder sb = new StringBuilder();
        // When a provider or host callback is missing, tf defaults to false and ts to "unknown".
        boolean isTFAvailable = false;
        if (null != FileDownloadManager.getTrafficProvider()) {
            isTFAvailable = FileDownloadManager.getTrafficProvider().isAvailable();
        }
        String ts = "unknown";
        if (null != FileDownloadManager.getHostCallback()) {
            ts = FileDownloadManager.getHostCallback().getTrafficParams();
        }
        NetworkStatus netStatus = NetworkTypeUtils.getCurrentNetworkStatus(context);
        String netType = NetworkTypeUtils.getNetworkTypeCode(context);
        // The result has the form "status-type(tf:true,ts:params)", built from the current network
        // status, its type code and the two traffic values.
        sb.append(netStatus).append("-").append(netType).append("(").append("tf:").append(isTFAvailable).append(",").append("ts:").append(ts).append(")");
        return sb.toString();
    }


    private static final String IPV4_PATTERN =
            "(" +
                    "(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}" + // 3x
                    "(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)";      // 1x

    /**
     * Checks if the argument is a valid IPv4 address. Note that this does not check if the address is reachable.
     */
    public static boolean isIpAddress(CharSequence ipAddress) {
        return matchesRegex(IPV4_PATTERN, ipAddress);
    }

    /**
     * Helper method to check if the text matches the regex.
     */
    public static boolean matchesRegex(String regex, CharSequence text) {
        return text != null && text.length() > 0 && Pattern.matches(regex, text);
    }
}
