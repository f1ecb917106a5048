/*
 * Holds space background items split into available and unavailable lists. mergeData refreshes one
 * SpaceBgItem in place from another, so references already held elsewhere see the new values.
 */
package com.iqiyi.dataloader.beans.decorate;

import com.iqiyi.acg.runtime.skin.BaseDecorateListBean;

import java.io.Serializable;
import java.util.List;

public class SpaceBgBean implements Serializable{

    public List<SpaceBgItem> availableList;
    public List<SpaceBgItem> unavailableList;

    public static class SpaceBgItem extends BaseDecorateListBean {

        public int id;
        public int type;
        public String title;
        public String iconUrl;
        public String previewUrl;
        public String showUrl;
        public String status;
        public String fansNo;
        public boolean available;
        /**
         * Here dressSuitId is a String, while HeadFrameBean.IconFrame stores it as a long.
         */
        public String dressSuitId;
        public boolean used;

    }

    /**
     * Assigns all eleven fields declared in SpaceBgItem from comeFrom to whose. Inherited fields
     * are left alone. A null on either side makes the call a no-op.
     */
    public static void mergeData(SpaceBgItem whose, SpaceBgItem comeFrom) {
        if (whose == null || comeFrom == null) {
            return;
        } else {
            whose.available = comeFrom.available;
            whose.fansNo = comeFrom.fansNo;
            whose.iconUrl = comeFrom.iconUrl;
            whose.id = comeFrom.id;
            whose.previewUrl = comeFrom.previewUrl;
            whose.showUrl = comeFrom.showUrl;
            whose.status = comeFrom.status;
            whose.title = comeFrom.title;
            whose.type = comeFrom.type;
            whose.dressSuitId = comeFrom.dressSuitId;
            whose.used = comeFrom.used;
        }
    }
}
