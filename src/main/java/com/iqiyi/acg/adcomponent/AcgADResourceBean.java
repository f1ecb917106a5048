/*
 * Serializable list of ad resources, where each entry carries display, click and scheduling
 * fields. Entries define value equality over their display fields and key-value pairs, so two
 * entries can be compared field by field.
 */
package com.iqiyi.acg.adcomponent;

import android.text.TextUtils;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

import java.util.HashMap;
import java.util.List;

public class AcgADResourceBean extends AcgSerializeBean{

    public List<AcgADResourceDetail> resList;

    public static class AcgADResourceDetail extends AcgSerializeBean{

        public ClickEventBean clickEvent;
        public String ctime;
        public String entityId;
        public String number;
        public String platform;
        public String resId;
        public String showOrder;
        public String thumbnailUrl;
        public String title;
        public String utime;
        public HashMap<String,String> kvPair;
        public long startTime;
        public long endTime;
        public boolean needUid;

        /**
         * Two entries are equal when they are the same class and their click event, string fields
         * and kvPair all match. startTime, endTime and needUid take no part, so entries that
         * differ only in schedule or needUid compare equal.
         */
        @Override
        public boolean equals(Object obj) {
            if(this == obj)
                return true;
            if(obj==null || AcgADResourceDetail.class != obj.getClass()){
                return false;
            }else {
                AcgADResourceDetail acgADResourceDetail = (AcgADResourceDetail)obj;
                // A null clickEvent matches only another null. String fields go through
                // TextUtils.equals, where two nulls count as equal.
                return (clickEvent == acgADResourceDetail.clickEvent || (clickEvent != null && clickEvent.equals(acgADResourceDetail.clickEvent)))
                        && TextUtils.equals(ctime,acgADResourceDetail.ctime) && TextUtils.equals(entityId,acgADResourceDetail.entityId)
                        && TextUtils.equals(platform,acgADResourceDetail.platform)
                        && TextUtils.equals(resId,acgADResourceDetail.resId)
                        && TextUtils.equals(showOrder,acgADResourceDetail.showOrder)
                        && TextUtils.equals(thumbnailUrl,acgADResourceDetail.thumbnailUrl)
                        && TextUtils.equals(title,acgADResourceDetail.title)
                        && TextUtils.equals(utime,acgADResourceDetail.utime)
                        && TextUtils.equals(number,acgADResourceDetail.number) && compareMap(acgADResourceDetail.kvPair,kvPair);
            }
        }

        /**
         * Null-safe map comparison: two null maps are equal, and one null with one non-null map
         * are not. Otherwise HashMap.equals compares the entries.
         */
        private boolean compareMap(HashMap<String,String> m1,HashMap<String,String> m2){
            if(m1==null && m2==null)
                return true;
            else if(m1 != null && m2 != null)
                return m1.equals(m2);
            else{
                return false;
            }
        }
    }
}
