/*
 * Declares the contract for a per-page coordinator of card video playback. It both observes and
 * can be observed for page lifecycle events, and it receives scroll callbacks. It hands out
 * players through getPlayer, and each player links back to it through
 * ICardVideoPlayer.getVideoManager. It also offers a work handler and postDelayed for scheduled
 * work, and holds the event listener, the page orientation changer and the floating-window manager
 * through paired setters and getters.
 */
package org.velreren.basecard.common.video.player.abs;

import java.util.List;

import org.velreren.basecard.common.thread.IHandler;
import org.velreren.basecard.common.video.IPageOrientationChanger;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.actions.abs.IPageLifeCycleObservable;
import org.velreren.basecard.common.video.actions.abs.IPageLifeCycleObserver;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.common.video.view.abs.ICardVideoWindowManager;
import org.velreren.basecard.common.video.view.abs.IScrollObserver;

/**
 * Top interface for video manager
 */
public interface ICardVideoManager extends IPageLifeCycleObservable, IPageLifeCycleObserver, IScrollObserver {

    boolean isVisibleToUser();

    boolean postDelayed(Runnable run, long delayMillis);

    IHandler getWorkHandler();

    void setVideoEventListener(ICardVideoEventListener listener);

    void judgeAutoPlay(ICardVideoViewHolder viewHolder);

    /**
     * Keyed by two ints; the type matches the int that ICardVideoPlayer exposes through setType
     * and getType.
     */
    ICardVideoPlayer getPlayer(int type, int playMode);

    ICardVideoEventListener getVideoEventListener();

    boolean onOrientationChanged(CardVideoWindowMode windowMode);

    void preLoadVideo(CardVideoData videoData);

    void preCreatePlayer(CardVideoData videoData);

    void setIgnorekeepScreenOn(boolean ignorekeepScreenOn);

    boolean onSensorToDetailPageLandscape();

    void addPreloadList(List<CardVideoData> videoDataList);

    boolean isInMultiWindowMode();

    /**
     * Paired with getPageOrientationChanger below, which returns the changer set here.
     */
    void setPageOrientationChanger(IPageOrientationChanger pageOrientationChanger);

    IPageOrientationChanger getPageOrientationChanger();

    void removeScrollInterruptRunnables();

    /**
     * Takes the started player and an int switchType, the same name the core's sharePlayer uses
     * for its first argument.
     */
    void reportStartPlay(ICardVideoPlayer player, int switchType);

    ICardVideoPlayer getCurrentPlayer();

    /**
     * Pairs with setCardVideoFloatWindowManager below; both work with the same
     * ICardVideoWindowManager type.
     */
    ICardVideoWindowManager getCardVideoFloatWindowManager();

    void setCardVideoFloatWindowManager(ICardVideoWindowManager videoWindowManager);
}
