package com.velreren.vertical.play;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.video.qiyi.sdk.v2.player.QYVideoPlayerSimple;

import org.teldetix.video.mode.PlayData;

/**
 * The vertical player page: plays the Intent's "tvid" (of "album_id") full screen; without a tv id
 * it closes.
 */
public class VerticalPlayerActivity extends Activity {
    private QYVideoPlayerSimple mPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout anchor = new RelativeLayout(this);
        anchor.setBackgroundColor(Color.BLACK);
        setContentView(anchor);
        Bundle extras = getIntent().getExtras();
        String tvId = extras == null ? null : extras.getString("tvid");
        if (TextUtils.isEmpty(tvId)) {
            finish();
            return;
        }
        mPlayer = new QYVideoPlayerSimple(this).setParentAnchor(anchor);
        mPlayer.doPlay(new PlayData.Builder().tvId(tvId).albumId(extras.getString("album_id")).build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPlayer != null) {
            mPlayer.onActivityResumed();
        }
    }

    @Override
    protected void onPause() {
        if (mPlayer != null) {
            mPlayer.onActivityPaused();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mPlayer != null) {
            mPlayer.onActivityDestroyed();
        }
        super.onDestroy();
    }
}
