/*
 * Model of the home operation configuration: comic and animation tab lists plus head items.
 * Annotation interfaces hold int constants for tab types and action-bar color modes. The equals
 * overrides compare the configured content field by field, with null treated differently at each
 * level.
 */
package com.iqiyi.acg.comichome.model;

import android.text.TextUtils;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class HomeOperationBean {

    public List<TabItem> comicTabItems;
    public List<HeadItem> headItems;
    public List<TabItem> animationTabItems;

    /**
     * Equal only when this object's comicTabItems and headItems are both non-null and equal to the
     * other's; animationTabItems takes no part. Two distinct objects whose lists are all null are
     * unequal, although each still equals itself by identity.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || HomeOperationBean.class != o.getClass()) return false;
        HomeOperationBean that = (HomeOperationBean) o;
        return comicTabItems != null && comicTabItems.equals(that.comicTabItems)
                && headItems != null && headItems.equals(that.headItems);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionBarColorMode {
        int WHITE_MODE = 0;//白色背景，黑色文字，跟随整体样式，不需要切换icon
        int TRANSPARENT_MODE = 1; //透明模式，黑色文字，需要加载透明背景黑色icon
        int TOPIC_MODE = 2; //聚星榜模式，白色文字，需要加载深色背景白色icon
    }

    /**
     * CHANNEL_TYPE_RECOMMEND shares value 4 with TYPE_NORMAL_CARD; isFunPage compares it against
     * channelType.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OperationTabType {
        int TYPE_INVALID = 0;
        int TYPE_RECOMMEND = 1;
        int TYPE_HOT = 2;
        int TYPE_WEB = 3;
        int TYPE_NORMAL_CARD = 4;//普通卡片
        int TYPE_RN = 5;
        int TYPE_COMMUNITY = 6;//社区
        int TYPE_CLASSIFY = 10;//分类频道
        int TYPE_COMIC_ANIME = 11;//分类频道（漫画：动漫）
        int TYPE_CHASE = 12;//追漫
        int CHANNEL_TYPE_RECOMMEND = 4;
    }

    public static class HeadItem {
        public ClickEventBean clickEvent;
        public String darkIconUrl;
        public String lightIconUrl;
        public String title;

        /**
         * clickEvent must be non-null and equal. The three strings are compared with
         * TextUtils.equals, where two nulls count as equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || HeadItem.class != o.getClass()) return false;
            HeadItem headItem = (HeadItem) o;
            return clickEvent != null && clickEvent.equals(headItem.clickEvent)
                    && TextUtils.equals(darkIconUrl, headItem.darkIconUrl)
                    && TextUtils.equals(lightIconUrl, headItem.lightIconUrl)
                    && TextUtils.equals(title, headItem.title);
        }

        @Override
        public String toString() {
            return "HeadItem{" +
                    "clickEvent=" + clickEvent +
                    ", darkIconUrl='" + darkIconUrl + '\'' +
                    ", lightIconUrl='" + lightIconUrl + '\'' +
                    ", title='" + title + '\'' +
                    '}';
        }
    }

    public static class TabItem implements Serializable {
        public int type;
        public String id;
        public ClickEventBean wordClickEvent;//外部带spm的ClickEvent
        public String title;
        public String defaultSearchWord;
        public AttributeBean attribute;
        public String imageUrl;
        public ExtensionBean extension;
        public String h5Url;//筛选二级页
        public String channelParam;//筛选二级页传参
        public int channelType;
        //fragment模式
        public int colorMode;
        public boolean focus;
        public float alpha;

        /**
         * Uses instanceof, so a subclass can compare equal, unlike the getClass checks in HeadItem
         * and the outer class. wordClickEvent and attribute must be non-null on this side.
         * extension is compared by reference, so two identical extensions parsed separately make
         * the tabs unequal. channelParam, channelType, colorMode, focus and alpha are not
         * compared.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof TabItem)) return false;
            TabItem tabItem = (TabItem) o;
            if (type != tabItem.type) return false;
            if (!TextUtils.equals(id, tabItem.id)) return false;
            if (!TextUtils.equals(title, tabItem.title)) return false;
            if (!TextUtils.equals(defaultSearchWord, tabItem.defaultSearchWord)) return false;
            if (!TextUtils.equals(h5Url, tabItem.h5Url)) return false;
            if (wordClickEvent == null || !wordClickEvent.equals(tabItem.wordClickEvent))
                return false;
            if (attribute == null || !attribute.equals(tabItem.attribute)) return false;
            if (!TextUtils.equals(imageUrl, tabItem.imageUrl)) return false;
            return extension != null && extension == tabItem.extension;
        }

        public static class AttributeBean implements Serializable {
            public String titleColor;
            public String subTitleColor;
            public String bgColor;

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (!(o instanceof AttributeBean)) return false;
                AttributeBean that = (AttributeBean) o;
                return TextUtils.equals(bgColor, that.bgColor)
                        && TextUtils.equals(subTitleColor, that.subTitleColor)
                        && TextUtils.equals(titleColor, that.titleColor);
            }
        }

        public static class ExtensionBean implements Serializable {
            public int displayStyle;//频道样式，2表示瀑布流
            public FloatButton float_button;
            public List<SubChannelItem> sub_channel;
        }

        public static class SubChannelItem implements Serializable {
            public int channelType;
            public String title;
            public String channelParam;
            public boolean defaultChannel;
        }

        public static class FloatButton implements Serializable {
            public String image;
            public ClickEventType click;
        }

        public static class ClickEventType implements Serializable {
            public int eventType;
        }

        /**
         * Reads channelType, not type, so a tab's type value has no effect here.
         */
        public boolean isFunPage() {
            return channelType == OperationTabType.CHANNEL_TYPE_RECOMMEND;
        }

        /**
         * True only when extension is present with displayStyle 2; a missing extension gives
         * false.
         */
        public boolean isWaterfall() {
            return extension != null && extension.displayStyle == 2;
        }
    }
}
