package org.velreren.android.coreplayer;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.MediaController;

/**
 * A video view on the system media player (ImageMaxAdVideoView): the media controls, its view,
 * its address, sound and listeners, and its release.
 */
public interface ISystemMediaPlayerController extends MediaController.MediaPlayerControl {

    void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener);

    void setmOnErrorListener(MediaPlayer.OnErrorListener errorListener);

    void setmOutOnPreparedListener(MediaPlayer.OnPreparedListener listener);

    void setVideoPath(String path);

    View getVideoView();

    void setMute(boolean isMute);

    void release(boolean clearTargetState);
}
