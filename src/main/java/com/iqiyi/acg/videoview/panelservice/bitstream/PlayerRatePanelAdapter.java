/*
 * Backs the bit-rate list in the right panel. setData copies the available rates and
 * setCurrentBitRate marks the playing one. getView then renders each rate with a label, an
 * optional VIP badge and state-based text colors. It leaves the current rate unclickable and wires
 * every other row to the click listener given at construction, with its position as the view tag.
 */
package com.iqiyi.acg.videoview.panelservice.bitstream;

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

import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.utils.PlayerResourcesTool;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;

public class PlayerRatePanelAdapter extends BaseAdapter {
    private Activity mActivity;
    private List<PlayerRate> mBitRates;
    private PlayerRate mCurrentBitRate;
    private ColorStateList mVipColorStateList;
    private ColorStateList mNotVipColorStateList;
    private View.OnClickListener mOnClickListener;

    public PlayerRatePanelAdapter(Activity activity , View.OnClickListener listener) {
        mActivity = activity;
        mOnClickListener = listener;
        initRateTextColors();
    }

    /**
     * Builds pressed, selected and fallback states; a state spec of 0 matches any view, so it must
     * stay last. A pressed or selected row takes the first or second color, and anything else
     * takes the third. The VIP and non-VIP lists hold the same colors.
     */
    private void initRateTextColors() {
        int[][] states = new int[3][1];
        int[] colorsVIP = new int[3];
        int[] colorsNotVIP = new int[3];
        // 按下
        states[0][0] = android.R.attr.state_pressed;

        // 选中
        states[1][0] = android.R.attr.state_selected;

        // 其它
        states[2][0] = 0;

        colorsVIP[0] = Color.parseColor("#1cdd74");
        colorsVIP[1] = Color.parseColor("#1cdd74");
        colorsVIP[2] = Color.parseColor("#ffffff");

        colorsNotVIP[0] = Color.parseColor("#1cdd74");
        colorsNotVIP[1] = Color.parseColor("#1cdd74");
        colorsNotVIP[2] = Color.parseColor("#ffffff");

        mVipColorStateList = new ColorStateList(states, colorsVIP);
        mNotVipColorStateList = new ColorStateList(states, colorsNotVIP);
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list do not show here;
     * null leaves the adapter empty.
     */
    public void setData(List<PlayerRate> bitRates) {
        if (mBitRates == null) {
            mBitRates = new ArrayList<PlayerRate>();
        } else {
            mBitRates.clear();
        }

        if (bitRates != null) {
            mBitRates.addAll(bitRates);
        }
    }

    public void setCurrentBitRate(PlayerRate rate) {
        mCurrentBitRate = rate;
    }

    @Override
    public int getCount() {
        if (mBitRates != null) {
            return mBitRates.size();
        }
        return 0;
    }

    @Override
    public PlayerRate getItem(int position) {
        if (mBitRates != null) {
            return mBitRates.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        PlayerRate rate = getItem(position);
        // Returns the recycled view, which may be null, when there is no row or no activity.
        if (rate == null || mActivity == null) {
            return view;
        }
        ViewHolder holder = null;
        if (view == null) {
            view = View.inflate(ContextUtils.getOriginalContext(mActivity), PlayerResourcesTool
                    .getResourceIdForLayout("player_right_area_bit_stream_item"), null);
            holder = new ViewHolder();
            holder.mRateTxt = (TextView) view.findViewById(PlayerResourcesTool
                    .getResourceIdForID("rate_item"));
            holder.mRateVIP = (ImageView) view.findViewById(PlayerResourcesTool
                    .getResourceIdForID("rate_item_vip"));
            holder.mRateDataSize = (TextView) view.findViewById(PlayerResourcesTool
                    .getResourceIdForID("rate_data_size"));

            view.setTag(PlayerResourcesTool
                    .getResourceIdForID("rate_tag_item"), holder);
        } else {
            holder =  (ViewHolder) view.getTag(PlayerResourcesTool
                    .getResourceIdForID("rate_tag_item"));

        }
        // Both branches apply lists with identical colors, so VIP status does not change row
        // colors.
        if(PlayerPassportUtils.isVip()){
            holder.mRateTxt.setTextColor(mVipColorStateList);
            holder.mRateDataSize.setTextColor(mVipColorStateList);
        }else{
            holder.mRateTxt.setTextColor(mNotVipColorStateList);
            holder.mRateDataSize.setTextColor(mNotVipColorStateList);
        }

        // The data size text is hidden on every row.
        holder.mRateDataSize.setVisibility(View.GONE);

        if (rate.getType() == 1) {
            holder.mRateVIP.setVisibility(View.VISIBLE);
        } else {
            holder.mRateVIP.setVisibility(View.GONE);
        }

        // Rate code 522 shows a fixed label in place of getDescription().
        holder.mRateTxt.setText(rate.getRate() == 522 ? "蓝光1080P+"
                : rate.getDescription());

        // Rows match the current rate by getRate() value, not by object identity. The matching row
        // loses its listener so it can't be chosen again. Other rows share mOnClickListener and
        // carry their position as the plain tag for it to read.
        if (mCurrentBitRate != null && rate != null
                && mCurrentBitRate.getRate() == rate.getRate()) {
            view.setOnClickListener(null);
            holder.mRateTxt.setSelected(true);
            holder.mRateDataSize.setSelected(true);
        } else {
            view.setOnClickListener(mOnClickListener);
            view.setTag(position);
            holder.mRateTxt.setSelected(false);
            holder.mRateDataSize.setSelected(false);
        }
        return view;
    }

    static class ViewHolder {
        public TextView mRateTxt;
        public ImageView mRateVIP;
        public TextView mRateDataSize;
    }
}
