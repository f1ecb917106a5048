/*
 * Shows the audio-track choices in a right-hand panel. initView inflates the layout into the
 * container, pulls track info from the presenter and builds an adapter. The adapter's click
 * callback hands the chosen track back to the presenter through changeAudioTrack. updateView later
 * refreshes the adapter from the presenter. setPresenter must come before initView, otherwise the
 * adapter is built without track info. hideView empties the container and drops the view and
 * adapter, so updateView does nothing until initView runs again.
 */
package com.iqiyi.acg.videoview.panelservice.audiotrack;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videoview.utils.ActivityHelper;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.ServiceClickListener;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;

public class RightPanelAudioTrackView implements RightPanelAudioTrackContract.IView {

    private Activity activity;
    private ViewGroup container;
    private View rootView;
    private ListView trackListView;
    private AudioTrackInfo trackInfo;
    private AudioTrackAdapter adapter;
    private AudioTrackPresenter presenter;
    private ServiceClickListener<AudioTrack> clickListener;

    public RightPanelAudioTrackView(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    private void setupAdapter() {
        // Selections are ignored while no presenter is set.
        clickListener = new ServiceClickListener<AudioTrack>() {
            @Override
            public void changeService(AudioTrack serviceInfo) {
                if(presenter != null) {
                    presenter.changeAudioTrack(serviceInfo);
                }
            }
        };

        adapter = new AudioTrackAdapter(activity, trackInfo, clickListener);
        trackListView.setAdapter(adapter);
    }

    @Override
    public void hideView() {
        if(container != null) {
            container.removeAllViews();
        }
        rootView = null;
        adapter = null;
        trackListView = null;
    }

    @Override
    public void initView() {
        ActivityHelper.prepare(activity);
        // Inflating with the container as root attaches the layout to it, so rootView is the
        // container itself and the list lookup searches inside it.
        rootView = View.inflate(activity, R.layout.player_right_area_audio_track, container);
        trackListView = rootView.findViewById(R.id.audio_track_list);

        // Track info must be loaded before the adapter is created, because the adapter receives it
        // in its constructor.
        loadTrackInfo();
        setupAdapter();
    }

    @Override
    public void updateView() {
        // Pushes fresh track info before redrawing; without a presenter the adapter still redraws
        // with its current data.
        if(adapter != null && presenter != null) {
            AudioTrackInfo trackInfo = presenter.getAudioTrackInfo();
            adapter.setAudioTrackInfo(trackInfo);
        }

        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setPresenter(AudioTrackPresenter presenter) {
        this.presenter = presenter;
    }

    private void loadTrackInfo() {
        if(presenter != null) {
            trackInfo = presenter.getAudioTrackInfo();
        }
    }
}
