/*
 * Builds the audio track list inside the shared right-panel container. initView inflates the
 * layout into the container, reads the track info from the presenter and attaches an adapter whose
 * row clicks go to the presenter's changeAudioTrack. setPresenter has to run before initView, or
 * the track info stays null and the list is empty. updateView refreshes the rows from the
 * presenter, and hideView clears the container and drops the list references.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.audiotrack;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.ServiceClickListener;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;

public class AudioTrackPanelView implements RightPanelAudioTrackContract$IView {
    private AudioTrackAdapter adapter;
    private Context context;
    private ViewGroup container;
    private ListView listView;
    private AudioTrackPresenter presenter;
    private View rootView;
    private AudioTrackInfo trackInfo;

    public AudioTrackPanelView(Context context, ViewGroup viewGroup) {
        this.context = context;
        this.container = viewGroup;
    }

    private void setupAdapter() {
        this.adapter = new AudioTrackAdapter(this.context, this.trackInfo, (ServiceClickListener<AudioTrack>) audioTrack -> {
            AudioTrackPresenter audioTrackPresenter = this.presenter;
            if (audioTrackPresenter != null) {
                audioTrackPresenter.changeAudioTrack(audioTrack);
            }
        });
        this.listView.setAdapter(this.adapter);
    }

    @Override // com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.IRightPanelCommonView
    public void setPresenter(AudioTrackPresenter audioTrackPresenter) {
        this.presenter = audioTrackPresenter;
    }

    @Override // com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.IRightPanelCommonView
    public void hideView() {
        // Removes every child of the container, not only the views this class inflated.
        if (this.container != null) {
            this.container.removeAllViews();
        }
        this.rootView = null;
        this.adapter = null;
        this.listView = null;
    }

    @Override // com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.IRightPanelCommonView
    public void initView() {
        // Inflating with the container as root attaches the layout to it and returns the container
        // itself, so rootView is the container.
        this.rootView = View.inflate(this.context, R.layout.player_right_area_audio_track, this.container);
        this.listView = (ListView) this.rootView.findViewById(R.id.audio_track_list);
        loadTrackInfo();
        setupAdapter();
    }

    @Override // com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.IRightPanelCommonView
    public void updateView() {
        // After hideView the adapter is null, so nothing is refreshed until initView runs again.
        if (this.adapter != null && this.presenter != null) {
            this.adapter.setTrackInfo(this.presenter.getAudioTrackInfo());
        }
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    private void loadTrackInfo() {
        // Without a presenter the previous track info is kept.
        if (this.presenter != null) {
            this.trackInfo = this.presenter.getAudioTrackInfo();
        }
    }
}
