/*
 * Contract for the list item that holds a card video. It binds video data and button events,
 * reports where the video sits and how much of it is visible, decides on and starts playback, and
 * hands out or attaches a player. It also takes layer events from the view. It listens to player
 * state and to scrolling through the two interfaces it extends.
 */
package org.velreren.basecard.common.video.view.abs;

import android.graphics.Rect;
import android.view.View;

import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.actions.abs.ICardVideoStateListener;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;

public interface ICardVideoViewHolder extends ICardVideoStateListener, IScrollObserver {

    void bindButtonEvent(View v, String extraEvent);

    /**
     * Deprecated; bindCardVideoData takes the same role and differs by returning a boolean.
     */
    @Deprecated
    void bindVideoData(CardVideoData videoData);

    boolean bindCardVideoData(CardVideoData cardVideoData);

    Rect getVideoLocation();

    int getVisibleHeight();

    /** 是否在视野中 */
    boolean isVisibleInSight();

    void preparePlay();

    void play(int playType);

    void attachVideoPlayer(ICardVideoPlayer cardVideoPlayer);

    CardVideoData getVideoData();

    void judgePlay(int videoType);

    ICardVideoPlayer getCardVideoPlayer();

    ICardVideoEventListener getVideoEventListener();

    /**
     * @param obtainType = AbstractCardVideoPlayer.OBTAIN_TYPE_FOR_CREATE_OR_ADD
     * @param obtainType = AbstractCardVideoPlayer.OBTAIN_TYPE_FOR_REMOVE
     * */
    ICardVideoPlayer obtainPlayer(int obtainType);

    void onInterrupted(boolean resumePlay);

    ICardVideoWindowManager getCardVideoWindowManager();

    void changeViewEventExtra(View v, String key, String value);

    int getVideoViewType();

    void onVideoViewLayerEvent(View v, ICardVideoViewLayer cardVideoViewLayer, CardVideoLayerAction action);

    int getVideoAtListPosition();
}
