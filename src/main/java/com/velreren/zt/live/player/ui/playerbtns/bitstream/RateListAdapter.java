package com.velreren.zt.live.player.ui.playerbtns.bitstream;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.player.playdata.PlayerRateUtils;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.velreren.zt.live.player.util.BitRateUtil;

import org.teldetix.video.mode.PlayerRate;

import java.util.ArrayList;
import java.util.List;

/**
 * The rate panel's list: a 50dp row per group, the group's rates side by side by name, the one
 * playing in orange. A rate's view carries the rate as its tag and hands its tap to the panel.
 */
class RateListAdapter extends BaseAdapter {
    private static final int COLOR_PLAYING = Color.parseColor("#FFFF7A00");

    private final Context context;
    private final View.OnClickListener itemClickListener;
    private List<RateGroup> rateGroups = new ArrayList<>();
    private PlayerRate currentRate;

    RateListAdapter(Context context, View.OnClickListener itemClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    void setRateGroups(List<RateGroup> rateGroups) {
        this.rateGroups = rateGroups != null ? rateGroups : new ArrayList<RateGroup>();
    }

    void setCurrentRate(PlayerRate currentRate) {
        this.currentRate = currentRate;
    }

    @Override
    public int getCount() {
        return rateGroups.size();
    }

    @Override
    public RateGroup getItem(int position) {
        return rateGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : null;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dipToPx(50.0F)));
        }
        row.removeAllViews();
        for (PlayerRate rate : getItem(position).rates) {
            TextView item = new TextView(context);
            item.setText(BitRateUtil.formatRate(context, rate, 0));
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            item.setGravity(Gravity.CENTER);
            item.setTextColor(PlayerRateUtils.isSameRate(rate, currentRate) ? COLOR_PLAYING : Color.WHITE);
            item.setTag(rate);
            item.setOnClickListener(itemClickListener);
            row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        return row;
    }

    /** Rates shown in one row, in the order they were added. */
    static class RateGroup {
        private final List<PlayerRate> rates = new ArrayList<>();

        RateGroup(List<PlayerRate> rates) {
            this.rates.addAll(rates);
        }

        RateGroup(PlayerRate rate) {
            rates.add(rate);
        }

        PlayerRate getFirstRate() {
            return rates.get(0);
        }

        void addRate(PlayerRate rate) {
            rates.add(rate);
        }
    }
}
