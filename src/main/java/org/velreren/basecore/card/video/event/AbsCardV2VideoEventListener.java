/*
 * Base listener that binds the shared card video event handling to CardV2VideoEventData and
 * CardV2VideoData, and keeps the card adapter for subclasses. It creates event objects tagged with
 * the requested type and never removes videos itself, since onRemoveVideo returns false. Of all
 * player state changes it reacts only to action code 76113, which it forwards to the subclass's
 * doPlay.
 */
package org.velreren.basecore.card.video.event;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecard.common.video.event.AbsCardVideoEventListener;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecore.card.adapter.ICardAdapter;
import org.velreren.basecore.card.video.CardV2VideoData;

public abstract class AbsCardV2VideoEventListener extends AbsCardVideoEventListener<CardV2VideoEventData, CardV2VideoData> {

    /**
     * Stored at construction and not read in this class; it is held for subclasses.
     */
    protected ICardAdapter mCardAdapter;

    public AbsCardV2VideoEventListener(Context context,
                                       ICardAdapter cardAdapter,
                                       ICardVideoManager videoManager,
                                       ViewGroup videoOutMostLayout) {
        super(context, videoManager, videoOutMostLayout);
        mCardAdapter = cardAdapter;
    }

    @Override
    protected boolean onRemoveVideo(ICardVideoView videoView, View videoLayout, CardV2VideoEventData eventData) {
        return false;
    }

    @Override
    public CardV2VideoEventData newInstance(int eventTye) {
        // Creates a new event object on each call and sets only its what field.
        CardV2VideoEventData eventData = new CardV2VideoEventData();
        eventData.what = eventTye;
        return eventData;
    }

    /**
     * 有状态改变时的回调
     */
    @Override
    public void onVideoStateEvent(ICardVideoPlayer player, CardVideoPlayerAction action) {
        // Any other action code is ignored.
        if (action.what == 76113) {
            doPlay(player, action);
        }
    }

    /**
     * Receives only the player and action that passed the 76113 check.
     */
    protected abstract void doPlay(ICardVideoPlayer player, CardVideoPlayerAction action);
}
