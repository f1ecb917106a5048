package com.iqiyi.acg.comic.creader.toolbar;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.ReaderPrefs;
import com.iqiyi.acg.comic.creader.guide.GuideCallback;
import com.iqiyi.dataloader.beans.ReaderItemData;

/**
 * The older reader's tool bar (read_toolbar_view): back, the episode's title and more at the top;
 * the page seek bar, previous and next episode, catalog, night mode, orientation, zoom and
 * brightness below. It is shown at first and toggled by taps on the page; it stays (pinned) while
 * its seek bar is dragged. The loading bar shows while an episode is fetched.
 */
public class ToolbarPresenter {
    private final Activity activity;
    private final View toolbarView;
    private final TextView titleView;
    private final TextView pageView;
    private final SeekBar seekBar;
    private final View progressBar;
    private final View orientationView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideRunnable = () -> hide(true);
    private ToolbarCallback callback;
    private ReaderItemData item;
    private boolean pinned;
    private boolean catalogVisible;

    public ToolbarPresenter(Activity activity, ToolbarCallback callback, View toolbarView, String comicId) {
        this.activity = activity;
        this.callback = callback;
        this.toolbarView = toolbarView;
        titleView = toolbarView.findViewById(R.id.read_toolbar_title);
        pageView = toolbarView.findViewById(R.id.read_toolbar_page);
        seekBar = toolbarView.findViewById(R.id.read_toolbar_seek);
        progressBar = toolbarView.findViewById(R.id.read_toolbar_progress);
        orientationView = toolbarView.findViewById(R.id.read_toolbar_orientation);

        toolbarView.findViewById(R.id.read_toolbar_back).setOnClickListener(v -> {
            if (this.callback != null) {
                this.callback.onBackPressed();
            }
        });
        toolbarView.findViewById(R.id.read_toolbar_more).setOnClickListener(v -> {
            if (this.callback != null) {
                this.callback.onMoreClick(v);
            }
        });
        toolbarView.findViewById(R.id.read_toolbar_prev).setOnClickListener(v -> switchEpisode(true));
        toolbarView.findViewById(R.id.read_toolbar_next).setOnClickListener(v -> switchEpisode(false));
        toolbarView.findViewById(R.id.read_toolbar_catalog).setOnClickListener(v -> setCatalogVisible(!catalogVisible));
        toolbarView.findViewById(R.id.read_toolbar_zoom_in).setOnClickListener(v -> {
            if (this.callback != null) {
                this.callback.onZoomIn();
            }
        });
        toolbarView.findViewById(R.id.read_toolbar_zoom_out).setOnClickListener(v -> {
            if (this.callback != null) {
                this.callback.onZoomOut();
            }
        });
        orientationView.setOnClickListener(v -> {
            if (this.callback != null) {
                this.callback.onOrientationChanged(!ReaderPrefs.isLandscape(), new GuideCallback() {
                    @Override
                    public void onGuideShown() {
                        pinned = true;
                    }

                    @Override
                    public void onGuideDismissed(boolean fromUser) {
                        pinned = false;
                    }
                });
            }
        });
        ((CompoundButton) toolbarView.findViewById(R.id.read_toolbar_night)).setOnCheckedChangeListener((b, checked) -> {
            if (this.callback != null) {
                this.callback.onNightModeChanged(checked);
            }
        });
        SeekBar brightness = toolbarView.findViewById(R.id.read_toolbar_brightness);
        brightness.setMax(255);
        brightness.setProgress(ReaderPrefs.getBrightness());
        brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && ToolbarPresenter.this.callback != null) {
                    ToolbarPresenter.this.callback.onBrightnessSet(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                pinned = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                pinned = false;
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                pinned = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                pinned = false;
                if (item != null && ToolbarPresenter.this.callback != null) {
                    ToolbarPresenter.this.callback.onSeek(item, bar.getProgress() - item.pageIndex);
                }
            }
        });
    }

    private void switchEpisode(boolean previous) {
        if (item != null && callback != null) {
            callback.onNextEpisode(item.episodeId, previous);
        }
    }

    public void onResume() {
    }

    public void onPause() {
        handler.removeCallbacks(hideRunnable);
    }

    public void onDestroy() {
        handler.removeCallbacks(hideRunnable);
        callback = null;
    }

    /** The page shown: the episode's title, "page/count" and the seek bar. */
    public void updateItem(ReaderItemData item) {
        this.item = item;
        if (item == null) {
            return;
        }
        titleView.setText(item.episodeTitle);
        pageView.setText(activity.getString(R.string.read_toolbar_page, item.pageIndex + 1, Math.max(1, item.pageCount)));
        seekBar.setMax(Math.max(0, item.pageCount - 1));
        seekBar.setProgress(item.pageIndex);
    }

    /** A strip comic reads down only: its orientation button is hidden. */
    public void setStripMode(boolean stripMode) {
        orientationView.setVisibility(stripMode ? View.GONE : View.VISIBLE);
    }

    public void hideDelayed(long delayMillis) {
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, delayMillis);
    }

    public void hide(boolean animate) {
        handler.removeCallbacks(hideRunnable);
        toolbarView.setVisibility(View.GONE);
    }

    public void show() {
        handler.removeCallbacks(hideRunnable);
        toolbarView.setVisibility(View.VISIBLE);
    }

    public boolean isShowing() {
        return toolbarView.getVisibility() == View.VISIBLE;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void toggle() {
        if (isShowing()) {
            hide(true);
        } else {
            show();
        }
    }

    public void setCatalogVisible(boolean visible) {
        if (catalogVisible == visible) {
            return;
        }
        catalogVisible = visible;
        if (callback != null) {
            callback.onCatalogToggle(visible);
        }
    }

    public boolean isProgressBarShowing() {
        return progressBar.getVisibility() == View.VISIBLE;
    }

    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    /** Selection mode (a zoomed page) puts the tool bar away. */
    public void setSelectionMode(boolean selectionMode) {
        if (selectionMode) {
            hide(false);
        }
    }

    public void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            hide(false);
        }
    }

    /** The page reached in the episode that sign names (the seek bar follows the episode on screen). */
    public void updateProgress(String sign, long progress) {
        if (item != null && TextUtils.equals(sign, item.episodeId)) {
            seekBar.setProgress((int) progress);
        }
    }
}
