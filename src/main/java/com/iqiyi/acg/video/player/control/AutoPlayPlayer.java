/*
 * Video player that plays only when the stored play setting and the network state allow it, driven
 * by user events from the block dispatcher. Those events carry mute, drag progress, seek
 * completion or play and pause requests; progress is held in lastProgress until a seek-complete
 * event seeks there and starts. It also registers registry queries for title, duration and playing
 * state, and changes video size and mute state on orientation change.
 */
package com.iqiyi.acg.video.player.control;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.router.block.BlockContext;
import com.iqiyi.acg.videocomponent.utils.OrientationUtils;
import com.iqiyi.acg.videocomponent.utils.VideoPrefs;

import org.teldetix.video.net.NetworkHelper2;

public class AutoPlayPlayer extends BasePlayer {
    //用户拖动的进度，Seek完成后跳转使用
    private long lastProgress;

    public AutoPlayPlayer(BlockContext blockContext, ViewGroup parent) {
        super(blockContext, parent);
        registerListeners();
    }

    /**
     * 是否可以播放
     */
    private boolean canAutoPlay() {
        // The setting defaults to 1 when unset; 3 always refuses, and 2 refuses only when a
        // network is available. For example, setting 1 with a network: the first call shows a tip
        // toast and stores a flag so it shows only once, then returns true. Without a network
        // every setting except 3 returns true.
        int playSetting = PluginSettings.getInstance(context)
                .getIntOrDefault("KEY_PLAYSET_NETTYPE", 1);
        //禁用自动播放
        if (playSetting == 3) {
            return false;
        }

        if (NetworkHelper2.isNetworkAvailable(context)) {
            //仅wifi自动播放
            if (playSetting == 2) {
                return false;
            } else {
                boolean toasted = VideoPrefs.getInstance(context).getBoolean("HAS_TOAST_4G_AUTO_PLAY");
                if (!toasted) {
                    VideoPrefs.getInstance(context).putValues(new VideoPrefs.KeyValue2("HAS_TOAST_4G_AUTO_PLAY", true));
                    ToastHelper.showTipsToast(context, "4G网络下已为您自动播放，可至”我的-设置-播放设置”切换设置", 0,
                            Gravity.CENTER, 0, 0);
                }
            }
        }

        return true;
    }

    private void registerListeners(){
        blockContext.getDispatcher()
                .addListener((event, bundle) -> {
                    if (event == 7) {
                        if (bundle == null) {
                            return;
                        } else if (!TextUtils.equals(bundle.getString("from"), "user")) {
                            return;
                        }
                        // Keys are checked in this order and only the first match is applied, so a
                        // bundle with both mute and video_progress only changes the mute state.
                        if (bundle.containsKey("mute")) {
                            applyMuteFromBundle(bundle);
                        } else if (bundle.containsKey("video_progress")) {
                            lastProgress = bundle.getLong("video_progress");
                        } else if (bundle.containsKey("Seek_Complete")) {
                            // Seeks to the last reported drag progress, which seekAndStart clamps
                            // to the video duration.
                            seekAndStart(lastProgress);
                        } else if (bundle.containsKey("video_play_status")) {
                            if (bundle.getBoolean("video_play_status")) {
                                resume();
                            } else {
                                pause();
                            }
                        }
                    }
                });
        //查询
        blockContext.getRegistry().register("get_video_name", iParams -> getTitle2());
        blockContext.getRegistry().register("video_duration", iParams -> getDuration());
        // State type 6 counts as playing here, as it does in resume and isCurrentAlbum.
        blockContext.getRegistry().register("video_play_status",
                iParams -> videoView != null && videoView.getCurrentState().getStateType() == 6);
    }

    @Override
    public void onConfigurationChanged(int orientation) {
        int longSide = OrientationUtils.getLongSide((Activity) context);
        int shortSide = OrientationUtils.getShortSide((Activity) context);
        // Any non-portrait orientation fills the long side and unmutes, while portrait restores
        // the mute state read from the registry.
        if(orientation != Configuration.ORIENTATION_PORTRAIT){
            videoView.doChangeVideoSize(longSide, shortSide, 2, 0);
            setMuted(false);
        } else {
            videoView.doChangeVideoSize(longSide, shortSide, 1, 0);
            setMuted((Boolean) blockContext.getRegistry().get("get_mute"));
        }

    }

    @Override
    public void resume() {
        if (!canAutoPlay()) {
            return;
        }
        if (videoView != null) {
            // With nothing buffered the album is requested again through start; otherwise a view
            // not in state 6 resumes in place.
            if (videoView.getBufferLength() == 0) {
                start(getAlbumId());
            } else if (videoView.getCurrentState().getStateType() != 6) {
                videoView.start();
            }
        }
    }

    @Override
    public void start(String albumId) {
        if (!canAutoPlay()) {
            return;
        }
        if (TextUtils.isEmpty(albumId)) {
            return;
        }
        // The request is skipped only when the same album is already in state 6; the same album in
        // any other state is played again.
        if (isCurrentAlbum(albumId)){
            return;
        }

        //切换专辑
        videoView.doPlay(getPlayData(albumId));
    }

    /**
     * 是否正在播放该专辑
     */
    public boolean isCurrentAlbum(String newAlbumId) {
        return TextUtils.equals(getAlbumId(),newAlbumId) && videoView.getCurrentState().getStateType() == 6;
    }

    private void applyMuteFromBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        setMuted(bundle.getBoolean("mute"));
    }
}
