/*
 * Describes one recommended item: its id, title, image, heat value, type and optional clickEvent,
 * plus a nested ShowInfo with display strings. Every ShowInfo field, including serializeStatus and
 * tags, is a String here.
 */
package com.iqiyi.acg.searchcomponent.model;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

public class SearchRecommendData extends AcgSerializeBean {
    public long qipu_id;
    public String title;
    public ShowInfo showInfo;
    public String imgUrl;
    public long heartVal;
    public String type;
    public ClickEventBean clickEvent;

    public static class ShowInfo extends AcgSerializeBean {
        public String id;
        public String icon;
        public String title;
        public String lastEpisode;
        public String pic;
        public String serializeStatus;
        public String tags;
        public String authorsName;
        public String prompt;
    }
}
