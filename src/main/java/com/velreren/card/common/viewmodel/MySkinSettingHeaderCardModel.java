/*
 * Header for a skin settings card. It inflates the "card_header_my_skin" layout and reports model
 * type 325. On bind it shows only the card name, as 11dp grey text with 10dp vertical margins, and
 * hides the subtitle. Its ViewHolder resolves both text views by resource name.
 */
package com.velreren.card.common.viewmodel;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.CardTopBanner;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardHeader;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class MySkinSettingHeaderCardModel extends AbstractCardHeader<MySkinSettingHeaderCardModel.ViewHolder> {

    public MySkinSettingHeaderCardModel(CardStatistics cardStatistics, CardTopBanner topBanner, CardModelHolder modelHolder) {
        super(cardStatistics, topBanner, modelHolder);
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return inflateView(parent, resourceTool, "card_header_my_skin");
    }

    @Override
    public int getModelType() {
        return 325;
    }

    @Override
    public void bindViewData(Context context, MySkinSettingHeaderCardModel.ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);

        final String card_name = mTopBanner.card_name;

        // The subtitle view is hidden on every bind, so no subtitle text is ever shown here.
        holder.cardSubNameTextView.setVisibility(View.GONE);

        holder.cardNameTextView.setText(card_name);
        // The size and color are reapplied on every bind, overriding whatever the inflated layout
        // declared.
        holder.cardNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        holder.cardNameTextView.setTextColor(Color.parseColor("#999999"));

        // The cast requires the name view's parent to use margin layout params. The margins are
        // converted with UIUtils.dip2px, and setLayoutParams below applies the changed margins.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.cardNameTextView.getLayoutParams();
        layoutParams.topMargin = UIUtils.dip2px(10);
        layoutParams.bottomMargin = UIUtils.dip2px(10);

        holder.cardNameTextView.setLayoutParams(layoutParams);
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
        return new MySkinSettingHeaderCardModel.ViewHolder(rootView, resourceTool);
    }

    /**
     * Both fields are resolved once, when the holder is created. They are public so the model's
     * bind code can reach them directly.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        public TextView cardNameTextView;
        public TextView cardSubNameTextView;

        public ViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
            super(itemView, resourceTool);

            cardNameTextView = (TextView) findViewById("card_top_banner_skin_title");
            cardSubNameTextView = (TextView) findViewById("card_top_banner_skin_sub_title");
        }
    }
}
