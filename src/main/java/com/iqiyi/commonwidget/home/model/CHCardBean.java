/*
 * Data model for a card page response, read with Gson annotations: page metadata, A/B flags and
 * lists of cards. Each card has head, body and bottom sections whose entries all wrap the same
 * BlockDataBean. BlockDataBean places fields for many card kinds side by side, such as video,
 * skin, novel and free-access cards. Its one method, getPingBackCoimcId, takes a comic id from the
 * first click event for reporting.
 */
package com.iqiyi.commonwidget.home.model;

import android.text.TextUtils;

import androidx.annotation.IntDef;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.runtime.basemodel.GiftListBean;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedUserBean;
import com.iqiyi.dataloader.beans.community.VideoInfoBean;
import com.iqiyi.dataloader.beans.recommend.CPingback;
import com.iqiyi.dataloader.beans.recommend.UPingback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;

public class CHCardBean {
    public boolean isRequestSuccess;
    public String pageType;
    /**
     * Starts true, so the banner shows unless something sets this false.
     */
    public boolean showBanner = true;

    public  @Expose PageBodyBean mBannerBean;
    public PageInfo pageInfo;
    public ABTest abTest;
    public Extra extra;
    /**
     * specialCard and pageBody are separate lists of the same card type, while shelf, history and
     * novel each hold a single card.
     */
    public List<PageBodyBean> specialCard;
    public List<PageBodyBean> pageBody;

    public PageBodyBean shelf;
    public PageBodyBean history;
    public PageBodyBean novel;
    public UPingback pingback;

    public static class PageInfo {
        public boolean isEnd;
        public int lastId;
        public int lastTime;
    }

    public static class ABTest {
        public boolean ugcCardShowText;
        public boolean showUgcInteraction;
        public boolean pingbackDelivery;
        public boolean showGuidePage;
        public String pageInfo;
    }

    public static class Extra {
        public String interestTags;
    }

    /**
     * One card made of head, body and bottom sections, each holding a list of entries that wrap
     * BlockDataBean.
     */
    public static class PageBodyBean {
        public CardHeadBean cardHead;
        public CardBodyBean cardBody;
        public CardBottomBean cardBottom;
        public UPingback pingback;
        /**
         * Maps a string key to extra lists of body entries, of the same type as bodyData.
         */
        public HashMap<String, List<CardBodyBean.BodyDataBean>> extMap;
        @Expose
        public int position;

        public static class CardHeadBean {
            public String headType;
            public List<HeadDataBean> headDatas;

            public static class HeadDataBean {
                public BlockDataBean blockData;
            }
        }

        public static class CardBodyBean {
            public String bodyType;
            public int type;
            public BodyInfo bodyInfo;

            public static class BodyInfo {
                public int cardId;
                public int contentType;
                public String fun;
                public String imageUrl;
                public String marketingWords;
                public String nologIn;
                public int cardBackgroundSetting;
            }

            public List<BodyDataBean> bodyData;

            public static class BodyDataBean {
                public BlockDataBean blockData;
            }

            @Expose
            public boolean fromMiddleControl;
        }

        public static class CardBottomBean {
            public String bottomType;
            public List<BottomDataBean> bottomDatas;

            public static class BottomDataBean {
                public BlockDataBean blockData;
            }
        }

        /**
         * Shared payload for head, body and bottom entries; one class carries the fields of every
         * card kind listed here.
         */
        public static class BlockDataBean {
            /**
             * Marked with the OperationTabType int annotation, so lint expects one of its
             * constants in code. The annotation is kept only in source, so values parsed from JSON
             * are not checked.
             */
            public @HomeOperationBean.OperationTabType int cardType;
            public int cardId;
            public String cardName;
            public int cardPosition;
            //表述卡片内容有cardType
            public int cardContentType;
            //表述卡片内容是人态、鬼态、妖态的哪一种
            public int business; //0:人态 1：鬼态 2:妖态
            /**
             * {@link AcgBizType }
             */
            public AcgBizType type;
            /**
             * 用户页皮肤使用
             */
            public String selfDesc;
            public String imageText;

            public String coverUrl;
            public String coverVideoId;
            /**
             * 视频点赞数
             */
            public long likeCount;

            public int readImageIndex;
            public boolean liked;
            @SerializedName("userState")
            public int subscribeStatus;
            public ClickEventBean clickEvent;
            public List<ClickEventBean> clickEvents;
            @Expose
            public UPingback uPingBack;

            /**
             * Returns the comicId of the first element of clickEvents when that element, its
             * eventParam and the id are all present, and the string "0" otherwise. Only the first
             * element counts: if the first event has no comicId and the second has "123", the
             * result is still "0". Neither the single clickEvent field nor the comicId field is
             * consulted.
             */
            public String getPingBackCoimcId() {
                if (!CollectionUtils.isEmpty(this.clickEvents)) {
                    ClickEventBean clickEventBean = clickEvents.get(0);
                    if (clickEventBean != null && clickEventBean.eventParam != null
                            && !TextUtils.isEmpty(clickEventBean.eventParam.comicId)) {
                        return clickEventBean.eventParam.comicId;
                    }
                }
                return "0";
            }

            /**
             * Reuses HomeOperationBean's AttributeBean color strings.
             */
            public HomeOperationBean.TabItem.AttributeBean themeCardAttributeBean;//衣装用属性
            public int iconId;//前面三个icon的id
            public Icon icon;//标准颜色的icon
            public boolean iconStat;
            public CPingback pingback;
            public String uid;
            public String recommendReason;

            public String title;
            public String subTitle;
            public String brief;
            public String description;
            /**
             * 短剧 pdj  颜色配置
             */
            public int subTitleStrokeColor = 0;
            public FeedUserBean user;

            public long collectionSum;
            public boolean followed;
            public List<FeedContentsBean> contents;
            public VideoInfoBean videoInfo;
            public String url;
            public long commentCount;
            public long playCount;
            public long popularity;
            public String viewCount;
            public FunInfo funInfo;
            public boolean sticky;
            public String skinPackageMd5;
            public String skinName;
            public String skinPackageUrl;
            public long skinId;
            public int skinType;
            public String skinIconUrl;
            public String skinPackageSize;
            public String skinVersion;
            /**
             * The JSON key contentType fills communityType. cardContentType is a separate field
             * read under its own name.
             */
            @SerializedName("contentType")
            public int communityType;
            public int itemPosition;
            public long topicId;
            public String topicTitle;
            public String itemlist;

            public String comicId;
            public String image;
            public int comicJumpType;
            public int finishState;
            public String operationTag;
            public String nickName;
            public GiftListBean giftList;//非会员卡粉丝赠送展示

            public String dislikeReason;
            public boolean videoVertical;

            public int tabIndex;

            public String id;

            public String backgroundImage;
            public String frameName;
            public String tag;
            public long duration;
            public String latestChapterTitle;
            public String episodesTotalCount;
            public String currentEpisodeId;

            public String requestNum;
            public String requestStatus; //小说榜单卡片  字段用做卡片展示时间（String）
            /**
             * The JSON key headTitle fills reserveDate.
             */
            @SerializedName("headTitle")
            public String reserveDate; //创作者卡片预约时间

            public int rankType;
            public int imgTotal;
            //限免卡片
            public String albumId;
            public String albumTitle;
            public String authorsName;
            public String benefitImage; //权益图片
            public String benefitName; //权益文案
            public String iconImage; //右下角icon
            public String benefitStatus; //限免计数，已发6/6, 已发3/6
            public String sourceType;
            public String rightTopIcon;
            public String displayOrder;

            public int onlineStatus; //是否在线 0下线 1上线
            public int skinStatus; //皮肤状态

            public long cardShowTime;

            public static class Icon {
                public String rightTop;
            }
        }

        public static class FunInfo {
            public String img;
            public int amount;
            public String title;
            public int type;
            public boolean receiveMemberTicketCard;
        }
    }

    /**
     * Values 0 to 2 for a card's background mode. With SOURCE retention, only lint checks them,
     * and the constraint is gone at run time.
     */
    @IntDef({CardBackgroundSetting.DEFAULT, CardBackgroundSetting.IMAGE, CardBackgroundSetting.COLOR})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CardBackgroundSetting { //卡片背景
        int DEFAULT = 0; //按照原先逻辑展示
        int IMAGE = 1; //图片背景
        int COLOR = 2; //色值背景
    }
}
