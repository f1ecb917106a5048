/*
 * Wraps a card's Video element as player-facing video data by reading the video itself, its click
 * event's data and statistics, and its parent card's kvPair, page and statistics. The tv id, album
 * id and from type/subtype getters call initData whenever their field is empty, so they keep
 * retrying until the source supplies a value. Feed id and danmaku state are worked out once and
 * then cached. The three single-danmaku flags are plain values that callers set and read. equals
 * compares position, view type and the cached id fields.
 */
package org.velreren.basecard.v3.video;

import android.text.TextUtils;

import java.util.Map;

import org.velreren.basecard.common.statics.CardContext;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.NetworkUtils;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.policy.ICardVideoPlayPolicy;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.utils.VideoRatePolicyUtils;
import org.velreren.basecard.v3.cupid.CupidDataUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.statistics.CardStatistics;
import org.velreren.basecard.v3.video.bean.Rate;
import org.velreren.basecore.utils.StringUtils;

public class CardV3VideoData extends CardVideoData<Video> {
    protected String mAlbumId;
    protected String mTvId;
    String fromSubType;
    String fromType;
    /**
     * 0 means not yet computed; isDanmakuEnable then stores 1 for enabled or -1 for disabled.
     */
    protected int mDanmakuState;
    protected String similar_url;
    private boolean singleDanmakuFakeSupport;
    private boolean singleDanmakuSendSupport;
    /**
     * 是否支持 show/hide 弹幕,默认支持
     */
    private boolean singleDanmakuSupport = true;

    /**
     * Stays null until getFeedId finds a value, so a lookup that finds nothing is repeated on the
     * next call.
     */
    private transient String mFeedId;

    public CardV3VideoData(Video data, ICardVideoPlayPolicy policy, int type) {
        super(data, policy, type);
    }

    @Override
    public boolean valid() {
        return data != null;
    }

    @Override
    public String getVideoTitle() {
        return data == null ? null : data.title;
    }

    @Override
    public String getPosterUrl() {
        if (data != null) {
            // Only the first image is used, and its url is returned. A missing or invalid list, or
            // a null first entry, gives null.
            if (CollectionUtils.valid(data.imageItemList) && null != data.imageItemList.get(0)) {
                return data.imageItemList.get(0).url;
            }
        }
        return null;
    }

    @Override
    public boolean isNativeAd() {
        return CupidDataUtils.isCupidAd(data);
    }

    @Override
    public int getDefaultVideoCodeRate(boolean isLiveVideo) {
        return VideoRatePolicyUtils.getCurrentRate(isLiveVideo);
    }

    @Override
    public int getDefaultVideoCodeRate() {
        // On a mobile network the purchased-data-flow flag is passed as the boolean argument. On
        // any other network the argument is false.
        return NetworkUtils.isMobileNetwork(CardContext.currentNetwork())
                ? getDefaultVideoCodeRate(CardVideoDataUtils.hasBuyCPDataFlow())
                : getDefaultVideoCodeRate(false);
    }

    @Override
    public String getTvId() {
        // An empty id triggers initData, which also refreshes the album id and the from
        // type/subtype.
        if (TextUtils.isEmpty(mTvId)) {
            initData();
        }
        return mTvId;
    }

    @Override
    public String getAlbumId() {
        if (TextUtils.isEmpty(mAlbumId)) {
            initData();
        }
        return mAlbumId;
    }

    @Override
    public String getFromType() {
        if (TextUtils.isEmpty(fromType)) {
            initData();
        }
        return fromType;
    }

    @Override
    public String getFromSubType() {
        if (TextUtils.isEmpty(fromSubType)) {
            initData();
        }
        return fromSubType;
    }

    @Override
    public String getCid() {
        // The category id comes from the click event's statistics tcid. It is null when the event
        // or its statistics are missing.
        Event event = data.getClickEvent();
        if (event != null && event.eventStatistics != null) {
            return event.eventStatistics.tcid;
        }
        return null;
    }

    @Override
    public String getFeedId() {
        // The click event's feed_id is tried first. If that is empty, the "feed_id" entry of the
        // parent Block's card kvPair is used.
        if (mFeedId == null && data != null) {
            Event event = data.getClickEvent();
            if (event != null && event.data != null) {
                mFeedId = event.data.feed_id;
            }

            if (TextUtils.isEmpty(mFeedId) && data.parentNode instanceof Block) {
                Block block = (Block) data.parentNode;
                if (block.card != null && block.card.kvPair != null) {
                    mFeedId = block.card.kvPair.get("feed_id");
                }
            }
        }

        return mFeedId;
    }

    @Override
    public int getDuration() {
        return data != null ? data.duration : 0;
    }

    @Override
    public int getVideoSize() {
        int byteSize = -1;
        // Only a digits-only size is parsed. For example "2048" gives 2048, while "" or "12a" keep
        // -1.
        if ((data != null) && (!TextUtils.isEmpty(data.size)) && TextUtils.isDigitsOnly(data.size)) {
            byteSize = StringUtils.parseInt(data.size, -1);
        }
        return byteSize;
    }

    @Override
    public long getVideoRateLength(int bitRate) {
        long length = -1;

        if (data != null && data.rates != null && data.rates.size() != 0) {
            // The rates map is keyed by the bit rate as text, so bitRate 4 looks up "4". A missing
            // entry or an empty map gives -1.
            Rate rate = data.rates.get(String.valueOf(bitRate));
            length = rate == null ? -1 : rate.len;
        }
        return length;
    }

    @Override
    public int getStartTime() {
        int startTime = 0;
        if ((data != null) && (data.getClickEvent() != null) && (data.getClickEvent().data) != null) {
            // start_time is multiplied by 1000, so "30" becomes 30000. Missing event data gives 0,
            // and the parse default passed here is also 0.
            startTime = StringUtils.getInt(data.getClickEvent().data.start_time, 0) * 1000;
        }
        return startTime;
    }

    @Override
    public int getEndTime() {
        int endTime = 0;
        if ((data != null) && (data.getClickEvent() != null) && (data.getClickEvent().data) != null) {
            endTime = StringUtils.getInt(data.getClickEvent().data.end_time, 0) * 1000;
        }
        return endTime;
    }

    @Override
    public boolean senseRotationOnSystemEnable() {
        // A vertical value of "1" turns sensor rotation off even when the base class allows it.
        return super.senseRotationOnSystemEnable() && !"1".equals(data.vertical);
    }

    @Override
    public boolean sensorToDetailPage() {
        // The card's kvPair entry "jump_hot_player" must be exactly "1".
        return data != null && data.item != null && data.item.card != null && data.item.card.kvPair != null
                && TextUtils.equals("1", data.item.card.kvPair.get("jump_hot_player"));
    }

    @Override
    public boolean isLiveVideo() {
        boolean liveVideo = false;
        if ((data != null) && (data.getClickEvent() != null) && (data.getClickEvent().data != null)) {
            // The click event data's ctype must equal 3 for the video to count as live.
            liveVideo = data.getClickEvent().data.ctype == 3;
        }
        return liveVideo;
    }

    @Override
    public boolean isLocalVideo() {
        return data != null && !TextUtils.isEmpty(data.localPath);
    }

    @Override
    public String getLocalVideoPath() {
        return data != null ? data.localPath : null;
    }

    @Override
    public boolean isDanmakuEnable() {
        // The result is computed only on the first call. It is preset to -1, so any failed check
        // leaves danmaku disabled. Enabling needs the page barrage_switch set to "1", the card
        // without barrage_close "1", a non-empty cid, and CardContext approving that cid.
        if (mDanmakuState == 0) {
            mDanmakuState = -1;
            if (isDanmakuPageEnable() && !isDanmakuCardDisable() && !TextUtils.isEmpty(data.cid)) {
                mDanmakuState = CardContext.isDanmakuEnable(data.cid) ? 1 : -1;
            }
        }

        return mDanmakuState == 1;
    }

    private boolean isDanmakuPageEnable() {
        return data != null && data.item != null && data.item.card != null && data.item.card.page != null
                && data.item.card.page.pageBase != null && TextUtils.equals("1", data.item.card.page.pageBase.barrage_switch);
    }

    private boolean isDanmakuCardDisable() {
        return data != null && data.item != null && data.item.card != null && data.item.card.kvPair != null
                && TextUtils.equals("1", data.item.card.kvPair.get("barrage_close"));
    }

    @Override
    public boolean isScrollResumePlay() {
        // Either the play policy or the video's scroll_resume_play set to "1" enables resuming on
        // scroll.
        return policy.canResumeOnScrollVisibile() || "1".equals(data.scroll_resume_play);
    }

    @Override
    public void setSingleDanmakuSupport(boolean singleDanmakuSupport) {
        this.singleDanmakuSupport = singleDanmakuSupport;
    }

    @Override
    public boolean getSingleDanmakuSupport() {
        return singleDanmakuSupport;
    }

    @Override
    public void setSingleDanmakuSendSupport(boolean singleDanmakuSendSupport) {
        this.singleDanmakuSendSupport = singleDanmakuSendSupport;
    }

    @Override
    public boolean getSingleDanmakuSendSupport() {
        return singleDanmakuSendSupport;
    }

    @Override
    public void setSingleDanmakuFakeSupport(boolean singleDanmakuFakeSupport) {
        this.singleDanmakuFakeSupport = singleDanmakuFakeSupport;
    }

    @Override
    public boolean getSingleDanmakuFakeSupport() {
        return singleDanmakuFakeSupport;
    }

    @Override
    public int getCompleteViewType() {
        // Returns -1 when the video has no end-layer block.
        return data != null && data.endLayerBlock != null ? data.endLayerBlock.type : -1;
    }

    /**
     * Overwrites all four cached fields from their sources on every call. A field is left
     * unchanged when its click event data or card statistics is missing.
     */
    protected void initData() {
        Event event;
        if (data != null) {
            event = data.getClickEvent();
            if (event != null && event.data != null) {
                mTvId = event.data.tv_id;
                mAlbumId = event.data.album_id;
            }
            if (data.item != null && data.item.card != null) {
                CardStatistics statistics = data.item.card.getStatistics();
                if (statistics != null) {
                    fromType = statistics.from_type;
                    fromSubType = statistics.from_subtype;
                }
            }
        }
    }

    @Override
    public int getContinueDelayTime() {
        return data.continue_delay_time;
    }

    public String getSimilarUrl() {
        // The value is re-read from the card's kvPair on each call. If the path to kvPair is
        // missing, the last value read is kept.
        if ((data != null)
                && (data.item != null)
                && (data.item.card != null) && (data.item.card.kvPair != null)) {
            similar_url = data.item.card.kvPair.get("similar_url");
        }
        return similar_url;
    }

    @Override
    public String toString() {
        // Calls getTvId and getAlbumId, so printing may run initData.
        return "CardV3VideoData{"
                + "postion='" + postion + "'" +
                "mTvId='" + getTvId() + '\'' +
                ", mAlbumId='" + getAlbumId() + '\'' +
                ", hasPreload=" + hasPreLoad +
                ", mDanmakuState=" + mDanmakuState +
                ", singleDanmakuSupport=" + singleDanmakuSupport +
                ", singleDanmakuSendSupport=" + singleDanmakuSendSupport +
                ", singleDanmakuFakeSupport=" + singleDanmakuFakeSupport +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CardV3VideoData data = (CardV3VideoData) o;

        if (postion != data.postion) return false;
        if (mVideoViewType != data.mVideoViewType) return false;
        // The raw fields are compared, not the getters, so an id that initData has not yet loaded
        // compares as null.
        if (mTvId != null ? !mTvId.equals(data.mTvId) : data.mTvId != null) return false;
        return mAlbumId != null ? mAlbumId.equals(data.mAlbumId) : data.mAlbumId == null;

    }

    @Override
    public int hashCode() {
        // Starts from the base class hash and then mixes in the tv id and album id with the usual
        // factor of 31.
        int result = super.hashCode();
        result = 31 * result + (mTvId != null ? mTvId.hashCode() : 0);
        result = 31 * result + (mAlbumId != null ? mAlbumId.hashCode() : 0);
        return result;
    }
}
