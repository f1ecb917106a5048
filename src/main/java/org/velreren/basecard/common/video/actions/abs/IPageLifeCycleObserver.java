package org.velreren.basecard.common.video.actions.abs;

import android.content.res.Configuration;
import android.view.KeyEvent;

/**
 * Told of the lifecycle of the page that shows card videos (the video manager, the players, the
 * orientation changer).
 */
public interface IPageLifeCycleObserver {

    boolean onCreate();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void setUserVisibleHint(boolean isVisibleToUser);

    void onConfigurationChanged(Configuration newConfig);

    void onMultiWindowModeChanged(boolean isInMultiWindowMode);

    /**
     * @return true when the key was handled
     */
    boolean onKeyDown(int keyCode, KeyEvent event);
}
