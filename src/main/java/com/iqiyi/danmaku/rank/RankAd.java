/*
 * Holds an ad response whose ads list is filled by Gson under the "ads" key. parseAds flattens the
 * first ad item into the fields the getters expose: a pre-notice, an advertiser danmaku, one
 * danmaku entry per position, and a RankEvent. Until parseAds succeeds, these getters return null
 * or zero. removeRankDanmakus later drops entries whose play time matches a danmaku in the rank
 * event's list.
 */
package com.iqiyi.danmaku.rank;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.DanmakuLogReporter;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class RankAd {

    private int adId;
    private String orderItemId;
    private boolean canAdvertiserJump;
    private String inputBoxTitle;
    private PreNotice preNotice;
    private RankDanmakuBase advertiser;
    private List<RankDanmakuEntry> danmakuEntries;
    private RankEvent rankEvent;

    /**
     * Only the first element is read, by parseAds.
     */
    @SerializedName("ads")
    private List<AdItem> adList;


    //接口获取的广告实体model
    private static class AdItem {
        @SerializedName("adId")
        private int adId;
        @SerializedName("orderItemId")
        private String orderItemId;
        @SerializedName("clickThroughType")
        private int clickThroughType;
        @SerializedName("clickThroughUrl")
        private String clickThroughUrl;
        @SerializedName("creativeObject")
        private AdCreative creative;
        @SerializedName("orb")
        private AdOrb orb;
    }

    private static class AdCreative {
        @SerializedName("portrait")
        private String portrait;
        @SerializedName("needAdBadge")
        private String needAdBadge;
        @SerializedName("logo")
        private String logo;
        @SerializedName("account")
        private String account;
        @SerializedName("openBarrageTitle")
        private String openBarrageTitle;
        @SerializedName("inputBoxTitle")
        private String inputBoxTitle;
        @SerializedName("upcomingTitle")
        private String upcomingTitle;
        @SerializedName("invitationTitle")
        private String invitationTitle;
    }

    /**
     * The first sp value becomes the advertiser's play time and each rp value becomes one entry's
     * play time.
     */
    private static class AdOrb {
        @SerializedName("sp")
        private List<Integer> spList;
        @SerializedName("rp")
        private List<Integer> rpList;
    }

    /**
     * Fields are protected and have no setters; parseAds assigns them directly.
     */
    public static class RankDanmakuBase {
        protected String text;
        protected String url;
        protected String label;
        protected int playTime;

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }

        public String getLabel() {
            return label;
        }

        public int getPlayTime() {
            return playTime;
        }

    }

    public static class PreNotice implements Serializable {
        private String mAdImg;

        private String mAdUrl;

        private String mContent;

        public String getAdImg() {
            return mAdImg;
        }

        public String getAdUrl() {
            return mAdUrl;
        }

        public String getContent() {
            return mContent;
        }

        public void setAdImg(String img) {
            mAdImg = img;
        }

        public void setAdUrl(String url) {
            mAdUrl = url;
        }

        public void setContent(String content) {
            mContent = content;
        }
    }

    public static class RankDanmakuEntry extends RankDanmakuBase {

    }

    /**
     * For each rank danmaku, only the first entry with the same play time is queued. E.g. entries
     * at 10, 20, 20 and one rank danmaku at 20 remove just the first 20 entry. removeAll matches
     * by the entries' equals, which this class does not override.
     */
    public void removeRankDanmakus() {
        if (rankEvent == null || rankEvent.getRankDanmakuList() == null) {
            return;
        }
        List<RankDanmakuEntry> toRemove = new LinkedList<>();
        for (RankEvent.RankDanmaku rankDanmaku : rankEvent.getRankDanmakuList()) {
            for (RankDanmakuEntry entry : danmakuEntries) {
                if (entry.getPlayTime() == rankDanmaku.getPlayTime()) {
                    toRemove.add(entry);
                    break;
                }
            }
        }
        danmakuEntries.removeAll(toRemove);
    }

    /**
     * Any missing nested value, such as a null creative or orb or an empty sp list, throws and is
     * reported. Fields assigned before that point keep their new values, so the object can end up
     * partly filled.
     */
    public void parseAds() {
        if (adList == null || adList.size() == 0) {
            DanmakuLog.debug("[danmaku][rank]", "ad is empty");
            return;
        }
        try {
            AdItem adItem = adList.get(0);
            adId = adItem.adId;
            orderItemId = adItem.orderItemId;
            // Only the exact string "true" sets the flag, so null or other spellings give false.
            // This flag is separate from the rank event's jump flag, which depends on the
            // click-through type.
            canAdvertiserJump = "true".equals(adItem.creative.needAdBadge);
            preNotice = new PreNotice();
            preNotice.setAdImg(adItem.creative.logo);
            preNotice.setContent(adItem.creative.openBarrageTitle);
            advertiser = new RankDanmakuBase();
            advertiser.text = adItem.creative.portrait;
            advertiser.label = adItem.creative.upcomingTitle;
            advertiser.playTime = adItem.orb.spList.get(0);
            danmakuEntries = new LinkedList<>();
            for (int position : adItem.orb.rpList) {
                RankDanmakuEntry entry = new RankDanmakuEntry();
                entry.text = adItem.creative.portrait;
                entry.label = adItem.creative.invitationTitle;
                entry.playTime = position;
                danmakuEntries.add(entry);
            }
            rankEvent = new RankEvent();
            rankEvent.setOrderItemId(adItem.orderItemId);
            // This local shadows the advertiser field, which is why the field is reached as
            // this.advertiser below.
            RankEvent.Advertiser advertiser = new RankEvent.Advertiser();
            advertiser.setName(adItem.creative.account);
            advertiser.setLogo(adItem.creative.logo);
            rankEvent.setAdvertiser(advertiser);
            // Click-through types 0 and 1 put the URL on the pre-notice, the advertiser, every
            // entry and the rank event. Any other type leaves those URLs null and marks the rank
            // event as not jumpable.
            if (adItem.clickThroughType == 0 || adItem.clickThroughType == 1) {
                preNotice.setAdUrl(adItem.clickThroughUrl);
                this.advertiser.url = adItem.clickThroughUrl;
                for (RankDanmakuEntry entry : danmakuEntries) {
                    entry.url = adItem.clickThroughUrl;
                }
                rankEvent.setCanAdvertiserJump(true);
                rankEvent.setAdvertiserJumpUrl(adItem.clickThroughUrl);
            } else {
                rankEvent.setCanAdvertiserJump(false);
            }
            // Assigned last, so it stays null if any earlier step threw.
            inputBoxTitle = adItem.creative.inputBoxTitle;
        } catch (Exception e) {
            DanmakuLogReporter.reportBizError(e, "[danmaku][rank]");
        }
    }

    public int getAdId() {
        return adId;
    }

    public String getInputBoxTitle() {
        return inputBoxTitle;
    }

    public List<RankDanmakuEntry> getDanmakuEntries() {
        return danmakuEntries;
    }

    public String getOrderItemId() {
        return orderItemId;
    }

    public PreNotice getPreNotice() {
        return preNotice;
    }

    public RankDanmakuBase getAdvertiser() {
        return advertiser;
    }

    public RankEvent getRankEvent() {
        return rankEvent;
    }

    public boolean isCanAdvertiserJump() {
        return canAdvertiserJump;
    }
}
