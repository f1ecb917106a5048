/*
 * Shows the audio track list inside the given container and sends track choices back to the
 * presenter. setPresenter has to be called before initView, because initView reads the track info
 * from the presenter and builds the adapter from it. The adapter's click listener forwards the
 * chosen AudioTrack to presenter.changeAudioTrack. updateView fetches the info again and refreshes
 * the list. hideView empties the container and drops the view and adapter references, so
 * updateView does nothing until initView runs again.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.audiotrack;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.iqiyi.acg.ui.helper.ActivityViewHelper;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.ServiceClickListener;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;

public class RightPanelAudioTrackView implements RightPanelAudioTrackContract$IView {

    private Activity activity;
    private ViewGroup container;
    private ListView trackListView;
    private AudioTrackInfo trackInfo;
    private TrackListAdapter trackAdapter;

    private AudioTrackPresenter presenter;
    private View rootView;
    private ServiceClickListener<AudioTrack> clickListener;

    public RightPanelAudioTrackView(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    @Override
    public void setPresenter(AudioTrackPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void hideView() {
        if (container != null) {
            container.removeAllViews();
        }
        rootView = null;
        trackAdapter = null;
        trackListView = null;
    }

    @Override
    public void initView() {
        ActivityViewHelper.prepare(activity);
        // Because a root is passed, the layout is attached to the container and View.inflate
        // returns the container, so the lookup below searches the container.
        rootView = View.inflate(activity, R.layout.player_right_area_audio_track, container);
        trackListView = (ListView) rootView.findViewById(R.id.audio_track_list);
        loadTrackInfo();
        setupAdapter();
    }

    @Override
    public void updateView() {
        // The track info is fetched again on every update, so tracks that change after initView
        // are still shown; with no presenter, the adapter only redraws its existing data.
        if (trackAdapter != null && presenter != null) {
            AudioTrackInfo trackInfo = presenter.getAudioTrackInfo();
            trackAdapter.setTrackInfo(trackInfo);
        }
        if (trackAdapter != null) {
            trackAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载分轨信息
     */
    private void loadTrackInfo() {
        // Without a presenter, trackInfo keeps its earlier value (null on the first call) and the
        // adapter is built with that value.
        if (presenter != null) {
            trackInfo = presenter.getAudioTrackInfo();
        }
    }

    private void setupAdapter() {
        clickListener = new ServiceClickListener<AudioTrack>() {

            @Override
            public void changeService(AudioTrack item) {
                if (presenter != null) {
                    presenter.changeAudioTrack(item);
                }
            }
        };
        trackAdapter = new TrackListAdapter(activity, trackInfo, clickListener);
        trackListView.setAdapter(trackAdapter);
    }

}
