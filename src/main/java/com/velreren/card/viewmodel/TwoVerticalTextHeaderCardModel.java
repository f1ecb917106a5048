/*
 * Card header that shows the card name from mTopBanner as one left-aligned title. The view is
 * built in code rather than inflated. The ViewHolder takes that root view itself as its title, so
 * createView must keep returning a TextView for the holder to work.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.CardTopBanner;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardHeader;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 上下两块文本卡头
 */
public class TwoVerticalTextHeaderCardModel extends AbstractCardHeader<TwoVerticalTextHeaderCardModel.ViewHolder> {
    public TwoVerticalTextHeaderCardModel(CardStatistics statistics, CardTopBanner topBanner, CardModelHolder holderPresenter) {
        super(statistics, topBanner, holderPresenter);
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        // Text size is in dip, so the title scales with screen density: 15 dip is 30 pixels at a
        // density of 2.
        TextView titleView = new TextView(parent.getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        titleView.setTextColor(0xff333333);
        titleView.setGravity(Gravity.LEFT);
        return titleView;
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(rootView, resourceTool);
    }

    @Override
    public int getModelType() {
        return 91;
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder,
                             ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);
        setPadding(context, holder.mRootView, 12, 22, 0, 0);
        // card_name is set as it is; a null name shows as an empty title, since TextView treats
        // null text as empty.
        holder.title.setText(mTopBanner.card_name);
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        public TextView title;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);
            // A cast rather than a lookup: the root must be the TextView built in createView, or
            // this throws ClassCastException.
            title = (TextView) rootView;
        }
    }
}
