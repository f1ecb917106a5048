/*
 * Builds and drives the portrait player's bottom control bar: a play/pause button, current and
 * total time, a seek bar, a landscape button and an episode-switch text. initComponent resolves
 * the config, inflates the layout into the parent, looks up the views and sets each one's
 * visibility from the config flags. It then runs the subclass hooks. Clicks and seek-bar drags go
 * to the bound presenter and, when a listener is set, are also reported to it as a portrait
 * component spec. A host that is a ControlPanelHost pushes episode lists through a registered
 * listener, and show() uses them to decide whether episode switching is offered.
 */
package com.iqiyi.acg.videoview.viewcomponent.portrait;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iqiyi.acg.basewidget.AcgLottieAnimationView;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.iface.ControlPanelHost;
import com.iqiyi.acg.videocomponent.iface.FullScreenCapable;
import com.iqiyi.acg.videocomponent.iface.ControlUpdateListener;
import com.iqiyi.acg.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.viewcomponent.clickevent.SeekEvent;
import com.iqiyi.acg.videoview.viewconfig.ComponentSpec;
import com.iqiyi.acg.videoview.viewconfig.ComponentsHelper;
import com.iqiyi.acg.videoview.viewconfig.PortraitBottomConfigBuilder;
import com.iqiyi.acg.videoview.widgets.SeekBarHandler;
import com.iqiyi.commonwidget.seekbar.QYVideoViewSeekBar;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import org.velreren.basecore.utils.StringUtils;
import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;

/**
 * Subclasses customise the bar through onInitBaseComponent, initCustomComponent and
 * reLayoutComponent, which are empty here.
 */
public class PortraitBaseBottomComponent
        implements IPortraitComponentContract.IPortraitBottomComponent<IPortraitComponentContract.IPortraitBottomPresenter>,
        View.OnClickListener {
    private static final String TAG = "{PortraitBaseBottomComponent}";

    protected Context mContext;
    private ViewGroup mParent;
    protected FrameLayout mComponentLayout;
    /**
     * Holds the config as resolved by verifyConfig. Every visibility choice in layoutBaseComponent
     * reads it, and release resets it to 0.
     */
    private long mComponentConfig;

    protected View mBackground;
    protected ImageView mPauseBtn;
    private AcgLottieAnimationView mLottiePause;
    protected TextView mCurrentPositionTxt;
    protected ImageView mChangeToLandscapeImg;
    protected TextView mDurationTxt;
    protected QYVideoViewSeekBar mProgressSkBar;
    protected TextView tv_change_episode;

    private IPortraitComponentContract.IPortraitBottomPresenter mBottomPresenter;
    /**
     * Holds the seek-bar progress when a drag starts. It is compared with the end progress to pick
     * the seek event type.
     */
    private int mStartSeekPostion;
    /**
     * Set only by the control-panel listener, so it stays null until the host pushes an episode
     * list.
     */
    List<EpisodeModel> mEpisodeModels;

    private SeekBarHandler mSeekBarHandler;
    private IPlayerComponentClickListener mPlayerComponentClickListener;

    public PortraitBaseBottomComponent(Context context, @NonNull ViewGroup parent) {
        mContext = context;
        mParent = parent;
        // Registration happens only when the context implements ControlPanelHost. Otherwise
        // mEpisodeModels stays null and show() hides episode switching.
        if (mContext instanceof ControlPanelHost) {
            ((ControlPanelHost) mContext).registerControlListener(mIControlPanelChannel);
        }
    }

    // 控制面板在不同模块下显示的内容是不一样的，如果需要调整，可以使用此参数，来更新控制面板的布局
    ControlUpdateListener mIControlPanelChannel = new ControlUpdateListener() {
        @Override
        public void updateControl(long type, Object object) {
            // 131072: episode list update
            if (type == 131072L) {
                // The cast checks only that the payload is a List, not its element type, and
                // show() reads only its size. A null payload clears the list, which hides episode
                // switching on the next show().
                mEpisodeModels = (List<EpisodeModel>) object;
            }
        }
    };

    /**
     * The background is set up before inflating, so when it is newly added it comes before the bar
     * in the parent's child order.
     */
    private void initBaseComponent() {
        initBottomComponentBackground();

        mComponentLayout = (FrameLayout) mParent.findViewById(R.id.bottomLayout);
        // Removing an existing bar before inflating keeps a repeated init from leaving two bars,
        // and lets the lookup after inflating find the new one.
        if (mComponentLayout != null) mParent.removeView(mComponentLayout);

        // 创建component
        LayoutInflater.from(mContext).inflate(R.layout.video_player_portrait_bottom_view, mParent, true);
        mComponentLayout = (FrameLayout) mParent.findViewById(R.id.bottomLayout);
        // If the inflated layout has no bottomLayout, init stops here: no view fields, listeners
        // or hooks are set up.
        if (mComponentLayout == null) return;

        mPauseBtn = (ImageView) mParent.findViewById(R.id.btn_pause);
        mLottiePause = (AcgLottieAnimationView) mParent.findViewById(R.id.lottie_pause);
        mCurrentPositionTxt = (TextView) mParent.findViewById(R.id.currentTime);
        mChangeToLandscapeImg = (ImageView) mParent.findViewById(R.id.btn_tolandscape);
        mChangeToLandscapeImg.setOnClickListener(this);
        mDurationTxt = (TextView) mParent.findViewById(R.id.durationTime);
        mProgressSkBar = (QYVideoViewSeekBar) mParent.findViewById(R.id.play_progress);
        // The episode view is optional in the layout, so every use of it is null-checked.
        tv_change_episode = mParent.findViewById(R.id.tv_change_episode);
        if (tv_change_episode != null) {
            tv_change_episode.setOnClickListener(this);
        }
        mProgressSkBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        mSeekBarHandler = new SeekBarHandler(mProgressSkBar, (Activity) mContext);

        // This subclass hook runs after all base views exist and before the config-driven layout
        // pass.
        onInitBaseComponent();
        layoutBaseComponent();
    }

    /**
     * Sets each view's visibility from its own flag in mComponentConfig: 2 pause, 8 seek bar, 512
     * current time, 1024 duration, 2048 landscape and 4096 episode text. For example, if isEnable
     * is true only for 2 and 8, just the pause button and the seek bar stay visible.
     */
    private void layoutBaseComponent() {
        layoutPause();
        mCurrentPositionTxt.setVisibility(ComponentsHelper.isEnable(mComponentConfig,
                512L) ? View.VISIBLE : View.GONE);
        mChangeToLandscapeImg.setVisibility(ComponentsHelper.isEnable(mComponentConfig,
                2048L) ? View.VISIBLE : View.GONE);
        mDurationTxt.setVisibility(ComponentsHelper.isEnable(mComponentConfig,
                1024L) ? View.VISIBLE : View.GONE);
        mProgressSkBar.setVisibility(ComponentsHelper.isEnable(mComponentConfig,
                8L) ? View.VISIBLE : View.GONE);
        boolean isShow = ComponentsHelper.isEnable(mComponentConfig, 4096L);
        if (tv_change_episode != null) {
            tv_change_episode.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        // Repeats layoutPause's visibility choice; the click listener itself is attached only in
        // layoutPause.
        mPauseBtn.setVisibility(ComponentsHelper.isEnable(mComponentConfig,
                2L) ? View.VISIBLE : View.GONE);
    }

    private void layoutPause() {
        if (ComponentsHelper.isEnable(mComponentConfig, 2L)) {
            // Once set, the listener stays attached; turning the flag off later only hides the
            // button.
            mPauseBtn.setOnClickListener(this);
            mPauseBtn.setVisibility(View.VISIBLE);
        } else {
            mPauseBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mPauseBtn) {
            performPauseBtnClick();
        } else if (v == mChangeToLandscapeImg) {
            // The listener is notified before the presenter acts, with a spec built from the same
            // flag that controls this view's visibility.
            if (mPlayerComponentClickListener != null) {
                mPlayerComponentClickListener.onPlayerComponentClicked(
                        ComponentSpec.makePortraitComponentSpec(
                                2048L), null);
            }
            // In vertical full screen the listener is still notified, but the orientation is left
            // unchanged.
            if (!canVerticalFullScreen()) {
                mBottomPresenter.changeToLandscape();
            }
        } else if (v == tv_change_episode) {
            if (mPlayerComponentClickListener != null) {
                mPlayerComponentClickListener.onPlayerComponentClicked(
                        ComponentSpec.makePortraitComponentSpec(
                                4096L), null);
            }
            // After notifying the listener, this always requests panel 0 from the presenter.
            mBottomPresenter.showRightPanel(0);
        }
    }

    private void performPauseBtnClick() {
        // The target state is the opposite of what the presenter reports. For example, playing
        // gives isPlay false, which pauses. The listener receives that target as its payload.
        boolean isPlay = !mBottomPresenter.isPlaying();
        if (mPlayerComponentClickListener != null) {
            mPlayerComponentClickListener.onPlayerComponentClicked(
                    ComponentSpec.makePortraitComponentSpec(
                            2L), isPlay);
        }
        mBottomPresenter.playOrPause(isPlay);
    }

    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Changes that arrive before a presenter is bound or after release are ignored,
            // including the secondary-progress update.
            if (mBottomPresenter == null) {
                return;
            }
            // updateProgress's setProgress calls also land here, but only user drags are forwarded
            // to the presenter.
            if (fromUser) {
                mBottomPresenter.onChangeProgressFromUser(progress);
            }
            // Secondary progress is the current position plus the buffer length, each cast to int.
            // For example, position 30000 and buffer 5000 give 35000 on a bar whose max is the
            // duration.
            seekBar.setSecondaryProgress((int) mBottomPresenter.getCurrentPosition() + (int) mBottomPresenter.getBufferLength());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mStartSeekPostion = seekBar.getProgress();
            // Secondary progress is cleared at drag start and stop, and any later
            // onProgressChanged sets it again.
            seekBar.setSecondaryProgress(0);
            if (mBottomPresenter != null) {
                mBottomPresenter.onStartToSeek(mStartSeekPostion);
            }
            Message message = new Message();
            message.what = 0;
            message.arg1 = 1;
            // The delayed handler message is posted only above API 22; older devices skip it.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                mSeekBarHandler.sendMessageDelayed(message, 60);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seekBar.setSecondaryProgress(0);
            if (mBottomPresenter != null) {
                mBottomPresenter.onStopToSeek(seekBar.getProgress());
            }
            Message message = new Message();
            message.what = 1;
            message.arg1 = 4;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                mSeekBarHandler.sendMessageDelayed(message, 60);
            }

            if (mPlayerComponentClickListener != null) {
                // For example, a drag from 40000 to 25000 gives type 2 with position 25000. Equal
                // start and end positions count as type 1.
                int endSeekPosition = seekBar.getProgress();
                // 1: seek forward, 2: seek backward
                int type = endSeekPosition >= mStartSeekPostion ? 1 : 2;
                SeekEvent seekEvent = new SeekEvent(type, endSeekPosition);
                mPlayerComponentClickListener.onPlayerComponentClicked(
                        ComponentSpec.makePortraitComponentSpec(
                                8L),
                        seekEvent);
            }
        }
    };

    /**
     * A config whose ComponentSpec type is 0 is replaced by PortraitBottomConfigBuilder.DEFAULT
     * before its component part is extracted. In debug builds the raw config is logged first.
     */
    private long verifyConfig(long config) {
        if (DebugLog.isDebug()) {
            DebugLog.i("PLAY_UI", TAG, ComponentsHelper.debug(config));
        }
        return ComponentSpec.getComponent((ComponentSpec.getType(config) == 0) ?
                PortraitBottomConfigBuilder.DEFAULT : config);
    }

    /**
     * True only when the context implements FullScreenCapable and reports vertical full screen.
     * After release the context is null, so this returns false.
     */
    public boolean canVerticalFullScreen() {
        return mContext != null && mContext instanceof FullScreenCapable && ((FullScreenCapable) mContext).isVerticalFullScreen();
    }

    @Override
    public void hide() {
        // Hides both the bar and the gradient background, so initComponent must have run first.
        mComponentLayout.setVisibility(View.GONE);
        mBackground.setVisibility(View.GONE);
        LogUtils.log("VideoPanel", "show");
    }

    /**
     * An existing background view with the same id is reused, so repeated init adds only one
     * gradient per parent.
     */
    protected void initBottomComponentBackground() {
        mBackground = mParent.findViewById(R.id.player_bottom_backgroud);
        if (mBackground != null) {
            return;
        }

        mBackground = new View(mContext);
        int height = (int) mContext.getResources().getDimension(R.dimen.qiyi_player_portrait_bottom_tips_gradient_height);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.BOTTOM;
        mParent.addView(mBackground, params);
        mBackground.setBackgroundResource(R.drawable.player_bottom_gradient_bg);
        mBackground.setId(R.id.player_bottom_backgroud);
    }

    @Override
    public void initComponent(long config) {
        // The config is resolved before the views are built because layoutBaseComponent reads it.
        mComponentConfig = verifyConfig(config);
        initBaseComponent();
        initCustomComponent();
        reLayoutComponent();
    }

    @Override
    public boolean isShowing() {
        // Reflects only the bar's visibility, not the background's.
        return mComponentLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void modifyConfig(long config) {
        long verifiedConfig = verifyConfig(config);
        // The comparison uses resolved configs, so two raw configs that resolve alike cause no
        // relayout. A change reruns layoutBaseComponent and reLayoutComponent, but not the init
        // hooks.
        if (mComponentConfig == verifiedConfig) {
            return;
        }

        mComponentConfig = verifiedConfig;
        layoutBaseComponent();
        reLayoutComponent();
    }

    protected void initCustomComponent() {

    }

    protected void onInitBaseComponent() {

    }

    protected void reLayoutComponent() {

    }

    @Override
    public void release() {
        // Only the context, presenter and config are cleared; the views and the click listener are
        // kept.
        mContext = null;
        mBottomPresenter = null;
        mComponentConfig = 0;
    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        mPlayerComponentClickListener = listener;
    }

    @Override
    public void show() {
        LogUtils.log("VideoPanel", "show");
        mComponentLayout.setVisibility(View.VISIBLE);
        mBackground.setVisibility(View.VISIBLE);
        // Each time the bar is shown, its state is refreshed from the presenter: play icon,
        // duration text, episode availability, seek-bar max and current progress.
        updatePlayOrPauseStateDrawable(mBottomPresenter.isPlaying());
        int duration = (int)mBottomPresenter.getDuration();
        // The duration text is updated only for positive durations, so a zero keeps the previous
        // text, while the seek-bar max below is set even when it is 0.
        if (duration > 0) {
            mDurationTxt.setText(StringUtils.stringForTime(duration));
        }
        if (tv_change_episode != null) {
            // Episode switching is offered only with more than one episode, which overrides the
            // 4096 flag applied in layoutBaseComponent. For example, a one-item list hides and
            // disables the text.
            tv_change_episode.setVisibility(mEpisodeModels != null && mEpisodeModels.size() > 1 ? View.VISIBLE : View.GONE);
            tv_change_episode.setEnabled(mEpisodeModels != null && mEpisodeModels.size() > 1 ? true : false);
        }
        // The max is set before the progress so the position is not clamped to an older, smaller
        // max.
        mProgressSkBar.setMax(duration);
        updateProgress(mBottomPresenter.getCurrentPosition());
    }

    @Override
    public void updatePlayBtnState(boolean isPlaying) {
        updatePlayOrPauseStateDrawable(isPlaying);
    }

    protected void updatePlayOrPauseStateDrawable(boolean isPlaying) {
        mPauseBtn.setImageResource(isPlaying ? R.drawable.player_pause_default : R.drawable.player_play_default);
    }

    @Override
    public void updateProgress(long progress) {
        // The time text and the seek bar both take the progress truncated to int, so a long above
        // Integer.MAX_VALUE wraps.
        mCurrentPositionTxt.setText(StringUtils.stringForTime((int)progress));
        mProgressSkBar.setProgress((int)progress);
    }

    @Override
    public IPortraitComponentContract.IPortraitBottomPresenter getPresenter() {
        return mBottomPresenter;
    }

    @Override
    public void setPresenter(@NonNull IPortraitComponentContract.IPortraitBottomPresenter presenter) {
        mBottomPresenter = presenter;
    }
}
