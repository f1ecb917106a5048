/*
 * Groups the score, monthly membership and dress info from the user_all_info call into one
 * serializable model. Only the membership part defines its own equality and hashing.
 */
package com.iqiyi.acg.userinfo.model;

import com.iqiyi.acg.componentmodel.comment.CommentBgBean;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class UserAllInfoModel extends AcgSerializeBean {


    public ScoreInfoBean scoreInfo;
    public MonthlyMemberInfoBean monthlyMemberInfo;
    public CommentBgBean dressInfo;

    public static class ScoreInfoBean extends AcgSerializeBean {

        public int score;
        public int level;
        public String level_name = "";
        public int next_level_score;
        public int next_level;
        public int fuli;

    }

    public static class MonthlyMemberInfoBean extends AcgSerializeBean {

        public long uid;
        public int isDevice;
        public int isMonthlyMember;
        public long monthlyMemberEndTime;
        public int hasGeneralAuth;
        public String generalAuthEndTime = "";

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Requires the exact class, so an instance of a subclass never equals this bean.
            if (o == null || MonthlyMemberInfoBean.class != o.getClass()) return false;
            MonthlyMemberInfoBean that = (MonthlyMemberInfoBean) o;
            if (uid != that.uid) return false;
            if (isDevice != that.isDevice) return false;
            if (isMonthlyMember != that.isMonthlyMember) return false;
            if (hasGeneralAuth != that.hasGeneralAuth) return false;
            if (monthlyMemberEndTime != that.monthlyMemberEndTime) return false;
            // Compares generalAuthEndTime in a null-safe way: two nulls are equal, and a null
            // never equals a non-null value.
            return generalAuthEndTime != null
                    ? generalAuthEndTime.equals(that.generalAuthEndTime)
                    : that.generalAuthEndTime == null;
        }

        @Override
        public int hashCode() {
            // Folds the 64-bit uid into 32 bits by XORing its high half into its low half. For uid
            // = 2^32 + 5 this gives (2^32 + 5) ^ 1, whose low 32 bits are 4.
            int result = (int) (uid ^ (uid >>> 32));
            // Mixes in each further field by multiplying the running result by 31. It uses the
            // same fields as equals, so equal beans hash alike.
            result = 31 * result + isDevice;
            result = 31 * result + isMonthlyMember;
            result = 31 * result + hasGeneralAuth;
            result = 31 * result + (int) (monthlyMemberEndTime ^ (monthlyMemberEndTime >>> 32));
            result = 31 * result + (generalAuthEndTime != null ? generalAuthEndTime.hashCode() : 0);
            return result;
        }
    }
}
