/*
 * Builds and drives the landscape bottom control bar of a video player: it inflates the bar into
 * the given parent, binds its buttons and seek bar, shows or hides each widget by a component
 * bitmask, and routes clicks both to a click listener (for reporting) and to a presenter (for the
 * real action). The presenter must be set through setPanelComponent before initComponentView,
 * since layout and refresh code reads it. initComponentView must run before show, hide or
 * isShowing, which use the inflated layout. Subclasses hook in through onInitBaseComponent,
 * initCustomComponent and reLayoutComponent. Capture and GIF buttons live in a separate vertical
 * container on the right that is created lazily.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.landscape;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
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

import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.barrage.BarrageConfigManager;
import com.iqiyi.acg.videocomponent.barrage.ControlConfigManager;
import com.iqiyi.acg.videocomponent.model.PlayRateConst;
import com.iqiyi.acg.videocomponent.model.UserVideoLocalConfigModel;
import com.iqiyi.acg.videocomponent.utils.VideoLocalConfigManager;
import com.iqiyi.acg.videocomponent.widget.CaptureToastView;
import com.iqiyi.acg.videoview.panel.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.panel.viewcomponent.SeekEvent;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.dolby.DolbyAnimation;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.speed.PlaybackSpeedItem;
import com.iqiyi.acg.videoview.panel.viewconfig.ComponentSpec;
import com.iqiyi.acg.videoview.panel.viewconfig.ComponentsHelper;
import com.iqiyi.acg.videoview.panel.viewconfig.LandscapeBottomConfigBuilder;
import com.iqiyi.commonwidget.seekbar.QYVideoViewSeekBar;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.acg.player.utils.PlayToolsHelper;
import com.velreren.baselib.layout.LayoutModeHelper;
import org.velreren.basecore.utils.StringUtils;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import java.util.List;

import org.teldetix.video.constants.PlayerConstants2;
import org.teldetix.video.mode.PlayerRate;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;

public class LandscapeBaseBottomComponentView implements ILandscapeComponentContract.ILandscapeBottomComponentView<ILandscapeComponentContract.ILandscapeBottomPresenter>, View.OnClickListener {
    /**
     * Used only as a tag in the debug log written by verifyConfig.
     */
    private static final String TAG = "{LandscapeBaseBottomComponent}";
    /**
     * Compared against the playback position in the presenter's unit: when switching to Dolby
     * during a trial, the button location is recorded only if more than this much remains before
     * the trial end time.
     */
    private static final int VIP_HINT_SHOW_THRESHOLD = 5000;
    //弹幕相关
    private boolean danmuSwitchEnable = true;//弹幕开关默认展示
    protected Context mContext;
    private RelativeLayout mParent;
    private ILandscapeComponentContract.ILandscapeBottomPresenter mBottomPresenter;
    /**
     * Holds the config after verifyConfig has stripped the type tag; each widget is gated by one
     * bit of it, and release resets it to 0.
     */
    private long mComponentConfig;//播放器页面组件控制
    protected RelativeLayout mComponentLayout;

    protected View mBackground;
    protected RelativeLayout mBottom;
    protected ImageButton mPauseBtn;
    protected TextView mTvPosition;
    protected TextView mTvDurationTxt;

    protected TextView mEpisodeTxt;
    //图片截屏
    ImageView imageCaptureBtn;
    ImageView gifCaptureBtn;
    private TextView cutGifGuideView;
    CaptureToastView mCaptureToastView;

    /**
     * Written only by updateBitStreamText and passed as the data object with the rate, speed,
     * episode and next-episode click reports.
     */
    private PlayerRate mCurrentBitStream;

    private LinearLayout rightVerticalBarContainer;
    private DolbyAnimation mDolbyAnimation;
    private RelativeLayout mDolbyOpeningView;
    private View mViewDolby;
    protected ImageView mDolbyVipImg;
    /**
     * Screen coordinates of the Dolby text captured in performDolbyClick, then read by
     * showDolbyDolbyAnimation as the animation's start point.
     */
    private int[] mLocation;
    protected TextView mBitStreamTxt;

    /**
     * Seek bar progress when a drag starts; onStopTrackingTouch compares the end progress with it
     * to decide the drag direction.
     */
    private int mStartSeekPostion;
    protected TextView mPlaySpeedTxt;
    protected ImageView mNextImg;

    protected QYVideoViewSeekBar mProgressSkBar;

    protected TextView mSubtitleTxt;

    protected TextView mAudioTrackTxt;
    protected TextView mDolbyTxt;
    /**
     * A one-time hint view whose visibility show() decides from a stored state value.
     */
    private View change_bit_tip;
    //弹幕相关控件
    private ImageView im_barrage_switch;
    private ImageView im_barrage_setting;
    private TextView tx_barrage;

    /**
     * Only stores the context and parent; no views exist until initComponentView runs.
     */
    public LandscapeBaseBottomComponentView(Context context, @NonNull RelativeLayout parent) {
        mContext = context;
        mParent = parent;
    }

    /**
     * Prefers the short description of a known PlayRateConst, then its full description, and falls
     * back to the rate's own description when rt is not found; a null rate yields an empty label.
     */
    private String getBitShowText(PlayerRate rate) {
        if (rate == null) {
            return "";
        }
        PlayRateConst playRateConst = PlayRateConst.find(rate.rt);
        if (playRateConst == null) {
            return rate.getDescription();
        } else {
            return TextUtils.isEmpty(playRateConst.getSimpleDesc()) ? playRateConst.getDesc() :
                    playRateConst.getSimpleDesc();
        }
    }

    /**
     * Returns null when no presenter is set, so every caller checks the result before reporting a
     * click.
     */
    private IPlayerComponentClickListener getPlayerComponentClickListener() {
        return mBottomPresenter == null ? null : mBottomPresenter.getPlayerComponentClickListener();
    }

    private boolean hasNextEpisode() {
        return mBottomPresenter != null && mBottomPresenter.hasNext();
    }

    /**
     * 初始化基础播放组件
     */
    private void initBaseComponent() {
        // The background is found or added before the bar is inflated, so the bar, added later to
        // the same RelativeLayout, is drawn above the gradient.
        initBottomComponentBackground();
        mComponentLayout = mParent.findViewById(R.id.bottomLayout);

        // Removing an existing bar first keeps repeated initialisation from stacking copies, and
        // makes the findViewById calls below find the freshly inflated views instead of old ones.
        if (mComponentLayout != null) {
            mParent.removeView(mComponentLayout);
        }
        // With attachToRoot set to true, the inflated views become children of mParent directly,
        // which is why they are looked up on mParent.
        LayoutInflater.from(mContext).inflate(R.layout.video_player_landscape_bottom_view, mParent, true);
        mComponentLayout = mParent.findViewById(R.id.bottomLayout);
        // If the layout has no bottomLayout, the widget fields stay unset and neither subclass
        // hook nor layoutBaseComponent runs.
        if (mComponentLayout == null) {
            return;
        }
        mProgressSkBar = mParent.findViewById(R.id.play_progress);
        mProgressSkBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mBottomPresenter == null) {
                    return;
                }
                if (fromUser) {
                    mBottomPresenter.onChangeProgressFromUser(progress);
                }
                // Secondary progress is the current position plus the buffered length, e.g.
                // position 30000 with 5000 buffered gives 35000; it is refreshed on every change,
                // not only user drags.
                int secondaryProgress = (int) mBottomPresenter.getCurrentPosition();
                seekBar.setSecondaryProgress(secondaryProgress + (int) mBottomPresenter.getBufferLength());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mStartSeekPostion = seekBar.getProgress();
                if (mBottomPresenter != null) {
                    mBottomPresenter.onStartToSeek(mStartSeekPostion);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mBottomPresenter != null) {
                    mBottomPresenter.onStopToSeek(seekBar.getProgress());
                }
                if (getPlayerComponentClickListener() != null) {
                    int progress = seekBar.getProgress();
                    // A drag that ends at or past the start counts as forward (action 1); only an
                    // end below the start gives action 2.
                    boolean oldP = progress >= mStartSeekPostion;
                    // 1: 向前拖动, 2: 向后拖动
                    int action = oldP ? 1 : 2;
                    SeekEvent data = new SeekEvent(action, progress);
                    // Reports with the same 8L bit that gates the seek bar's visibility in
                    // layoutBaseComponent.
                    long component = ComponentSpec.makeLandscapeComponentSpec(8L);
                    getPlayerComponentClickListener().onPlayerComponentClicked(component, data);
                }
            }
        });
        mBottom = mParent.findViewById(R.id.bottom);
        mPauseBtn = mParent.findViewById(R.id.btn_pause);
        mNextImg = mParent.findViewById(R.id.im_play_next);
        // The pause button gets no listener here; layoutPause attaches it only when its config bit
        // is enabled.
        mNextImg.setOnClickListener(this);
        mTvPosition = mParent.findViewById(R.id.tv_position_landscape_bottom);
        mTvDurationTxt = mParent.findViewById(R.id.tv_duration_landscape_bottom);

        mEpisodeTxt = mParent.findViewById(R.id.tv_change_episode);
        mEpisodeTxt.setOnClickListener(this);

        mPlaySpeedTxt = mParent.findViewById(R.id.tv_play_speed);
        mPlaySpeedTxt.setOnClickListener(this);

        mBitStreamTxt = mParent.findViewById(R.id.tv_play_rate);
        mBitStreamTxt.setOnClickListener(this);

        mViewDolby = mParent.findViewById(R.id.landscape_dolby);

        mViewDolby.setOnClickListener(this);
        mDolbyTxt = mParent.findViewById(R.id.tv_dolby);
        mDolbyVipImg = mParent.findViewById(R.id.dolby_vip_img);

        mSubtitleTxt = mParent.findViewById(R.id.tv_subtitle_history_common);
        mSubtitleTxt.setOnClickListener(this);

        mAudioTrackTxt = mParent.findViewById(R.id.tv_audio_track);
        mAudioTrackTxt.setOnClickListener(this);

        im_barrage_switch = mParent.findViewById(R.id.im_barrage_switch);//弹幕开关按钮
        im_barrage_switch.setOnClickListener(this);
        im_barrage_setting = mParent.findViewById(R.id.im_barrage_setting);//弹幕设置按钮
        im_barrage_setting.setOnClickListener(this);
        tx_barrage = mParent.findViewById(R.id.tx_barrage);//发送弹幕的命中区域
        tx_barrage.setOnClickListener(this);

        change_bit_tip = mParent.findViewById(R.id.change_bit_tip);

        // The subclass hook runs after all base views are bound but before layoutBaseComponent
        // applies visibility, so a subclass can adjust views that the config then shows or hides.
        onInitBaseComponent();
        layoutBaseComponent();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view identity; the capture and GIF buttons use their own lambdas and never
        // reach this method.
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

    /**
     * 播放速率
     */
    private void performPlaySpeedBtnClick() {
        // Reports the click with the same 4294967296L bit that gates the speed button in
        // layoutBaseComponent, then asks the presenter to open right-side panel 8.
        if (getPlayerComponentClickListener() != null) {
            getPlayerComponentClickListener().onPlayerComponentClicked(ComponentSpec.makeLandscapeComponentSpec(4294967296L),
                    mCurrentBitStream);
        }
        mBottomPresenter.showRightPanel(8);
    }

    /**
     * 发弹幕
     */
    private void performBarrageSendBtnClick() {
        // Only reports the click; no right panel is opened for sending.
        if (getPlayerComponentClickListener() != null) {
            getPlayerComponentClickListener().onPlayerComponentClicked(ComponentSpec.makeLandscapeComponentSpec(2147483648L), null);
        }
    }

    /**
     * 弹幕设置
     */
    private void performBarrageSettingBtnClick() {
        if (getPlayerComponentClickListener() != null) {
            getPlayerComponentClickListener().onPlayerComponentClicked(ComponentSpec.makeLandscapeComponentSpec(1073741824L), null);
        }
        mBottomPresenter.showRightPanel(7);
    }

    /**
     * 弹幕开关
     */
    private void performBarrageSwitchBtnclick() {
        // Level 0 means the barrage is on and 1 off, matching updateDanmu, which sets level 0 when
        // the stored switch is open. Example: level 0 becomes 1, the settings button and input box
        // are hidden, and the listener receives true.
        int level = im_barrage_switch.getDrawable().getLevel();
        level = level == 0 ? 1 : 0;
        im_barrage_switch.setImageLevel(level);
        im_barrage_setting.setVisibility(im_barrage_switch.getDrawable().getLevel() == 0 ? View.VISIBLE : View.GONE);
        // The input box also depends on the remote input-box setting, so turning the switch on
        // does not by itself show it.
        tx_barrage.setVisibility(im_barrage_switch.getDrawable().getLevel() == 0 && ControlConfigManager.getInstance().isDanmuInputBoxEnabled() ? View.VISIBLE : View.GONE);
        if (getPlayerComponentClickListener() != null) {
            // The boolean sent is true when the new level is 1, i.e. when the user has just turned
            // the barrage off.
            getPlayerComponentClickListener().onPlayerComponentClicked(16384L, im_barrage_switch.getDrawable().getLevel() == 1);
        }
    }

    /**
     * 切换选集的操作
     */
    private void performEpisodeBtnClick() {
        if (getPlayerComponentClickListener() != null) {
            getPlayerComponentClickListener().onPlayerComponentClicked(65536L, mCurrentBitStream);
        }
        // Opens right panel 0 after the report; the presenter decides what that panel holds.
        mBottomPresenter.showRightPanel(0);
    }

    /**
     * 下一集的操作
     */
    private void performNextEpisodeBtnclick() {
        if (getPlayerComponentClickListener() != null) {
            getPlayerComponentClickListener().onPlayerComponentClicked(ComponentSpec.makeLandscapeComponentSpec(268435456L), mCurrentBitStream);
        }
        // Re-reads whether a next episode exists after the request, disabling the button when
        // there is none.
        mNextImg.setEnabled(hasNextEpisode());
    }

    private void performAudioTrackClick() {
        if (getPlayerComponentClickListener() != null) {
            getPlayerComponentClickListener().onPlayerComponentClicked(ComponentSpec.makeLandscapeComponentSpec(134217728L), null);
        }
        // Opens right panel 2 after reporting the click.
        mBottomPresenter.showRightPanel(2);
    }

    private void performSubtitleClick() {
        if (getPlayerComponentClickListener() != null) {
            getPlayerComponentClickListener().onPlayerComponentClicked(ComponentSpec.makeLandscapeComponentSpec(67108864L), null);
        }
        // Opens right panel 4 after reporting the click.
        mBottomPresenter.showRightPanel(4);
    }

    /**
     * 点击杜比按钮。
     * 如果不是vip，则跳转到支付页面；
     * 是vip，则切换杜比开关
     */
    private void performDolbyClick() {
        if (mBottomPresenter == null) {
            return;
        }
        // Users without a monthly membership are sent to the purchase flow and the audio track is
        // left unchanged.
        if (!UserInfoModule.hasMonthlyMember()) {
            mBottomPresenter.toBuyFunVip();
            return;
        }

        if (!mBottomPresenter.isSupportDolby()) {
            return;
        }

        AudioTrackInfo audioTrackInfo = mBottomPresenter.getAudioTrackInfo();
        if (audioTrackInfo == null) {
            return;
        }

        AudioTrack currentAudioTrack = audioTrackInfo.getCurrentAudioTrack();
        if (currentAudioTrack == null) {
            return;
        }
        // A track of type 1 is treated as Dolby, the same value setDolbyTxtState uses. Leaving
        // Dolby sets the normal text state at once; entering Dolby leaves the text to be updated
        // later through onDolbyStateChanged.
        int currentAudioType = currentAudioTrack.getType();
        AudioTrack nextTrack;
        if (currentAudioType == 1) {
            nextTrack = mBottomPresenter.getOneAudioTrack(false);
            setDolbyTxtState(2);
        } else {
            nextTrack = mBottomPresenter.getOneAudioTrack(true);

            long dolbyTime = mBottomPresenter.getDolbyTrialWatchingEndTime();//杜比试看的截止时间
            // Holds for VIP users, or during a trial with more than the threshold left. Example:
            // trial end 60000, threshold 5000, position 50000 is below 55000, so the location is
            // recorded.
            boolean canHintVip = PlayerPassportUtils.isVip()
                    || (dolbyTime != 0 && mBottomPresenter.getCurrentPosition() < dolbyTime - VIP_HINT_SHOW_THRESHOLD);
            if (canHintVip) {
                //渲染前记录杜比按钮的位置
                int[] location = new int[2];
                // The location is taken before the track switch, while the Dolby text still sits
                // in its current place on screen.
                mDolbyTxt.getLocationOnScreen(location);
                mLocation = location;
            }
        }

        mBottomPresenter.switchAudioStream(nextTrack);
    }

    /**
     * 暂停/播放按钮
     */
    private void performPauseBtnClick() {
        // The target state is the inverse of the presenter's current state; the listener and
        // playOrPause both receive that target.
        boolean isPlaying = mBottomPresenter.isPlaying();
        if (getPlayerComponentClickListener() != null) {
            long component = ComponentSpec.makeLandscapeComponentSpec(2L);
            getPlayerComponentClickListener().onPlayerComponentClicked(component, !isPlaying);
        }
        mBottomPresenter.playOrPause(!isPlaying);
    }

    /**
     * 切换码流
     */
    private void performRateClick() {
        if (getPlayerComponentClickListener() != null) {
            getPlayerComponentClickListener().onPlayerComponentClicked(ComponentSpec.makeLandscapeComponentSpec(16777216L),
                    mCurrentBitStream);
        }
        // The rate panel opens only when bitrate info with a list of rates exists and the current
        // rate is known and nonzero; the click is reported either way.
        if (mBottomPresenter != null && mBottomPresenter.getCurrentBitStreamInfo() != null
                && mBottomPresenter.getCurrentBitStreamInfo().getAllBitRates() != null) {
            if (mCurrentBitStream != null && mCurrentBitStream.getRate() != 0) {
                mBottomPresenter.showRightPanel(1);
            }
        }
    }

    /**
     * Creates the right-hand vertical container once; later calls return early. Its id lets the
     * capture toast anchor to it with LEFT_OF and ABOVE rules.
     */
    void checkRightVerticalContainer() {
        if (rightVerticalBarContainer != null) {
            return;
        }
        rightVerticalBarContainer = new LinearLayout(mContext);
        RelativeLayout.LayoutParams rightVerticalBarContainerLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rightVerticalBarContainerLp.addRule(RelativeLayout.CENTER_VERTICAL);
        rightVerticalBarContainerLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Keeps the container 20dp from the parent's right edge, vertically centred.
        rightVerticalBarContainerLp.setMargins(0, 0, DisplayUtils.dpToPxSafe(mContext, 20), 0);
        rightVerticalBarContainer.setOrientation(LinearLayout.VERTICAL);
        rightVerticalBarContainer.setId(R.id.player_right_vertical_tool_container);
        rightVerticalBarContainer.setGravity(Gravity.RIGHT);
        mParent.addView(rightVerticalBarContainer, rightVerticalBarContainerLp);
    }

    /**
     * 配置截屏
     */
    void configImageCaptureView() {
        // The screenshot button is created only when its config bit is set; turning the bit off
        // later does not remove a button already made.
        if (!ComponentsHelper.isEnable(mComponentConfig, 8589934592L)) {
            return;
        }

        if (imageCaptureBtn == null) {
            checkRightVerticalContainer();
            imageCaptureBtn = new ImageView(mContext);
            imageCaptureBtn.setId(R.id.player_capture_image);
            LinearLayout.LayoutParams imageCaptureBtnLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            imageCaptureBtn.setImageResource(R.drawable.ca_player_screenshot);
            imageCaptureBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
            rightVerticalBarContainer.addView(imageCaptureBtn, imageCaptureBtnLp);
            // Clicks reach performImageCaptureClick directly rather than the shared onClick.
            imageCaptureBtn.setOnClickListener(v -> performImageCaptureClick());
        }

    }

    private void performImageCaptureClick() {
        if (getPlayerComponentClickListener() != null) {
            long component = ComponentSpec.makeLandscapeComponentSpec(8589934592L);
            getPlayerComponentClickListener().onPlayerComponentClicked(component, null);
        }

        // The presenter performs the capture; the listener call only reports it.
        if (mBottomPresenter != null) {
            mBottomPresenter.captureClick();
        }
    }

    private void performGifCaputerClick() {
        if (getPlayerComponentClickListener() != null) {
            getPlayerComponentClickListener().onPlayerComponentClicked(ComponentSpec.makeLandscapeComponentSpec(17179869184L), null);
        }
    }

    /**
     * Runs on every show, so the GIF button follows the current remote setting each time the bar
     * appears.
     */
    void configGifCaptureView() {
        if (!ComponentsHelper.isEnable(mComponentConfig, 17179869184L)) {
            return;
        }
        if (ControlConfigManager.getInstance().isDanmuAlwaysEnabled()) {
            //gif按钮
            if (gifCaptureBtn == null) {
                checkRightVerticalContainer();
                gifCaptureBtn = new ImageView(mContext);
                gifCaptureBtn.setId(R.id.player_capture_gif);
                LinearLayout.LayoutParams gifCaptureBtnLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The 16dp top margin spaces the GIF button below the screenshot button when both
                // are present.
                gifCaptureBtnLp.setMargins(0, DisplayUtils.dpToPxSafe(mContext, 16), 0, 0);
                gifCaptureBtn.setImageResource(R.drawable.ca_player_gifshot);
                gifCaptureBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
                rightVerticalBarContainer.addView(gifCaptureBtn, gifCaptureBtnLp);
                gifCaptureBtn.setOnClickListener(v -> performGifCaputerClick());
                // Called only when the button is first created, so the guide is placed below the
                // GIF button in the vertical container.
                checkToastGifGuide();
            }
        } else {
            // When the setting is off, the button and guide are detached and their fields cleared,
            // so a later show can create them anew.
            if (gifCaptureBtn != null) {
                if (gifCaptureBtn.getParent() != null) {
                    ((ViewGroup)gifCaptureBtn.getParent()).removeView(gifCaptureBtn);
                }
                gifCaptureBtn = null;
            }
            if (cutGifGuideView != null) {
                if (cutGifGuideView.getParent() != null) {
                    ((ViewGroup)cutGifGuideView.getParent()).removeView(cutGifGuideView);
                }
                cutGifGuideView = null;
            }
        }
    }

    /**
     * Creates the capture toast once and reuses it afterwards. It is anchored left of and above
     * the right container, with a negative 72dp bottom margin pulling it down beside the buttons,
     * so the container must already exist. updateControl calls this with the image address.
     */
    void addCaptureToastView(String bitmapUrl) {
        if (mCaptureToastView == null) {
            mCaptureToastView = new CaptureToastView(mContext);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.LEFT_OF, rightVerticalBarContainer.getId());
            lp.addRule(RelativeLayout.ABOVE, rightVerticalBarContainer.getId());
            lp.setMargins(0, 0, DisplayUtils.dpToPxSafe(mContext, 16), -DisplayUtils.dpToPxSafe(mContext, 72));
            mCaptureToastView.setLayoutParams(lp);
            mParent.addView(mCaptureToastView);
        } else {
            mCaptureToastView.setVisibility(View.VISIBLE);
        }
        mCaptureToastView.setBitMap(bitmapUrl);
    }

    /**
     * Shows the GIF guide at most once per stored config: the flag is set and saved before the
     * view is built, so a guide removed by hide is not shown again. A missing config is replaced
     * by a new model that is then saved.
     */
    void checkToastGifGuide() {
        UserVideoLocalConfigModel configModel = VideoLocalConfigManager.getInstance().getConfig();
        if (configModel == null) {
            configModel = new UserVideoLocalConfigModel();
        }
        if (!configModel.isCutGifGuideShowFlag()) {
            configModel.setCutGifGuideShowFlag(true);
            VideoLocalConfigManager.getInstance().setConfig(configModel);
            if (cutGifGuideView == null) {
                cutGifGuideView = new TextView(mContext);
                cutGifGuideView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.spToPx(mContext, 12));
                cutGifGuideView.setGravity(Gravity.CENTER);
                cutGifGuideView.setText("一起来玩GIF鸭～");
                cutGifGuideView.setBackgroundResource(R.drawable.cut_gif_guide_bg);
                // Fixed 104dp by 29dp bubble placed 12dp below the previous item in the container.
                LinearLayout.LayoutParams guideLp = new LinearLayout.LayoutParams(DisplayUtils.dpToPxSafe(mContext, 104), DisplayUtils.dpToPxSafe(mContext, 29));
                guideLp.setMargins(0, DisplayUtils.dpToPxSafe(mContext, 12), 0, 0);
                rightVerticalBarContainer.addView(cutGifGuideView, guideLp);
            }
        }
    }

    /**
     * Detaches the guide but keeps the field, so the view object stays referenced after hide.
     */
    void removeGifGuide() {
        if (cutGifGuideView != null && rightVerticalBarContainer != null && cutGifGuideView.getParent() != null) {
            rightVerticalBarContainer.removeView(cutGifGuideView);
        }
    }



    /**
     * 初始化底部渐变背景
     */
    private void initBottomComponentBackground() {
        // An existing background with this id is reused, so repeated initialisation adds no second
        // gradient.
        mBackground = mParent.findViewById(R.id.player_bottom_backgroud);
        if (mBackground != null) {
            return;
        }
        mBackground = new View(mContext);
        // Height comes from a dimension resource; the view spans the full width and sticks to the
        // parent's bottom.
        int height = (int) (mContext.getResources().getDimension(R.dimen.player_landcape_backgroud_gradient_height));
        RelativeLayout.LayoutParams bgLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        bgLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mParent.addView(mBackground, bgLp);
        mBackground.setBackgroundResource(R.drawable.player_bottom_gradient_bg);
        mBackground.setId(R.id.player_bottom_backgroud);
    }

    /**
     * 设置play/pause icon显示样式
     */
    protected void updatePlayOrPauseStateDrawable(boolean isPlaying) {
        // While playing the button shows the pause icon, and while paused the play icon.
        int defaultId = isPlaying ? R.drawable.player_pause_default : R.drawable.player_play_default;
        Drawable defaultDrawable = ContextCompat.getDrawable(mContext, defaultId);
        mPauseBtn.setImageDrawable(defaultDrawable);
    }


    /**
     * 初始化子类的布局
     * 一般调整顺序或者移除某些组件的子类使用
     */
    protected void initCustomComponent() {

    }

    /**
     * Hook called after the base views are bound and before their visibility is applied; empty
     * here.
     */
    protected void onInitBaseComponent() {

    }

    /**
     * 设置杜比显示
     * type: 0 根据当前音轨判断, 1 杜比, 2 普通
     */
    private void setDolbyTxtState(int type) {
        // This casts mContext to Activity, so the context must be an Activity. In vertical layout
        // mode the Dolby entry is hidden whatever the type.
        boolean hide = (LayoutModeHelper.getInstance().isSupported() && LayoutModeHelper.getInstance().isVerticalMode((Activity) mContext));
        // When hidden by layout mode, the method returns before touching the presenter or the
        // selected state.
        if (hide) {
            if (mViewDolby != null) {
                mViewDolby.setVisibility(View.GONE);
            }
            return;
        }
        // The Dolby entry shows only when the presenter reports Dolby support; otherwise it is
        // hidden whatever the type.
        if (mBottomPresenter.isSupportDolby()) {
            mViewDolby.setVisibility(View.VISIBLE);

            // Type 0 is resolved from the current track: a type 1 track gives Dolby (1), and a
            // missing or any other track gives normal (2).
            if (type == 0) {
                AudioTrackInfo audioTrackInfo = mBottomPresenter.getAudioTrackInfo();
                AudioTrack currentAudioTrack = audioTrackInfo == null ? null : audioTrackInfo.getCurrentAudioTrack();
                if (currentAudioTrack != null && currentAudioTrack.getType() == 1) {
                    type = 1;
                } else {
                    type = 2;
                }
            }

            // Dolby on marks the text selected and hides the VIP badge; normal clears the
            // selection and shows the badge.
            if (type == 1) {
                mDolbyTxt.setSelected(true);
                if (mDolbyVipImg != null) {
                    mDolbyVipImg.setVisibility(View.GONE);
                }
                DebugLog.v("dolby", "setDulbySwitchState AudioTrackLanguageType = DUBI");
            } else if (type == 2) {
                mDolbyTxt.setSelected(false);
                if (mDolbyVipImg != null) {
                    mDolbyVipImg.setVisibility(View.VISIBLE);
                }
                DebugLog.v("dolby", "setDulbySwitchState AudioTrackLanguageType = ACC");
            }
        } else {
            mViewDolby.setVisibility(View.GONE);
        }

    }

    /**
     * 播放杜比动画
     */
    private void showDolbyDolbyAnimation() {
        // Returns without inflating anything when no presenter is set.
        if (mBottomPresenter == null) {
            return;
        }
        // The animation layout is inflated into mParent only once. The DolbyAnimation is built
        // only once too, around that opening view.
        if (mDolbyOpeningView == null) {
            LayoutInflater.from(mContext).inflate(R.layout.player_landscape_dolby_animation, mParent, true);
            mDolbyOpeningView = mParent.findViewById(R.id.player_landscape_dolby_opening_animation);
        }
        AudioTrackInfo audioTrackInfo = mBottomPresenter.getAudioTrackInfo();
        if (mDolbyAnimation == null) {
            mDolbyAnimation = new DolbyAnimation(mDolbyOpeningView);
        }
        // Picks the Atmos icon variant from the presenter's check on the current audio track info.
        boolean isSupportDolbyAtmos = mBottomPresenter.isSupportAtmos(audioTrackInfo);
        if (isSupportDolbyAtmos) {
            mDolbyAnimation.setAtmosIcon(true);
        } else {
            mDolbyAnimation.setAtmosIcon(false);
        }
        // The start point is raised by 42dp from the recorded top-left of the Dolby text.
        int iconWidth = PlayToolsHelper.dpToPx(42);
        if (mLocation != null && mLocation.length == 2) {
            // The path length runs from the recorded x to the right screen edge and is split into
            // thirds, sixths and eighths. Example: screen width 2000 and x 1400 give length 600
            // and segments 200, 100 and 75. Without a recorded location these setters are skipped.
            int length = DeviceUtils.getScreenWidth(mContext) - mLocation[0];
            mDolbyAnimation.setStartPosition(mLocation[0], mLocation[1] - iconWidth);
            mDolbyAnimation.setSegmentWidths(length / 3, length / 6, length / 8);
            mDolbyAnimation.setUpHeight(PlayToolsHelper.dpToPx(40));
            DebugLog.d("dolby", "location X = " + mLocation[0], " ; location Y = ",
                    mLocation[1], " ; iconHeight = ", iconWidth, " ; length = ", length);
        }
        mDolbyAnimation.startAnimation();
    }

    /**
     * 布局播放器组件
     */
    protected void reLayoutComponent() {

    }

    @Override
    public void updateControl(long controlId, Object data) {
        // Control id 8L carries a String address of the captured image; other ids are ignored.
        if (controlId == 8L) {
            addCaptureToastView((String)data);
        }
    }

    /**
     * 播放器基础组件初始化
     */
    @Override
    public void initComponentView(long componentConfig) {
        // Order matters: the config is verified first, then base views are built and laid out,
        // then the subclass builds its own views and finally re-lays out everything.
        mComponentConfig = verifyConfig(componentConfig);
        initBaseComponent();
        initCustomComponent();
        reLayoutComponent();
    }

    /**
     * 验证有效的组件配置
     */
    private long verifyConfig(long componentConfig) {
        // Logs the readable form of the raw config only in debug builds.
        if (DebugLog.isDebug()) {
            DebugLog.i("PLAY_UI", TAG, ComponentsHelper.debug(componentConfig));
        }
        // A config whose type tag equals Long.MIN_VALUE is used as given; any other type is
        // replaced by LandscapeBottomConfigBuilder.DEFAULT. getComponent then strips the type,
        // leaving only widget bits.
        return ComponentSpec.getComponent(ComponentSpec.getType(componentConfig)
                == Long.MIN_VALUE ? componentConfig : LandscapeBottomConfigBuilder.DEFAULT);
    }

    /**
     * 基础播放组件布局
     * {@link LandscapeBottomConfigBuilder} Landscape层级的配置
     */
    private void layoutBaseComponent() {
        // Each widget below is shown only if its bit is enabled; the same bits are used in the
        // matching click reports.
        boolean enableProgress = ComponentsHelper.isEnable(mComponentConfig, 8L);
        mProgressSkBar.setVisibility(enableProgress ? View.VISIBLE : View.GONE);

        layoutPause();

        // Next episode needs both its config bit and multiple play data; without a presenter the
        // config bit alone decides.
        boolean enableNext = ComponentsHelper.isEnable(mComponentConfig, 268435456L);
        if (mBottomPresenter != null) {
            enableNext = enableNext && mBottomPresenter.isHasMultiPlayData();
        }
        mNextImg.setVisibility(enableNext ? View.VISIBLE : View.GONE);

        // The 8388608L bit governs both the position and duration labels together.
        boolean enablePosition = ComponentsHelper.isEnable(mComponentConfig, 8388608L);
        mTvPosition.setVisibility(enablePosition ? View.VISIBLE : View.GONE);
        mTvDurationTxt.setVisibility(enablePosition ? View.VISIBLE : View.GONE);

        boolean enableSpeed = ComponentsHelper.isEnable(mComponentConfig, 4294967296L);
        mPlaySpeedTxt.setVisibility(enableSpeed ? View.VISIBLE : View.GONE);

        boolean enableChangeBitStream = ComponentsHelper.isEnable(mComponentConfig, 16777216L);
        mBitStreamTxt.setVisibility(enableChangeBitStream ? View.VISIBLE : View.GONE);

        // The presenter is called here whenever the Dolby bit is set, so it must be attached
        // before initComponentView or modifyConfig.
        boolean enableDolby = ComponentsHelper.isEnable(mComponentConfig, 33554432L)
                && mBottomPresenter.isSupportDolby();
        mViewDolby.setVisibility(enableDolby ? View.VISIBLE : View.GONE);
        // 设置杜比显示
        if (enableDolby) {
            setDolbyTxtState(0);
        }

        //弹幕
        danmuSwitchEnable = ComponentsHelper.isEnable(mComponentConfig, 16384L);
        updateDanmu();
        // Same rule as next episode: the config bit plus multiple play data when a presenter
        // exists.
        boolean enableChangeEpisode = ComponentsHelper.isEnable(mComponentConfig, 65536L);
        if (mBottomPresenter != null) {
            enableChangeEpisode = enableChangeEpisode && mBottomPresenter.isHasMultiPlayData();
        }
        mEpisodeTxt.setVisibility(enableChangeEpisode ? View.VISIBLE : View.GONE);

        // The screenshot button is configured here, while the GIF button is configured on each
        // show.
        configImageCaptureView();
    }

    private void layoutPause() {
        // The listener is attached only when enabled, so a hidden pause button never gets one from
        // this path.
        if (ComponentsHelper.isEnable(mComponentConfig, 2L)) {
            mPauseBtn.setOnClickListener(this);
            mPauseBtn.setVisibility(View.VISIBLE);
        } else {
            mPauseBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateComponentText(long component) {
        // Only components tagged with Long.MIN_VALUE are handled; the tag is stripped before
        // comparing.
        if (ComponentSpec.getType(component) != Long.MIN_VALUE) {
            return;
        }
        component = ComponentSpec.getComponent(component);
        // Only the bit-rate and Dolby components have text refreshed here; other components are
        // ignored.
        if (component == 16777216L) {
            updateBitStreamText();
        } else if (component == 33554432L) {
            onDolbyStateChanged();
        }
    }

    /**
     * 码流变化时，更新画质
     */
    private void updateBitStreamText() {
        BitRateInfo currentBitRateInfo = mBottomPresenter.getCurrentBitStreamInfo();
        if (currentBitRateInfo != null) {
            PlayerRate currentRate = currentBitRateInfo.getCurrentBitRate();
            // The cached rate is updated even when the new rate is null, and a null rate leaves an
            // empty label.
            mCurrentBitStream = currentRate;
            mBitStreamTxt.setText(getBitShowText(currentRate));
            // The label is selected when the rate value is at least 512, and unselected for lower
            // or null rates.
            mBitStreamTxt.setSelected(mCurrentBitStream != null && mCurrentBitStream.getRate() >= 512);
        }
    }

    private void updateDanmu() {
        if (danmuSwitchEnable) {
            // The switch shows when content display is allowed; its level follows the stored
            // switch (open gives 0). Settings need display and an open switch, and the input box
            // needs all three. Example: display on, switch open, input off shows the switch and
            // settings but not the input box.
            boolean isShow = ControlConfigManager.getInstance().isDanmuContentDisplayEnabled();
            boolean isSwitchOpen = BarrageConfigManager.getInstance().loadConfig(mContext).isSwitchEnabled();
            boolean isInputEnable = ControlConfigManager.getInstance().isDanmuInputBoxEnabled();
            im_barrage_switch.setVisibility(isShow ? View.VISIBLE : View.GONE);
            if (im_barrage_switch.getVisibility() == View.VISIBLE) {
                im_barrage_switch.setImageLevel(isSwitchOpen ? 0 : 1);
            }
            im_barrage_setting.setVisibility(isShow && isSwitchOpen ? View.VISIBLE : View.GONE);
            tx_barrage.setVisibility(isShow && isInputEnable && isSwitchOpen ? View.VISIBLE : View.GONE);
        } else {
            im_barrage_switch.setVisibility(View.GONE);
            im_barrage_setting.setVisibility(View.GONE);
            tx_barrage.setVisibility(View.GONE);
        }
    }

    /**
     * 杜比状态变化时，更新杜比显示
     */
    @Override
    public void onDolbyStateChanged() {
        // Missing info or track leaves the text unchanged; a type 1 track selects Dolby, and any
        // other type selects normal.
        AudioTrackInfo audioTrackInfo = mBottomPresenter.getAudioTrackInfo();
        if (audioTrackInfo == null) {
            return;
        }
        AudioTrack currentAudioTrack = audioTrackInfo.getCurrentAudioTrack();
        if (currentAudioTrack == null) {
            return;
        }
        if (currentAudioTrack.getType() == 1) {
            setDolbyTxtState(1);
        } else {
            setDolbyTxtState(2);
        }
    }

    /**
     * 是否有至少两种语言的音轨
     */
    private boolean isSupportAtLeastTwoLanguageAudioTrack() {
        // Returns true at the first non-null track whose language differs from the first track's
        // language; a single track, an empty or null list, or missing info gives false.
        AudioTrackInfo audioTrackInfo = mBottomPresenter.getAudioTrackInfo();
        if (audioTrackInfo == null) {
            return false;
        }
        List<AudioTrack> allAudioTracks = audioTrackInfo.getAllAudioTracks();
        if (allAudioTracks != null && !allAudioTracks.isEmpty()) {
            int language = allAudioTracks.get(0).getLanguage();
            int size = allAudioTracks.size();
            for (int i = 1; i < size; i++) {
                AudioTrack track = allAudioTracks.get(i);
                if (track != null && track.getLanguage() != language) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否有字幕
     */
    private boolean isSupportSubtite() {
        // Missing subtitle info or an empty or null list counts as no subtitles.
        SubtitleInfo subtitleInfo = mBottomPresenter.getSubtitleInfo();
        if (subtitleInfo == null) {
            return false;
        }
        List<Subtitle> allSubtitles = subtitleInfo.getAllSubtitles();
        return allSubtitles != null && !allSubtitles.isEmpty();
    }

    /**
     * 字幕变化时，更新字幕文字
     */
    private void updateSubtitleText() {
        SubtitleInfo subtitleInfo = mBottomPresenter.getSubtitleInfo();
        if (subtitleInfo != null) {
            Subtitle currentSubtitle = subtitleInfo.getCurrentSubtitle();
            // Shows the current subtitle's language as the label.
            mSubtitleTxt.setText(currentSubtitle.getLanguage());
        }
    }

    /**
     * 音轨变化时，更新变化
     */
    private void updateAudioTrackText() {
        AudioTrackInfo audioTrackInfo = mBottomPresenter.getAudioTrackInfo();
        if (audioTrackInfo != null) {
            AudioTrack currentAudioTrack = audioTrackInfo.getCurrentAudioTrack();
            // Looks up the display name for the current track's language code in the player's name
            // table.
            mAudioTrackTxt.setText(PlayerConstants2.audioLanguageNames.get(currentAudioTrack.getLanguage()));
        }
    }

    @Override
    public void updateProgress(long progress) {
        // The duration label is re-read from the presenter on every update, so it follows duration
        // changes without a separate call.
        mTvPosition.setText(StringUtils.formatTime((int) progress));
        int duration = (int) mBottomPresenter.getDuration();
        mTvDurationTxt.setText(StringUtils.formatTime(duration));
        // Progress and the seek bar max (set in show) use the same unit, both read from the
        // presenter as values cast to int.
        mProgressSkBar.setProgress((int) progress);
    }

    @Override
    public void updatePlayBtnState(boolean isPlaying) {
        updatePlayOrPauseStateDrawable(isPlaying);
    }

    @Override
    public void setPanelComponent(@NonNull ILandscapeComponentContract.ILandscapeBottomPresenter panelComponent) {
        mBottomPresenter = panelComponent;
    }

    @Override
    public void show() {
        // GIF setup runs before the container is shown, so a button added or removed here is
        // already in place when the container appears.
        configGifCaptureView();
        if (rightVerticalBarContainer != null) {
            rightVerticalBarContainer.setVisibility(View.VISIBLE);
        }
        mComponentLayout.setVisibility(View.VISIBLE);
        mBackground.setVisibility(View.VISIBLE);
        int duration = (int) mBottomPresenter.getDuration();
        // The max is set before updateProgress so the seek bar can place the current position
        // within the full duration.
        mProgressSkBar.setMax(duration);
        updatePlayOrPauseStateDrawable(mBottomPresenter.isPlaying());
        updateProgress(mBottomPresenter.getCurrentPosition());
        updateBitStreamText();
        updateSpeedText();
        mNextImg.setEnabled(hasNextEpisode());
        // Enables the episode button; next episode is enabled only when the presenter has another
        // one.
        mEpisodeTxt.setEnabled(true);
        updateDanmu();
        // State 1 shows the rate tip and stores 2, so the tip appears on one show only; any other
        // state hides it.
        int showedState = VideoLocalConfigManager.getInstance().getChangeRateTipShowedState2();
        if (showedState == 1) {
            change_bit_tip.setVisibility(View.VISIBLE);
            UserVideoLocalConfigModel model = VideoLocalConfigManager.getInstance().getConfig();
            if (model == null) {
                model = new UserVideoLocalConfigModel();
            }
            model.setChangeRateTipShowedState(2);
            VideoLocalConfigManager.getInstance().setConfig(model);
        } else {
            change_bit_tip.setVisibility(View.GONE);
        }
    }

    private void updateSpeedText() {
        // The label changes only after the speed has changed; speed 100 gets the plain label and
        // other values go through PlaybackSpeedItem.formatSpeedLabel.
        if (mBottomPresenter != null && mBottomPresenter.speedHasChanged()) {
            int mCurrentSpeed = mBottomPresenter.getCurrentSpeed();
            if (mCurrentSpeed == 100) {
                mPlaySpeedTxt.setText("倍速");
            } else {
                mPlaySpeedTxt.setText(PlaybackSpeedItem.formatSpeedLabel(mCurrentSpeed));
            }
        }

    }

    @Override
    public void hide() {
        // Hides the bar, gradient, right container and capture toast, and detaches the GIF guide
        // so it is not shown again.
        mComponentLayout.setVisibility(View.GONE);
        mBackground.setVisibility(View.GONE);
        if (rightVerticalBarContainer != null) {
            rightVerticalBarContainer.setVisibility(View.GONE);
        }
        if (mCaptureToastView != null) {
            mCaptureToastView.setVisibility(View.GONE);
        }
        removeGifGuide();
    }

    @Override
    public boolean isShowing() {
        // Reads the visibility of the inflated bar, so it needs initComponentView to have run.
        return mComponentLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void modifyConfig(long componentConfig) {
        // The new config is verified first, so two raw values that verify to the same bits cause
        // no relayout.
        componentConfig = verifyConfig(componentConfig);
        if (mComponentConfig == componentConfig) {
            return;
        }
        mComponentConfig = componentConfig;
        // Only visibility is recomputed; views are not inflated again.
        layoutBaseComponent();
        reLayoutComponent();
    }

    @Override
    public void release() {
        // Clears the context, config and presenter; views stay attached to the parent.
        mContext = null;
        mComponentConfig = 0;
        mBottomPresenter = null;
    }
}
