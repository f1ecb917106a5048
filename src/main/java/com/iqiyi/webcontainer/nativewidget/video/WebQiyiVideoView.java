/*
 * Hosts a native video player inside a web page and keeps its playback, mute state and layout in
 * step with the page and the activity. Setup happens once in the constructor: init builds the
 * player container and its config, attaches a WebVideoListener and adds the container as a
 * full-size child. The page pushes options through updateConfigFromWeb and the setters, which only
 * store fields; startPlay reads them all at once when it builds the player config, so options set
 * later take effect on the next startPlay. onShow and onHide track visibility in a three-state
 * flag that also gates the activity resume and pause calls. On a landscape orientation change the
 * player is moved into a window on top of the activity content, and it comes back into this view
 * on portrait.
 */
package com.iqiyi.webcontainer.nativewidget.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.iqiyi.qywebcontainer.R;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.listener.ICapturePictureListener;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.player.QiyiAdListener;
import com.iqiyi.videoview.player.VideoViewConfig;
import com.iqiyi.videoview.util.RequestParamUtils;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.videoview.viewconfig.MaskLayerConfigBuilder;
import com.iqiyi.videoview.viewconfig.OptionMoreConfigBuilder;
import com.iqiyi.webcontainer.nativewidget.NativeWidget;
import com.iqiyi.webview.PluginCall;

import java.util.HashMap;

import org.teldetix.video.mode.PlayData;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;

import com.velreren.baselib.utils.ui.DensityUtils;

@SuppressLint("ViewConstructor")
public class WebQiyiVideoView extends FrameLayout implements NativeWidget {

    //是否静音播放
    private boolean mMute = false;

    private boolean mUploadVV = false;
    private boolean mFitMode = false;
    /**
     * Kept here so startPlay can pass it to the listener again; the setter also forwards it to the
     * listener straight away.
     */
    private HashMap<String, String> contentBuyExtendParameter;
    private boolean mLoop = false;
    private boolean mPrecisionSeek = false;
    private boolean mShowAdBack = true;
    /**
     * Three-way switch read by startPlay: 0 leaves the player default alone, 1 turns auto skip on,
     * and any other value turns it off. mAutoSkipTrailer below works the same way.
     */
    private int mAutoSkipTitle = 0;
    private int mAutoSkipTrailer = 0;
    /**
     * -100 means "not set"; startPlay only sends the audio command when the value differs from it.
     */
    private int audioMode = -100;
    private boolean mBackStage=false;
    //横屏（H5全屏）时承载视频的容器
    private FrameLayout landscapeVideoWindow;

    /**
     * null until the first onShow or onHide, then TRUE or FALSE. The == checks against
     * Boolean.TRUE and Boolean.FALSE work because autoboxing a boolean literal always yields those
     * two cached instances.
     */
    private Boolean mGlobalVisibleRect = null;
    //是否执行过play指令
    private boolean mPlayStarted = false;
    //是否自动播放
    private boolean mAutoPlay = true;
    //滚动进入不可见的时候停止播放，再次显示的时候自动恢复
    private boolean mScrollPause = false;

    private int widgetIndex;


    /**
     * Activity content view, looked up once in initLandscapeVideoWindow and reused.
     */
    private ViewGroup mContentView;
    /**
     * Last size applied through changeVideoSize, used to skip repeated calls; the return to
     * portrait resets it to 0 so the next request is applied again.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Applies a size to the player only when every guard passes. The stored size is updated only
     * after a real apply, so a skipped call can be retried. For example, changeSize(300, 200) that
     * arrives before the surface has a size does nothing, and a later changeSize(300, 200) still
     * goes through.
     */
    private void changeVideoSize(int videoWidth, int videoHeight) {
        if (mFitMode) {
            return;
        }
        if (videoWidth == mVideoWidth && videoHeight == mVideoHeight) {
            return;
        }
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }
        if (mQYVideoView != null && mQYVideoView.getQYVideoView() != null) {
            // While the player sits in the landscape window it is not a child of this view, and
            // page-driven resizing is ignored.
            if (mQYVideoView.getParent() != this) {
                return;
            }
            QYVideoView videoView = mQYVideoView.getQYVideoView();
            int surfaceW = videoView.getSurfaceWidth();
            int surfaceH = videoView.getSurfaceHeight();
            if (surfaceH != 0 && surfaceW != 0) {
                videoView.doChangeVideoSize(videoWidth, videoHeight, 1, 3);
                mVideoWidth = videoWidth;
                mVideoHeight = videoHeight;
            }
        }
    }

    /**
     * widgetIndex comes from the caller and is only returned by getWidgetIndex.
     */
    public WebQiyiVideoView(Context context, int widgetIndex) {
        super(context);
        this.widgetIndex = widgetIndex;
        init();
    }

    protected QiyiVideoContainer mQYVideoView;
    public QiyiVideoContainer getQYVideoView(){
        return mQYVideoView;
    }
    VideoViewConfig mVideoViewConfig;
    WebVideoListener mVideoViewListener;
    /**
     * The order matters: the container must exist and be configured before the activity-create
     * call and the listeners, and the listener needs this view to call back into.
     */
    private void init(){
        mQYVideoView = new QiyiVideoContainer(getContext());
        mVideoViewConfig = createViewConfig();
        mQYVideoView.configureVideoView(mVideoViewConfig);
        mQYVideoView.onActivityCreate();
        mQYVideoView.setBackgroundColor(Color.BLACK);
        //广告监听
        mQYVideoView.setQiyiAdListener(new QiyiAdListener() {
        });
        mQYVideoView.setPlayerComponentClickListener(new IPlayerComponentClickListener() {
        });
        mVideoViewListener = new WebVideoListener(this);
        mQYVideoView.setVideoViewListener(mVideoViewListener);
        addView(mQYVideoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
    public VideoViewConfig getVideoViewConfig(){
        return mVideoViewConfig;
    }

    /**
     * Replaces the stored config and pushes it to the existing container; createViewConfig is not
     * used here.
     */
    public void configureVideoView(VideoViewConfig  config) {
        mVideoViewConfig = config;
        if (mQYVideoView != null) {
            mQYVideoView.configureVideoView(config);
        }
    }
    @Override
    public int getWidgetIndex(){
        return widgetIndex;
    }
    /**
     * Builds the default control layer with every mask layer and every "more" option turned off,
     * except auto skip and auto off.
     */
    public VideoViewConfig createViewConfig(){
        //创建控制层配置类
        VideoViewConfig config = new VideoViewConfig();
        //遮罩层配置类
        MaskLayerConfigBuilder maskLayerBuilder = new MaskLayerConfigBuilder();
        maskLayerBuilder.disableAll();
        maskLayerBuilder.hotPageMode(true);
        maskLayerBuilder.immersiveMode(true);
        config.maskLayerConfig(maskLayerBuilder.build());
        //更多选项配置
        config.optionMoreConfig(new OptionMoreConfigBuilder().disableAll()
                .autoSkip(true)
                .autoOff(true).build());
        return config;
    }

    @Override
    public void onResume() {
        // A widget known to be hidden stays paused on resume; playback comes back through onShow
        // instead.
        if (mGlobalVisibleRect == Boolean.FALSE) {
            return;
        }
        if (mQYVideoView != null) {
            mQYVideoView.onActivityResume();
            applyMute();
        }
    }


    @Override
    public void onShow() {
        // Runs once per hidden-to-shown change, so repeated onShow calls do not restart playback.
        if (mGlobalVisibleRect == Boolean.TRUE) {
            return;
        }
        mGlobalVisibleRect = true;
        // The flag is updated before this check, so a view that is not VISIBLE is marked shown but
        // does not start.
        if (getVisibility() != VISIBLE) {
            return;
        }
        // The first show starts playback only when auto play is on. Later shows resume only if
        // onHide paused it.
        if (!mPlayStarted) {
            if (mAutoPlay) {
                startPlay();
            }
        } else {
            if (mScrollPause) {
                start();
                mScrollPause = false;
            }
        }
    }

    @Override
    public void onHide() {
        if (mGlobalVisibleRect == Boolean.FALSE) {
            return;
        }
        mGlobalVisibleRect = false;
        // mScrollPause is set only when playback was actually running, so a video the user had
        // paused stays paused when it is shown again.
        if (mQYVideoView != null && mQYVideoView.getQYVideoView() != null && mQYVideoView.getQYVideoView().isPlaying()) {
            pause();
            mScrollPause = true;
        }
    }
    @Override
    public void onPause() {
        // Matches onResume: a hidden widget was already paused by onHide, so the activity pause
        // call is skipped.
        if (mGlobalVisibleRect == Boolean.FALSE) {
            return;
        }
        if (mQYVideoView != null) {
            mQYVideoView.onActivityPause();
        }
    }
    @Override
    public void onDestroy() {
        // Destroy errors are logged and swallowed so the view teardown below always runs.
        try {
            if(mQYVideoView != null){
                mQYVideoView.onActivityDestroy();
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        // Removes the player and the volume icon. The landscape window is emptied and detached
        // too, because it lives in the activity content view, not inside this view.
        removeAllViews();
        if (landscapeVideoWindow != null) {
            landscapeVideoWindow.removeAllViews();
            removeFromParent(landscapeVideoWindow);
        }
        // After this, every method that checks mQYVideoView for null becomes a no-op.
        mQYVideoView = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Posted so the orientation is handled on a later turn of the main thread, after the
        // current configuration dispatch has finished.
        post(new Runnable() {
            @Override
            public void run() {
                onOrientationChange(newConfig.orientation);
            }
        });
    }

    public void onOrientationChange(int orientation) {
        if (mQYVideoView == null) {
            return;
        }
        // The container keeps the orientation it last handled, so repeated callbacks with the same
        // value are ignored.
        if (orientation == mQYVideoView.getOrientation()) {
            return;
        }
        mQYVideoView.setOrientation(orientation);
        Context context = getContext();
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        if (activity == null) {
            return;
        }
        // Portrait: take the player out of the landscape window if it is there, then put it back
        // into this view.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if(landscapeVideoWindow != null && landscapeVideoWindow == mQYVideoView.getParent()){
                removeFromParent(mQYVideoView);
                //移除横屏容器
                removeFromParent(landscapeVideoWindow);
            }
            // Only when the player has no parent, so a player that never left this view is not
            // added twice.
            if (mQYVideoView.getParent() == null) {
                setFullScreen(activity,false);
                Configuration newConfig1 = new Configuration();
                newConfig1.orientation = Configuration.ORIENTATION_PORTRAIT;
                mQYVideoView.onConfigurationChanged(newConfig1);
                addView(mQYVideoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mVideoWidth = 0;
                mVideoHeight = 0;

            }

            // The player was just re-added above the icon, so the icon is moved to the end of the
            // child list to be drawn on top again.
            if (mVolumeImageView != null && mVolumeImageView.getParent() != null) {
                //保证volumeImageView始终在最上层
                removeView(mVolumeImageView);
                addView(mVolumeImageView);
            }


        } else {
            // Landscape: tell the player first, then move it into the top-level window so it
            // covers the whole content view.
            Configuration newConfig1 = new Configuration();
            newConfig1.orientation = Configuration.ORIENTATION_LANDSCAPE;
            mQYVideoView.onConfigurationChanged(newConfig1);

            // If no content view is found, landscapeVideoWindow may stay null and the player stays
            // where it is.
            initLandscapeVideoWindow(activity);
            if(landscapeVideoWindow != null){
                removeFromParent(mQYVideoView);
                try {
                    landscapeVideoWindow.removeAllViews();
                    landscapeVideoWindow.addView(mQYVideoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    mQYVideoView.setFocusable(true);
                    mQYVideoView.setFocusableInTouchMode(true);
                    mQYVideoView.requestFocus();
                } catch (Exception e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }
    }
    /**
     * Creates the landscape window on first use. Later it re-attaches the window, or moves it to
     * the end of the content view's children so it is drawn above all other content.
     */
    private void initLandscapeVideoWindow(Activity activity) {
        if(mContentView == null){
            mContentView = activity.findViewById(android.R.id.content);
        }
        if (mContentView == null) {
            return;
        }
        FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if(landscapeVideoWindow == null){
            landscapeVideoWindow = new FrameLayout(activity);
            mContentView.addView(landscapeVideoWindow, mLayoutParams);

        }else{
            if(landscapeVideoWindow.getParent() == null ){
                mContentView.addView(landscapeVideoWindow, mLayoutParams);
            }else if(mContentView.indexOfChild(landscapeVideoWindow) != mContentView.getChildCount() -1){
                removeFromParent(landscapeVideoWindow);
                mContentView.addView(landscapeVideoWindow, mLayoutParams);
            }
        }

    }
    /**
     * Works on any view; a null view or a parent that is not a ViewGroup is ignored, and
     * exceptions from the removal are logged.
     */
    public static void removeFromParent(View v) {
        try {
            if (v == null)
                return;
            ViewParent pt = v.getParent();
            if (pt instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) pt;
                group.removeView(v);
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }
    /**
     * Sets or clears the activity window's fullscreen flag and writes the attributes back so the
     * change takes effect.
     */
    private void setFullScreen(Activity activity, boolean enable) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        if (enable) {
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        activity.getWindow().setAttributes(params);
    }

    public boolean isLandscape() {
        return mQYVideoView!=null && mQYVideoView.getOrientation() == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * One-shot capture: the wrapping listener forwards the bitmap, which may be null, then
     * unregisters itself so later captures do not reach this caller.
     */
    public void getCapturePicture(final ICapturePictureListener listener) {
        if (listener == null || mQYVideoView == null || mQYVideoView.getQYVideoView() == null) {
            return;
        }
        mQYVideoView.getQYVideoView().setCapturePictureListener(new ICapturePictureListener() {
            @Override
            public void onCapturePicture(@Nullable Bitmap bitmap) {
                listener.onCapturePicture(bitmap);
                mQYVideoView.getQYVideoView().setCapturePictureListener(null);
            }
        });
        mQYVideoView.getQYVideoView().capturePicture();
    }

    @Override
    public void updateConfigFromWeb(JSONObject config) {
        if (config == null) {
            return;
        }
        // When applyConfig returns false, playback is not triggered.
        if (!WebConfigParser.applyConfig(this, config)) {
            return;
        }
        if (mAutoPlay) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Deferred to after layout and started only if some part of the view is on
                    // screen. Otherwise onShow starts it later.
                    if (getGlobalVisibleRect(new Rect())) {
                        startPlay();
                    }
                }
            });
        }
    }

    /**
     * Nothing is played until this is set; startPlay returns early while it is null.
     */
    private PlayData mPlayData;
    public void setPlayData(PlayData playData){
        mPlayData = playData;
    }
    public void setMute(boolean isMute){
        mMute = isMute;
    }
    public void setUploadVV(boolean uploadVV) {
        this.mUploadVV = uploadVV;
    }
    public void updateVideoViewListener(PluginCall call){
        if(mVideoViewListener!=null){
            mVideoViewListener.handleCall(call);
        }
    }
    public void setFitMode(boolean fitMode) {
        this.mFitMode = fitMode;
    }

    @Override
    public void changeSize(int width, int height) {
        changeVideoSize(width,height);
    }

    /**
     * Both getDuration and getPlayableDuration return 0 while the player or its presenter is
     * missing.
     */
    public long getDuration() {
        if (mQYVideoView != null && mQYVideoView.getPresenter() != null) {
            QYVideoView videoView = mQYVideoView.getPresenter().getQYVideoView();
            if (videoView != null) {
                return videoView.getDuration();
            }
        }
        return 0;
    }
    public int getPlayableDuration() {
        if (mQYVideoView != null && mQYVideoView.getPresenter() != null) {
            QYVideoView videoView = mQYVideoView.getPresenter().getQYVideoView();
            if (videoView != null) {
                return videoView.getBufferLength();
            }
        }
        return 0;
    }
    public void seekTo(long time) {
        if (mQYVideoView != null && mQYVideoView.getPresenter() != null) {
            QYVideoView videoView = mQYVideoView.getPresenter().getQYVideoView();
            if (videoView != null) {
                videoView.seekTo(time);
            }
        }
    }
    /**
     * start and pause go through the container with a user request, the same path onShow and
     * onHide use.
     */
    public void start(){
        if (mQYVideoView != null) {
            mQYVideoView.start(RequestParamUtils.createUserRequest());
        }
    }

    public void pause(){
        if (mQYVideoView != null) {
            mQYVideoView.pause(RequestParamUtils.createUserRequest());
        }
    }
    /**
     * Clips this view to a rounded rectangle. A radius of 0 or less only turns clipping off and
     * leaves the provider in place.
     */
    public void updateRoundedRadius(final int roundedRadius) {
        if (roundedRadius > 0) {
            //设置圆角
            ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int left = 0;
                    int top = 0;
                    int right = view.getWidth();
                    int bottom = view.getHeight();
                    // Bounds are read from the view each time the outline is asked for, so the
                    // corners follow size changes. The radius is given in dp and converted to
                    // pixels.
                    outline.setRoundRect(left,top,right,bottom, DensityUtils.dipToPx(roundedRadius));
                }
            };
            setOutlineProvider(viewOutlineProvider);
            setClipToOutline(true);
        } else {
            //移除圆角
            setClipToOutline(false);
        }
    }

    /**
     * Builds the player config from the stored fields, starts playback, then sends the optional
     * player commands. It marks playback as started even if a step later fails.
     */
    public void startPlay(){
        if(mPlayData==null || mQYVideoView == null){
            return;
        }
        try {
            // Setting mPlayStarted makes onShow resume instead of starting from scratch, and
            // clearing mScrollPause drops any earlier scroll pause.
            mPlayStarted = true;
            mScrollPause = false;
            QYPlayerStatisticsConfig statisticsConfig = new QYPlayerStatisticsConfig.Builder().isNeedUploadVV(mUploadVV).build();

            QYPlayerADConfig adConfig = new QYPlayerADConfig.Builder().adButton(8, mShowAdBack).readAdMuteOperation(true).build();

            QYPlayerControlConfig.Builder controlBuilder = new QYPlayerControlConfig.Builder();
            // Leaving 0 out of the builder keeps the player's own default rather than forcing
            // false.
            if (mAutoSkipTitle != 0) {
                controlBuilder.isAutoSkipTitle(mAutoSkipTitle == 1);
            }
            if (mAutoSkipTrailer != 0) {
                controlBuilder.isAutoSkipTrailer(mAutoSkipTrailer == 1);
            }
            controlBuilder.errorCodeVersion(2);
            controlBuilder.backstagePlay4UnLive(mBackStage);
            QYPlayerConfig playerConfig = new QYPlayerConfig.Builder()
                    //设置播放统计
                    .statisticsConfig(statisticsConfig)
                    //设置广告
                    .adConfig(adConfig)
                    .controlConfig(controlBuilder.build())
                    .build();
            //配置对象传入播放器SDK
            final QYVideoView videoView = mQYVideoView.getPresenter().getQYVideoView();
            // The config must be set on the player before doPlay so this play request uses it.
            videoView.setQYPlayerConfig(playerConfig);
            //开始播放
            mQYVideoView.doPlay(mPlayData);
            // Loop, precision seek and audio mode are sent after doPlay, each in its own try so
            // one failure does not stop the others.
            if(mLoop){
                try {
                    invokeGeneralCommand(19, "{\"loopplay\":1}");
                } catch (Exception e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
            if (mPrecisionSeek) {
                try {
                    invokeGeneralCommand(20, "{\"enable\":1}");
                } catch (Exception e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
            if (this.audioMode != -100) {
                try {
                    String audioConfig = "{\"enabled\":" + audioMode + "}";
                    invokeGeneralCommand(2012, audioConfig);
                } catch (Exception e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
            // Passed again on every play so the listener has the current map even if it was set
            // before the listener existed.
            mVideoViewListener.updateExtendParameter(contentBuyExtendParameter);
            mQYVideoView.setMute(mMute);
        }catch (UnsupportedOperationException e){
            ExceptionUtils.printStackTrace(e);
            com.iqiyi.pushsdk.log.DebugLog.error("doPlay fail:", e);
        }
    }
    public void stop() {
        if (mQYVideoView != null) {
            try {
                mQYVideoView.stopPlayback(false);
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    /**
     * Returns the player's reply, or an empty string when no player is available.
     */
    public String invokeGeneralCommand(int method, String args) {
        if (mQYVideoView != null && mQYVideoView.getQYVideoView() != null) {
            return mQYVideoView.getQYVideoView().invokeQYPlayerCommand(method, args);
        }
        return "";
    }
    public void setAudioMode(int mode) {
        this.audioMode = mode;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.mAutoPlay = autoPlay;
    }

    public void setAutoSkipTitle(int autoSkipTitle) {
        this.mAutoSkipTitle = autoSkipTitle;
    }

    public void setAutoSkipTrailer(int autoSkipTrailer) {
        this.mAutoSkipTrailer = autoSkipTrailer;
    }

    public void setBackStage(boolean backStage) {
        this.mBackStage = backStage;
    }

    public void setContentBuyExtendParameter(HashMap<String, String> contentBuyExtendParameter) {
        this.contentBuyExtendParameter = contentBuyExtendParameter;
        if(mVideoViewListener!=null){
            mVideoViewListener.updateExtendParameter(this.contentBuyExtendParameter);
        }
    }

    public void setLoop(boolean loop) {
        this.mLoop = loop;
    }

    public void setPrecisionSeek(boolean precisionSeek) {
        this.mPrecisionSeek = precisionSeek;
    }

    public void setShowAdBack(boolean showAdBack) {
        this.mShowAdBack = showAdBack;
    }
    /**
     * Reapplies the stored mute flag; onResume and the volume icon rely on this to keep the player
     * in sync.
     */
    public void applyMute(){
        if(mQYVideoView != null){
            mQYVideoView.setMute(mMute);
        }
    }
    public void setVolume(int left,int right){
        if(mQYVideoView!=null){
            mQYVideoView.getQYVideoView().setVolume(left,right);
        }
    }
    private ImageView mVolumeImageView = null;
    /**
     * Creates the icon on first use, 10 dp from the top-left corner. Every call sets the icon
     * image from the current mute flag and replaces the click listener.
     */
    public void updateMuteBtn(boolean enabled) {
        if(enabled){
            if(mVolumeImageView == null){
                mVolumeImageView = new ImageView(getContext());
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = DensityUtils.dipToPx(10);
                layoutParams.topMargin = DensityUtils.dipToPx(10);
                addView(mVolumeImageView, layoutParams);
            }
            mVolumeImageView.setVisibility(VISIBLE);
            mVolumeImageView.setImageResource(mMute? R.drawable.web_video_volume_mute :R.drawable.web_video_volume_open);
            mVolumeImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the shared mMute field, so the next startPlay and onResume also use
                    // the user's choice.
                    mMute = !mMute;
                    mVolumeImageView.setImageResource(mMute? R.drawable.web_video_volume_mute :R.drawable.web_video_volume_open);
                    applyMute();
                }
            });
        }else{
            if(mVolumeImageView!=null){
                mVolumeImageView.setVisibility(GONE);
            }
        }

    }

    @Override
    public View getNativeView() {
        return this;
    }

    /**
     * Fixed id, the same for every instance; instances differ only by widgetIndex.
     */
    @Override
    public String getViewId() {
        return "web_native_video_view";
    }

}
