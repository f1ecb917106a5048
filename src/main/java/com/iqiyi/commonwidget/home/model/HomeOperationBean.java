/*
 * Model for the home page's operation tabs and header items, with equals methods that compare
 * their contents. HomeOperationBean.equals relies on List.equals for comicTabItems and headItems,
 * which in turn calls TabItem.equals and HeadItem.equals element by element. Two int-constant
 * annotations list the allowed tab types and action-bar color modes.
 */
package com.iqiyi.commonwidget.home.model;

import android.text.TextUtils;

import androidx.annotation.IntDef;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class HomeOperationBean {
    public List<TabItem> comicTabItems;
    public List<TabItem> animationTabItems;

    public List<HeadItem> headItems;

    @SuppressWarnings("checkstyle:MagicNumber")
    public static class TabItem implements Serializable {
        public static class AttributeBean implements Serializable {
            public String bgColor;
            public String titleColor;
            public String subTitleColor;

            @Override
            public boolean equals(Object o) {
                // TextUtils.equals treats two nulls as equal, so two beans with every color null
                // are equal.
                if (this == o) return true;
                if (!(o instanceof AttributeBean)) return false;

                AttributeBean that = (AttributeBean) o;

                return TextUtils.equals(this.bgColor, that.bgColor) &&
                        TextUtils.equals(this.subTitleColor, that.subTitleColor) &&
                        TextUtils.equals(this.titleColor, that.titleColor);
            }
        }

        public static class ClickEventType implements Serializable {
            public int eventType;
        }

        public static class SubChannelItem implements Serializable {
            public boolean defaultChannel;//默认选中位置
            public String title;
            public int channelType;//分区类型
            public String channelParam;//分区参数
        }

        public static class FloatButton implements Serializable {
            public String image;
            public ClickEventBean click;
        }

        public static class ExtensionBean implements Serializable {
            public int displayStyle;
            public FloatButton float_button;//悬浮按钮
            public List<SubChannelItem> sub_channel;//sub_channel 为漫画页二级分区数据
        }

        public String id;
        public int type;
        public boolean focus;
        public String title;
        public String defaultSearchWord;
        public String h5Url;
        public String imageUrl;
        public AttributeBean attribute;
        public float alpha;
        public @OperationTabType int channelType;
        public String channelParam;
        public @ActionBarColorMode int colorMode;
        public ClickEventBean wordClickEvent;
        public ExtensionBean extension;

        /**
         * 是否为赚钱页
         */
        public boolean isFunPage() {
            // CHANNEL_TYPE_RECOMMEND has the value 4, the same as TYPE_NORMAL_CARD, so a tab
            // carrying either constant returns true.
            return channelType == OperationTabType.CHANNEL_TYPE_RECOMMEND;
        }

        /**
         * 是否为瀑布流页
         */
        public boolean isWaterfall() {
            // Only displayStyle 2 returns true; a null extension gives false.
            return extension != null && extension.displayStyle == 2;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof TabItem)) return false;

            TabItem tabItem = (TabItem) o;

            // The identity check returns true first. Otherwise wordClickEvent, attribute and
            // extension must be non-null on this side, so two separate items with a null attribute
            // are never equal. extension is compared by reference, not by content, and focus,
            // alpha, channelType, channelParam and colorMode are not compared at all.
            return this.type == tabItem.type &&
                    TextUtils.equals(this.id, tabItem.id) &&
                    TextUtils.equals(this.title, tabItem.title) &&
                    TextUtils.equals(this.defaultSearchWord, tabItem.defaultSearchWord) &&
                    TextUtils.equals(this.h5Url, tabItem.h5Url) &&
                    this.wordClickEvent != null && this.wordClickEvent.equals(tabItem.wordClickEvent) &&
                    this.attribute != null && this.attribute.equals(tabItem.attribute) &&
                    TextUtils.equals(this.imageUrl, tabItem.imageUrl) &&
                    (this.extension != null && this.extension == tabItem.extension);
        }
    }

    public static class HeadItem {
        public String darkIconUrl;
        public String lightIconUrl;
        public String title;
        public ClickEventBean clickEvent;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Unlike TabItem, this requires the exact class, so a subclass instance never equals a
            // HeadItem.
            if (o == null || HeadItem.class != o.getClass()) return false;

            HeadItem headItem = (HeadItem) o;

            // clickEvent must be non-null on this side, while the three strings compare
            // null-safely.
            return clickEvent != null && clickEvent.equals(headItem.clickEvent) &&
                    TextUtils.equals(this.darkIconUrl, headItem.darkIconUrl) &&
                    TextUtils.equals(this.lightIconUrl, headItem.lightIconUrl) &&
                    TextUtils.equals(this.title, headItem.title);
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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || HomeOperationBean.class != o.getClass()) return false;

        HomeOperationBean that = (HomeOperationBean) o;

        // animationTabItems is not compared. A null comicTabItems or headItems on this side makes
        // the result false even when the other side is null too.
        return this.comicTabItems != null && this.comicTabItems.equals(that.comicTabItems)
                && this.headItems != null && this.headItems.equals(that.headItems);

    }

    /**
     * With SOURCE retention, only lint uses this list. A tab type outside it, read from JSON, is
     * kept as it is.
     */
    @IntDef({
            OperationTabType.TYPE_INVALID, OperationTabType.TYPE_RECOMMEND,
            OperationTabType.TYPE_HOT, OperationTabType.TYPE_WEB, OperationTabType.TYPE_NORMAL_CARD,
            OperationTabType.TYPE_RN, OperationTabType.TYPE_COMMUNITY,
            OperationTabType.TYPE_COMIC_ANIME, OperationTabType.TYPE_CHASE, OperationTabType.TYPE_CLASSIFY,
            OperationTabType.CHANNEL_TYPE_RECOMMEND
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface OperationTabType {
        /**
         * 漫画页内原生分区类型
         */
        int TYPE_INVALID = 0;
        int TYPE_RECOMMEND = 1;
        int TYPE_HOT = 2;
        int TYPE_CHASE = 12;
        /**
         * 漫画页内H5分区类型
         */
        int TYPE_WEB = 3;
        /**
         * NActivity类型的分区类型
         */
        int TYPE_COMIC_ANIME = 11;

        /**
         * 漫画页二级分区类型
         */
        int TYPE_CLASSIFY = 10;
        int TYPE_NORMAL_CARD = 4;
        int TYPE_RN = 5;
        int TYPE_COMMUNITY = 6;
        /**
         * 赚钱频道
         */
        int CHANNEL_TYPE_RECOMMEND = 4;
    }

    @IntDef({ActionBarColorMode.WHITE_MODE, ActionBarColorMode.TRANSPARENT_MODE, ActionBarColorMode.TOPIC_MODE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionBarColorMode {
        int WHITE_MODE = 0;
        int TRANSPARENT_MODE = 1;
        int TOPIC_MODE = 2;
    }
}
