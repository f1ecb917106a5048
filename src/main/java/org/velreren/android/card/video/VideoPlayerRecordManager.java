/*
 * Keeps a card video player's position in line with play-record changes that arrive on the message
 * event bus. The instance registers with the bus on construction and must be unregistered through
 * onDestroy, and it holds the player only weakly, set through setVideoPlayer. Each record event
 * either seeks the player at once through syncRC or is parked in mRc. syncRecord later applies a
 * parked record for the matching video and clears it together with the saved position. saveRecord
 * stores a position that, while positive, blocks immediate seeks and is compared with incoming
 * records.
 */
package org.velreren.android.card.video;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.player.abs.ICardVideoRecordSynchronizer;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecore.eventbus.MessageEventBusManager;
import org.velreren.video.module.event.playrecord.RCDataChangeEvent;
import org.velreren.video.module.playrecord.exbean.RC;

public class VideoPlayerRecordManager implements ICardVideoRecordSynchronizer {

    /**
     * Tolerance in milliseconds; differences up to this size do not trigger a seek or discard the
     * saved position.
     */
    private static final int RC_DELTA = 3 * 1000;

    /**
     * Position stored by saveRecord and compared below against record times scaled by 1000; -1 or
     * any value up to 0 means nothing is saved.
     */
    private int mSaveRCPosition = -1;

    /**
     * Record waiting to be applied by syncRecord; null when none is pending.
     */
    private RC mRc = null;

    private WeakReference<ICardVideoPlayer> mPlayerRefs;

    public VideoPlayerRecordManager() {
        MessageEventBusManager.getInstance().register(this);
    }


    @Subscribe
    public void update(RCDataChangeEvent event) {
        if (event != null) {
            ICardVideoPlayer player = obtainPlayer();
            // Events are ignored once the player has been collected or is stopped.
            if (player != null && !player.isStoped()) {
                String tvId = event.getTvId();
                RC rc = event.getRC();
                onUpdateRC(player, tvId, rc);
            }
        }
    }

    private void onUpdateRC(@NonNull ICardVideoPlayer player, String tvId, RC rc) {
        try {
            // Records for another video, or arriving before the player has video data, are dropped
            // without changing any state.
            if (player.getVideoData() == null || rc == null || TextUtils.isEmpty(tvId)
                    || !tvId.equals(player.getVideoData().getTvId())) {
                return;
            }
            int position = (int) rc.videoPlayTime;
            // An immediate seek is tried only when the player can start, is not paused and no
            // position is saved; a record that needs no seek falls through and may still be
            // parked.
            if (player.canStartPlayer() && !player.isPaused() && mSaveRCPosition <= 0
                    && syncRC(player, position)) {
                mRc = null;
            } else {
                //库中一直没有
                if (mSaveRCPosition <= 0) {
                    mRc = rc;
                } else if (Math.abs(mSaveRCPosition - position * 1000) >= RC_DELTA) {
                    //库中有，但是与当前的点播差距比较大
                    mSaveRCPosition = -1;
                    mRc = rc;
                }
            }
        } catch (Exception e) {
            CardV3ExceptionHandler.onException(e, "card_player");
        }
    }

    private boolean syncRC(@NonNull ICardVideoPlayer player, int position) {
        boolean rn =false;
        // Record times are whole seconds scaled to milliseconds; for example 40 becomes 40000, and
        // against a current position of 38500 the gap of 1500 is within tolerance, so no seek
        // happens and false is returned.
        if (position > 0) {
            position = position * 1000;
            if (Math.abs(player.getCurrentPosition() - position) > RC_DELTA) {
                player.seekTo(position);
                // Re-applies pause when the player reports paused, so the seek does not change its
                // paused state.
                if (player.isPaused()) {
                    player.pause();
                }
                rn= true;
            }
        }
        return rn;
    }


    @Override
    public void syncRecord(CardVideoData videoData) {
        ICardVideoPlayer player = obtainPlayer();
        if (player != null) {
            // The parked record is applied only when its tvId matches the given video; either way
            // the record and the saved position are cleared, but only while a player is still
            // held.
            if (mRc != null && videoData != null && !TextUtils.isEmpty(videoData.getTvId())
                    && videoData.getTvId().equals(mRc.tvId)) {
                syncRC(player, (int) mRc.videoPlayTime);
            }
            mRc = null;
            mSaveRCPosition = -1;
        }
    }

    @Override
    public void saveRecord(int currentPosition) {
        mSaveRCPosition = currentPosition;
    }

    @Override
    public void setVideoPlayer(ICardVideoPlayer player) {
        mPlayerRefs = new WeakReference<>(player);
    }

    @Override
    public void onDestroy() {
        // After this the weak reference yields null, so later events and syncRecord calls do
        // nothing.
        if (mPlayerRefs != null) {
            mPlayerRefs.clear();
        }
        MessageEventBusManager.getInstance().unregister(this);
    }

    private ICardVideoPlayer obtainPlayer() {
        return mPlayerRefs != null ? mPlayerRefs.get() : null;
    }

}
