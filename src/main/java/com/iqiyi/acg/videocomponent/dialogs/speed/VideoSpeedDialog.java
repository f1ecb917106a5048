/*
 * Shows the playback speeds from ShortVideoPingback.getSpeedList as a vertical list, built in code
 * inside the common dialog's content frame. The current speed is marked in the adapter. A tap on a
 * different speed sets it on the player and closes the dialog. setPlayer must be called before
 * initContent runs, or the current speed is taken as 100 and no tap has any effect.
 */
package com.iqiyi.acg.videocomponent.dialogs.speed;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import com.velreren.baselib.utils.ui.DensityUtils;

import com.iqiyi.acg.videocomponent.dialogs.VideoCommonDialog;
import com.iqiyi.acg.videocomponent.utils.ShortVideoPingback;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.speed.SpeedAdapter;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.speed.PlaybackSpeedItem;
import com.iqiyi.acg.videoview.player.VideoPlayerController;

/**
 * 倍速选择面板
 */

public class VideoSpeedDialog extends VideoCommonDialog {
    private RecyclerView recyclerView;
    private SpeedAdapter speedAdapter;
    private VideoPlayerController player;

    /**
     * With no player, it reports 100, the value initData marks as current.
     */
    private int getCurrentSpeed() {
        if (player == null) {
            return 100;
        }
        return player.getPlaybackSpeed();
    }

    public static VideoSpeedDialog newInstance() {
        Bundle args = new Bundle();

        VideoSpeedDialog fragment = new VideoSpeedDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Picking the speed already in use leaves the dialog open and does not call the player.
     */
    private void onSpeedItemSelected(int position) {
        if (player != null && speedAdapter != null) {
            PlaybackSpeedItem speed = speedAdapter.getSpeed(position);
            if (speed != null && speed.speedValue != getCurrentSpeed()) {
                player.setPlaybackSpeed(speed.speedValue);
                dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Must run after speedAdapter is created in initContent, since it dereferences the adapter.
     */
    private void initData() {
        speedAdapter.setSpeedList(ShortVideoPingback.getSpeedList());
        speedAdapter.setCurrentSpeed(getCurrentSpeed());

        setTitle("倍速");
    }

    @Override
    public void initContent(FrameLayout parent) {
        if (parent == null)
            return;
        recyclerView = new RecyclerView(parent.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext()));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP;
        // Adds a 16dp margin on the left and right, and SpaceItemDecoration adds 12dp spacing
        // between rows.
        params.setMargins(DensityUtils.dpToPx(parent.getContext(), 16), 0, DensityUtils.dpToPx(parent.getContext(), 16), 0);
        parent.addView(recyclerView, params);
        recyclerView.addItemDecoration(new SpaceItemDecoration(LinearLayoutManager.VERTICAL, DensityUtils.dpToPx(getContext(), 12), 3));

        speedAdapter = new SpeedAdapter();
        recyclerView.setAdapter(speedAdapter);
        // Clicks are reported by adapter position and resolved through speedAdapter.getSpeed,
        // which may return null for an unknown position.
        org.velreren.basecore.widget.ptr.util.RecyclerViewUtils.setOnItemClickListener(recyclerView, (view, position) -> onSpeedItemSelected(position));

        initData();
    }

    public void setPlayer(VideoPlayerController player) {
        this.player = player;
    }
}
