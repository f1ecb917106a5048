package com.iqiyi.acg.videocomponent.iface;

/**
 * The viewer page's side of its feed player: the album's next video, the feed's title, the
 * playback and the comment panel.
 */
public interface ViewerActions {
    int getLayoutType();

    boolean hasNextAlbumVideo();

    String getFeedTitle();

    void pausePlayback();

    void onPlaybackStateChanged();

    void refreshCommentDialog();

    String getSourceId();
}
