/*
 * A Gson-annotated data model for a home card page. The top level holds banner, pinned, history,
 * novel and shelf cards, plus the card list, paging state, AB-test flags and pingback data. Each
 * PageBodyBean splits a card into head, body and bottom sections. Each section holds a list of
 * wrappers around the shared BlockDataBean, which carries the fields of every card type. Only two
 * methods compute anything: the pingback comic id from the first click event, and the live check.
 */
package com.iqiyi.acg.comichome.model;

import com.iqiyi.acg.componentmodel.userinfo.bean.LiveStatus;
import android.text.TextUtils;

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
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class CHCardBean {
    @Expose
    public PageBodyBean mBannerBean;

    //置顶卡池数据
    public List<PageBodyBean> specialCard;

    public PageBodyBean history;

    // 小说书架卡片格式数据
    public PageBodyBean novel;
    // 书架卡片格式数据
    public PageBodyBean shelf;

    public List<PageBodyBean> pageBody;
    /**
     * Defaults to true, so the banner shows unless parsed data sets it false.
     */
    public boolean showBanner = true;
    public String pageType;
    public PageInfo pageInfo;
    public ABTest abTest;
    public Extra extra;
    public UPingback pingback;
    public boolean isRequestSuccess;//是否有网络请求

    public static class Extra {
        public String interestTags;
    }

    public static class ABTest {
        public boolean showUgcInteraction;//内容是否展示点赞评论分享

        public boolean ugcCardShowText;//内容是否展示正文

        public boolean showGuidePage;

        public boolean pingbackDelivery;//U是否交付

        public String pageInfo;//ab测试周期
    }

    public static class PageInfo {
        public int lastTime;
        public int lastId;
        public boolean isEnd;
    }

    /**
     * Source-retention constants for BodyInfo.cardBackgroundSetting. They disappear after
     * compilation and do not restrict the int field's values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CardBackgroundSetting {
        int DEFAULT = 0; // 卡片默认主题
        int IMAGE = 1; // 图片主题
        int COLOR = 2; // 纯色主题
    }

    public static class PageBodyBean {
        public CardHeadBean cardHead;
        public CardBodyBean cardBody;
        public CardBottomBean cardBottom;
        /**
         * Under an expose-only Gson this is the only PageBodyBean field kept, since it is the only
         * one annotated.
         */
        @Expose
        public int position;
        public UPingback pingback;
        public HashMap<String, List<CardBodyBean.BodyDataBean>> extMap;

        public static class CardBodyBean {
            public String bodyType;
            public List<BodyDataBean> bodyData;
            public int type;//书架类型
            public BodyInfo bodyInfo;
            @Expose
            public boolean fromMiddleControl;

            /**
             * Head, body and bottom wrappers each hold a single BlockDataBean, so blocks are read
             * the same way whatever section they come from.
             */
            public static class BodyDataBean {
                public BlockDataBean blockData;
            }

            public static class BodyInfo {
                public String nologIn;//未登录文案
                public String marketingWords;//运营文案
                public String imageUrl;//运营图
                public String fun;//推荐语或附魔词
                public int contentType;
                public int cardBackgroundSetting;//书架卡片背景属性，默认0，原本背景，1.图片，2.纯色
                public int cardId;
            }
        }

        public static class CardBottomBean {
            public String bottomType;
            public List<BottomDataBean> bottomDatas;

            public static class BottomDataBean {
                public BlockDataBean blockData;
            }
        }

        public static class CardHeadBean {
            public String headType;
            public List<HeadDataBean> headDatas;

            public static class HeadDataBean {
                public BlockDataBean blockData;
            }
        }

        public static class FunInfo {
            public int amount;
            public boolean receiveMemberTicketCard;
            public int type;//类型
            public String img;
            public String title;
        }

        /**
         * One flat block type shared by every card and section; a card fills only the fields it
         * uses, and the others keep their Java defaults.
         */
        public static class BlockDataBean {
            public int business;
            public String id;
            public int iconId;
            public AcgBizType type;

            public String frameName;
            public String albumId;
            public Icon icon;

            public String title;//标题
            public String cardName;
            public int cardType;
            public String uid;//用户Id
            public String nickName;
            public String coverUrl;//封面图片地址
            public String sourceType;//置顶帖子来源类型
            public String requestStatus;//置顶申请状态

            public String requestNum;//申请人数
            public String image;//图片
            public String imageText;
            public String brief;//推荐语
            public String operationTag;//运营标签
            public String url;//H5地址
            public String rightTopIcon;
            public String itemlist;
            public String displayOrder;
            public String albumTitle;
            public String tag;

            public int tabIndex;

            public String subTitle;
            /**
             * The explicit 0 matches the int default, so a missing JSON key also leaves it 0.
             */
            public int subTitleStrokeColor = 0;
            public int readImageIndex;
            public int cardPosition;
            public int itemPosition;

            /**
             * JSON key userState is read into subscribeStatus, and below contentType feeds
             * communityType. Renaming these Java fields keeps the mapping, but the key strings
             * must match the server.
             */
            @SerializedName("userState")
            public int subscribeStatus;// 订阅状态

            /**
             * headTitle maps to reserveDate, so this Java name differs from the JSON key.
             */
            @SerializedName("headTitle")
            public String reserveDate;//头图卡标题

            public String description;//运营态漫画卡描述文字

            //卡片内容类型
            @SerializedName("contentType")
            public int communityType;
            public List<FeedContentsBean> contents;//社区的content内容

            public int onlineStatus;
            public int liveStatus;
            public ClickEventBean clickEvent;
            public FeedUserBean user;//社区用户信息（作者，评论人等信息）
            public VideoInfoBean videoInfo;//视频信息
            public String comicId;
            public String currentEpisodeId;
            public int rankType;
            public long likeCount;
            public long commentCount;
            public long playCount;
            public long cardShowTime;
            public boolean sticky;//置顶状态
            public boolean followed;
            public boolean liked;
            public CPingback pingback;
            public List<ClickEventBean> clickEvents;

            //换肤相关
            public String skinName;//换肤皮肤的名称
            public String skinIconUrl;
            public String skinVersion;//版本号
            public String skinPackageMd5;//包md5 校验
            public String skinPackageUrl;//下载地址
            public String skinPackageSize;//包的大小
            public long skinId;//换肤借口需要
            public int skinType;//换肤皮肤的类型
            public int skinStatus;//换肤状态

            public String benefitImage;
            public String benefitName;
            public String benefitStatus;//权益领取状态

            public FunInfo funInfo;

            public GiftListBean giftList;//赠送礼物卡片数据

            public String latestChapterTitle;//更新至多少话
            public int comicJumpType;//跳转来源
            public String iconImage;//角标
            public boolean iconStat;//是否需要风控
            public long topicId; //话题卡ID
            public String topicTitle;//话题名称

            public String viewCount; //话题互动数
            public long duration;//短视频时长
            public boolean videoVertical;//短视频竖屏
            public int finishState;//完结状态
            public int imgTotal;//漫剧集数
            public String episodesTotalCount;//总话数
            public HomeOperationBean.TabItem.AttributeBean themeCardAttributeBean;//社区话题标签文字色和底图
            public String selfDesc;//自我介绍
            public long popularity;//热度和关注
            public long collectionSum;//运营卡-关注

            public String coverVideoId;

            public String dislikeReason;
            public String backgroundImage;//卡片背景图

            public String recommendReason;//推荐语
            public String authorsName;//作者名
            public int cardId;
            @Expose
            public UPingback uPingBack;
            public int cardContentType;

            /**
             * Returns the comicId of the first click event only. It returns "0" when the list is
             * null or empty, when that event or its eventParam is null, or when the id is empty.
             * Later events are never consulted.
             */
            public String getPingBackCoimcId() {
                if (!CollectionUtils.isEmpty((Collection<?>) clickEvents)) {
                    ClickEventBean bean = clickEvents.get(0);
                    if (bean != null && bean.eventParam != null && !TextUtils.isEmpty(bean.eventParam.comicId)) {
                        return bean.eventParam.comicId;
                    }
                }
                return "0";
            }

            /** A live block is on air when the server's liveStatus is 1. */
            public boolean isLive() {
                // Compares with the LiveStatus enum's value instead of a literal, so the meaning
                // follows that enum.
                return liveStatus == LiveStatus.LIVE_STATUS_ON.getValue();
            }

            public static class Icon {
                public String rightTop;
            }
        }
    }
}
