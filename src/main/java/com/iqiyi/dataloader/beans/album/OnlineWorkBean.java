/*
 * Models a paged list of online works. Each entry carries its title, image, update state, online
 * date and duration, subscription count and status, and a click event. Both the list and its
 * entries extend AcgSerializeBean.
 */
package com.iqiyi.dataloader.beans.album;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

import java.util.List;

public class OnlineWorkBean extends AcgSerializeBean {
    public List<ContentsBean> contents;
    public int total;
    public boolean isEnd;


    public static class ContentsBean extends AcgSerializeBean{
        public String id;
        public String title;
        public String subTitle;
        public String image;
        public int business;
        public int updateStatus;
        public String updateTitle;
        public String tag;
        public int total;
        public String onlineMonth;
        public String onlineDateString;
        public long duration;
        public String subscribeCountTitle;
        public long workOnlineTime;
        public boolean hasSubscribe;
        public ClickEventBean clickEvent;
    }
}
