/*
 * Observer for player business events: besides the seek, movie-start and surface-change callbacks
 * it inherits, it receives position changes, ad state changes, ad actions (answered with a
 * boolean), ad completion and ad data readiness.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdBreakInfo;
import com.iqiyi.video.qyplayersdk.player.listener.IOnMovieStartListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnSeekListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnSurfaceChangedListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IPlayerBusinessEventObserver extends IOnSeekListener, IOnMovieStartListener,
    IOnSurfaceChangedListener {


    void onPositionChanged(long msec);

    void onAdStateChange(AdBreakInfo cupidAdState);

    boolean dispatchAdAction(int adAction);

    void onAdFinished();

    void onAdDataSourceReady(QYAdDataSource adData);

    /**
     * Source-retained and without members, so it exists only for the compiler and tools.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface PlayerEventType {
    }

}
