/*
 * Test screen for a QiyiVideoView. onCreate configures the view and sizes it to 16:9. It attaches
 * a listener, wires the play button and adds a SettingFragment. That fragment calls the four
 * On*ConfigChanged callbacks to swap the portrait or landscape control bars. Each lifecycle
 * callback is forwarded to the video view. Orientation changes resize it, and the back key leaves
 * landscape before falling through to normal handling.
 */
package com.iqiyi.agc.videocomponent.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.agc.videocomponent.R;
import com.iqiyi.agc.videocomponent.fragment.SettingFragment;
import com.iqiyi.agc.videocomponent.model.EpisodeModel;
import com.iqiyi.agc.videocomponent.widget.LandscapeBottomComponent;
import com.iqiyi.agc.videocomponent.widget.LandscapeTopComponent;
import com.iqiyi.agc.videocomponent.widget.PortraitBottomComponent;
import com.iqiyi.agc.videocomponent.widget.PortraitTopComponent;
import com.iqiyi.videoview.player.QiyiVideoView;
import com.iqiyi.videoview.player.VideoViewConfig;
import com.iqiyi.videoview.player.VideoViewListener;

import org.teldetix.video.mode.PlayData;
import org.velreren.basecore.utils.ScreenTool;

public class ComicVideoActivity2 extends AcgBaseCompatActivity implements SettingFragment.OnSettingInteractionListener {

    private QiyiVideoView videoView;
    private PortraitBottomComponent portraitBottomComponent;

    /**
     * Player callbacks: nothing is intercepted, and progress is only logged as a position string.
     */
    private VideoViewListener videoViewListener = new VideoViewListener(){
        @Override
        public boolean interceptEvent() {
            return false;
        }

        @Override
        public void onEpisodeChanged(EpisodeModel episodeModel) {

        }

        @Override
        public void onProgressChanged(long position) {
            super.onProgressChanged(position);
            if(portraitBottomComponent != null && videoView != null){

            }
            LogUtils.log(position + "");
        }

        @Override
        public void onPrepared() {
            super.onPrepared();
        }

        @Override
        public void onMovieStart() {
            super.onMovieStart();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_activity2_comic_video);

        videoView = findViewById(R.id.video_view);
        // Applies the default config first. Later calls to configureVideoView from the settings
        // callbacks then change individual control areas.
        videoView.configureVideoView(createVideoViewConfig());
        videoView.onActivityCreate();
        adjustVideoViewHeight(videoView);
        // Attached after sizing, so listener callbacks only begin once the view is set up.
        videoView.setVideoViewListener(videoViewListener);

        ((Button)findViewById(R.id.play_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo();
            }
        });

        // The SettingFragment goes into R.id.content and reports changes back through
        // OnSettingInteractionListener.
        FragmentManager fm = getSupportFragmentManager();
        SettingFragment settingFragment = new SettingFragment();
        fm.beginTransaction().add(R.id.content, settingFragment).commit();
    }

    /**
     * Sets height from screen width at 16:9. Example: width 1080 gives 1080*9/16 = 607.5, which
     * rounds to 608.
     */
    private void adjustVideoViewHeight(ViewGroup videoView){
        int videoViewWidth = ScreenTool.getWidth(this);
        ViewGroup.LayoutParams lp = videoView.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = Math.round(videoViewWidth * 9f / 16);
        videoView.setLayoutParams(lp);
    }

    /**
     * Each press requests the same hard-coded album and tv ids, so every play starts that one
     * video.
     */
    private void playVideo(){
        PlayData playData = new PlayData.Builder()
                .albumId("207680801")
                .tvId("950289100")
                .ctype(0)
                .playSource(359)
                .build();
        videoView.doPlay(playData);
    }

    /**
     * Returns a config with no options set, so the video view's defaults apply.
     */
    private VideoViewConfig createVideoViewConfig(){
        VideoViewConfig config = new VideoViewConfig();
        return config;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            ViewGroup.LayoutParams params = videoView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = Math.round(ScreenTool.getWidth(this) * 9f / 16);
            videoView.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = videoView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoView.setLayoutParams(params);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.onActivityPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        videoView.onActivityStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        videoView.onActivityStop();
    }

    @Override
    protected void onResume(){
        super.onResume();
        videoView.onActivityResume();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        videoView.onActivityDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean hasHandled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                hasHandled = exitFullscreenIfNeeded();
                break;
            default:
                break;
        }
        if(!hasHandled) {
            return super.onKeyUp(keyCode, event);
        } else {
            return true;
        }
    }

    /**
     * Returns true only when the screen was landscape and OrientationUtils was asked to leave it.
     */
    private boolean exitFullscreenIfNeeded(){
        boolean result = false;
        if(com.iqiyi.videoview.util.OrientationUtils.isLandscape(this)){
            com.iqiyi.videoview.util.OrientationUtils.requestLandscape(this, false);
            result = true;
        }
        return result;
    }


    @Override
    public void onPortraitTopConfigChanged(long mask, boolean enable) {
        VideoViewConfig config = new VideoViewConfig();
        if(enable){
            PortraitTopComponent portraitTopComponent = new PortraitTopComponent(this,
                    (RelativeLayout) videoView.getAnchorPortraitControl());
            config.portraitTopConfig(mask, portraitTopComponent);
        } else {
            config.portraitTopConfigWithBaseComponent(mask);
        }

        videoView.configureVideoView(config);
    }

    @Override
    public void onPortraitBottomConfigChanged(long mask, boolean enable) {
        VideoViewConfig config = new VideoViewConfig();
        if(enable){
            if(portraitBottomComponent == null){
                portraitBottomComponent = new PortraitBottomComponent(this,
                        (RelativeLayout) videoView.getAnchorPortraitControl());
            }
            config.portraitBottomConfig(mask, portraitBottomComponent);
        } else {
            config.portraitBottomConfigWithBaseComponent(mask);
        }

        videoView.configureVideoView(config);
    }

    @Override
    public void onLandscapeTopConfigChanged(long mask, boolean enable) {
        VideoViewConfig config = new VideoViewConfig();
        if(enable){
            LandscapeTopComponent landscapeTopComponent = new LandscapeTopComponent(this,
                    (RelativeLayout) videoView.getAnchorLandscapeControl());
            config.landscapeTopConfig(mask, landscapeTopComponent);
        } else {
            config.landscapeTopConfigWithBaseComponent(mask);
        }

        videoView.configureVideoView(config);
    }

    @Override
    public void onLandscapeBottomConfigChanged(long mask, boolean enable) {
        VideoViewConfig config = new VideoViewConfig();
        if(enable){
            LandscapeBottomComponent landscapeBottomComponent = new LandscapeBottomComponent(this,
                    (RelativeLayout) videoView.getAnchorLandscapeControl());
            config.landscapeBottomConfig(mask, landscapeBottomComponent);
        } else {
            config.landscapeBottomConfigWithBaseComponent(mask);
        }

        videoView.configureVideoView(config);
    }
}
