/*
 * Holds one record made of a type code, a string map and a retry count. Gson names are set on the
 * serialized fields, and the int constants supply the type codes.
 */
package com.iqiyi.acg.biz.cartoon.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class PingBackParamBean {
    public static final int PING_BACK_TYPE_LAUNCH = 0;
    /**
     * The codes step up by one from 0, so BEHAVIOR is 1 and START is 8, which leaves 9 as the next
     * unused value.
     */
    public static final int PING_BACK_TYPE_BEHAVIOR = PING_BACK_TYPE_LAUNCH + 1;
    public static final int PING_BACK_TYPE_CUSTOM = PING_BACK_TYPE_LAUNCH + 2;
    public static final int PING_BACK_TYPE_READER = PING_BACK_TYPE_LAUNCH + 3;
    public static final int PING_BACK_TYPE_CLASSIFY = PING_BACK_TYPE_LAUNCH + 4;
    public static final int PING_BACK_TYPE_SEARCH_CLICK = PING_BACK_TYPE_LAUNCH + 5;
    public static final int PING_BACK_TYPE_SEARCH_SHOW = PING_BACK_TYPE_LAUNCH + 6;
    public static final int PING_BACK_TYPE_PERFORMANCE = PING_BACK_TYPE_LAUNCH + 7;
    public static final int PING_BACK_TYPE_START = PING_BACK_TYPE_LAUNCH + 8;

    /**
     * This field has no SerializedName, so Gson uses its field name, id, as the key.
     */
    public final long id;

    @SerializedName("type")
    public final int type;

    @SerializedName("data")
    public final Map<String, String> data;

    /**
     * This is the only non-final field, so it can change after construction.
     */
    @SerializedName("retryCount")
    public int retryCount;

    public PingBackParamBean(long id, int type, Map<String, String> data, int retryCount) {
        this.id = id;
        this.type = type;
        this.data = data;
        this.retryCount = retryCount;
    }

    @Override
    public String toString() {
        // The output leaves out id.
        return "PingBackParamBean{" +
                "type=" + type +
                ", data=" + data +
                ", retryCount=" + retryCount +
                '}';
    }
}
