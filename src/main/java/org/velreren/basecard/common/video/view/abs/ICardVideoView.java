/*
 * Contract for a card's video view, a ViewGroup that also listens to player state. It exposes the
 * manager, player, progress updater and window manager it works with, and it is attached both to a
 * player and to a view holder. Layers report through sendVideoLayerEvent, view events go out
 * through onVideoEvent and the event listener, and a window mode change is asked for with a mode,
 * the clicked view and a category. It also takes battery, multi-window, configuration and back-key
 * input, and exposes a separate container for danmaku.
 */
package org.velreren.basecard.common.video.view.abs;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.actions.abs.ICardVideoStateListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.player.abs.ICardVideoProgressUpdater;

public interface ICardVideoView extends ICardVideoStateListener {

    ICardVideoManager getVideoManager();

    ICardVideoProgressUpdater getVideoProgressUpdater();

    ICardVideoPlayer getVideoPlayer();

    void onAttachVideo(ICardVideoPlayer cardVideoPlayer, View v);

    void attachToViewHolder(ICardVideoViewHolder cardVideoViewHolder);

    ICardVideoWindowManager getCardVideoWindowManager();

    void onBatteryUpdated(int status, int level);

    void onMultiWindowModeChanged(boolean isInMultiWindowMode);

    ViewGroup getView();

    boolean hasAbility(int ability);

    CardVideoData getVideoData();

    boolean requestChangeWindow(CardVideoWindowMode windowMode, View clickView, int videoViewCategory);

    CardVideoWindowMode getVideoWindowMode();

    boolean performToLandscape();

    /**
     * Two overloads: this one names the layer event by an int code, the next one by a
     * CardVideoLayerAction.
     */
    void sendVideoLayerEvent(ICardVideoViewLayer vl, View v, int what);

    void sendVideoLayerEvent(ICardVideoViewLayer layer, View v, CardVideoLayerAction videoLayerAction);

    void onVideoEvent(View v, CardVideoEventData data);

    ICardVideoEventListener getVideoEventListener();

    void onConfigurationChanged(Configuration configuration);

    ICardVideoViewHolder getVideoViewHolder();

    ViewGroup getDanmakuContainerView();

    boolean isScreenLocked();

    boolean onBackKeyPressed();

    /**
     * The contract has both onDestroy and release and does not fix an order between them.
     */
    void onDestroy();

    void release();

}
