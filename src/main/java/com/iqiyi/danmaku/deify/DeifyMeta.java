/*
 * Gson model of a deify entry: an id, content, an optional advertiser and a list of bullets, or,
 * after expansion, a single bullet. toBizModels splits the bullet list into one BizModel per
 * bullet and then drops its own list. Each model holds a new meta with that bullet and a criteria
 * window from playTime to playTime + 8. toDanmaku turns such a single-bullet meta into an
 * IconDanmaku filled from that bullet.
 */
package com.iqiyi.danmaku.deify;

import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.danmaku.bizcenter.bizbase.BizCriteria;
import com.iqiyi.danmaku.bizcenter.bizbase.BizModel;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuProperties;
import com.velreren.danmaku.danmaku.model.IconDanmaku;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class DeifyMeta {

    public class DeifyCheck {
        public boolean isValid() {
            throw null;
        }
    }

    @SerializedName("content")
    private String content;

    @SerializedName("id")
    private String id;

    @SerializedName("advertiser")
    private Advertiser advertiser;

    /**
     * Filled from JSON and consumed by toBizModels, which clears it after expanding.
     */
    @SerializedName("bulletList")
    private List<DeifyDanmaku> bulletList;

    public static class Advertiser {
        public String getName() {
            throw null;
        }

        public String getIcon() {
            throw null;
        }

        public String getLink() {
            throw null;
        }
    }

    /**
     * One bullet as parsed from JSON. The string getters turn null or empty values into "", while
     * toDanmaku also reads several raw fields directly.
     */
    public static class DeifyDanmaku {
        @Override
        public String toString() {
            return "DeifyDanmaku{" +
                    "mId='" + mId + '\'' +
                    ", mContentId='" + mContentId + '\'' +
                    ", mContent='" + mContent + '\'' +
                    ", mTvid='" + mTvid + '\'' +
                    ", mPlayTime=" + mPlayTime +
                    ", mUname='" + mUname + '\'' +
                    ", mTvName='" + mTvName + '\'' +
                    ", likeCount=" + likeCount +
                    ", dissCount=" + dissCount +
                    ", uid=" + uid +
                    ", nickname='" + nickname + '\'' +
                    ", icon='" + icon + '\'' +
                    ", emotionType='" + emotionType + '\'' +
                    '}';
        }

        public String getContent() {
            return TextUtils.isEmpty(mContent)?"":mContent;
        }

        public String getContentId(){
            return TextUtils.isEmpty(mContentId)?"":mContentId ;
        }

        public String getTvid(){
            return TextUtils.isEmpty(mTvid) ? "":mTvid;
        }

        /**
         * toDanmaku multiplies this by 1000 for the start time, and toBizModels uses it as the
         * start of the criteria window.
         */
        public int getPlayTime(){
            return mPlayTime;
        }

        @SerializedName("id")
        private String mId;

        @SerializedName("contentId")
        private String mContentId;

        @SerializedName("content")
        private String mContent;

        @SerializedName("tvid")
        private String mTvid;

        @SerializedName("playTime")
        private int mPlayTime;

        @SerializedName("uname")
        private String mUname;

        @SerializedName("tvName")
        private String mTvName;

        @SerializedName("likeCount")
        private int likeCount;

        @SerializedName("dissCount")
        private int dissCount;

        @SerializedName("uid")
        private String uid;

        @SerializedName("nickname")
        private String nickname;

        @SerializedName("icon")
        private String icon;

        @SerializedName("emotionType")
        private int emotionType;

    }

    /**
     * Set through setDeifyDanmaku, which toBizModels calls on each per-bullet copy. toDanmaku
     * dereferences it, so a meta without a bullet throws there.
     */
    private DeifyDanmaku mDeifyDanmaku;

    /**
     * Used by toDanmaku when building the color pair throws IllegalArgumentException.
     */
    private int[] fallbackColors = new int[]{0xff83fe00, 0x19b6ff00};

    public void setAdvertiser(Advertiser advertiser) {
        this.advertiser = advertiser;
    }

    @Nullable
    public Advertiser getAdvertiser() {
        return advertiser;
    }

    public DeifyDanmaku getDeifyDanmaku() {
        return mDeifyDanmaku;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "{" +
                "mId=" + id +
                ",mDeifyDanmaku=" + mDeifyDanmaku +
                ",mAdvertiser=" + advertiser +
                "}";
    }


    public void setDeifyDanmaku(DeifyDanmaku deifyDanmaku) {
        mDeifyDanmaku = deifyDanmaku;
    }

    /**
     * Empties and drops the list, so a later toBizModels call on this meta returns an empty list.
     */
    public void clearBulletList() {
        if (bulletList != null) {
            bulletList.clear();
        }
        bulletList = null;
    }

    /**
     * 神弹转弹幕
     *
     * @param danmakuContext 弹幕上下文
     */
    public BaseDanmaku toDanmaku(DanmakuContext danmakuContext) {
        // Asks the context's config for a danmaku of type 10 and casts it, so that type must yield
        // an IconDanmaku.
        IconDanmaku danmaku = (IconDanmaku) danmakuContext.config.createDanmaku(10, danmakuContext);
        danmaku.setLabel(getDeifyDanmaku().getContentId());
        danmaku.displayText = getDeifyDanmaku().getContent();
        Advertiser advertiser = getAdvertiser();
        if (advertiser != null) {
            advertiser.getIcon();
            throw null;
        }
        danmaku.setContentText(getDeifyDanmaku().icon);
        danmaku.icon = getDeifyDanmaku().nickname;
        danmaku.setTextAlpha(getDeifyDanmaku().likeCount);
        DanmakuProperties properties = new DanmakuProperties();
        properties.setType(getDeifyDanmaku().dissCount);
        danmaku.setAttachment(properties);
        danmaku.uid = getDeifyDanmaku().uid;
        danmaku.userData = this;
        danmaku.gravity = 1;
        // Example: playTime 12 gives a start time of 12000. The int product overflows only for
        // play times above about 2.1 million.
        danmaku.setStartTime((long) (getDeifyDanmaku().getPlayTime() * 1000));
        danmaku.textColor = "#ffffff";
        danmaku.setLineCount(getDeifyDanmaku().emotionType);
        danmaku.setSubType(40);
        try {
            // With no advertiser, the pair is one RGB value at alpha 255 and at alpha 25: an
            // opaque color and a faint one.
            if (getAdvertiser() == null) {
                int r = Color.red(0x00000000);
                int g = Color.green(0x00000000);
                int b = Color.blue(0x00000000);
                danmaku.setColors(new int[]{Color.argb(255, r, g, b), Color.argb(25, r, g, b)});
            } else {
                getAdvertiser().getName();
                throw null;
            }
        } catch (IllegalArgumentException e) {
            danmaku.setColors(fallbackColors);
        }

        return danmaku;
    }

    /**
     * Returns a new empty list for null criteria or an empty bullet list, and leaves the bullet
     * list in place in those cases. Otherwise each bullet yields one model.
     */
    public List<BizModel<DeifyMeta>> toBizModels(BizCriteria srcCriteria) {
        if (srcCriteria == null) {
            return new ArrayList<>();
        }
        DeifyMeta meta;
        List<BizModel<DeifyMeta>> models;
        if (bulletList != null && bulletList.size() != 0) {
            int bulletListSize = bulletList.size();
            models = new ArrayList<>();

            for (int i = 0; i < bulletListSize; i++) {
                BizModel<DeifyMeta> model = new BizModel<>();
                meta = new DeifyMeta();
                DeifyDanmaku danmaku = bulletList.get(i);
                meta.setDeifyDanmaku(danmaku);
                // Each copy shares this meta's advertiser reference and takes over its id and
                // content.
                meta.setAdvertiser(getAdvertiser());
                meta.id = this.id;
                meta.content = this.content;
                model.setMeta(meta);

                // Each bullet starts from its own srcCriteria.copy() and narrows it. For example,
                // playTime 30 gives a window from 30 to 38, and the tv id list holds only that
                // bullet's tvid, which may be "".
                BizCriteria criteria = srcCriteria.copy();
                criteria.setPlayTimeStart(danmaku.getPlayTime());
                criteria.setPlayTimeEnd(danmaku.getPlayTime() + 8);

                List<String> temp = new ArrayList<>();
                temp.add(danmaku.getTvid());
                criteria.setTvIds(temp);

                model.setCriteria(criteria);
                models.add(model);
            }
        } else {
            return new ArrayList<>();
        }
        // Runs only after the loop has read every bullet, since clearing empties the list the loop
        // walks.
        clearBulletList();
        return models;
    }
}
