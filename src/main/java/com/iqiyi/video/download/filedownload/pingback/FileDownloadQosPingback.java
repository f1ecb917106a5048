/*
 * Sends quality (qos) pingbacks for file download tasks. sendQosPingback first drops null tasks
 * and any biz type that BizTypeManager rejects. It then fills a string map with the task's fields
 * through buildQosParams and hands it to QosPingbackModel with a 30-second delay. The qosStatus
 * value is reported as "stat" and also selects which error fields are added. Two helpers supply
 * richer text: getStorageErrorInfo lists free space on the storage items, and getFollowUpInfo
 * builds a JSON array of redirect steps for large biz types only.
 */
package com.iqiyi.video.download.filedownload.pingback;

import org.velreren.basecore.utils.StringUtils;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.pingback.contract.QosPingbackModel;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.storage.StorageItem;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.download.exbean.FollowUpBean;

/**
 * @Description: 下载器质量数据收集
 */
public class FileDownloadQosPingback {

    /**
     * qos字段解释
     * fid: 下载唯一标识
     * fname: 文件名
     * fsz: 文件大小
     * biz: biz type
     * dlt: 下载方式
     * stat: 任务在qos上报时所处的状态
     * loginfo: 重定向次序、服务器ip、时间、请求url
     * rdnum: 单次任务下载重定向次数
     * rdtm: 下载总重定向耗时
     * ismn: 是否是手动点击开始下载
     * avgsp: 平均下载速度
     * ishd: 下载httpdns是否打开（1：打开，0：未打开）
     * rctp: 推荐位类型
     * errinfo: 错误信息
     * ec: 当前错误码
     * sdkv: 下载sdk版本号
     * patch: 是否是patch包（1：是patch， 0：不是patch）
     * p1: 固定字段
     * pkg: 下载sdk启动方的packagename
     *
     */
    // qos 字段
    private static final String INFO_FID         = "fid";
    private static final String INFO_FNAME       = "fname";
    private static final String INFO_FSIZE       = "fsz";
    private static final String INFO_BIZ         = "biz";
    private static final String INFO_DLT         = "dlt";
    private static final String INFO_STAT        = "stat";
    private static final String INFO_LOG         = "loginfo";
    private static final String INFO_RDNUM       = "rdnum";
    private static final String INFO_RDTM        = "rdtm";
    private static final String INFO_ISMN        = "ismn";
    private static final String INFO_AVGSP       = "avgsp";
    private static final String INFO_ISHD        = "ishd";
    private static final String INFO_RCTP        = "rctp";
    private static final String INFO_ERRINFO     = "errinfo";
    private static final String INFO_EC          = "ec";
    private static final String INFO_SDK         = "sdkv";
    private static final String INFO_P1          = "p1";
    private static final String INFO_PATCH       = "patch";
    private static final String INFO_PKG         = "pkg";

    
    /**
     * These values are passed as the t and ct fields of every pingback sent by sendQosPingback.
     */
    private static final String BIZ_PING_BACK = "11";
    private static final String ct            = "univdl";

    /**
     * 上报qos
     */
    public static void sendQosPingback(int qosStatus, FileDownloadObject downloadObject) {

        if (null == downloadObject) {
            return;
        }
        // Reading the config type here means a task with no download config throws before any
        // check runs.
        int fileBiz = downloadObject.getDownloadConfig().type;
        // 非法biz type，不做上报处理
        if(!BizTypeManager.isLegalBizType(fileBiz)) {
            return;
        }
        // 通过其它的api生成字段内容
        HashMap<String, String> paramsMap = buildQosParams(qosStatus, downloadObject);
        if (null == paramsMap) {
            return;
        }
        // The send is delayed by 30000 ms through the model's own delay setting, not by blocking
        // this thread.
        QosPingbackModel.obtain().t(BIZ_PING_BACK).ct(ct).extra(paramsMap).setDelayTimeInMillis(30000L).send();

    }

    private static HashMap<String, String> buildQosParams(int qosStatus, FileDownloadObject downloadObject) {

        HashMap<String, String> infoMap = new HashMap<String, String>();
        // The biz field comes from the config type, while getFollowUpInfo gates on getBizType, so
        // the two getters decide different parts of the report.
        int bizType = downloadObject.getDownloadConfig().type;
        infoMap.put(INFO_FID, downloadObject.getId());
        infoMap.put(INFO_FNAME, downloadObject.getFileName());
        infoMap.put(INFO_FSIZE, String.valueOf(downloadObject.getFileSzie()));
        infoMap.put(INFO_BIZ, String.valueOf(bizType));
        infoMap.put(INFO_DLT, String.valueOf(downloadObject.getDownWay()));
        infoMap.put(INFO_STAT, String.valueOf(qosStatus));
        infoMap.put(INFO_LOG, getFollowUpInfo(downloadObject));
        infoMap.put(INFO_RDNUM, String.valueOf(downloadObject.getRedirectNum()));
        infoMap.put(INFO_RDTM, String.valueOf(downloadObject.getRedirectTime()));
        infoMap.put(INFO_ISMN, downloadObject.isManual() ? "1" : "0");
        infoMap.put(INFO_AVGSP, String.valueOf(downloadObject.getAvgSpeed()));
        infoMap.put(INFO_ISHD, downloadObject.isHttpDns() ? "1" : "0");
        infoMap.put(INFO_RCTP, String.valueOf(downloadObject.getRecomType()));
        infoMap.put(INFO_PATCH, downloadObject.isPatch() ? "1" : "0");
        // Unless status 6 or 3 replaces it below, errinfo carries the download URL.
        infoMap.put(INFO_ERRINFO, downloadObject.getDownloadUrl());
        infoMap.put(INFO_SDK, "1.0");
        infoMap.put(INFO_P1, "2_22_222");
        // pkg is added only when the app context exists, so the key can be absent from the map.
        if (QyContext.getAppContext() != null) {
            infoMap.put(INFO_PKG, QyContext.getAppContext().getPackageName());
            DebugLog.log("FileDownloadQosPingback", "sdkv:",
                    "1.0", " pkg:", QyContext.getAppContext().getPackageName());
        }



        switch (qosStatus) {
            case 6:
                // For status 6 the error code and the object's raw error info overwrite the
                // defaults.
                infoMap.put(INFO_EC, downloadObject.errorCode);
                infoMap.put(INFO_ERRINFO, downloadObject.getErrorInfo());
                break;
            case 3:
                // For status 3 errinfo comes from the storage helper, and rdip adds the download
                // URL's host, which is not resolved to an IP.
                String errorInfo = getStorageErrorInfo(downloadObject);
                infoMap.put(INFO_EC, downloadObject.errorCode);
                infoMap.put(INFO_ERRINFO, errorInfo);
                infoMap.put("rdip", StringUtils.getHost(downloadObject.getDownloadUrl()));
                break;
            default:
                break;
        }

        DebugLog.log("FileDownloadQosPingback", infoMap.toString());
        return infoMap;

    }


    /**
     * 获取空间不足时的错误信息
     */
    private static String getStorageErrorInfo(FileDownloadObject downloadObject) {
        String errorInfo = "";
        if (null == downloadObject) {
            return errorInfo;
        }
        // Only error code "10000" takes the storage branch. Every other code reports the object's
        // own error info.
        if ("10000".equals(downloadObject.getErrorCode())) {
            ArrayList<StorageItem> list;
            StringBuilder sb = new StringBuilder();
            try {
                if (null != StorageCheckor.sdCardItems) {
                    // The shared sdCardItems collection is copied first, so the loop walks a
                    // snapshot. With two items the text reads
                    // "AvailableSize:<a>#AvailableSize:<b>#".
                    list = new ArrayList<StorageItem>(StorageCheckor.sdCardItems);
                    for (StorageItem model : list) {
                        sb.append("AvailableSize:" + model.getAvailSizeSync() + "#");
                    }
                } else {
                    sb.append("sdcard items is null");
                }
                errorInfo = sb.toString();
            } catch (Exception e) {
                // Any exception while reading sizes replaces the partial text with the exception
                // message, which can be null.
                errorInfo = e.getMessage();
            }
        } else {
            errorInfo = downloadObject.getErrorInfo();
        }
        return errorInfo;
    }

    /**
     * 拼装重定向次序, ip, 时间, 请求url;
     *
     * 没有log信息的下载，返回空
     */
    private static String getFollowUpInfo(FileDownloadObject downloadObject) {

        JSONArray jarray = new JSONArray();
        if (null == downloadObject) {
            return "";
        }
        // 为了兼容小概率发生的异常在此捕获
        try {
            // Small biz types, null lists and empty lists all return "". A large type whose
            // processing fails before any entry is added returns "[]" instead.
            int businessType = downloadObject.getBizType();
            // log信息只对大包用户开放
            if (!BizTypeManager.isLargeBizType(businessType)) {
                return "";
            }
            List<FollowUpBean> followUpBeans = downloadObject.getFollowUpBeanList();
            if (null == followUpBeans) {
                return "";
            }

            int index = 0;
            // 封装拷贝，保证线程安全，写时复制
            ArrayList<FollowUpBean> followUpBeanList = new ArrayList<FollowUpBean>(followUpBeans);

            if (followUpBeanList.isEmpty()) {
                return "";
            }

            try {
                for (FollowUpBean bean : followUpBeanList) {
                    // The index counts null entries too. For example, in [a, null, c] the entry c
                    // is third, so only its host is kept.
                    ++index;
                    if (null == bean) {
                        continue;
                    }
                    JSONObject json = new JSONObject();

                    json.put("order", bean.getRedirectOrder());
                    // 前两个url保持原样, 之后的url字段做截取处理
                    String url = (index > 2)? StringUtils.getHost(bean.getUrl()) : bean.getUrl();
                    json.put("ip", bean.getServerIP());
                    json.put("time", bean.getTimestamp());
                    json.put("url", url);

                    //把对象添加至数组中
                    jarray.put(json);

                }
            } catch (JSONException e) {
                // A JSON or concurrent-modification error stops the loop, but the entries added so
                // far are still returned.
                e.printStackTrace();
            } catch (ConcurrentModificationException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jarray.toString();
    }
}
