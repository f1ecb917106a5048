package com.iqiyi.paopao.video.host;

import android.app.Activity;

/**
 * A page that hosts paopao's players.
 */
public interface PlayerOwner {

    String getVideoPageKey();

    Activity getHostActivity();
}
