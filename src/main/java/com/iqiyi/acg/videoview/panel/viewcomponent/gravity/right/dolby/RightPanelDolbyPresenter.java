/*
 * Acts as presenter for the Dolby right panel. It builds a DolbyPanelView on construction, links
 * the two both ways, and passes the player's audio track on to it. initPanel calls the view's
 * initView, which starts the intro animation, so the animation plays as soon as the panel is
 * initialised.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.dolby;

import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.AbsRightPanelCommonPresenter;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.IRightPanelCommonView;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.RightPanelManager;
import com.iqiyi.acg.videoview.player.IVideoViewPlayer;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;

public class RightPanelDolbyPresenter extends AbsRightPanelCommonPresenter<IDolbyPresenter> implements IDolbyPresenter {

    private IVideoViewPlayer mVideoViewModel;
    private boolean mIsTurnOn;

    public RightPanelDolbyPresenter(Context context, ViewGroup container, IVideoViewPlayer mPlayerModel,int[] loc, boolean isTurnOnAnimate) {
        super(context);
        // The view receives this presenter before any initPanel call, which showDolbyAnimation
        // needs in order to run.
        RightPanelDolbyContract$IView dolbyPanelView = new DolbyPanelView(context,container,loc);
        mView = dolbyPanelView;
        mVideoViewModel = mPlayerModel;
        dolbyPanelView.setPresenter(this);
        mIsTurnOn = isTurnOnAnimate;
    }

    @Override
    public void hidePanel() {
    }

    @Override
    public void initPanel() {
        IRightPanelCommonView<IDolbyPresenter> view = this.mView;
        if (view != null) {
            view.initView();
        }
    }


    @Override
    public AudioTrackInfo getAudioTrackInfo() {
        // Null when no player model was given, which the view then shows as a non-Atmos track.
        if(mVideoViewModel!=null){
            return mVideoViewModel.getAudioTrackInfo();
        }
        return null;
    }


    @Override
    public boolean isSupportAtmos(AudioTrackInfo audioTrackInfo) {
        // A null track counts as unsupported; otherwise the result is whether AudioTrackUtils
        // finds a Dolby track in it.
        if (audioTrackInfo != null) {
            return AudioTrackUtils.hasDolbyTrack(audioTrackInfo);
        }
        return false;
    }

    @Override
    public Animation.AnimationListener getRightInListener() {
        return null;
    }

    @Override
    public Animation.AnimationListener getRightOutListener() {
        return null;
    }

    @Override
    public void setManager(RightPanelManager manager) {
    }

}
