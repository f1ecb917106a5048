package com.iqiyi.video.qyplayersdk.view.subtitle;

import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;

/**
 * Subtitle calls from the player side. SubtitleControllerImpl forwards them to a SubtitleRenderer.
 */
public interface SubtitleController {
    void clearSubtitles();

    void clearViews(int i);

    void onEndPlayVideo();

    void onMovieStart();

    void onSubtitleParseError();

    void onSurfaceChanged(int i, int i2);

    void setBottomOffset(int i);

    void showSubtitle(String str, int i, SubtitleInfo subtitleInfo);

    void switchToPip(boolean z);
}
