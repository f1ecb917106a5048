/*
 * Common base for the player's lifecycle controllers: it keeps the context and play controller and
 * forwards click events to the play controller. At construction it reads the player type from the
 * context and picks the page name rPage and the log TAG. Type 1, 3 and 2 each map to their own
 * page. Any other value maps to "player", including 0, which is returned when the context is not
 * an IBaseVideoActivity. Subclasses must implement onConfigurationChanged, and those shown also
 * fill in the ActivityListener callbacks.
 */
package com.iqiyi.acg.videocomponent.controllers;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.facebook.common.activitylistener.ActivityListener;
import com.iqiyi.acg.videocomponent.activity.community.CommunityHalfVideoActivity;
import com.iqiyi.acg.videocomponent.activity.NormalVideoActivity;
import com.iqiyi.acg.videocomponent.activity.VerticalVideoListFragment;
import com.iqiyi.acg.videocomponent.activity.ViewerVideoActivity;
import com.iqiyi.acg.videocomponent.iface.IBasePlayController;
import com.iqiyi.acg.videocomponent.iface.IBaseVideoActivity;

public abstract class BaseController implements ActivityListener {
    IBasePlayController mIPlayController;
    String rPage = "";
    Context mContext;
    String TAG = "";

    public BaseController(Context context, IBasePlayController iplay) {
        this.mContext = context;
        this.mIPlayController = iplay;
        if (getvideoType() == 1) {
            rPage = "player_v";
            TAG = VerticalVideoListFragment.class.getSimpleName();
        } else if (getvideoType() == 3) {
            rPage = "v-viewer";
            TAG = ViewerVideoActivity.class.getSimpleName();
        } else if (getvideoType() == 2) {
            rPage = "v-feeddetail";
            TAG = CommunityHalfVideoActivity.class.getSimpleName();
        } else {
            rPage = "player";
            TAG = NormalVideoActivity.class.getSimpleName();
        }
    }

    public int getvideoType() {
        if (mContext instanceof IBaseVideoActivity) {
            return ((IBaseVideoActivity) mContext).getVideoPlayerType();
        }

        return 0;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Needs mIPlayController to be set, since the call is passed straight to it.
     */
    void sendClickPingBack(String rpage, String block, String rseat) {
        mIPlayController.sendClickPingBack(rpage, block, rseat);
    }

    abstract void onConfigurationChanged(Configuration newConfig);
}
