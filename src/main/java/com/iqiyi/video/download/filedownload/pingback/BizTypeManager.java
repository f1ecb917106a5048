/*
 * Decides whether a numeric biz type may be reported and whether it counts as a "large" type.
 * isLegalBizType rejects a small blacklist first, then accepts fixed numeric ranges, and finally
 * falls back to a comma-separated list read from DownloadOnlineSwitch.getDownloadQosType.
 * isLargeBizType is a plain threshold check that other pingback classes use to gate the more
 * detailed logging.
 */
package com.iqiyi.video.download.filedownload.pingback;

import android.text.TextUtils;

import com.velreren.baselib.utils.StringParser;

import com.iqiyi.pushsdk.log.DebugLog;

/**
 * Compatible with non-standard biz types
 */
public class BizTypeManager {

    // 非标准biztype黑名单
    private static int[] blackList = new int[]{-1, 11, 10, 19};

    /**
     * 是否是合法的biz type
     *
     *  --------------------
     * |    biz type范围    |
     *  --------------------
     * |     1000 ~ 1100    |
     *  --------------------
     * |      1 ~ 100       |
     *  --------------------
     * |     2000 ~ 2100    |
     *  --------------------
     * |         -999       |
     *  --------------------
     *
     * 不在以上范围时，查询线上配置的biz type
     *
     * @param bizType biz type
     * @return 非法biz type, 返回false
     */
    public static boolean isLegalBizType(int bizType) {

        // 如果有黑名单列表中，则返回false
        for (int i = 0; i < blackList.length; i++) {
            // The blacklist runs before the range checks because 10 and 11 fall inside 1..100 and
            // would otherwise be accepted.
            if (blackList[i] == bizType) {
                DebugLog.log("BizTypeManager", "black list biz type:" + bizType);
                return false;
            }
        }

        // The range bounds are inclusive: 1000 and 1100 both pass, and 1101 falls through to the
        // online list.
        if (bizType >= 1000 && bizType <= 1100) {
            return true;
        }
        if (bizType >= 1 && bizType <= 100) {
            return true;
        }
        if (bizType >= 2000 && bizType <= 2100) {
            return true;
        }

        if (bizType == -999) {
            return true;
        }

        // 线上配置的biz type
        String qosTypes = DownloadOnlineSwitch.getDownloadQosType();
        // An empty online value, or a provider that is not set, skips the lookup, so any
        // out-of-range type ends as illegal.
        if (!TextUtils.isEmpty(qosTypes)) {
            String[] temp = qosTypes.split(",");
            for (String qosType : temp) {
                // Each comma-separated token is parsed and compared exactly. For example, the
                // value "300,301" makes 301 legal.
                if (StringParser.toInt(qosType) == bizType) {
                    DebugLog.log("BizTypeManager", "hit online biztype:" + bizType);
                    return true;
                }
            }
        }


        DebugLog.log("BizTypeManager", "illegal biz type:" + bizType);
        return false;
    }

    /**
     * @param bizType biz ping back值
     * @return 大包type值返回true, 否则返回false
     */
    public static boolean isLargeBizType(int bizType) {
        // Any value of 1000 or more counts, so both the 1000..1100 and 2000..2100 ranges are
        // large, and so is any higher number such as 5000.
        return bizType >= 1000;
    }
}
