/*
 * Holds a response code, a message and a list of (deadline, vipTypeName) pairs, which
 * GetQYGTvParser fills from the "data.vipTypeInfos" array.
 */
package com.iqiyi.pay.vip.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取奇异果账号返回数据
 */

public class GetQiyiguoTvInfo extends PayBaseModel {
    public String                 code          = "";
    public String                 message       = "";
    /**
     * Starts as an empty list and is never null, so callers can iterate without a check; the
     * parser only appends to it.
     */
    public List<VipTypeInfo> mVipTypeInfoList = new ArrayList<VipTypeInfo>();

    public static class VipTypeInfo {
        /**
         * 过期日期
         */
        public String deadline;
        /**
         * vip类型名
         */
        public String vipTypeName;

        public VipTypeInfo(String deadline, String vipTypeName) {
            this.deadline = deadline;
            this.vipTypeName = vipTypeName;
        }
    }
}
