/*
 * Describes one work linked to a circle and builds its click action from type and workId.
 */
package com.iqiyi.dataloader.beans.community;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

public class CircleWorksItemBean {
    public String title;
    public String desc;
    public String cover;
    public int type;
    public String workId;

    /**
     * Type 1 puts workId into comicId, and type 2 puts it into animeId and adds the origin fields.
     * Any other type returns null, so callers must handle a missing action. Each call builds new
     * objects.
     */
    public ClickEventBean getClickEvent() {
        ClickEventBean.EventParamBean params = new ClickEventBean.EventParamBean();
        if(type == 1) {
            //漫画
            params.comicId = workId;
            return new ClickEventBean("104", params);
        } else if(type == 2) {
            //动画
            params.animeId = workId;
            params.shortVideoOrigin = 7;
            params.shortVideoOriginExt = "club_detail";
            return new ClickEventBean("101", params);
        }
        return null;
    }
}
