/*
 * Holds the context and player shared by video controllers and gives them empty ActivityListener
 * lifecycle hooks that subclasses override as needed. The constructor reads the player type once
 * and stores the page name and page class name used for that layout. Click pingbacks are passed
 * straight to the player. Subclasses must implement onConfigurationChanged.
 */
package com.iqiyi.acg.videocomponent.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.facebook.common.activitylistener.ActivityListener;
import com.iqiyi.acg.videocomponent.activity.NormalVideoActivity;
import com.iqiyi.acg.videocomponent.activity.community.CommunityHalfVideoActivity;
import com.iqiyi.acg.videocomponent.iface.VideoDetailView;
import com.iqiyi.acg.videocomponent.iface.VideoPlayerView;

public abstract class BaseVideoController implements ActivityListener {

    protected Context context;
    protected VideoPlayerView player;
    protected String pageName="", pageClassName="";

    public BaseVideoController(Context context,VideoPlayerView player){
        this.context = context;
        this.player = player;
        // getPlayerType runs during construction, so a subclass override of it runs before that
        // subclass's own fields are set.
        if (getPlayerType() == 2){
              pageName = "video_detail";
              pageClassName = CommunityHalfVideoActivity.class.getSimpleName();
        }else{
            pageName = "player";
            pageClassName = NormalVideoActivity.class.getSimpleName();
        }
    }

    public int getPlayerType(){
        // Only a context that implements VideoDetailView can give a non-zero type, and that type
        // is its current index. Any other context gives 0, which selects the "player" names.
        return context instanceof VideoDetailView ? ((VideoDetailView)context).getCurrentIndex() : 0;
    }

    void sendClickPingBack(String rpage,String block,String rseat) {
        player.sendClickPingBack(rpage,block,rseat);
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data){}
    abstract void onConfigurationChanged(Configuration newConfig);

    @Override
    public void onActivityCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity){

    }

    @Override
    public void onResume(Activity activity){

    }

    @Override
    public void onPause(Activity activity){

    }

    @Override
    public void onStop(Activity activity){

    }

    @Override
    public void onDestroy(Activity activity){

    }

    @Override
    public int getPriority() {
        return 0;
    }

}
