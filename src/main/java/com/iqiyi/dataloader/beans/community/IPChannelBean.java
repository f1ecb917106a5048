/*
 * Describes an IP channel: its id, name and background image, its featured circles and a list of
 * icon entries. Each nested bean carries display text, pinyin, an icon, a click event used for
 * routing and exposure, a status and a display order. All fields are public and are filled from
 * outside, and the classes contain no logic.
 */
package com.iqiyi.dataloader.beans.community;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

import java.util.List;

public class IPChannelBean {

    /**
     * Named values for cricleType, so callers need not compare against raw 0, 1 and 2.
     */
    public static final int TYPE_CIRCLE_NONE = 0;
    public static final int TYPE_CIRCLE_ONE = 1;
    public static final int TYPE_CIRCLE_MULTIPLE = 2;

    /**
     * 渠道ID
     */
    public String channelId;

    /**
     * 渠道名
     */
    public String channelName;

    /**
     * 渠道背景图片
     */
    public String channelBackendImg;

    /**
     * IP圈子圈子类型(0:无圈子，1：一个圈子；2：多个圈子),
     * 当只有一个圈子类型时circleList长度为1
     */
    public int cricleType;

    /**
     * 渠道精选圈子
     */
    public List<IPCircleBean> circleList;

    public long timeCircle;

    /**
     * icon列表
     */
    public List<IPCombineBean> kingKongElements;

    public long timeCombine;

    /**
     * One entry of circleList; besides the icon, name, pinyin and click event, it carries a circle
     * id and a prompt text.
     */
    public static class IPCircleBean {
        /**
         * 图标URL
         */
        public String icon;

        /**
         * 圈子ID
         */
        public String circleId;

        /**
         * 圈子名
         */
        public String circleName;

        /**
         * 拼音
         */
        public String pinYin;

        /**
         * 推荐语
         */
        public String prompt;

        /**
         * 曝光，点击->路由： 圈子 / 卡片（服务端约定）
         */
        public ClickEventBean clickEvent;

        /**
         * icon的状态 1:正常 0:删除
         */
        public int status;
        public int showOrder;
    }

    /**
     * One entry of kingKongElements; unlike IPCircleBean it has a second, larger icon in bigIcon
     * and no circle id or prompt.
     */
    public static class IPCombineBean {
        /**
         * K按钮名
         */
        public String ipChannelKingKongName;

        /**
         * 拼音
         */
        public String pinYin;

        /**
         * icon
         */
        public String icon;

        /**
         * 中图
         */
        public String bigIcon;

        /**
         * 点击/曝光事件，路由
         */
        public ClickEventBean clickEvent;

        /**
         * icon的状态 1:正常 0:删除
         */
        public int status;
        public int showOrder;
    }
}
