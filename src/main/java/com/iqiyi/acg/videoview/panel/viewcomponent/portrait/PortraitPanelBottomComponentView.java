/*
 * Builds and drives the portrait bottom bar. It inflates the bottom layout into the given
 * container above a gradient background, shows or hides each control according to flag bits in its
 * config, and routes taps and seek-bar drags to the presenter given through setPanelComponent. The
 * expected order is setPanelComponent, then initComponentView, then show, hide or updates.
 * modifyConfig reapplies visibility only when the verified config changed. Subclasses can hook in
 * through onInitBaseComponent, initCustomComponent and reLayoutComponent. Clicks and seeks are
 * reported to the presenter's click listener as component ids before the presenter acts.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.portrait;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videoview.panel.viewcomponent.SeekEvent;
import com.iqiyi.acg.videoview.panel.viewconfig.ComponentSpec;
import com.iqiyi.acg.videoview.panel.viewconfig.ComponentsHelper;
import com.iqiyi.acg.videoview.panel.viewconfig.PortraitBottomConfigBuilder;
import com.iqiyi.commonwidget.seekbar.QYVideoViewSeekBar;
import org.velreren.basecore.utils.StringUtils;
/**
 * <pre>
 * --------------------------------------------------
 * 播放器底部，竖屏模式下弹出的面板
 * --------------------------------------------------
 *
 * </pre>
 */

public class PortraitPanelBottomComponentView
        implements IPortraitComponentContract.IPortraitPanelBottomComponentView<IPortraitComponentContract.IPortraitPanelBottomComponent<?>>, View.OnClickListener{

    protected Context mContext;

    /**
     * Null before setPanelComponent and after release. The click, seek and episode handlers check
     * it before use.
     */
    private IPortraitComponentContract.IPortraitPanelBottomComponent<?> mBottomPresenter;

    protected FrameLayout mComponentLayout;

    protected ImageView mPauseBtn;

    protected ImageView mChangeToLandscapeImg;

    protected View mBackground;

    protected TextView mCurrentPositionTxt;

    protected TextView mDurationTxt;

    protected QYVideoViewSeekBar mProgressSkBar;

    protected TextView tv_change_episode;

    /**
     * Progress captured when a drag starts. It is compared with the progress at the end of the
     * drag to get the direction.
     */
    private int mStartSeekPosition;

    private ViewGroup mContainer;

    /**
     * Holds only the verified component bits, never the raw value. release resets it to 0.
     */
    private long mComponentConfig;

    /**
     * Only stores its arguments. No views exist until initComponentView runs.
     */
    public PortraitPanelBottomComponentView(Context context, @NonNull ViewGroup container) {
        this.mContext = context;
        this.mContainer = container;
    }


    /**
     * Updates pushed through updateControl are ignored.
     */
    @Override
    public void updateControl(long component, Object payload) {

    }

    @Override
    public boolean isShowing() {
        // Judged only from the visibility of the bottom layout, so initComponentView must already
        // have found it.
        return mComponentLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void hide() {
        // Hides the gradient background together with the bar, so neither is left visible without
        // the other.
        mComponentLayout.setVisibility(View.GONE);
        mBackground.setVisibility(View.GONE);
    }

    @Override
    public void initComponentView(long config) {
        // Verifies the config first, because initBaseComponent applies visibility from the stored
        // value. The subclass hooks run after the base views exist.
        mComponentConfig = verifyConfig(config);
        initBaseComponent();
        // 初始化子类的组件
        initCustomComponent();
        reLayoutComponent();
    }

    @Override
    public void modifyConfig(long config) {
        long newConfig = verifyConfig(config);
        // Compares verified values. Any two configs whose type is not 0 both become the default
        // and cause no relayout.
        if (mComponentConfig == newConfig) {
            return;
        }
        mComponentConfig = newConfig;
        // Reapplies visibility only. Nothing is re-inflated.
        layoutBaseComponent();
        reLayoutComponent();
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view identity. The pause and episode views may be absent from the layout,
        // so they are compared with null in mind.
        if (mChangeToLandscapeImg == view) {
            if (mBottomPresenter != null) {
                mBottomPresenter.changeToLandscape();
            }
        } else if (mPauseBtn != null && view == mPauseBtn) {
            performPauseBtnClick();
        } else if(view == tv_change_episode){
            if (this.mBottomPresenter == null) {
                return;
            }
            if (mBottomPresenter.getPlayerComponentClickListener() != null) {
                // The episode tap is reported with the raw flag, not an id made through
                // makePortraitComponentSpec. The right panel is then opened whether or not a
                // listener exists.
                this.mBottomPresenter.getPlayerComponentClickListener().onPlayerComponentClicked(65536L, null);
            }
            // 显示右侧的选集面板
            mBottomPresenter.showRightPanel(0);
        }
    }

    @Override
    public void release() {
        // Drops the links and the config only. The inflated views stay attached to the container.
        mContext = null;
        mBottomPresenter = null;
        mComponentConfig = 0;
    }

    @Override
    public void setPanelComponent(@NonNull IPortraitComponentContract.IPortraitPanelBottomComponent<?> t) {
        mBottomPresenter = t;
    }

    @Override
    public void onConfigurationChanged(boolean isLandscape) {

    }

    @Override
    public void show() {
        mComponentLayout.setVisibility(View.VISIBLE);
        mBackground.setVisibility(View.VISIBLE);
        // Refreshes the bar from the presenter on every show. The duration text changes only when
        // the duration is above 0, while the seek-bar max is set even when it is 0. For example,
        // with a duration of 0, the max becomes 0 and the old duration label stays.
        updatePlayOrPauseStateDrawable(mBottomPresenter.isPlaying());
        // The duration is narrowed to int. A value above Integer.MAX_VALUE would wrap.
        int duration = (int) mBottomPresenter.getDuration();
        if (duration > 0) {
            mDurationTxt.setText(StringUtils.formatTime(duration));
        }
        if(tv_change_episode != null){
            // This replaces the visibility that layoutBaseComponent derived from the episode flag.
            // After show, the button follows the playlist state: it is visible when there are
            // multiple items and enabled when there is a next one.
            tv_change_episode.setVisibility(isHasMultipleEpisodes()?View.VISIBLE:View.GONE);
            tv_change_episode.setEnabled(hasNext());
        }

        mProgressSkBar.setMax(duration);
        updateProgress(mBottomPresenter.getCurrentPosition());
    }

    @Override
    public void updatePlayBtnState(boolean isPlaying) {
        updatePlayOrPauseStateDrawable(isPlaying);
    }

    @Override
    public void updateProgress(long currentPos) {
        // The label and the bar are both driven from one value narrowed to int.
        mCurrentPositionTxt.setText(StringUtils.formatTime((int) currentPos));
        mProgressSkBar.setProgress((int) currentPos);
    }

    private boolean isHasMultipleEpisodes(){
        if(mBottomPresenter == null){
            return false;
        }
        return mBottomPresenter.isHasMultiPlayData();

    }

    private boolean hasNext(){
        if(mBottomPresenter == null){
            return false;
        }
        return mBottomPresenter.hasNextPlayData();
    }


    private long verifyConfig(long component) {
        // 非竖屏类型的配置使用默认配置
        if (ComponentSpec.getType(component) != 0L) {
            component = PortraitBottomConfigBuilder.DEFAULT;
        }
        // Keeps only the component bits. For example, a config of type 0 keeps its own bits, while
        // any other type yields the default's bits.
        return ComponentSpec.getComponent(component);
    }

    private void layoutBaseComponent() {
        // Each control is visible only when its flag bit is set in the stored config. The pause
        // button is handled separately because it may be missing.
        layoutPause();
        // 左侧of当前进度
        boolean isShow = ComponentsHelper.isEnable(mComponentConfig,
                8388608L);
        mCurrentPositionTxt.setVisibility(isShow ? View.VISIBLE : View.GONE);
        isShow = ComponentsHelper.isEnable(mComponentConfig,
                33554432L);
        mChangeToLandscapeImg.setVisibility(isShow ? View.VISIBLE : View.GONE);

        isShow = ComponentsHelper.isEnable(mComponentConfig,
                16777216L);
        mDurationTxt.setVisibility(isShow ? View.VISIBLE : View.GONE);
        isShow = ComponentsHelper.isEnable(mComponentConfig,
                8L);
        mProgressSkBar.setVisibility(isShow ? View.VISIBLE : View.GONE);

        isShow = ComponentsHelper.isEnable(mComponentConfig,
                65536L);
        // The episode button is optional in the layout.
        if(tv_change_episode != null){
            tv_change_episode.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }

    }

    private void layoutPause() {
        if (mPauseBtn == null) {
            return;
        }
        // The click listener is attached only when the flag is on. It stays attached after the
        // flag goes off, but the button is then hidden.
        if (ComponentsHelper.isEnable(mComponentConfig,
                2L)) {
            mPauseBtn.setOnClickListener(this);
            mPauseBtn.setVisibility(View.VISIBLE);
        } else {
            mPauseBtn.setVisibility(View.GONE);
        }
    }

    private void initBaseComponent() {
        initBottomComponentBackground();
        mComponentLayout = mContainer.findViewById(R.id.bottomLayout);
        if (mComponentLayout != null) {
            // Removes an existing bar first, so that repeated initialisation does not stack a
            // second copy. The new bar is then looked up again after inflation.
            mContainer.removeView(mComponentLayout);
        }
        LayoutInflater.from(mContext).inflate(R.layout
                .video_player_portrait_bottom_view, mContainer, true);
        mComponentLayout = mContainer.findViewById(R.id.bottomLayout);
        // If the inflated layout has no bottomLayout, stops before any views are bound, which
        // leaves them null.
        if (mComponentLayout == null) {
            return;
        }
        onInitBaseComponent();
        layoutBaseComponent();
    }

    protected void initCustomComponent() {}

    protected void reLayoutComponent() {}

    protected void onInitBaseComponent() {
        // Looks views up in the whole container. The landscape button and the seek bar are used
        // right away, while the pause and episode views may be missing.
        mPauseBtn = mContainer.findViewById(R.id.btn_pause);
        mCurrentPositionTxt = mContainer.findViewById(R.id.currentTime);
        mChangeToLandscapeImg = mContainer.findViewById(R.id.btn_tolandscape);
        mChangeToLandscapeImg.setOnClickListener(this);
        mDurationTxt = mContainer.findViewById(R.id.durationTime);
        tv_change_episode = mContainer.findViewById(R.id.tv_change_episode);
        if(tv_change_episode != null){
            tv_change_episode.setOnClickListener(this);
        }
        mProgressSkBar = mContainer.findViewById(R.id.play_progress);
        mProgressSkBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
    }

    protected void updatePlayOrPauseStateDrawable(boolean isActivated) {
        if (mPauseBtn != null) {
            // Shows the pause drawable while playing and the play drawable while paused.
            mPauseBtn.setImageResource(isActivated ? R.drawable.player_pause_default : R.drawable.player_play_default);
        }
    }

    private void performPauseBtnClick() {
        if (mBottomPresenter == null) {
            return;
        }
        // The target state is the opposite of the current one: if the video is playing, the target
        // is false. The listener receives that Boolean under the portrait id for the pause flag,
        // and then the presenter acts on it.
        boolean playOrPause = !mBottomPresenter.isPlaying();
        if (mBottomPresenter.getPlayerComponentClickListener() != null) {
            long id = ComponentSpec.makePortraitComponentSpec(2L);
            mBottomPresenter.getPlayerComponentClickListener().onPlayerComponentClicked(id, playOrPause);
        }
        mBottomPresenter.playOrPause(playOrPause);
    }

    /**
     * 竖屏下，底部的背景
     */
    protected void initBottomComponentBackground() {
        // Reuses a background found by id. Otherwise it creates one at the bottom, at the gradient
        // height, and gives it that id so the next initialisation finds it.
        mBackground = mContainer.findViewById(R.id.player_bottom_backgroud);
        if (mBackground != null) {
            return;
        }
        mBackground = new View(mContext);
        int height = (int) mContext.getResources().getDimension(R.dimen.qiyi_player_portrait_bottom_tips_gradient_height);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        lp.gravity = Gravity.BOTTOM;
        mContainer.addView(mBackground, lp);
        mBackground.setBackgroundResource(R.drawable.player_bottom_gradient_bg);
        mBackground.setId(R.id.player_bottom_backgroud);
    }

    private final SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (mBottomPresenter == null) {
                return;
            }
            if (fromUser) {
                mBottomPresenter.onChangeProgressFromUser(progress);
            }
            // Recomputed on every change, including programmatic updateProgress calls. For
            // example, a position of 5000 plus a buffer of 3000 gives a secondary progress of
            // 8000.
            seekBar.setSecondaryProgress(((int) mBottomPresenter.getCurrentPosition()) + ((int) mBottomPresenter.getBufferLength()));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Recorded even when there is no presenter, so that the direction can be worked out at
            // the end of the drag.
            mStartSeekPosition = seekBar.getProgress();
            if (mBottomPresenter != null)
                mBottomPresenter.onStartToSeek(mStartSeekPosition);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mBottomPresenter != null) {
                // The presenter gets the final position before the listener gets the SeekEvent.
                mBottomPresenter.onStopToSeek(seekBar.getProgress());
                if (mBottomPresenter.getPlayerComponentClickListener() != null) {
                    int progress = seekBar.getProgress();

                    // 1：向前拖动，2：向后拖动
                    int direction =  progress >= mStartSeekPosition ? 1 : 2;
                    SeekEvent event = new SeekEvent(direction, progress);
                    long id = ComponentSpec.makePortraitComponentSpec(8L);
                    mBottomPresenter.getPlayerComponentClickListener().onPlayerComponentClicked(id, event);
                }
            }
        }
    };
}
