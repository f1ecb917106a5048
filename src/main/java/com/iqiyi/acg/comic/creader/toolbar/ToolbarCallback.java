package com.iqiyi.acg.comic.creader.toolbar;

import android.view.View;

import com.iqiyi.acg.comic.creader.guide.GuideCallback;
import com.iqiyi.dataloader.beans.ReaderItemData;

/**
 * What the older reader's tool bar (ToolbarPresenter) asks of its screen.
 */
public interface ToolbarCallback {
    void onBackPressed();

    void onOrientationChanged(boolean isLandscape, GuideCallback callback);

    /** A seek bar move: position pages from the item's page. */
    void onSeek(ReaderItemData readerItemData, int position);

    void onCatalogToggle(boolean show);

    void onBrightnessSet(int brightness);

    void dismissGuide(GuideCallback callback);

    /** next: true for the button that steps back an episode (see ReadActivity.onChapterSwitch). */
    boolean onNextEpisode(String episodeId, boolean next);

    void onMoreClick(View anchor);

    void onZoomIn();

    void onZoomOut();

    void onNightModeChanged(boolean nightMode);
}
