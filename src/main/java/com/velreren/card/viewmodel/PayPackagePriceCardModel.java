/*
 * Binds a VIP package price card from layout card_pay_package_price, with model type 150. Only the
 * first block item is used: its meta fills the title, original price and new price views, and the
 * pay button gets that item's click data. The holder resolves each view id by name through the
 * plugin resource tool and marks the original price with a strike-through once, when the holder is
 * built.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 充值套餐 VIP价格显示模块
 *
 */
public class PayPackagePriceCardModel extends AbstractCardItem<PayPackagePriceCardModel.ViewHolder> {

    public PayPackagePriceCardModel(CardStatistics statistics, List<_B> blockItems, CardModelHolder parent) {
        super(statistics, blockItems, parent);
    }

    @Override
    public int getModelType() {
        return 150;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourcesToolForPlugin) {
        return inflateView(parent, resourcesToolForPlugin, "card_pay_package_price");
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(view, resourcesToolForPlugin);
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler iDependenceHandler) {
        super.bindViewData(context, holder, resourcesToolForPlugin, iDependenceHandler);

        // An empty or null list returns before any binding, so the views keep their previous text
        // and click state.
        if (CollectionUtils.isNullOrEmpty(mBList)){
            return;
        }

        _B b = mBList.get(0);

        // A null item or a null meta skips both the text and the pay button's click binding.
        if ((b != null) && (b.meta != null)){
            // The array lists the views in the order title, original price, new price.
            setMeta(b, resourcesToolForPlugin, new TextView[]{holder.pay_title, holder.price_original, holder.price_new});
            holder.bindClickData(holder.pay_button, getClickData(0));
        }

    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {

        public View pay_button;
        public TextView pay_title;
        public TextView price_original;
        public TextView price_new;

        public ViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(view, resourcesToolForPlugin);
            // Each id name is resolved through the plugin resources and then looked up under the
            // root view; a name missing from the layout leaves that field null, which is why
            // price_original is checked below.
            pay_button = mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("pay_btn"));
            pay_title = (TextView) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("pay_title"));
            price_original = (TextView) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("price_original"));
            price_new = (TextView) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("price_new"));

            // Strike-through is set once per holder, so the original price shows crossed out on
            // every bind. The strike-through flag is added to the paint's existing flags.
            if (price_original != null) {
                price_original.getPaint().setFlags(price_original.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
    }


}
