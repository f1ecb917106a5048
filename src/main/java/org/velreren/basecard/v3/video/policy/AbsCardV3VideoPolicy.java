/*
 * Maps a card Video element onto the play-policy queries of AbsCardVideoPlayPolicy. Each answer
 * comes from a field of the wrapped mVideoData, and the base policy is asked only when the video
 * is null (or, for mute and landscape sharing, when the relevant field is absent). String fields
 * for play records and vv logging are parsed to int with one shared fallback value. Concrete
 * subclasses add the play modes and the ability list.
 */
package org.velreren.basecard.v3.video.policy;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.video.policy.AbsCardVideoPlayPolicy;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.video.CardV3VideoData;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecore.utils.StringUtils;

public abstract class AbsCardV3VideoPolicy extends AbsCardVideoPlayPolicy<Video> {

    public AbsCardV3VideoPolicy(Video videoData) {
        super(videoData);
    }

    /**
     * "1" means muted and any other non-null string means not muted; only a null mute field defers
     * to the base policy.
     */
    @Override
    public boolean isMute() {
        return mVideoData.mute != null ? "1".equals(mVideoData.mute) : super.isMute();
    }

    /**
     * Always false here; a subclass may override it to compare the target and source rows.
     */
    public boolean isScrollPosition(AbsRowModel targetVideoInfo, AbsRowModel sourceVideoInfo, CardV3VideoData videoData) {
        return false;
    }

    @Override
    protected boolean isLocalVideo() {
        return mVideoData != null && !TextUtils.isEmpty(mVideoData.localPath);
    }

    /**
     * When the button map has entries, the answer depends only on the "share" entry passing
     * CollectionUtils.valid. A map without "share" therefore yields false rather than the base
     * default.
     */
    @Override
    public boolean canShareOnLandscape() {
        if ((mVideoData != null && !CollectionUtils.isNullOrEmpty(mVideoData.buttonItemMap))) {
            return CollectionUtils.valid(mVideoData.buttonItemMap.get("share"));
        }
        return super.canShareOnLandscape();
    }

    /**
     * The second argument is the parse fallback and is the same constant in all four parsing
     * methods. The base value is used only when mVideoData is null.
     */
    @Override
    public int timeForPlayRecord() {
        return mVideoData != null ?
                StringUtils.parseInt(mVideoData.history_write_delay,
                        -1999999997)
                : super.timeForPlayRecord();
    }

    @Override
    public int writePlayRecord() {
        return mVideoData != null ?
                StringUtils.parseInt(mVideoData.history_write,
                        -1999999997)
                : super.writePlayRecord();
    }

    @Override
    public int readPlayRecord() {
        return mVideoData != null ?
                StringUtils.parseInt(mVideoData.history_read,
                        -1999999997)
                : super.readPlayRecord();
    }

    @Override
    public int sendVVlog() {
        return mVideoData != null ?
                StringUtils.parseInt(mVideoData.need_vv,
                        -1999999997)
                : super.sendVVlog();
    }

    /**
     * The three vv flags are plain int fields, returned without parsing.
     */
    @Override
    public int needBiVV() {
        return mVideoData != null ? mVideoData.need_bi_vv : super.needBiVV();
    }

    @Override
    public int needIrVV() {
        return mVideoData != null ? mVideoData.need_ir_vv : super.needIrVV();
    }

    @Override
    public int needSdkVV() {
        return mVideoData != null ? mVideoData.need_sdk_vv : super.needSdkVV();
    }

    /**
     * Delegates to the base ability check with code 29.
     */
    @Override
    public boolean canStopPlayerWhileInvisible() {
        return hasAbility(29);
    }

}
