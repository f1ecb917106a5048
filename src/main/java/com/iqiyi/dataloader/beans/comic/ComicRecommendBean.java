/*
 * Models a recommendation response as nested containers: pageBody list, then cardBody, then a
 * bodyData list, then blockData holding the display fields. Every level is a public field that may
 * be null, so reaching a card's title means a null check at each step.
 */
package com.iqiyi.dataloader.beans.comic;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

/**
 * 漫画详情页底部资源推荐tab栏
 */
public class ComicRecommendBean extends AcgSerializeBean{

    /**
     * Null or empty when nothing was returned; each PageBodyBean carries a single cardBody.
     */
    public List<PageBodyBean> pageBody;

    public static class PageBodyBean extends AcgSerializeBean{
        public CardBodyBean cardBody;
    }

    public static class CardBodyBean extends AcgSerializeBean{
        public List<BodyDataBean> bodyData;
    }

    public static class BodyDataBean extends AcgSerializeBean {
        public BlockDataBean blockData;
    }

    public static class BlockDataBean extends AcgSerializeBean {
        public String backgroundImage;//背景图
        public String brief;
        public int business;
        public String id;
        public String image;//图片
        public String imageText;
        /**
         * Held as a String although it reads like a count, so numeric use needs parsing.
         */
        public String requestNum;
        public String sourceType;
        public String subTitle;
        public String tag;
        public String title;

        public String currentEpisodeId;
        /**
         * 总播放量
         */
        public long playCount;
        /**
         * 总时长
         */
        public long duration;
        /**
         * Optional nested object; callers must check for null before reading rightTop.
         */
        public Icon icon;
        public long popularity;
        public String authorsName;


    }

    public static class Icon extends AcgSerializeBean{
        public String rightTop;
    }
}
