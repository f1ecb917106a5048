package com.iqiyi.acg.basewidget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import org.teldetix.video.mode.PlayData;

/**
 * A frame that hosts one player of the player SDK: it plays a video by its id in itself, loops it
 * when asked, and follows its host page's life.
 */
public class VideoPlayerView extends FrameLayout {

    private final QYVideoView qyVideoView;

    public VideoPlayerView(Context context) {
        super(context);
        qyVideoView = new QYVideoView(context);
        qyVideoView.setParentAnchor(this);
    }

    public QYVideoView getQiyiVideoView() {
        return qyVideoView;
    }

    public void play(String tvId) {
        if (TextUtils.isEmpty(tvId)) {
            return;
        }
        qyVideoView.doPlay(new PlayData.Builder().tvId(tvId).build());
    }

    public void setLoopplay() {
        qyVideoView.loopPlay(true);
    }

    public void onHostStart() {
        qyVideoView.onActivityStart();
    }

    public void onHostPause() {
        qyVideoView.onActivityPaused();
    }

    public void onHostStop() {
        qyVideoView.onActivityStop();
    }

    public void onHostDestroy() {
        qyVideoView.onActivityDestroyed();
    }
}
