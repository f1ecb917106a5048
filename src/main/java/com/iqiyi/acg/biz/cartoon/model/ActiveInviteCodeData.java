/*
 * Response to activating an invite code: code and msg, then data listing the rewards, each with a
 * title, count, icon and productId.
 */
package com.iqiyi.acg.biz.cartoon.model;

import java.io.Serializable;
import java.util.List;

public class ActiveInviteCodeData {
    public String code;
    public String msg;
    public Data data;

    public class Data{
        public List<Reward> rewardList;
    }
    public class Reward implements Serializable{
        public String title;
        public int count;
        public String icon;
        public String productId;
    }
}
