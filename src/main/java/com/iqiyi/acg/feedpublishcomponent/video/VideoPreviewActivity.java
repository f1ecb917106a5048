/*
 * Previews a trimmed range of the video in the inherited filePath, inside an NleController placed
 * in the root container. onCreate builds the controller with an encode config and then loads the
 * video, but only when the intent carries both VIDEO_RANGE_START and VIDEO_RANGE_END as
 * non-negative values. Each resume sends a page pingback, takes audio focus and stamps startTime.
 * Each pause reports the seconds since that stamp and releases focus. The close button sends a
 * click pingback and finishes.
 */
package com.iqiyi.acg.feedpublishcomponent.video;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.feedpublishcomponent.a21aux.PlayerEventCallback;
import com.iqiyi.acg.feedpublishcomponent.video.edit.EncodeOptions;
import com.iqiyi.acg.feedpublishcomponent.video.edit.NleBaseActivity;
import com.iqiyi.acg.feedpublishcomponent.video.edit.NleController;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.velreren.baselib.utils.app.IntentExtras;

import java.util.HashMap;
import java.util.Map;

public class VideoPreviewActivity extends NleBaseActivity implements PlayerEventCallback, View.OnClickListener {

    private AudioFocusHelper audioFocusHelper;

    private PingbackSender pingbackHelper;


    /**
     * Reset on every onResume, so each visible stretch is reported separately.
     */
    private long startTime;

    private RelativeLayout rootContainer;

    private void initViews() {
        findViewById(R.id.iv_close).setOnClickListener(this);
        rootContainer = findViewById(R.id.container_root_history_common);


        pingbackHelper = new PingbackSender(RPageRegistry.defaultRPage);

        EncodeOptions encodeOptions = new EncodeOptions();
        encodeOptions.setPath(filePath);
        encodeOptions.setAudioEnabled(false);
        encodeOptions.name = "mkfeed";
        encodeOptions.label = "hdmk0109";
        // Built in initViews, which runs before initData, because initData loads the video through
        // it.
        nleController = new NleController(this, rootContainer, encodeOptions);

        audioFocusHelper = new AudioFocusHelper(this);
    }



    private void initData() {
        // A missing extra falls back to -1, which skips loading; 0 is accepted as a valid bound.
        int videoStart = IntentExtras.getInt(getIntent().getExtras(), "VIDEO_RANGE_START", -1);
        int videoEnd = IntentExtras.getInt(getIntent().getExtras(), "VIDEO_RANGE_END", -1);
        if (videoStart >= 0 && videoEnd >= 0 && nleController != null) {
            nleController.loadVideoWithSize(filePath, true, true, videoStart, videoEnd);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        initViews();
        initData();

    }


    @Override
    protected void onResume() {
        super.onResume();
        pingbackHelper.sendPingbackWithParams(pingbackHelper.buildBasePingbackParams(this), RPageRegistry.rpageValue,
                "mkfeed", "", "", "");
        audioFocusHelper.acquireFocus();
        if (nleController != null) {
            nleController.onActivityResumed(this);
        }
        startTime = System.currentTimeMillis();
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (nleController != null) {
            nleController.onActivityPaused(this);
        }
        // Integer division truncates, so a stay of 12700 ms is reported as 12.
        reportStayDuration("mkfeed", (System.currentTimeMillis() - startTime) / 1000);
        if (audioFocusHelper != null) {
            audioFocusHelper.abandonFocus();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (nleController != null) {
            nleController.onActivityStopped(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (nleController != null) {
            nleController.onActivityStarted(this);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (nleController != null) {
            nleController.onActivityDestroyed(this);
        }
    }


    public void reportStayDuration(String rpage, long duration) {
        if (pingbackHelper != null) {
            Map<String, String> params = pingbackHelper.buildBasePingbackParams(this);
            // A null base map is replaced by an empty one, so the three keys below are still sent.
            if (params == null) {
                params = new HashMap<>();
            }
            params.put("zdy", "communitytm");
            params.put("mtm", duration + "");
            params.put("rpage", rpage);
            pingbackHelper.sendSearchPingback(params);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            // The click pingback is sent before finish closes the screen.
            pingbackHelper.sendPingbackWithParams(pingbackHelper.buildBasePingbackParams(this), RPageRegistry.clickType,
                    "mkfeed", "hdmk0109", "v_back", "");
            finish();
        }
    }

    @Override
    public void onPlayerStop() {

    }
}
