/*
 * Response for invite information. Code and msg give the status, and data holds the invite codes,
 * the invite count, a normal reward, and a list of rewards, each with a level, title, description
 * and active flag.
 */
package com.iqiyi.acg.biz.cartoon.model;

import java.util.List;

public class GetInviteCodeData {

    public String code;
    public String msg;
    public Data data;

    public static class Data {
        public InviteInfo inviteInfo;
        public int inviteNum;
        public int inviteNomalReward;
        public List<Reward> rewardList;
    }

    /**
     * This is a non-static inner class, so every Reward instance belongs to an enclosing
     * GetInviteCodeData.
     */
    public class Reward {
        public int level;
    
        public String title;
    
        public String desc;
    
        public boolean active;

    }

    public class InviteInfo {
        public long customerId;
        public String inviteCode;
        public String activeCode;
    }
}
