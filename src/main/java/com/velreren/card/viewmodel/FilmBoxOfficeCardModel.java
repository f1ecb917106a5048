/*
 * Binds the first block's meta into three number text views of a box-office card. It then sets
 * equal top and bottom margins on two dividers from the first view's font metrics. secondSpace
 * measures how much taller the font's line box is than its text size, and setDividerMargin applies
 * that value to each divider with LinearLayout params.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 电影票房卡片
 */

public class FilmBoxOfficeCardModel extends AbstractCardItem<FilmBoxOfficeCardModel.ViewHolder> {

    public FilmBoxOfficeCardModel(CardStatistics statistics, List<_B> list, CardModelHolder holder) {
        super(statistics, list, holder);
    }

    @Override
    public int getModelType() {
        return 79;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return inflateView(parent,resourceTool,"card_box_office");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(itemView,resourceTool);
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);

        // The padding is applied before the empty check, so it is set even when no data is bound.
        setPadding(context,holder.mRootView,0,24,0,10);



        // Only the first block is used; an empty list leaves the three texts and the divider
        // margins untouched.
        if (!StringUtils.isEmpty(mBList)) {
            _B block = mBList.get(0);
            setMeta(block,resourceTool,new TextView[]{holder.mMetaNum0,holder.mMetaNum1,holder.mMetaNum2});
            if (holder.mMetaNum0 != null) {
                // For example, a 40px text size with ascent -37 and descent 10 gives 47 - 40 = 7,
                // so each divider gets 7px above and below; the int cast truncates fractions.
                float secondSpace = secondSpace(holder.mMetaNum0.getPaint());
                setDividerMargin((int) secondSpace, holder.mDivider0, holder.mDivider1);
            }
        }
    }


    /**
     * 通过Paint计算字体高度(descent - ascent)与字号的差值
     */
    private float secondSpace(Paint paint) {
        // Returns 0 when the paint or its metrics are null, which gives the dividers zero margins.
        float result = 0.0f;
        if (paint != null) {
            Paint.FontMetrics fm = paint.getFontMetrics();
            if (fm != null) {
                result = fm.descent - fm.ascent - paint.getTextSize();
            }
        }
        return result;
    }

    /**
     * 设置对应view的上下margin值
     */
    private void setDividerMargin(int margin, View... dividers) {
        // Null dividers and dividers whose params are not LinearLayout.LayoutParams are skipped;
        // the left and right margins are always set to 0.
        for (View divider : dividers) {
            if (divider != null && divider.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) divider.getLayoutParams();
                layoutParams.setMargins(0,margin,0,margin);
            }
        }
    }


    /**
     * Views are resolved by id name once per holder; bindViewData tolerates a null mMetaNum0, and
     * setDividerMargin tolerates null dividers.
     */
    static class ViewHolder extends AbstractCardModel.ViewHolder {
        private final TextView mMetaNum0;
        private final TextView mMetaNum1;
        private final TextView mMetaNum2;
        private final View     mDivider0;
        private final View     mDivider1;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);

            mMetaNum0 = (TextView) findViewById("box_office_meta0");
            mMetaNum1 = (TextView) findViewById("box_office_meta1");
            mMetaNum2 = (TextView) findViewById("box_office_meta2");
            mDivider0 = findViewById("box_office_divider0");
            mDivider1 = findViewById("box_office_divider1");
        }
    }
}
