/*
 * Settings panel on the right side for playback speed, player size, auto skip and screen
 * brightness. initView inflates the layout once into the anchor and wires the clicks, then
 * updateView marks the current choices as read from the presenter. Each click sends a value to the
 * presenter and then reads the state back, so the highlighted button follows what the presenter
 * reports rather than the tap itself. Brightness skips the presenter and is written straight to
 * the activity window. setPresenter must be called before initView, since the update methods call
 * the presenter without a null check.
 */
package com.iqiyi.acg.videoview.panelservice.setting;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import org.velreren.pluginlibrary.utils.ContextUtils;

import org.teldetix.video.utils.PlayerResourcesTool;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.StringUtils;

public class RightPanelSettingView implements RightPanelSettingContract.IView,
        View.OnClickListener {

    private Activity mActivity;
    private ViewGroup mAnchorView;
    private View mViewContainer;
    private RightPanelSettingContract.IPresenter mPresenter;
    private TextView mSpeed75, mSpeedNormal, mSpeed125, mSpeed150, mSpeed200;
    private TextView mPlayerSizeFull, mPlayerSize100, mPlayerSize75, mPlayerSize50;
    private TextView mAutoSkipSlideButton;
    private SeekBar mBrightSeekbar;
    /**
     * Only changes made by the user apply brightness, so the setProgress call in
     * updateBrightSeekbar does not write a value back to the window.
     */
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener(){

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                changePlayBrightness(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Maps seek bar progress from 0 to 100 onto window brightness from 0.0 to 1.0; for example, 40
     * becomes 0.4. Negative values are clamped to 0. Only this activity's window changes, not the
     * system setting.
     */
    private void changePlayBrightness(int progress){
        int iBrightness = progress;
        if (iBrightness < 0) {
            iBrightness = 0;
        }
        WindowManager.LayoutParams lpWindow = mActivity.getWindow().getAttributes();
        lpWindow.screenBrightness = StringUtils.toFloat(iBrightness, 0) / (float) 100;
        mActivity.getWindow().setAttributes(lpWindow);
    }

    /**
     * Nothing is inflated here; the view tree is created in initView.
     */
    public RightPanelSettingView(Activity activity, ViewGroup container) {
        mActivity = activity;
        mAnchorView = container;
    }

    @Override
    public void initView() {
        //load view here
        Context context = ContextUtils.getOriginalContext(mActivity);
        // Inflation and listener wiring happen once per instance; later calls only refresh the
        // displayed state.
        if(mViewContainer == null) {
            mViewContainer = View.inflate(context, PlayerResourcesTool.getResourceIdForLayout("player_right_area_setting"), mAnchorView);
            mSpeed75 = mViewContainer.findViewById(PlayerResourcesTool.getResourceIdForID("speed_0.75"));
            mSpeedNormal = mViewContainer.findViewById(PlayerResourcesTool.getResourceIdForID("speed_normal"));
            mSpeed125 = mViewContainer.findViewById(PlayerResourcesTool.getResourceIdForID("speed_1.25"));
            mSpeed150 = mViewContainer.findViewById(PlayerResourcesTool.getResourceIdForID("speed_1.5"));
            mSpeed200 = mViewContainer.findViewById(PlayerResourcesTool.getResourceIdForID("speed_2"));
            mPlayerSizeFull = mViewContainer.findViewById(PlayerResourcesTool.getResourceIdForID("size_fullscreen"));
            mPlayerSize100 = mViewContainer.findViewById(PlayerResourcesTool.getResourceIdForID("size_percent_100"));
            mPlayerSize75 = mViewContainer.findViewById(PlayerResourcesTool.getResourceIdForID("size_percent_75"));
            mPlayerSize50 = mViewContainer.findViewById(PlayerResourcesTool.getResourceIdForID("size_percent_50"));
            mAutoSkipSlideButton = mViewContainer.findViewById(PlayerResourcesTool.getResourceIdForID("autoskipbutton"));
            mBrightSeekbar = mViewContainer.findViewById((PlayerResourcesTool.getResourceIdForID("bright_seekbar")));
            mSpeed75.setOnClickListener(this);
            mSpeedNormal.setOnClickListener(this);
            mSpeed125.setOnClickListener(this);
            mSpeed150.setOnClickListener(this);
            mSpeed200.setOnClickListener(this);
            mPlayerSizeFull.setOnClickListener(this);
            mPlayerSize100.setOnClickListener(this);
            mPlayerSize75.setOnClickListener(this);
            mPlayerSize50.setOnClickListener(this);
            mAutoSkipSlideButton.setOnClickListener(this);
            // A maximum of 100 matches the percent scale used by changePlayBrightness and
            // updateBrightSeekbar.
            mBrightSeekbar.setMax(100);
            mBrightSeekbar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        }
       // Runs on every initView, so a reopened panel shows the current values.
       updateView();
    }

    public void updateView() {
        updateSpeedView();
        updateSizeView();
        updateSkipSlide();
        updateBrightSeekbar();
    }

    /**
     * A negative screenBrightness means the window does not override brightness. In that case the
     * system setting, on a 0 to 255 scale, is used instead; for example, 128/255 gives about
     * 0.502, which becomes progress 50. If that read throws, the exception is printed only in
     * debug builds and the negative value goes on to setProgress.
     */
    private void updateBrightSeekbar() {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        float brightness = lp.screenBrightness;
        if (brightness < 0) {
            // 如果应用亮度为负值，说明没有进行过调整，采取系统默认亮度
            try {
                int systemBrightness = Settings.System.getInt(
                        mActivity.getApplicationContext().getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS);
                brightness = systemBrightness / (float)255;
            } catch (Exception e){
                if (DebugLog.isDebug()) {
                    e.printStackTrace();
                }
            }
        }
        // The cast truncates, so 0.509 becomes progress 50, not 51.
        int iBright = (int)( brightness * 100);
        mBrightSeekbar.setProgress(iBright);
    }

    private void updateSkipSlide() {
        boolean isSelected = mPresenter.isSkipSlide();
        mAutoSkipSlideButton.setSelected(isSelected);
    }

    /**
     * The size codes 0, 3, 101 and 100 select the 100%, fullscreen, 75% and 50% buttons, the same
     * mapping onClick sends. Any other code leaves every size button unselected.
     */
    private void updateSizeView() {
        int size = mPresenter.getPlaySize();
        mPlayerSizeFull.setSelected(false) ;
        mPlayerSize100.setSelected(false) ;
        mPlayerSize75.setSelected(false) ;
        mPlayerSize50.setSelected(false) ;
        if (size == 0) {
            mPlayerSize100.setSelected(true);
        } else if (size == 3) {
            mPlayerSizeFull.setSelected(true);
        } else if (size == 101) {
            mPlayerSize75.setSelected(true);
        } else if (size == 100) {
            mPlayerSize50.setSelected(true);
        }
    }

    /**
     * The speed codes 75, 100, 125, 150 and 200 match the five speed buttons; any other value
     * leaves none highlighted.
     */
    private void updateSpeedView() {
        int rate = mPresenter.getPlaybackSpeed();
        mSpeed75.setSelected(false);
        mSpeedNormal.setSelected(false);
        mSpeed125.setSelected(false);
        mSpeed150.setSelected(false);
        mSpeed200.setSelected(false);
        if (rate == 75) {
            mSpeed75.setSelected(true);
        } else if (100 == rate) {
            mSpeedNormal.setSelected(true);
        } else if (125 == rate) {
            mSpeed125.setSelected(true);
        } else if (150 == rate) {
            mSpeed150.setSelected(true);
        } else if (200 == rate) {
            mSpeed200.setSelected(true);
        }
    }

    /**
     * Removes the panel from the anchor and releases the activity reference.
     */
    @Override
    public void hideView() {
        if (mAnchorView != null) {
            mAnchorView.removeAllViews();
        }
        mActivity = null;
    }

    @Override
    public void setPresenter(RightPanelSettingContract.IPresenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * Each button sends the same code that the update methods use to highlight it. The auto-skip
     * button sends the opposite of its current selection.
     */
    @Override
    public void onClick(View view) {
        if(view == mSpeedNormal) {
            changePlaybackSpeed(100);
        } else if(view == mSpeed75) {
            changePlaybackSpeed(75);
        } else if(view == mSpeed125) {
            changePlaybackSpeed(125);
        } else if(view == mSpeed150) {
            changePlaybackSpeed(150);
        } else if(view == mSpeed200) {
            changePlaybackSpeed(200);
        } else if(view == mPlayerSize100) {
            changePlaySize(0);
        } else if(view == mPlayerSizeFull) {
            changePlaySize(3);
        } else if(view == mPlayerSize75) {
            changePlaySize(101);
        } else if(view == mPlayerSize50) {
            changePlaySize(100);
        } else if(view == mAutoSkipSlideButton) {
            skipSlide(!mAutoSkipSlideButton.isSelected());
        }
    }

    /**
     * updateSkipSlide reads the value back from the presenter after the change, so the button
     * shows what the presenter stored.
     */
    private void skipSlide(boolean autoSkip) {
        mPresenter.skipSlide(autoSkip);
        updateSkipSlide();
    }

    private void changePlaySize(int size) {
        mPresenter.changePlaySize(size);
        updateSizeView();
    }

    private void changePlaybackSpeed(int rate) {
        mPresenter.changePlaybackSpeed(rate);
        updateSpeedView();
    }
}
