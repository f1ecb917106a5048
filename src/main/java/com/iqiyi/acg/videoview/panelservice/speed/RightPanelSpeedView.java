/*
 * Shows a right-side list of playback speeds in the anchor view, highlights the current one and
 * applies the one the user taps. initView inflates the list layout, fills mSpeeds and the adapter,
 * then sizes the list to its rows. The adapter sends row taps back to onClick, which reads the row
 * index from the view's tag, asks the presenter to change the speed, refreshes the highlight and
 * closes the panel. The presenter must be set before initView so the first highlight reflects the
 * player.
 */
package com.iqiyi.acg.videoview.panelservice.speed;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.iqiyi.acg.videocomponent.R;
import org.velreren.pluginlibrary.utils.ContextUtils;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.utils.PlayerResourcesTool;
import org.teldetix.video.utils.ScreenUtils;

public class RightPanelSpeedView implements RightPanelSpeedContract.IView, View.OnClickListener {
    private Activity mActivity;
    private View mViewContainer;

    private ListView rateListView;
    private SpeedPanelAdapter mRateAdapter;
    private ViewGroup mAnchorView;
    private List<Speed> mSpeeds = new ArrayList<>();

    private RightPanelSpeedContract.IPresenter mPresenter;

    public RightPanelSpeedView(Activity activity, ViewGroup anchorView) {
        mActivity = activity;
        mAnchorView = anchorView;
    }


    @Override
    public void onClick(View v) {
        // The adapter stores the item position as the view's tag
        int position = (int) v.getTag();
        // The tag indexes mSpeeds, which matches the adapter's rows because setData copied this
        // same list in the same order.
        Speed speed = mSpeeds.get(position);
        mPresenter.changePlaybackSpeed(speed.speedValueForPlayer);
        // The highlight is re-read from the presenter, so it follows the speed the player reports.
        updateView();
        mPresenter.hidePanelWithAnim();
    }

    @Override
    public void initView() {
        // As with the anchor as root, inflate attaches the layout and returns the anchor group.
        mViewContainer = View.inflate(ContextUtils.getOriginalContext(mActivity), PlayerResourcesTool.
                getResourceIdForLayout("player_right_area_bit_stream"), mAnchorView);
        rateListView = (ListView) mViewContainer.findViewById(PlayerResourcesTool.getResourceIdForID("rateListView"));
        initData();
        if (mSpeeds != null && mSpeeds.size() > 0) {
            // The resize runs later on the UI thread, so the null check covers a hideView call
            // made in between.
            rateListView.post(new Runnable() {
                @Override
                public void run() {
                    if (rateListView == null) {
                        return;
                    }

                    LinearLayout.LayoutParams params =
                            (LinearLayout.LayoutParams) rateListView.getLayoutParams();
                    // With five speeds this is 5 × 45dp, or 225dp converted to pixels; the cast
                    // expects the list's parent to be a LinearLayout.
                    params.height = mSpeeds.size() * ScreenUtils.dipToPx(45);
                    params.gravity = Gravity.CENTER_VERTICAL;
                    rateListView.setLayoutParams(params);
                }
            });
        }
    }

    private void initData() {
        // Values are in hundredths of normal speed: 100 pairs with the normal title and 125 with
        // the one-point-25 title.
        Speed speed1 = new Speed(75, R.string.player_speed_zero_point_75);
        Speed speed2 = new Speed(100, R.string.player_speed_normal);
        Speed speed3 = new Speed(125, R.string.player_speed_one_point_25);
        Speed speed4 = new Speed(150, R.string.player_speed_one_point_5);
        Speed speed5 = new Speed(200, R.string.player_speed_two);
        mSpeeds.add(speed1);
        mSpeeds.add(speed2);
        mSpeeds.add(speed3);
        mSpeeds.add(speed4);
        mSpeeds.add(speed5);
        mRateAdapter = new SpeedPanelAdapter(mActivity, this);
        mRateAdapter.setData(mSpeeds);
        // The current speed is set before the adapter is attached, so the first draw already
        // highlights it.
        mRateAdapter.setCurrentSpeed(getCurrentSpeed());
        rateListView.setAdapter(mRateAdapter);
        rateListView.setCacheColorHint(Color.TRANSPARENT);
    }

    public void updateView() {
        if (mRateAdapter != null){
            mRateAdapter.setCurrentSpeed(getCurrentSpeed());
        }
        if (mRateAdapter != null) {
            mRateAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void hideView() {
        if (mAnchorView != null) {
            mAnchorView.removeAllViews();
        }
        // Nulling these lets the posted resize and updateView skip their work once the panel is
        // gone.
        mViewContainer = null;
        mRateAdapter = null;
        rateListView = null;
    }

    @Override
    public void setPresenter(RightPanelSpeedContract.IPresenter presenter) {
        mPresenter = presenter;
    }

    private int getCurrentSpeed() {
        // Without a presenter the default 100 highlights the normal entry.
        return mPresenter == null ? 100 : mPresenter.getPlaybackSpeed();
    }
}
