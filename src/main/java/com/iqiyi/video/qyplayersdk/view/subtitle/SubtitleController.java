/*
 * Subtitle operations the player calls: lifecycle events, surface size, bottom offset,
 * picture-in-picture, and showing or clearing subtitle text with its SubtitleInfo.
 */
package com.iqiyi.video.qyplayersdk.view.subtitle;

import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;

public interface SubtitleController {
    void clearSubtitles();

    void clearViews(int orientation);

    void onEndPlayVideo();

    void onMovieStart();

    void onSubtitleParseError();

    void onSurfaceChanged(int width, int height);

    void setBottomOffset(int offset);

    void showSubtitle(String subtitle, int subtitleType, SubtitleInfo subtitleInfo);

    void switchToPip(boolean isPip);
}
