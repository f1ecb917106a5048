/*
 * A FrameLayout panel that lists background music tracks and previews the one the user taps.
 * Construction inflates the layout, builds the presenter and starts the first load at once; the
 * presenter's results show either the list or the error state, whose retry loads again. Row taps
 * arrive through the adapter's ItemCallback and are previewed through MusicHelper with this view
 * as the player callback. Player start and completion events then go back to the adapter to update
 * the row icon. The host learns of track choices, closing and visibility through PlaybackCallback.
 */
package com.iqiyi.acg.feedpublishcomponent.video.music;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.muses.resource.audio.MusesAudio;

import java.util.List;

public class MusicPopView extends FrameLayout implements IMusicPopView, MusicRecyclerAdapter.ItemCallback,
        MusesMusicMediaPlayer.PlayerCallback {

    private MusicRecyclerAdapter adapter;

    private View closeButton;

    private PlaybackCallback callback;

    private MusesAudio currentAudio;

    private LoadingView loadingView;

    private MusicPopPresenter presenter;

    private RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;

    public MusicPopView(@NonNull Context context) {
        this(context, null);
    }

    public MusicPopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicPopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The order matters: retryLoad uses both loadingView and presenter, so it must run after
        // initView and initPresenter.
        initView(context);
        initPresenter();
        retryLoad();
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_muses_music_pop_container, this);
        closeButton = findViewById(R.id.muses_music_close_btn);
        closeButton.setOnClickListener(v -> {
            if (adapter != null) {
                // Closing re-syncs the highlighted row with the track stored in MusicHelper before
                // telling the host that playback stopped.
                adapter.checkSelectAudio();
            }
            if (callback != null) {
                callback.onPlaybackStopped();
            }
        });

        recyclerView = findViewById(R.id.muses_music_recycler);
        layoutManager = new LinearLayoutManagerWorkaround(this.getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MusicRecyclerAdapter(this);
        recyclerView.setAdapter(adapter);

        loadingView = findViewById(R.id.lv_load_pop_container);
        loadingView.setErrorListener(v -> {
            retryLoad();
        });
    }

    private void retryLoad() {
        // The loading view is reset before each request, so a retry from the error state shows
        // loading again.
        loadingView.setLoadType(0);
        presenter.initMusic();
    }

    private void initPresenter() {
        presenter = new MusicPopPresenter(this.getContext());
        presenter.onInit(this);
    }

    @Override
    public void onAudioDownloaded(int pos, MusesAudio audio, boolean success) {
        if (adapter != null) {
            // The success flag is not used; the adapter refreshes the row only if it still holds
            // an audio with the same id.
            adapter.notifyLoadStatusChanged(pos, audio);
        }
    }

    @Override
    public void onCompletion() {
        if (adapter != null) {
            // On completion the selected row returns to the to-play icon; the adapter ignores this
            // if a different track is selected by then.
            adapter.notifyPlayStatusChanged(MusicRecyclerAdapter.STATUS_TO_PLAY, currentAudio);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releasing clears the adapter's callback, so rows that are still on screen stop reporting
        // taps.
        release();
        super.onDetachedFromWindow();
    }

    @Override
    public MusicPopPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onItemSelected(int selectPos, @Nullable MusesAudio audio) {
        // A download is started only for a non-null track that is not cached, while the preview
        // below starts at once either way.
        if (presenter != null && audio != null && !audio.getCached()) {
            presenter.loadAudio(selectPos, audio);
        }
        this.currentAudio = audio;
        if (adapter != null) {
            // update UI
            adapter.notifyPlayStatusChanged(MusicRecyclerAdapter.STATUS_LOAD, currentAudio);
        }

        if (callback != null) {
            callback.onResourceChanged(currentAudio);
        }

        // For the no-music row the audio is null, which stops playback.
        MusicHelper.INSTANCE.previewMusic(currentAudio, this);
    }

    @Override
    public void onItemControl(int pos, @Nullable MusesAudio audio) {
        // set resource
        MusicHelper.INSTANCE.setMusesAudioData(audio);

        if (callback != null) {
            callback.onPlaybackError();
        }
    }

    @Override
    public void onRequestMusicFailed(Throwable throwable) {
        // A failed request shows the loading view's error state; its error listener calls
        // retryLoad.
        loadingView.setLoadType(2);
    }

    @Override
    public void onRequestMusicSucceed(List<MusesAudio> audioList) {
        loadingView.hideLoading();
        // The list becomes visible only after the first successful request.
        recyclerView.setVisibility(VISIBLE);
        adapter.setData(audioList);
    }

    @Override
    public void onStart() {
        if (adapter != null) {
            // update UI
            adapter.notifyPlayStatusChanged(MusicRecyclerAdapter.STATUS_PLAYING, currentAudio);
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (callback != null) {
            // The raw visibility value is forwarded to the host unchanged.
            callback.onProgressChanged2(visibility);
        }
    }

    public void setCallback(PlaybackCallback callback) {
        this.callback = callback;
    }

    public void refreshSelection() {
        if (adapter != null) {
            adapter.checkSelectAudio();
        }
    }

    public void release() {
        if (presenter != null) {
            // The presenter is cleared first, then the adapter drops its data, selection and
            // callback.
            presenter.clear();
        }

        if (adapter != null) {
            adapter.clear();
        }
    }
}
