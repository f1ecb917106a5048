/*
 * Reuses the subscribe card with its own layout and model type, and when the first item's card
 * page type is "big_head", makes the root and the avatar non-clickable and sets the subscribe
 * button from user.type.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class BigHeadSubscribeCardModel extends SubscribeType4CardModel {
    public BigHeadSubscribeCardModel(CardStatistics mStatistics, List<_B> mBList, CardModelHolder mCardModelHolder) {
        super(mStatistics, mBList, mCardModelHolder);
    }

    @Override
    public int getModelType() {
        return 148;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin mResourcesTool) {
        return inflateView(parent, mResourcesTool, "card_big_head_subscribe");
    }

    @Override
    public void bindViewData(Context context, SubscribeType4CardModel.ViewHolder holder, ResourcesToolForPlugin mResourcesTool, IDependenceHandler mDependence) {
        // Clickability is restored before every bind, so a holder last bound as big_head becomes
        // clickable again for other data.
        holder.mRootView.setClickable(true);
        holder.avatar.setClickable(true);
        super.bindViewData(context, holder, mResourcesTool, mDependence);
        // This assumes mBList has at least one entry; otherwise the get throws.
        _B blockItem = (_B) mBList.get(0);
        if (!(blockItem.card != null && blockItem.card.page != null && "big_head".equals(blockItem.card.page.page_t))){
            return;
        }

        holder.mRootView.setClickable(false);
        holder.avatar.setClickable(false);

        // When type is 1, the button shows the subscribed text and the selected state; both 1 and
        // 3 bind click data 1 to the button.
        if (user.type == 1){
            holder.subscribeButton.setSelectedText(context.getString(mResourcesTool.getResourceIdForString("card_subscribed")));
        }
        if (user.type == 1 || user.type == 3){
            holder.bindClickData(holder.subscribeButton,getClickData(1));
        }

        holder.subscribeButton.setSubscribeState(user.type == 1);
    }

}
