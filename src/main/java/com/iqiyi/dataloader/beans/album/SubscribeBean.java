/*
 * Models a paged list of subscribed works, each with its title, online date, hotness, subscribe
 * time, qipuId and subscription state. The end-of-list flag is read from the JSON key "end".
 */
package com.iqiyi.dataloader.beans.album;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class SubscribeBean extends AcgSerializeBean{
    public List<SubscribeDetailListBean> subscribeDetailList;
    public int total;
    /**
     * Gson fills isEnd from the JSON key "end", not from a key named "isEnd".
     */
    @SerializedName("end")
    public boolean isEnd;

    public static class SubscribeDetailListBean extends AcgSerializeBean{
        public String title;
        public String brief;
        public String image;
        public String subscribeCountTitle;
        public int business;
        public String onlineMonth;
        public String onlineDateString;
        public int hot;
        public int duration;
        public long workOnlineTime;
        public long subscribeTime;
        public String updateStatus;
        public boolean hasSubscribe;
        public String tag;
        public long qipuId;

    }
}
