/*
 * Operations a player calls to drive per-part danmaku fetching along playback.
 */
package app.danmaku.fetch;

public interface DanmakuFetcher {
    void cancel();

    void clear();

    boolean needsFetch(Long l);

    void onPositionChanged(Long timePos);

    void setSpeed(float speed);

    void startFetch(boolean showRightNow, Long timePos);
}
