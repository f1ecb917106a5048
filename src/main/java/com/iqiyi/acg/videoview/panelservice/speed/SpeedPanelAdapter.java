/*
 * Binds the speed list to rows from a reused list-item layout. setData copies the speeds and
 * setCurrentSpeed stores the value to highlight. getView marks the matching row as selected and
 * leaves it unclickable. Every other row gets the shared click listener and its position as the
 * view tag, which the listener reads to find the tapped speed. Text colors come from color state
 * lists built once in the constructor, so pressed and selected rows change color without code.
 */
package com.iqiyi.acg.videoview.panelservice.speed;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.velreren.pluginlibrary.utils.ContextUtils;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.utils.PlayerResourcesTool;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;

public class SpeedPanelAdapter extends BaseAdapter {
    private ColorStateList mVipColorStateList;
    private ColorStateList mNotVipColorStateList;

    private Activity mActivity;
    private View.OnClickListener mOnClickListener;
    private List<Speed> mSpeedList;
    private int mCurrentSpeed;

    public SpeedPanelAdapter(Activity ctx, View.OnClickListener onClickListener) {
        mActivity = ctx;
        mOnClickListener = onClickListener;
        initRateTextColors();
    }

    private void initRateTextColors() {
        // Each row holds one state, and the last row's 0 matches any state; ColorStateList picks
        // the first matching row, so pressed wins over selected and plain rows fall back to white.
        int[][] states = new int[3][1];
        int[] vipColors = new int[3];
        int[] notVipColors = new int[3];

        states[0][0] = android.R.attr.state_pressed;
        states[1][0] = android.R.attr.state_selected;
        states[2][0] = 0;

        vipColors[0] = Color.parseColor("#1cdd74");
        vipColors[1] = Color.parseColor("#1cdd74");
        vipColors[2] = Color.parseColor("#ffffff");

        notVipColors[0] = Color.parseColor("#1cdd74");
        notVipColors[1] = Color.parseColor("#1cdd74");
        notVipColors[2] = Color.parseColor("#ffffff");

        mVipColorStateList = new ColorStateList(states, vipColors);
        mNotVipColorStateList = new ColorStateList(states, notVipColors);
    }

    /**
     * The list is copied, so later changes to the caller's list don't show until setData is called
     * again; a null argument leaves the adapter empty.
     */
    public void setData(List<Speed> list) {
        if (mSpeedList == null) {
            mSpeedList = new ArrayList<>();
        } else {
            mSpeedList.clear();
        }
        if (list != null) {
            mSpeedList.addAll(list);
        }
    }

    public void setCurrentSpeed(int currentSpeed){
        mCurrentSpeed = currentSpeed;
    }

    @Override
    public int getCount() {
        return mSpeedList != null ? mSpeedList.size() : 0;
    }

    @Override
    public Speed getItem(int position) {
        return mSpeedList != null ? mSpeedList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Speed speed= getItem(position);
        ViewHolder holder;
        if (speed == null || mActivity == null) {
            return convertView;
        }
        if (convertView == null) {
            convertView = View.inflate(ContextUtils.getOriginalContext(mActivity), PlayerResourcesTool.
                    getResourceIdForLayout("player_right_area_bit_stream_item"), null);
            holder = new ViewHolder();
            holder.mRateTxt = (TextView) convertView.findViewById(PlayerResourcesTool.getResourceIdForID("rate_item"));
            holder.mRateVIP = (ImageView) convertView.findViewById(PlayerResourcesTool.getResourceIdForID("rate_item_vip"));
            holder.mRateDataSize = (TextView) convertView.findViewById(PlayerResourcesTool.getResourceIdForID("rate_data_size"));
            // The holder lives under a keyed tag, so the plain tag stays free for the row position
            // set below.
            convertView.setTag(PlayerResourcesTool.getResourceIdForID("rate_tag_item"), holder);
        } else {
            holder = (ViewHolder) convertView.getTag(PlayerResourcesTool.getResourceIdForID("rate_tag_item"));
        }
        // The color list is picked on each bind from the current VIP status.
        if (PlayerPassportUtils.isVip()) {
            holder.mRateTxt.setTextColor(mVipColorStateList);
            holder.mRateDataSize.setTextColor(mVipColorStateList);
        } else {
            holder.mRateTxt.setTextColor(mNotVipColorStateList);
            holder.mRateDataSize.setTextColor(mNotVipColorStateList);
        }
        // The layout's data-size field is hidden on every speed row.
        holder.mRateDataSize.setVisibility(View.GONE);
        holder.mRateTxt.setText(speed.speedTitleRes);
        // Example: with mCurrentSpeed 100, the normal row is selected and drawn in the selected
        // color with no listener, so tapping it does nothing, while the other four rows stay white
        // and clickable.
        if (mCurrentSpeed == speed.speedValueForPlayer) {
            convertView.setOnClickListener(null);
            holder.mRateTxt.setSelected(true);
            holder.mRateDataSize.setSelected(true);
        } else {
            convertView.setOnClickListener(mOnClickListener);
            // Only clickable rows get the position tag; RightPanelSpeedView.onClick casts it to
            // int and uses it as an index into its speed list.
            convertView.setTag(position);
            holder.mRateTxt.setSelected(false);
            holder.mRateDataSize.setSelected(false);
        }

        return convertView;
    }

    static class ViewHolder {
        public TextView mRateTxt;
        public ImageView mRateVIP;
        public TextView mRateDataSize;
    }
}
