/*
 * Binds the header row of the education plan price section. It shows the top banner's card name in
 * a single text view, or an empty string when the name is null. Both bindHolder and bindViewData
 * cast the holder and call bindPriceTitleData.
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;

import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitEducationPlanPriceTitleModel extends TopBannerCardModel {

    public static class ViewHolder extends AbstractPlayerCardModel.ViewHolder {
        public TextView title;
        /**
         * 构造ViewHolder
         * @param convertView
         */
        ViewHolder(View convertView, ResourcesToolForPlugin mResourcesTool) {
            super(convertView, mResourcesTool);
            // Only title1 is looked up; this row has no subtitle or divider.
            title = (TextView) convertView.findViewById(R.id.title1);
        }
    }
    @Override
    public void bindHolder(Context mContext, AbstractPlayerCardModel.ViewHolder holder, ResourcesToolForPlugin mResourcesTool, IDependenceHandler dependence) {
        // The holder must come from createViewHolder, or the cast throws ClassCastException.
        bindPriceTitleData(mContext, (ViewHolder) holder, mResourcesTool, dependence);
    }

    @Override
    public void bindViewData(Context mContext, AbstractCardModel.ViewHolder holder, ResourcesToolForPlugin mResourcesTool, IDependenceHandler dependence) {
        bindPriceTitleData(mContext, (ViewHolder) holder, mResourcesTool, dependence);
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin mResourcesTool) {
        return createViewHolder(convertView, mResourcesTool);
    }

    @Override
    public int getModelType() {
        return 247;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin mResourcesTool) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_portrait_education_plan_price_title_model, null);
    }

    public ViewHolder createViewHolder(View convertView, ResourcesToolForPlugin mResourcesTool) {
        return new ViewHolder(convertView, mResourcesTool);
    }

    public void bindPriceTitleData(Context mContext, ViewHolder holder, ResourcesToolForPlugin mResourcesTool, IDependenceHandler dependence){
        // The base bind runs whether or not a banner is present.
        super.bindHolder(mContext, holder, mResourcesTool, dependence);

        // Without a banner the title is not touched, so a recycled view keeps its previous text.
        if (mTopBanner != null){
            // A null card name becomes "", which clears old text instead of leaving it.
            String title = mTopBanner.card_name != null ? mTopBanner.card_name : "";
            holder.title.setText(title);
        }
    }
}
