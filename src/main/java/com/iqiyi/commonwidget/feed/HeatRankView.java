package com.iqiyi.commonwidget.feed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The heat-rank badge of a feed item: its place on the heat list and its heat score. It shows
 * only for a ranked feed; the item hides its follow button while the badge shows.
 */
public class HeatRankView extends TextView {
    public HeatRankView(Context context) {
        this(context, null);
    }

    public HeatRankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeatRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setTextColor(Color.parseColor("#FF6A3D"));
        setSingleLine(true);
        setVisibility(GONE);
    }

    /**
     * Shows rank (1 for the first place) and the score text; a rank under 1 hides the badge.
     *
     * @return whether the badge shows
     */
    public boolean updateRank(int rank, String heatScore) {
        if (rank < 1) {
            setVisibility(GONE);
            return false;
        }
        StringBuilder text = new StringBuilder("热度榜 NO.").append(rank);
        if (!TextUtils.isEmpty(heatScore)) {
            text.append("  ").append(heatScore);
        }
        setText(text);
        setVisibility(VISIBLE);
        return true;
    }
}
