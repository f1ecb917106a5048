/*
 * Hosts a player container sized 16:9 in portrait, starts a fixed sample play when the button is
 * clicked, and forwards its lifecycle callbacks to the container. A settings fragment added in
 * onCreate reports switch changes through the listener methods at the end. Each change builds a
 * fresh VideoViewConfig that sets only one control slot: portrait or landscape, top or bottom. The
 * slot is either bound to a custom widget or reset to the base component, and the config is
 * applied with configureVideoView. The back key first leaves landscape and only then falls through
 * to normal back handling.
 */
package com.iqiyi.acg.videocomponent.activity;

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
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.fragment.SettingFragment;
import com.iqiyi.acg.videocomponent.model.EpisodeModel;
import com.iqiyi.acg.videocomponent.widget.LandscapeBottomWidget;
import com.iqiyi.acg.videocomponent.widget.LandscapeTopWidget;
import com.iqiyi.acg.videocomponent.widget.PortraitBottomWidget;
import com.iqiyi.acg.videocomponent.widget.PortraitTopWidget;
import com.iqiyi.acg.videocomponent.utils.OrientationUtils;
import com.iqiyi.acg.videoview.player.BadaPlayerContainer;
import com.iqiyi.acg.videoview.player.VideoViewConfig;
import com.iqiyi.acg.videoview.player.VideoViewListener;

import org.teldetix.video.mode.PlayData;
import org.velreren.basecore.utils.ScreenTool;

public class ComicVideoActivity2 extends AcgBaseCompatActivity implements SettingFragment.OnSettingInteractionListener {

    /**
     * Assigned in onCreate; every lifecycle, key and settings method dereferences it, so none of
     * them may run before onCreate has found the view.
     */
    private BadaPlayerContainer videoView;
    /**
     * Created lazily on the first portrait-bottom switch-on and reused on later ones, while the
     * other three widgets are rebuilt on every switch-on.
     */
    private PortraitBottomWidget portraitBottomWidget;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.player_activity2_comic_video);

        videoView = (BadaPlayerContainer) findViewById(R.id.video_view);
        VideoViewConfig videoViewConfig = createVideoConfig();
        // Setup order here is configure, create, size, then attach the listener, so the container
        // already holds a config when onActivityCreate runs.
        videoView.configureVideoView(videoViewConfig);

        videoView.onActivityCreate();
        adjustVideoHeight(videoView);

        videoView.addPlayerListener(videoViewListener);

        ((Button)findViewById(R.id.play_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo();
            }
        });

        FragmentManager fragmentManager = getSupportFragmentManager();
        SettingFragment fragment = new SettingFragment();
        // The settings fragment is added here, and its switches arrive through the
        // OnSettingInteractionListener methods below.
        fragmentManager.beginTransaction().add(R.id.content, fragment).commit();


    }

    /**
     * Height is width times 9/16, rounded; for example, a 1080 px screen width gives 607.5, which
     * Math.round turns into 608.
     */
    private void adjustVideoHeight(ViewGroup videoView) {
        int width = ScreenTool.getWidth(this);
        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = Math.round(9f * width / 16f);
        // The params object was changed in place, and setting it back hands the new size to the
        // view.
        videoView.setLayoutParams(layoutParams);
    }

    /**
     * Only progress is acted on (it is logged); hasNextEpisode reports false and onPlayNextEpisode
     * does nothing, so no next episode is ever played from here.
     */
    private VideoViewListener videoViewListener = new VideoViewListener() {
        @Override
        public void onProgressChanged(long currentPosition) {
            super.onProgressChanged(currentPosition);
            if(portraitBottomWidget != null && videoView != null){
            }
            // String concatenation turns the long position into the text LogUtils takes.
            LogUtils.log(""+currentPosition);
        }

        @Override
        public void onPrepared() {
            super.onPrepared();
        }

        @Override
        public void onMovieStart() {
            super.onMovieStart();
        }

        @Override
        public boolean hasNextEpisode() {
            return false;
        }

        @Override
        public void onPlayNextEpisode(EpisodeModel nextEpisode) {
        }
    };

    /**
     * Every click builds the same PlayData from fixed album and tv ids, ctype and play source, so
     * the same item is requested each time.
     */
    private void playVideo() {
        PlayData playData = new PlayData.Builder()
                .albumId("207680801")
                .tvId("950289100")
                .ctype(0)
                .playSource(359)
                .build();
        videoView.doPlay(playData);
    }

    /**
     * Returns an unmodified VideoViewConfig, so the first configureVideoView call uses only the
     * config's own defaults.
     */
    private VideoViewConfig createVideoConfig() {
        return new VideoViewConfig();
    }

    /**
     * Portrait recomputes the 16:9 height from the current screen width; any other orientation
     * makes the view fill its parent in both dimensions.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewGroup.LayoutParams params = videoView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The width is read after the rotation, so the height follows the new portrait width
            // rather than the width before rotating.
            params.height = Math.round(9f*ScreenTool.getWidth(this)/16f);

        } else {
            ViewGroup.LayoutParams params = videoView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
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
    protected void onResume() {
        super.onResume();
        videoView.onActivityResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.onActivityDestroy();
    }

    /**
     * Back is consumed (returns true) only when exitFullscreenIfShowing has just left landscape;
     * otherwise it, and every other key, goes to the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                boolean keyBackDownStatus = exitFullscreenIfShowing();
                if (!keyBackDownStatus) {
                    return super.onKeyUp(keyCode, event);
                } else {
                    return true;
                }
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Returns true only when the activity is landscape at call time, after asking OrientationUtils
     * for orientation value 0; in portrait it changes nothing and returns false.
     */
    private boolean exitFullscreenIfShowing() {
        //横屏时返回需要退出全屏
        if (OrientationUtils.isLandscape(this)) {

            OrientationUtils.setScreenOrientation(this, 0);
            return true;
        }

        return false;
    }

    /**
     * A new PortraitTopWidget anchored to the portrait control area is built on each switch-on;
     * switching off reverts configId's slot to the base component.
     */
    @Override
    public void onPortraitTopConfigChanged(long configId, boolean on) {
        VideoViewConfig config = new VideoViewConfig();
        if(on){
            PortraitTopWidget portraitTopWidget = new PortraitTopWidget(this, videoView.getAnchorPortraitControl());
            config.portraitTopConfig(configId, portraitTopWidget);
        } else {
            config.portraitTopConfigWithBaseComponent(configId);
        }
        videoView.configureVideoView(config);
    }

    /**
     * Switching on reuses the cached portraitBottomWidget if one exists; switching off reverts the
     * slot but keeps the cached widget for the next switch-on.
     */
    @Override
    public void onPortraitBottomConfigChanged(long configId, boolean on) {
        VideoViewConfig config = new VideoViewConfig();
        if(on){
            if(portraitBottomWidget == null){
                portraitBottomWidget = new PortraitBottomWidget(this, videoView.getAnchorPortraitControl());
            }
            config.portraitBottomConfig(configId, portraitBottomWidget);
        } else {
            config.portraitBottomConfigWithBaseComponent(configId);
        }
        videoView.configureVideoView(config);
    }

    /**
     * The landscape anchor is cast to RelativeLayout, so this throws ClassCastException if the
     * container returns any other view type.
     */
    @Override
    public void onLandscapeTopConfigChanged(long configId, boolean on) {
        VideoViewConfig config = new VideoViewConfig();
        if(on){
            LandscapeTopWidget landscapeTopWidget = new LandscapeTopWidget(this, (RelativeLayout) videoView.getAnchorLandscapeControl());
            config.landscapeTopConfig(configId, landscapeTopWidget);
        } else {
            config.landscapeTopConfigWithBaseComponent(configId);
        }
        videoView.configureVideoView(config);
    }

    /**
     * Same pattern as the landscape top slot: a fresh widget on the RelativeLayout-cast landscape
     * anchor, or a revert to the base component when off.
     */
    @Override
    public void onLandscapeBottomConfigChanged(long configId, boolean on) {
        VideoViewConfig config = new VideoViewConfig();
        if(on){
            LandscapeBottomWidget landscapeBottomWidget = new LandscapeBottomWidget(this, (RelativeLayout) videoView.getAnchorLandscapeControl());
            config.landscapeBottomConfig(configId, landscapeBottomWidget);
        } else {
            config.landscapeBottomConfigWithBaseComponent(configId);
        }
        videoView.configureVideoView(config);
    }
}
