package com.iqiyi.video.qyplayersdk.view.subtitle;

import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;

/**
 * In SubtitleRendererImpl, initView must run before other calls have any visible effect.
 */
public interface SubtitleRenderer {
    void clearSubtitles();

    void clearViews(int i);

    void initView();

    void onEndPlayVideo();

    void onMovieStart();

    void onSurfaceChanged(int i, int i2);

    void setBottomOffset(int i);

    void showSubtitle(String str, int i, SubtitleInfo subtitleInfo);

    void switchToPip(boolean z);
}
