/*
 * View-side counterpart of SubtitleController that builds the subtitle layer in initView and then
 * draws, sizes, places, hides and clears subtitle text.
 */
package com.iqiyi.video.qyplayersdk.view.subtitle;

import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;

public interface SubtitleRenderer {
    void clearSubtitles();

    void clearViews(int orientation);

    void initView();

    void onEndPlayVideo();

    void onMovieStart();

    void onSurfaceChanged(int width, int height);

    void setBottomOffset(int offset);

    void showSubtitle(String subtitle, int subtitleType, SubtitleInfo subtitleInfo);

    void switchToPip(boolean isPip);
}
