/*
 * Combines two nested static beans: monthly membership state with an end time in milliseconds, and
 * score and level details. Static nesting lets each be created without a UserAllInfo.
 */
package com.iqiyi.acg.biz.cartoon.model;

public class UserAllInfo {
    public MonthlyMemberInfoBean monthlyMemberInfo;
    public ScoreInfoBean scoreInfo;

    public static class MonthlyMemberInfoBean {
        public String uid;
        //当前用户是否在有效期内的月会员
        public int isMonthlyMember; //0 非VIP  1 VIP
        //当前用户月会员有效期时间戳：单位ms（毫秒）
        public long monthlyMemberEndTime;
        // 取值关系到有效期内月会员是否免Gold看全本
        public int isDevice;
    }


    public static class ScoreInfoBean {
        public int score;
        public int level;
        public String level_name;
        //升级还需要分数
        public int next_level_score;
        //下一个等级
        public int next_level;
        // 该等级的福利信息
        public int fuli;
    }
}
