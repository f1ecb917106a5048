/*
 * Adapts one _B item to the CardVideoData contract used by the card video player. Most getters
 * read fields of the item (meta, img, other, click_event, ctype), and the rest return fixed
 * defaults. The tv and album ids are resolved lazily: getTvId and getAlbumId call initData while
 * their cached field is empty, so the item is read on first use and again whenever a lookup
 * produced nothing. The default code rate depends on the current network and on
 * CardVideoDataUtils.hasBuyCPDataFlow. Resume-on-scroll is delegated to the play policy passed to
 * the constructor.
 */
package org.velreren.basecore.card.video;

import android.text.TextUtils;

import org.velreren.basecard.common.statics.CardContext;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.NetworkUtils;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.policy.ICardVideoPlayPolicy;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.utils.VideoRatePolicyUtils;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.utils.StringUtils;

public class CardV2VideoData extends CardVideoData<_B> {
    /**
     * Cached ids filled by initData. They start as empty strings so the first getter call triggers
     * a lookup, and they may become null if the item lacks the keys.
     */
    protected String mTvId = "";
    protected String mAlbumId = "";

    public CardV2VideoData(_B data, ICardVideoPlayPolicy playPolicy, int rate) {
        super(data, playPolicy, rate);
    }

    @Override
    public boolean valid() {
        return data != null;
    }

    @Override
    public String getVideoTitle() {
        // Only the first meta entry supplies the title. The result is null when there is no data,
        // the meta list is empty or the first entry is null.
        if (data != null && CollectionUtils.valid(data.meta)) {
            TEXT _text = data.meta.get(0);
            if (_text != null) {
                return _text.text;
            }
        }
        return null;
    }

    @Override
    public String getPosterUrl() {
        return null == data ? null : data.img;
    }

    @Override
    public boolean isNativeAd() {
        return false;
    }

    @Override
    public int getDefaultVideoCodeRate(boolean hasBuyCPDataFlow) {
        return VideoRatePolicyUtils.getCurrentRate(hasBuyCPDataFlow);
    }

    @Override
    public long getVideoRateLength(int i) {
        return -1;
    }

    @Override
    public int getStartTime() {
        return 0;
    }

    @Override
    public int getEndTime() {
        return 0;
    }

    @Override
    public String getFromType() {
        return null;
    }

    @Override
    public String getFromSubType() {
        return null;
    }

    @Override
    public boolean isScrollResumePlay() {
        return policy.canResumeOnScrollVisibile();
    }

    @Override
    public int getDefaultVideoCodeRate() {
        // On a mobile network the rate policy is told whether the data-flow flag is set; on any
        // other network it is asked with false.
        return NetworkUtils.isMobileNetwork(CardContext.currentNetwork()) ? getDefaultVideoCodeRate(CardVideoDataUtils.hasBuyCPDataFlow()) : getDefaultVideoCodeRate(false);
    }

    @Override
    public String getTvId() {
        // TextUtils.isEmpty treats null and "" alike, so a null left by initData causes another
        // lookup on the next call.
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
    public String getCid() {
        EVENT event = data.click_event;
        return (event == null || event.eventStatistics == null) ? null : event.eventStatistics.tcid;
    }

    @Override
    public String getFeedId() {
        return null;
    }

    @Override
    public int getDuration() {
        // Reads other["duration"]. parseInt falls back to 0 when the value is missing or not a
        // number, and 0 is also returned when data or other is null.
        return data != null && data.other != null ? StringUtils.parseInt(data.other.get("duration"), 0) : 0;
    }

    @Override
    public int getVideoSize() {
        return -1;
    }

    @Override
    public boolean isLiveVideo() {
        // Live only when the item's ctype equals 3.
        return data != null && data.ctype == 3;
    }

    @Override
    public boolean isLocalVideo() {
        return false;
    }

    @Override
    public String getLocalVideoPath() {
        return null;
    }

    @Override
    public boolean isDanmakuEnable() {
        return false;
    }

    /**
     * The danmaku setters ignore their argument, so the matching getters keep returning false.
     */
    @Override
    public void setSingleDanmakuSupport(boolean enable) {

    }

    @Override
    public boolean getSingleDanmakuSupport() {
        return false;
    }

    @Override
    public void setSingleDanmakuSendSupport(boolean enable) {

    }

    @Override
    public boolean getSingleDanmakuSendSupport() {
        return false;
    }

    @Override
    public void setSingleDanmakuFakeSupport(boolean enable) {

    }

    @Override
    public boolean getSingleDanmakuFakeSupport() {
        return false;
    }

    @Override
    public int getCompleteViewType() {
        return 0;
    }

    protected void initData() {
        // The first source is the other map's "tv_id" and "album_id" entries; either one becomes
        // null when its key is absent.
        if (data != null && data.other != null) {
            mTvId = data.other.get("tv_id");
            mAlbumId = data.other.get("album_id");
        }
        // The click event's data is used only when tv_id is still null, and then both ids are
        // replaced together. Example: other has album_id "a1" but no tv_id, and the click data has
        // tv_id "t1" and album_id null; the result is mTvId "t1" and mAlbumId null.
        if ((mTvId == null) && null != data && null != data.click_event && null != data.click_event.data) {
            mTvId = data.click_event.data.tv_id;
            mAlbumId = data.click_event.data.album_id;
        }
    }
}
