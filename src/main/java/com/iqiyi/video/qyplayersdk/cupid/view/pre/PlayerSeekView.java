/*
 * Builds a seek-feedback overlay that fills a given parent layout and shows the current position,
 * the total duration and a progress bar while gestures run over an ad. The constructor inflates
 * the layout and replaces whatever the parent held, so the overlay owns that parent; it starts
 * hidden. Callers set the duration, which also sets the bar's maximum, then push positions and
 * toggle visibility with show and hidden, while isShow tracks the state, which a tap on the
 * overlay also clears.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.pre;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import org.velreren.basecore.utils.StringUtils;
/**
 * 广告手势时的UI
 */
public class PlayerSeekView {
    private Context mContext;
    private TextView play_progress_time;
    private TextView play_progress_time_duration;
    private ProgressBar mSeekBar;
    private View rootView;
    private ViewGroup mParentView;

    /**
     * Mirrors the root view's visibility so show can skip redundant work; every path that changes
     * visibility updates it too.
     */
    private boolean isShow;

    public PlayerSeekView(ViewGroup parentView) {
        this.mContext = parentView.getContext();
        this.mParentView = parentView;
        initUI();
    }

    private void initUI() {
        rootView = View.inflate(mContext, R.layout.qiyi_sdk_player_module_popup_seek, null);
        play_progress_time = (TextView) rootView.findViewById(R.id.play_progress_time);
        play_progress_time_duration = (TextView) rootView.findViewById(R.id.play_progress_time_duration);
        mSeekBar = (ProgressBar) rootView.findViewById(R.id.gesture_seekbar_progress);

        // Clears the parent first, so any earlier overlay or other child is dropped and the parent
        // holds only this root view.
        mParentView.removeAllViews();
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        mParentView.addView(rootView, lp);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the overlay hides it at once and clears isShow, so a later show call
                // displays it again.
                rootView.setVisibility(View.GONE);
                isShow = false;
            }
        });
        rootView.setVisibility(View.GONE);
    }

    /**
     * 设置视频总时长
     *
     * @param duration
     */
    public void setDuration(int duration) {
        play_progress_time_duration.setText(StringUtils.stringForTime(duration));
        // The bar's maximum and later progress values share one unit, so a position equal to the
        // duration fills the bar.
        if (mSeekBar != null)
            mSeekBar.setMax(duration);
    }

    /**
     * 更新当前位置
     *
     * @param position
     */
    public void updatePosition(int position) {
        if (play_progress_time != null) {
            play_progress_time.setText(StringUtils.stringForTime(position));
        }
        if (mSeekBar != null)
            mSeekBar.setProgress(position);
    }

    public void show() {
        // Repeated show calls do nothing while the overlay is already shown; hidden has no such
        // guard and always applies GONE when a root view exists.
        if (rootView != null && !isShow) {
            rootView.setVisibility(View.VISIBLE);
            isShow = true;
        }
    }

    public void hidden() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
            isShow = false;
        }
    }

    public boolean isShow() {
        return isShow;
    }
}
