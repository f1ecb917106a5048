/*
 * Describes one recommended work, together with the tracking data attached to it, and converts it
 * in two directions. toPingbackJsonString builds a flat JSON tracking record for a single item.
 * fromDBEntity and toRecommendEntity convert a whole list to and from one database row by storing
 * it as a JSON string in jsonData, so each method undoes the other. outpingback reuses the
 * Pingback type of RelatedRecommendDataBean instead of this class's own Pingback.
 */
package com.iqiyi.dataloader.beans;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningRecommendEntity;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.dataloader.beans.recommend.Cpack;
import com.iqiyi.dataloader.beans.recommend.Upack;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class RelatedRecommendBean implements Serializable {

    public String author;
    public int business;
    public String id;
    public String subTitle;
    public String brief;
    public String image;
    public String icon;
    public String title;
    public int updateStatus;
    public String recommendReason;
    public List<String> tags;
    public Upack upack;
    public Cpack cpack;
    public Pingback pingback;
    public ExtraInfo ext;
    public int position;
    public int totalChapterCount;
    public RelatedRecommendDataBean.Pingback outpingback;

    public String sourceType;
    public int latestEpisodeOrder;

    public class Pingback implements Serializable {
        public String ext;
        public String e;
        public String r_source;
        public String abtest;
        public String bkt;
        public String r_originl;
        public String reasonid;
        public String r_area;
    }

    public class ExtraInfo implements Serializable {
        public boolean videoVertical;
    }

    @Override
    public String toString() {
        return "RelatedRecommendBean{" +
                "author='" + author + '\'' +
                ", business=" + business +
                ", id='" + id + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", brief='" + brief + '\'' +
                ", image='" + image + '\'' +
                ", icon='" + icon + '\'' +
                ", title='" + title + '\'' +
                ", tags=" + tags +
                ", upack=" + upack +
                ", cpack=" + cpack +
                ", ext=" + ext +
                '}';
    }


    /**
     * business values 1, 2 and 3 map to "ani", "cm" and "nov"; any other value becomes its decimal
     * text, e.g. 7 gives "7". Because id and rSource are concatenated with "", a null value
     * becomes the text "null". cpack is added as a nested JSON string rather than as an object,
     * and only when it is non-null.
     */
    public String toPingbackJsonString(int pindex, String rSource) {
        JsonObject param = new JsonObject();
        String strBiz = "" + this.business;
        if(this.business == 1) {
            strBiz = "ani";
        } else if(this.business == 2) {
            strBiz = "cm";
        } else if(this.business == 3) {
            strBiz = "nov";
        }
        param.addProperty("card_type", strBiz);
        param.addProperty("item_id", "" + this.id);
        param.addProperty("r_pos", pindex);
        param.addProperty("r_source", "" + rSource);
        if(this.cpack != null) {
            param.addProperty("cpack", JsonUtils.toJson(this.cpack));
        }
        return param.toString();
    }

    /**
     * Returns null for a null entity or empty jsonData. The anonymous TypeToken keeps the generic
     * element type, so Gson builds RelatedRecommendBean elements.
     */
    public static List<RelatedRecommendBean> fromDBEntity(LightningRecommendEntity entity) {
        if(entity == null || TextUtils.isEmpty(entity.jsonData)) {
            return null;
        }
        Gson gson = new Gson();
        Type type = new TypeToken<List<RelatedRecommendBean>>(){}.getType();
        List<RelatedRecommendBean> beanList = gson.fromJson(entity.jsonData, type);
        return beanList;
    }

    /**
     * Returns null when CollectionUtils.isEmpty rejects the list. Otherwise the whole list becomes
     * one JSON string keyed by userId and bookId, which fromDBEntity can read back.
     */
    public static LightningRecommendEntity toRecommendEntity(List<RelatedRecommendBean> recommendBeans,
                                                             String userId, long bookId) {
        if(CollectionUtils.isEmpty(recommendBeans)) {
            return null;
        }
        Gson gson = new Gson();
        String strJson = gson.toJson(recommendBeans);
        LightningRecommendEntity entity = new LightningRecommendEntity();
        entity.bookId = bookId;
        entity.userId = userId;
        entity.jsonData = strJson;
        return entity;
    }
}
