/*
 * Gives the fetchers the playback position, total duration and video id used to choose and tag
 * parts, plus a view visibility check.
 */
package app.danmaku.player;

import android.view.View;

public interface VideoInfo {
    long getCurrentPosition();

    long getDuration();

    String getTvId();

    boolean isViewVisible(View view);
}
