/*
 * Gathers the online switches that the download code reads, each fetched by key through the
 * traffic provider registered on FileDownloadManager. Every public getter goes through
 * getOnlineConfig, which turns a missing provider or a null answer into an empty string. The
 * callers then read that string as a literal flag, as a comma-separated biz list, or as an
 * integer.
 */
package com.iqiyi.video.download.filedownload.pingback;

import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.extern.FileDownloadManager;
import com.iqiyi.video.download.filedownload.http.CommonFileDownload;
import com.velreren.baselib.utils.StringParser;

import com.iqiyi.pushsdk.log.DebugLog;

/**
 * online 开关，所有线上开关至于此
 */
public class DownloadOnlineSwitch {

    /**
     * The tag is built from CommonFileDownload's simple name, so log lines appear under that
     * class's name with a suffix.
     */
    private static final String LOG_TAG = CommonFileDownload.class.getSimpleName() + "_OnlineSwitch";

    /**
     * 没有掉接口时返回空值：""
     * @return value if key为空或者key hit value
     */
    private static String getOnlineConfig(boolean isQiyiTech, String key) {

        // Starting from "" and replacing null with "" keeps every caller free of null checks,
        // because each getter treats "" as the default or off case.
        String value = "";
        if (null != FileDownloadManager.getTrafficProvider()) {
            value = FileDownloadManager.getTrafficProvider().buildParams(isQiyiTech, key);
        }

        if (null == value) {
            value = "";
        }

        DebugLog.log(LOG_TAG,
                    "is m_qiyi_tech:", isQiyiTech, " key:", key, " value:", value);
        return value;

    }

    /**
     * 下载器质量统计接口:
     * 默认回空值
     */
    public static String getDownloadQosType() {
        // Returns a comma-separated list of extra legal biz types that
        // BizTypeManager.isLegalBizType splits and matches.
        String qosType = getOnlineConfig(true, "download_qos_type");
        DebugLog.log(LOG_TAG, "download qos type:" + qosType);
        return qosType;
    }

    /**
     * 流量策略开关;
     * 为1时开启流量策略,其他均为关闭
     */
    public static boolean isTrafficConditionQualified() {
        String isTrafficConditionQualified = getOnlineConfig(true, "method_traffic_condition");
        DebugLog.log(LOG_TAG, "traffic condition qualified:" + isTrafficConditionQualified);
        // Only the exact string "1" enables the policy. Values such as "true", " 1" or "" all give
        // false.
        return "1".equals(isTrafficConditionQualified);
    }

    /**
     * 多链路下载开关
     * @param business biz type
     * @return 默认返回false, 为true时多链路下载;
     */
    public static boolean isMultilinkBiz(int business) {

        // Zero and negative business types return before the online config is queried at all.
        if(business <= 0)
        {
            return false;
        }

        String bizlistJson = getOnlineConfig(true, "multilink_biz");

        // 默认不开启多链路
        if (TextUtils.isEmpty(bizlistJson)) {
            return false;
        }

        boolean isMultiLink = false;
        // The literal "all" turns multilink on for every positive business type. It is checked
        // only after the empty case.
        if ("all".equals(bizlistJson)) {
            return true;
        }

        // Otherwise the value is treated as a comma list. For example, "1001,1005" enables
        // multilink only for 1001 and 1005.
        String temp[] = bizlistJson.split(",");

        for (String biz : temp) {
            if (StringParser.toInt(biz) == business) {
                isMultiLink =  true;
                break;
            }
        }

        return isMultiLink;
    }

    /**
     * 获取下载器切换的网络库
     */
    public static int getDownloadNetworkLib() {
        String lib = getOnlineConfig(true, "download_networklib");
        // The raw config string is converted to an int with StringParser, so the result for an
        // empty or non-numeric value depends on that parser.
        return StringParser.toInt(lib);
    }
}
