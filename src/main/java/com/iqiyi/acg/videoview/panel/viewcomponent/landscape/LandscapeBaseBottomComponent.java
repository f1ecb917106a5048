/*
 * Builds and drives the bottom control bar of a landscape video player inside a host
 * RelativeLayout: it inflates the bar, binds the pause, next, episode, speed, bitrate, Dolby,
 * barrage and capture controls, and shows or hides each one from bits of a component config long.
 * Most user actions go first to an optional IPlayerComponentClickListener with a component spec,
 * then to the bottom presenter, which does the playback work or opens a right-side panel by index.
 * Display data such as duration, position, bitrate, speed and audio tracks is pulled from the
 * presenter on show and on the update calls. initComponentView must run before show, hide or any
 * update, because it creates the views those methods use. Capture buttons, the GIF guide and the
 * capture toast live in a separately created vertical container on the right.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.landscape;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.iqiyi.acg.common.utils.ScaleUtils;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.barrage.BarrageManager;
import com.iqiyi.acg.videocomponent.barrage.BarrageSettingManager;
import com.iqiyi.acg.videocomponent.iface.ComponentEventSource;
import com.iqiyi.acg.videocomponent.iface.ControlPanelChannel;
import com.iqiyi.acg.videocomponent.model.PlayRateConst;
import com.iqiyi.acg.videocomponent.model.UserVideoLocalConfigModel;
import com.iqiyi.acg.videocomponent.utils.UserVideoConfigManager;
import com.iqiyi.acg.videocomponent.widget.CaptureToastView;
import com.iqiyi.acg.videoview.panel.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.panel.viewcomponent.SeekEvent;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.dolby.DolbyAnimation;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.speed.SpeedFormatter;
import com.iqiyi.acg.videoview.panel.viewconfig.ComponentSpec;
import com.iqiyi.acg.videoview.panel.viewconfig.ComponentsHelper;
import com.iqiyi.acg.videoview.panel.viewconfig.LandscapeBottomConfigBuilder;
import com.iqiyi.acg.videoview.widgets.SeekBarProgressHandler;
import com.iqiyi.commonwidget.seekbar.QYVideoViewSeekBar;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.velreren.baselib.layout.LayoutModeHelper;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.screen.ScreenUtils2;

import java.util.List;

import org.teldetix.video.constants.AudioLanguageMap;
import org.teldetix.video.mode.PlayerRate;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;

/**
 * Implements View.OnClickListener itself, so a single onClick dispatches every bound control by
 * comparing view identity.
 */
public class LandscapeBaseBottomComponent implements ILandscapeComponentContract.ILandscapeBottomComponent<ILandscapeComponentContract.ILandscapeBottomPresenter>,
        View.OnClickListener {
    private static final String TAG = "{LandscapeBaseBottomComponent}";
    @NonNull
    private RelativeLayout mParent;
    protected Context mContext;
    /**
     * Holds only the component bits returned by verifyConfig; each control tests its own bit with
     * ComponentsHelper.isEnable, and release resets it to 0, which disables everything.
     */
    private long mComponentConfig;
    protected RelativeLayout mComponentLayout;
    protected View mBackground;
    protected RelativeLayout mBottom;

    protected ImageButton mPauseBtn;
    protected ImageView mNextImg;
    protected TextView mPositionAndDurationTxt;

    protected QYVideoViewSeekBar mProgressSkBar;
    /**
     * Created right after the seek listener is attached; the listener posts delayed messages to it
     * on drag start and drag end.
     */
    private SeekBarProgressHandler mSeekBarHandler;
    protected TextView mPlaySpeedTxt;
    protected TextView mBitStreamTxt;
    //杜比图标
    private View mViewDolby;
    //杜比文字背景,用于表示杜比切换状态
    protected TextView mDolbyTxt;

    protected TextView mEpisodeTxt;
    private ImageView im_barrage_switch;//弹幕开关
    private ImageView im_barrage_setting;//弹幕设置入口
    private TextView tx_barrage;

    protected TextView mSubtitleTxt;
    protected TextView mAudioTrackTxt;

    private IPlayerComponentClickListener mComponentClickListener;

    private ILandscapeComponentContract.ILandscapeBottomPresenter mBottomPresenter;

    /**
     * Last rate read by updateBitStreamText; several click events carry it as payload, and
     * performRateClick needs a non-zero rate in it before it opens the bitrate panel.
     */
    private PlayerRate mCurrentBitStream;

    private View change_bit_tip;
    private RelativeLayout mDolbyOpeningView;
    private DolbyAnimation mDolbyAnimation;
    private int[] mLocation;

    /**
     * Seek bar progress captured when a drag starts, compared with the final progress to pick the
     * seek direction.
     */
    private int mStartSeekPostion;

    ImageView gifCaptureBtn;
    ImageView imageCaptureBtn;
    CaptureToastView mCaptureToastView;

    /**
     * Only stores references; no view exists until initComponentView. If the context is a
     * ComponentEventSource, the channel is registered so the host can push the episode list and
     * capture results.
     */
    public LandscapeBaseBottomComponent(Context context, @NonNull RelativeLayout parent) {
        mContext = context;
        mParent = parent;
        if(context instanceof ComponentEventSource)
            ((ComponentEventSource) context).addControlPanelChannel(mIControlPanelChannel);
    }

    /**
     * Id 32768L replaces the cached episode list and id 67108864L shows the capture toast with the
     * string data; other ids are ignored. The casts require the data type to match the id, or a
     * ClassCastException is thrown.
     */
    ControlPanelChannel mIControlPanelChannel = new ControlPanelChannel() {
        @Override
        public void updateControl(long filedId, Object data) {
            if(filedId == 32768L){
                mEpisodeModels = (List<EpisodeModel>) data;
            }else if(filedId == 67108864L){
                addCaptureToastView((String) data);
            }
        }
    };

    /**
     * Null gives an empty string. Otherwise the rate is looked up by its rt value: an unknown rate
     * falls back to the rate's own description, and a known one uses its simple description unless
     * that is empty, then its full description.
     */
    private String getBitShowText(PlayerRate playerRate) {
        if (playerRate == null) {
            return "";
        }

        PlayRateConst playRateConst = PlayRateConst.find(playerRate.rt);
        if (playRateConst == null) {
            return playerRate.getDescription();
        }

        if (TextUtils.isEmpty(playRateConst.getSimpleDesc())) {
            return playRateConst.getDesc();
        } else {
            return playRateConst.getSimpleDesc();
        }

    }

    /**
     * True only when an episode marked as playing is not the last one. With three episodes and
     * index 1 playing, 1 + 1 < 3 returns true; with index 2 playing, or with none playing, it
     * returns false.
     */
    private boolean hasNextEpisode() {
        if (mEpisodeModels != null && mEpisodeModels.size() > 0) {
            for (int index = 0; index < mEpisodeModels.size(); index++) {
                if (mEpisodeModels.get(index).isPlay() && index + 1 < mEpisodeModels.size()) {
                    return true;
                }
            }
        }
        return false;
    }

    /*添加底层点击事件处理接口*/
    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener l) {
        mComponentClickListener = l;
    }

    /**
     * Subclass hook, run at the end of initBaseComponent after every base view is bound and before
     * layoutBaseComponent applies visibility.
     */
    protected void onInitBaseComponent() {

    }

    /**
     * Subclass hook, run by initComponentView after base init and before reLayoutComponent.
     */
    protected void initCustomComponent() {

    }

    /**
     * The background is created first, so the bar inflated afterwards is a later child of the
     * RelativeLayout and draws over it. Any bottomLayout already in the parent is removed, so a
     * repeated init does not stack two bars.
     */
    private void initBaseComponent() {
        initBottomComponentBackground();

        mComponentLayout = (RelativeLayout) mParent.findViewById(R.id.bottomLayout);
        if (mComponentLayout != null) {
            mParent.removeView(mComponentLayout);
        }

        // attachToRoot is true, so the inflated views are added straight into mParent and can be
        // found through it.
        LayoutInflater.from(mContext).inflate(R.layout.video_player_landscape_bottom_view, mParent, true);
        mComponentLayout = (RelativeLayout) mParent.findViewById(R.id.bottomLayout);
        if (mComponentLayout == null) {
            // If the inflated layout has no bottomLayout, binding stops here and every control
            // field stays null.
            return;
        }

        mProgressSkBar = (QYVideoViewSeekBar) mParent.findViewById(R.id.play_progress);
        mProgressSkBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // With no presenter, user drags are not forwarded and the buffered bar is not
                // updated.
                if (mBottomPresenter == null) {
                    return;
                }
                if (fromUser) {
                    mBottomPresenter.onChangeProgressFromUser(progress);
                }
                // Secondary progress is position plus buffer length, so the buffered range is
                // drawn ahead of the playhead; a position of 30000 with 5000 buffered gives 35000,
                // in whatever unit the presenter returns.
                int currentSecondProgress = (int) mBottomPresenter.getCurrentPosition() + (int) mBottomPresenter
                        .getBufferLength();
                seekBar.setSecondaryProgress(currentSecondProgress);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mStartSeekPostion = seekBar.getProgress();
                // The buffered bar is cleared while dragging, so it does not show stale buffer
                // against a moving thumb.
                seekBar.setSecondaryProgress(0);
                if (mBottomPresenter != null) {
                    mBottomPresenter.onStartToSeek(mStartSeekPostion);
                }

                // Sends what=0, arg1=1 to SeekBarProgressHandler after 60 ms; drag end sends
                // what=1, arg1=4.
                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = 1;
                mSeekBarHandler.sendMessageDelayed(msg, 60);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekBar.setSecondaryProgress(0);
                if (mBottomPresenter != null) {
                    mBottomPresenter.onStopToSeek(seekBar.getProgress());
                }

                Message msg = new Message();
                msg.what = 1;
                // 1 << 2 is 4.
                msg.arg1 = 1 << 2;
                mSeekBarHandler.sendMessageDelayed(msg, 60);

                if (mComponentClickListener != null) {
                    int progress = seekBar.getProgress();
                    int direction = 1;
                    // A final progress below the start gives direction 0 and SeekEvent type 2;
                    // equal or higher gives type 1. Starting at 5000 and ending at 3000 sends type
                    // 2, and ending at 5000 sends type 1.
                    if (progress < mStartSeekPostion) {
                        direction = 0;
                    }
                    // 1 为向前拖动，2 为向后拖动
                    SeekEvent seekEvent = new SeekEvent(direction == 1 ? 1 : 2, progress);
                    // Built from bit 8L, the same bit layoutBaseComponent uses to decide whether
                    // the seek bar is visible.
                    long spec = ComponentSpec.makeLandscapeComponentSpec(8L);
                    mComponentClickListener.onPlayerComponentClicked(spec, seekEvent);
                }

            }
        });

        // The context is cast to Activity, so a non-Activity context throws here.
        mSeekBarHandler = new SeekBarProgressHandler(mProgressSkBar,
                (Activity) mContext);

        // These lookups are used without null checks, so the inflated layout must contain every
        // one of these ids.
        mBottom = (RelativeLayout) mParent.findViewById(R.id.bottom);
        mPauseBtn = (ImageButton) mParent.findViewById(R.id.btn_pause);
        mNextImg = (ImageView) mParent.findViewById(R.id.im_play_next);
        mNextImg.setOnClickListener(this);

        mPositionAndDurationTxt = (TextView) mParent.findViewById(R.id.tv_position_and_duration);

        mEpisodeTxt = (TextView) mParent.findViewById(R.id.tv_change_episode);
        mEpisodeTxt.setOnClickListener(this);

        mPlaySpeedTxt = (TextView) mParent.findViewById(R.id.tv_play_speed);
        mPlaySpeedTxt.setOnClickListener(this);

        mBitStreamTxt = (TextView) mParent.findViewById(R.id.tv_play_rate);
        mBitStreamTxt.setOnClickListener(this);

        // The whole Dolby view takes the click, while mDolbyTxt only carries the selected (on/off)
        // look.
        mViewDolby = mParent.findViewById(R.id.landscape_dolby);
        mViewDolby.setOnClickListener(this);
        mDolbyTxt = (TextView) mParent.findViewById(R.id.tv_dolby);
        mDolbyVipImg = (ImageView) mParent.findViewById(R.id.dolby_vip_img);

        mSubtitleTxt = (TextView) mParent.findViewById(R.id.tv_subtitle_history_common);
        mSubtitleTxt.setOnClickListener(this);

        mAudioTrackTxt = (TextView) mParent.findViewById(R.id.tv_audio_track);
        mAudioTrackTxt.setOnClickListener(this);

        //弹幕开关
        im_barrage_switch = (ImageView) mParent.findViewById(R.id.im_barrage_switch);
        im_barrage_switch.setOnClickListener(this);
        im_barrage_setting = (ImageView) mParent.findViewById(R.id.im_barrage_setting);
        im_barrage_setting.setOnClickListener(this);
        tx_barrage = (TextView) mParent.findViewById(R.id.tx_barrage);
        tx_barrage.setOnClickListener(this);

        change_bit_tip = mParent.findViewById(R.id.change_bit_tip);

        // The hook runs before layoutBaseComponent, so views a subclass sets up here are bound
        // before the base visibility rules run.
        onInitBaseComponent();

        layoutBaseComponent();
    }

    /**
     * Reuses a background already in the parent that has the background id. Otherwise it adds a
     * full-width gradient view aligned to the parent bottom, with a height taken from a dimen
     * resource.
     */
    private void initBottomComponentBackground() {
        mBackground = mParent.findViewById(R.id.player_bottom_backgroud);
        if (mBackground != null) {
            return;
        }

        mBackground = new View(mContext);
        int bottomTipsHeight = (int) mContext.getResources().getDimension(R.dimen.qiyi_player_portrait_bottom_tips_gradient_height);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomTipsHeight);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mParent.addView(mBackground, lp);
        mBackground.setBackgroundResource(R.drawable.player_bottom_gradient_bg);
        // Giving the new view this id is what lets a later call find and reuse it instead of
        // adding another.
        mBackground.setId(R.id.player_bottom_backgroud);
    }

    private boolean isSupportAtLeastTwoLanguageAudioTrack() {
        AudioTrackInfo info = mBottomPresenter.getAudioTrackInfo();
        if (info == null) return false;
        List<AudioTrack> tracks = info.getAllAudioTracks();
        if (tracks == null || tracks.isEmpty())
            return false;
        int target = tracks.get(0).getLanguage();
        int size = tracks.size();
        for (int i = 1; i < size; i++) {
            AudioTrack track = tracks.get(i);
            if (track == null) continue;
            if (track.getLanguage() != target) {
                return true;
            }
        }
        return false;
    }

    private boolean isSupportSubtite() {
        SubtitleInfo info = mBottomPresenter.getSubtitleInfo();
        if (info == null) return false;
        List<Subtitle> subtitles = info.getAllSubtitles();
        if (subtitles == null || subtitles.isEmpty())
            return false;
        return true;
    }

    /**
     * Each control's visibility comes from its config bit. Dolby also needs presenter support, so
     * the presenter must be non-null when this runs. A shown Dolby entry gets state 0, which means
     * it is resolved from the current audio track.
     */
    private void layoutBaseComponent() {
        boolean isProgressEnable = ComponentsHelper.isEnable(mComponentConfig,
                8L);

        mProgressSkBar.setVisibility(isProgressEnable ? View.VISIBLE : View.GONE);

        layoutPause();

        boolean isNextEnable = ComponentsHelper.isEnable(mComponentConfig,
                2097152L);
        mNextImg.setVisibility(isNextEnable ? View.VISIBLE : View.GONE);

        boolean isPositionAndDurationTxtEnable = ComponentsHelper
                .isEnable(mComponentConfig,
                        65536L);
        mPositionAndDurationTxt.setVisibility(isPositionAndDurationTxtEnable ? View.VISIBLE : View.GONE);

        boolean isBitstreamShow = ComponentsHelper.isEnable(mComponentConfig, 131072L);
        mBitStreamTxt.setVisibility(isBitstreamShow ? View.VISIBLE : View.GONE);

        boolean isDolbyShow = ComponentsHelper.isEnable(mComponentConfig, 262144L)
                && mBottomPresenter.isSupportDolby();
        mViewDolby.setVisibility(isDolbyShow ? View.VISIBLE : View.GONE);
        if (isDolbyShow) {setDolbyTxtState(0);}
        // The image capture button is created here during init, and the GIF button only later in
        // show, so in the vertical container the image button comes before the GIF button.
        configImageCaptureView();
    }

    /**
     * Does nothing without the GIF bit. When GIF capture is supported, the button is created once
     * in the vertical container; when it is not, the button and guide are detached and nulled so a
     * later supported call builds them again. It runs on every show, so a change in support is
     * picked up between shows.
     */
    void configGifCaptureView(){
        //不存在的组件直接return
        if(!ComponentsHelper.isEnable(mComponentConfig,
                134217728L)){
            return;
        }

        boolean isGifSupport = BarrageManager.getInstance().isGifCaptureSupported();
        if(isGifSupport) {
            // An existing button ends the call, so repeated shows do not add duplicates.
            if(gifCaptureBtn != null) return;

            checkRightVerticalContainer();
            gifCaptureBtn = new ImageView(mContext);
            gifCaptureBtn.setId(R.id.player_capture_gif);
            LinearLayout.LayoutParams LayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 16 dp top margin separates it from the image capture button above it.
            LayoutParams.setMargins(0, DensityUtils.dip2px(mContext, 16), 0, 0);
            gifCaptureBtn.setBackgroundResource(R.drawable.ca_player_gifshot);
            rightVerticalBarContainer.addView(gifCaptureBtn, LayoutParams);
            gifCaptureBtn.setOnClickListener(v -> performGifCaputerClick());

            // The guide is checked only when the button is first created.
            checkToastGifGuide();

        }else{
            if(gifCaptureBtn != null) {
                if (gifCaptureBtn.getParent() != null) {
                    ((ViewGroup) gifCaptureBtn.getParent()).removeView(gifCaptureBtn);
                }
                gifCaptureBtn = null;
            }
            if(cutGifGuideView != null) {
                if (cutGifGuideView.getParent() != null) {
                    ((ViewGroup) cutGifGuideView.getParent()).removeView(cutGifGuideView);
                }
                cutGifGuideView = null;
            }
        }
    }

    //gif截图功能引导浮层
    private TextView cutGifGuideView;

    /**
     * The toast is created lazily and reused; after a hide only its visibility is restored. Its
     * layout rules reference rightVerticalBarContainer, so that container must already exist,
     * which happens once a capture button has been added.
     */
    void addCaptureToastView(String bitmap){
        if(mCaptureToastView == null) {
            mCaptureToastView = new CaptureToastView(mContext);
            RelativeLayout.LayoutParams LayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LayoutParams.addRule(RelativeLayout.LEFT_OF, rightVerticalBarContainer.getId());//放在垂直bar栏左边
            LayoutParams.addRule(RelativeLayout.ABOVE, rightVerticalBarContainer.getId());//放在垂直bar栏上边
            // The 16 dp right margin keeps a gap from the container, and the negative 72 dp bottom
            // margin pulls the toast down past the container's top edge.
            LayoutParams.setMargins(0, 0, DensityUtils.dip2px(mContext, 16), -DensityUtils.dip2px(mContext, 72));
            mCaptureToastView.setLayoutParams(LayoutParams);
            mParent.addView(mCaptureToastView);
        }else{
            mCaptureToastView.setVisibility(View.VISIBLE);
        }
        mCaptureToastView.setBitMap(bitmap);
    }

    //垂直按钮列表
    private LinearLayout rightVerticalBarContainer;

    /**
     * Built once: vertical, centered at the parent's right edge with a 16 dp margin. It gets an id
     * so the capture toast's LEFT_OF and ABOVE rules can refer to it.
     */
    void checkRightVerticalContainer(){
        if(rightVerticalBarContainer != null) return;

        rightVerticalBarContainer = new LinearLayout(mContext);
        RelativeLayout.LayoutParams LayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        LayoutParams.setMargins(0, 0, DensityUtils.dip2px(mContext, 16), 0);
        rightVerticalBarContainer.setOrientation(LinearLayout.VERTICAL);
        rightVerticalBarContainer.setId(R.id.player_right_vertical_tool_container);
        rightVerticalBarContainer.setGravity(Gravity.RIGHT);
        mParent.addView(rightVerticalBarContainer, LayoutParams);
    }

    /**
     * Reads the saved local config, or a fresh default if there is none. The guide is shown only
     * while the flag is unset, and the flag is saved as true before the view is added, so the
     * guide appears once per saved config.
     */
    void checkToastGifGuide(){
        UserVideoLocalConfigModel configModel = UserVideoConfigManager.getInstance().getLocalConfig();
        if(configModel == null) configModel = new UserVideoLocalConfigModel();
        boolean isShow = configModel.isCutGifGuideShowFlag();
        if(!isShow){
            configModel.setCutGifGuideShowFlag(true);
            UserVideoConfigManager.getInstance().saveLocalConfig(configModel);

            if(cutGifGuideView == null) {
                cutGifGuideView = new TextView(mContext);
                // The text size is converted from 12 sp to pixels and set with COMPLEX_UNIT_PX,
                // which keeps font scaling.
                cutGifGuideView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.sp2px(mContext, 12));
                cutGifGuideView.setGravity(Gravity.CENTER);
                cutGifGuideView.setText("一起来玩GIF鸭～");
                cutGifGuideView.setBackgroundResource(R.drawable.cut_gif_guide_bg);
                LinearLayout.LayoutParams LayoutParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(mContext, 104), DensityUtils.dip2px(mContext, 29));
                LayoutParams.setMargins(0, DensityUtils.dip2px(mContext,12), 0, 0);
                rightVerticalBarContainer.addView(cutGifGuideView, LayoutParams);
            }
        }
    }

    /**
     * Only with the image capture bit, and only once. Because the created button is never removed
     * here, turning the bit off later does not take away an existing button.
     */
    void configImageCaptureView(){
        if(!ComponentsHelper.isEnable(mComponentConfig,
                67108864L)){
            return;
        }

        if(imageCaptureBtn != null) return;

        checkRightVerticalContainer();

        imageCaptureBtn = new ImageView(mContext);
        imageCaptureBtn.setId(R.id.player_capture_image);
        LinearLayout.LayoutParams LayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageCaptureBtn.setBackgroundResource(R.drawable.ca_player_screenshot);
        rightVerticalBarContainer.addView(imageCaptureBtn, LayoutParams);
        imageCaptureBtn.setOnClickListener(v -> performImageCaputerClick());

    }

    /**
     * Written both by the channel push and by getEpisodesList on every show; whichever ran last
     * decides the next and episode button states.
     */
    List<EpisodeModel> mEpisodeModels;

    /**
     * A context that is not a ComponentEventSource leaves the previous list in place.
     */
    void getEpisodesList(){
        if(mContext instanceof ComponentEventSource)
            mEpisodeModels = ((ComponentEventSource)mContext).getEpisodeModels();
    }

    /**
     * The click listener is attached only when the pause bit is enabled.
     */
    private void layoutPause() {
        boolean isPauseEnable = ComponentsHelper.isEnable(mComponentConfig,
                2L);
        if (isPauseEnable) {
            mPauseBtn.setOnClickListener(this);
            mPauseBtn.setVisibility(View.VISIBLE);
        } else {
            mPauseBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters: the config is normalized first, views are bound next, subclass views follow,
     * and the insets listener goes on the bound layout last.
     */
    @Override
    public void initComponentView(long componentConfig) {
        mComponentConfig = verifyConfig(componentConfig);
        initBaseComponent();
        initCustomComponent();
        reLayoutComponent();
    }

    /**
     * The new config is normalized before the comparison, so two inputs that reduce to the same
     * component bits cause no work. Visibility is applied again, but nothing is inflated again.
     */
    @Override
    public void modifyConfig(long componentConfig) {
        componentConfig = verifyConfig(componentConfig);
        if (mComponentConfig == componentConfig) {
            return;
        }
        mComponentConfig = componentConfig;
        layoutBaseComponent();
        reLayoutComponent();
    }

    /**
     * Adds the navigation bar's bottom inset to the bar's bottom margin once, and the tag marks
     * that it has been done. A margin of 0 with a 48 px inset becomes 48, and later dispatches see
     * the tag and leave it alone. The insets are returned unconsumed.
     */
    protected void reLayoutComponent() {
        if(mComponentLayout == null) return;
        ViewCompat.setOnApplyWindowInsetsListener(mComponentLayout, (view, insets) -> {
            Object tag = view.getTag(R.id.tag_margin_bottom);
            boolean isVisible = insets.isVisible(WindowInsetsCompat.Type.navigationBars());
            if (tag == null && isVisible && mComponentLayout.getLayoutParams() != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mComponentLayout.getLayoutParams();
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin,
                        layoutParams.bottomMargin + insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom);
                mComponentLayout.setLayoutParams(layoutParams);
                view.setTag(R.id.tag_margin_bottom, 1);
            }
            return insets;
        });
    }

    /**
     * A config whose type part is not Long.MIN_VALUE is replaced by
     * LandscapeBottomConfigBuilder.DEFAULT, and only the component part is kept. The same type
     * check gates updateComponentText.
     */
    private long verifyConfig(long componentConfig) {
        if(DebugLog.isDebug())
            DebugLog.i("PLAY_UI", TAG, ComponentsHelper.debug(componentConfig));
        if (ComponentSpec.getType(componentConfig) != Long.MIN_VALUE) {
            componentConfig = LandscapeBottomConfigBuilder.DEFAULT;
        }
        return ComponentSpec.getComponent(componentConfig);
    }

    /**
     * Only the context, config and presenter are cleared; the views stay attached. Calling show or
     * an update afterwards reaches the null presenter.
     */
    @Override
    public void release() {
        mContext = null;
        mComponentConfig = 0;
        mBottomPresenter = null;
    }

    /**
     * The max is set from the duration before the progress is applied, so the thumb position and
     * the position/duration text both use the current duration.
     */
    @Override
    public void show() {
        configGifCaptureView();
        //最右侧垂直分布面板
        if(rightVerticalBarContainer != null ) rightVerticalBarContainer.setVisibility(View.VISIBLE);
        mComponentLayout.setVisibility(View.VISIBLE);
        mBackground.setVisibility(View.VISIBLE);

        int max = (int) mBottomPresenter.getDuration();
        mProgressSkBar.setMax(max);

        boolean isPlaying = mBottomPresenter.isPlaying();
        updatePlayOrPauseStateDrawable(isPlaying);

        long position = mBottomPresenter.getCurrentPosition();
        updateProgress(position);

        updateBitStreamText();
        updateSpeedText();

        getEpisodesList();
        //无下一集时按钮变灰色不可点击
        mNextImg.setEnabled(hasNextEpisode());
        // The episode picker is enabled only when more than one episode is cached.
        mEpisodeTxt.setEnabled(mEpisodeModels != null && mEpisodeModels.size() > 1);

        //弹幕开关
        im_barrage_switch.setVisibility(BarrageManager.getInstance().isBarrageSwitchEnabled() ? View.VISIBLE : View.GONE);
        if (im_barrage_switch.getVisibility() == View.VISIBLE) {
            boolean barrageOpen = BarrageSettingManager.getInstance().getSetting(mContext).isBarrageOpen();
            im_barrage_switch.setImageLevel(barrageOpen ? 0 : 1);
        }
        im_barrage_setting.setVisibility((BarrageManager.getInstance().isBarrageSwitchEnabled() && BarrageSettingManager.getInstance().getSetting(mContext).isBarrageOpen()) ? View.VISIBLE : View.GONE);
        tx_barrage.setVisibility((BarrageManager.getInstance().isBarrageSendEnabled() && BarrageSettingManager.getInstance().getSetting(mContext).isBarrageOpen()) ? View.VISIBLE : View.GONE);

        //显示倍数切换tips
        if (UserVideoConfigManager.getInstance().getChangeRateTipState() == 1) {
            change_bit_tip.setVisibility(View.VISIBLE);
            UserVideoLocalConfigModel configModel = UserVideoConfigManager.getInstance().getLocalConfig();
            if (configModel == null) {
                configModel = new UserVideoLocalConfigModel();
            }
            configModel.setChangeRateTipShowedState(2);
            UserVideoConfigManager.getInstance().saveLocalConfig(configModel);
        } else {
            change_bit_tip.setVisibility(View.GONE);
        }
    }

    /**
     * Also hides the capture toast and detaches the GIF guide, so neither stays on screen without
     * the bar.
     */
    @Override
    public void hide() {
        mComponentLayout.setVisibility(View.GONE);
        mBackground.setVisibility(View.GONE);
        if(rightVerticalBarContainer != null) rightVerticalBarContainer.setVisibility(View.GONE);
        if(mCaptureToastView != null) mCaptureToastView.setVisibility(View.GONE);
        removeGifGuide();
    }

    /**
     * Detaches the guide from the container but keeps the field. checkToastGifGuide only adds a
     * guide it has just created itself.
     */
    void removeGifGuide(){
        if (cutGifGuideView != null && rightVerticalBarContainer != null) {
            if (cutGifGuideView.getParent() != null) {
                rightVerticalBarContainer.removeView(cutGifGuideView);
            }
        }
    }

    @Override
    public boolean isShowing() {
        // Only the bar's own visibility counts; the background and right container are not
        // checked.
        return mComponentLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * The text is the formatted position and duration joined by "/", and the seek bar gets the
     * same int-cast position.
     */
    @Override
    public void updateProgress(long progress) {
        int progressInt = (int) progress;
        String sourcePosition = StringUtils.formatTime(progressInt);
        String sourceDuration = StringUtils.formatTime((int) mBottomPresenter.getDuration());
        String positionAndDurationText = sourcePosition + "/" + sourceDuration;
        mPositionAndDurationTxt.setText(positionAndDurationText);
        mProgressSkBar.setProgress(progressInt);
    }

    @Override
    public void updatePlayBtnState(boolean isPlaying) {
        updatePlayOrPauseStateDrawable(isPlaying);
    }

    /**
     * Only specs whose type is Long.MIN_VALUE are handled: the bitrate bit refreshes the bitrate
     * text, the Dolby bit refreshes the Dolby state, and any other bit is ignored.
     */
    @Override
    public void updateComponentText(long spec) {
        if (ComponentSpec.getType(spec) != Long.MIN_VALUE) {
            return;
        }
        long component = ComponentSpec.getComponent(spec);
        if (component == 131072L) {
            updateBitStreamText();
        } else if(component == 262144L){
            onDolbyStateChanged();
        }
    }

    @Override
    public void onDolbyStateChanged() {
        // Missing track info or a missing current track leaves the state as it is. A track of type
        // 1 shows Dolby on, and any other type shows it off.
        AudioTrackInfo info = mBottomPresenter.getAudioTrackInfo();
        if (info == null) return;
        AudioTrack track = info.getCurrentAudioTrack();
        if (track == null) return;
        if (track.getType() == 1) {
            setDolbyTxtState(1);
        } else {
            setDolbyTxtState(2);
        }
    }

    private void updateSubtitleText() {
        SubtitleInfo info = mBottomPresenter.getSubtitleInfo();
        if (info != null) {
            Subtitle subtitle = info.getCurrentSubtitle();
            mSubtitleTxt.setText(subtitle.getLanguage());
        }
    }

    private void updateAudioTrackText() {
        AudioTrackInfo info = mBottomPresenter.getAudioTrackInfo();
        if (info != null) {
            AudioTrack audio = info.getCurrentAudioTrack();
            mAudioTrackTxt.setText(AudioLanguageMap.LANGUAGE_NAMES.get(audio.getLanguage()));
        }
    }

    /**
     * When the presenter has no bitrate info, both the cached rate and the text stay unchanged. A
     * null current rate is cached and shown as an empty string.
     */
    private void updateBitStreamText() {
        BitRateInfo info = mBottomPresenter.getCurrentBitStreamInfo();
        if (info != null) {
            PlayerRate rate = info.getCurrentBitRate();
            mCurrentBitStream = rate;
            String bitStream = getBitShowText(rate);
            mBitStreamTxt.setText(bitStream);
        }
    }

    /**
     * The text changes only when the presenter reports a changed speed; otherwise the layout's
     * initial text stays.
     */
    private void updateSpeedText() {
        if (mBottomPresenter != null) {
            if(mBottomPresenter.speedHasChanged()){
                String speed = SpeedFormatter.format(mBottomPresenter.getCurrentSpeed());
                mPlaySpeedTxt.setText(speed);
            }
        }
    }

    /**
     * The pause icon is shown while playing and the play icon while paused, so the button shows
     * the action a tap will take.
     */
    protected void updatePlayOrPauseStateDrawable(boolean isPlaying) {
        Drawable drawable;
        if (isPlaying) {
            drawable = ContextCompat.getDrawable(mContext, R.drawable.player_pause_default);
        } else {
            drawable = ContextCompat.getDrawable(mContext, R.drawable.player_play_default);
        }
        mPauseBtn.setImageDrawable(drawable);
    }

    @Override
    public void onClick(View v) {
        // The capture buttons are not listed here because they have their own lambda listeners.
        if (v == mPauseBtn) {
            performPauseBtnClick();
        } else if (v == mBitStreamTxt) {
            performRateClick();
        } else if (v == mViewDolby) {
            performDolbyClick();
        } else if (v == mSubtitleTxt) {
            performSubtitleClick();
        } else if (v == mAudioTrackTxt) {
            performAudioTrackClick();
        } else if (v == mEpisodeTxt) {
            performEpisodeBtnClick();
        } else if (v == mNextImg) {
            performNextEpisodeBtnclick();
        } else if (v == im_barrage_switch) {
            performBarrageSwitchBtnclick();
        } else if (v == im_barrage_setting) {
            performBarrageSettingBtnClick();
        } else if (v == tx_barrage) {
            performBarrageSendBtnClick();
        } else if (v == mPlaySpeedTxt) {
            performPlaySpeedBtnClick();
        }
    }

    private void performPauseBtnClick() {
        // The state is read once: the listener receives the target state, the inverse of the
        // current one, before the presenter toggles playback.
        boolean isCurrentPalying = mBottomPresenter.isPlaying();

        if (mComponentClickListener != null) {
            long spec = ComponentSpec.makeLandscapeComponentSpec(2L);
            mComponentClickListener.onPlayerComponentClicked(spec, !isCurrentPalying);
        }

        mBottomPresenter.playOrPause(!isCurrentPalying);
    }

    /**
     * Only the listener is told and the presenter is not called. The enable check below uses the
     * cached list, so it reflects the switch only if the host has already pushed an updated list.
     */
    private void performNextEpisodeBtnclick() {
        if (mComponentClickListener != null) {
            long spec = ComponentSpec.makeLandscapeComponentSpec(2097152L);
            mComponentClickListener.onPlayerComponentClicked(spec, mCurrentBitStream);
        }
        //切换集以后判断下一集是否存在
        mNextImg.setEnabled(hasNextEpisode());
    }

    private void performEpisodeBtnClick() {
        if (mComponentClickListener != null) {
            mComponentClickListener.onPlayerComponentClicked(32768L, mCurrentBitStream);
        }
        // Right panel 0 is used for the episode list.
        mBottomPresenter.showRightPanel(0);
    }

    /**
     * The listener is notified on every tap, but panel 1 opens only when the presenter, its
     * bitrate info, that info's rate list and a cached rate with a non-zero value all exist.
     */
    private void performRateClick() {
        if (mComponentClickListener != null) {
            long spec = ComponentSpec.makeLandscapeComponentSpec(131072L);
            mComponentClickListener.onPlayerComponentClicked(spec, mCurrentBitStream);
        }
        if (mBottomPresenter != null && mBottomPresenter.getCurrentBitStreamInfo() != null
                && mBottomPresenter.getCurrentBitStreamInfo().getAllBitRates() != null && mCurrentBitStream != null && mCurrentBitStream.getRate() != 0) {
            mBottomPresenter.showRightPanel(1);
        }
    }

    private void performPlaySpeedBtnClick() {
        if (mComponentClickListener != null) {
            long spec = ComponentSpec.makeLandscapeComponentSpec(33554432L);
            mComponentClickListener.onPlayerComponentClicked(spec, mCurrentBitStream);
        }
        // Right panel 8 is used for playback speed.
        mBottomPresenter.showRightPanel(8);
    }

    /**
     * The checks run in order: presenter, event-source context, permission, Dolby support, track
     * info, current track. A non-VIP user without Dolby permission gets the host's denial callback
     * and no switch.
     */
    private void performDolbyClick() {
        if(mBottomPresenter == null) return;
        if (!(mContext instanceof ComponentEventSource)) {
            return;
        }
        if (!UserInfoModule.isVipUser() && !((ComponentEventSource) mContext).hasDolbyPermission()) {
            ((ComponentEventSource) mContext).onDolbyPermissionDenied();
            return;
        }
        if (!mBottomPresenter.isSupportDolby()) return;
        AudioTrackInfo info = mBottomPresenter.getAudioTrackInfo();
        if (info == null) return;
        AudioTrack track = info.getCurrentAudioTrack();
        if (track == null) return;
        int type = track.getType();
        AudioTrack dolby = null;
        // From a Dolby track (type 1) it asks for a non-Dolby track and shows off at once;
        // otherwise it asks for a Dolby track.
        if (type == 1) {
            dolby = mBottomPresenter.getOneAudioTrack(false);
            setDolbyTxtState(2);
        } else {
            dolby = mBottomPresenter.getOneAudioTrack(true);
            long endTime = mBottomPresenter.getDolbyTrialWatchingEndTime();
            boolean isVip = PlayerPassportUtils.isVip();
            // A trial counts as free only when an end time is set and the position is more than 5
            // s before it. With an end of 60000 ms, 54000 < 55000 gives true, while 56000 gives
            // false.
            boolean isFreeForTime = endTime != 0 && mBottomPresenter.getCurrentPosition() < endTime - 5 * 1000 //视频剩 5s 不播放动画效果
                    ? true : false;

            if (isVip || isFreeForTime) {
                // For a VIP or a free trial, the on-screen position of mDolbyTxt is stored in
                // mLocation.
                int[] location = new int[2];
                mDolbyTxt.getLocationOnScreen(location);
                mLocation = location;
            }
        }
        mBottomPresenter.switchAudioStream(dolby);
    }

    protected ImageView mDolbyVipImg;

    /**
     * @param type mDolbyTxt 状态：1 为开，2 为关，0 按当前音轨判断
     */
    private void setDolbyTxtState(int type) {
        // In vertical layout mode, when LayoutModeHelper supports it, the Dolby entry is hidden
        // whatever the type. Otherwise type 0 becomes 1 for a current type-1 track and 2 when info
        // or track is missing. On selects the text and hides the VIP badge, and off does the
        // reverse.
        boolean isVertical = LayoutModeHelper.getInstance().isSupported() && LayoutModeHelper.getInstance().isVerticalMode((Activity) mContext);
        if(isVertical){
            if(mViewDolby != null){
                mViewDolby.setVisibility(View.GONE);
            }
            return;
        }
        if (mBottomPresenter.isSupportDolby()) {
            mViewDolby.setVisibility(View.VISIBLE);
            if (type == 0) {
                AudioTrackInfo info = mBottomPresenter.getAudioTrackInfo();
                AudioTrack track = info == null ? null : info.getCurrentAudioTrack();
                if (track != null && track.getType() == 1) {
                    type = 1;
                } else {
                    type = 2;
                }
            }
            if (type == 1) {
                mDolbyTxt.setSelected(true);
                if(mDolbyVipImg != null){
                    mDolbyVipImg.setVisibility(View.GONE);
                }
                DebugLog.v("dolby", "setDulbySwitchState AudioTrackLanguageType = DUBI");
            } else if (type == 2) {
                mDolbyTxt.setSelected(false);
                if(mDolbyVipImg != null){
                    mDolbyVipImg.setVisibility(View.VISIBLE);
                }
                DebugLog.v("dolby", "setDulbySwitchState AudioTrackLanguageType = ACC");
            }

        } else {
            mViewDolby.setVisibility(View.GONE);
        }
    }

    /**
     * 杜比位置动画
     */
    private void showDolbyDolbyAnimation() {
        if (mBottomPresenter == null) {
            return;
        }
        LayoutInflater.from(mContext).inflate(R.layout.player_landscape_dolby_animation, mParent, true);
        mDolbyOpeningView = (RelativeLayout) mParent.findViewById(R.id.player_landscape_dolby_opening_animation);
        AudioTrackInfo audioTrackInfo = mBottomPresenter.getAudioTrackInfo();
        if(mDolbyAnimation==null){
            mDolbyAnimation = new DolbyAnimation(mDolbyOpeningView);
        }
        boolean support = mBottomPresenter.isSupportAtmos(audioTrackInfo);
        if(support){
            mDolbyAnimation.setAtmos(true);
        }else{
            mDolbyAnimation.setAtmos(false);
        }

        int iconHeight = ScaleUtils.scaleSize(42);

        if (mLocation != null && mLocation.length == 2) {
            final int slu = ScreenUtils2.getScreenWidth(mContext);
            final int length = slu - mLocation[0];
            mDolbyAnimation.setStartLocation(mLocation[0],mLocation[1] - iconHeight);
            mDolbyAnimation.setDistances(length/3, length/6, length/8);
            mDolbyAnimation.setIconSize(ScaleUtils.scaleSize(40));
            DebugLog.d("dolby","location X = "+mLocation[0]," ; location Y = ",mLocation[1]," ; iconHeight = ",iconHeight," ; length = ",length);
        }
        mDolbyAnimation.start();
    }

    private void performSubtitleClick() {
        if (mComponentClickListener != null) {
            mComponentClickListener.onPlayerComponentClicked(ComponentSpec.makeLandscapeComponentSpec(524288L), null);
        }
        // Right panel 4 is used for subtitles.
        mBottomPresenter.showRightPanel(4);
    }

    private void performAudioTrackClick() {
        if (mComponentClickListener != null) {
            mComponentClickListener.onPlayerComponentClicked(ComponentSpec.makeLandscapeComponentSpec(1048576L), null);
        }
        // Right panel 2 is used for audio tracks.
        mBottomPresenter.showRightPanel(2);
    }

    /**
     * Flips the image level, then derives the rest from the new level. Tapping while open (level
     * 0) moves to level 1, hides the settings and send entries, and sends true to the listener.
     */
    private void performBarrageSwitchBtnclick() {
        //barrage
        im_barrage_switch.setImageLevel(im_barrage_switch.getDrawable().getLevel() == 0 ? 1 : 0);
        im_barrage_setting.setVisibility((im_barrage_switch.getDrawable().getLevel() == 0) ? View.VISIBLE : View.GONE);
        tx_barrage.setVisibility(((im_barrage_switch.getDrawable().getLevel() == 0) && BarrageManager.getInstance().isBarrageSendEnabled()) ? View.VISIBLE : View.GONE);
        if (mComponentClickListener != null) {
            mComponentClickListener.onPlayerComponentClicked(8192L, im_barrage_switch.getDrawable().getLevel() == 1);
        }
    }

    private void performBarrageSettingBtnClick() {
        if (mComponentClickListener != null) {
            mComponentClickListener.onPlayerComponentClicked(ComponentSpec.makeLandscapeComponentSpec(8388608L), null);
        }
        // Right panel 7 is used for barrage settings.
        mBottomPresenter.showRightPanel(7);
    }

    /**
     * Only the listener is notified; the presenter takes no action for sending.
     */
    private void performBarrageSendBtnClick() {
        if (mComponentClickListener != null) {
            mComponentClickListener.onPlayerComponentClicked(ComponentSpec.makeLandscapeComponentSpec(16777216L), null);
        }
    }

    /**
     * Only the listener is notified; the GIF capture itself is left to it.
     */
    private void performGifCaputerClick(){
        if (mComponentClickListener != null) {
            mComponentClickListener.onPlayerComponentClicked(ComponentSpec.makeLandscapeComponentSpec(134217728L), null);
        }
    }

    /**
     * The listener is told first, then the presenter performs the capture; the capture result can
     * come back through the channel as the toast image string.
     */
    private void performImageCaputerClick(){
        if (mComponentClickListener != null) {
            mComponentClickListener.onPlayerComponentClicked(ComponentSpec.makeLandscapeComponentSpec(67108864L), null);
        }
        if(mBottomPresenter != null){
            mBottomPresenter.captureClick();
        }
    }

}
