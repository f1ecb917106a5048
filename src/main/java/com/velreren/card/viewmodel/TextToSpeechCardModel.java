/*
 * Binds a search speech card. The first list item's meta goes into a title, and the whole card is
 * clickable with click data 0. The model type depends on the client: a pad gets the base's
 * getPadModeType value, and any other client gets 333. getSpeechLottieView is an override the base
 * class calls to get the animation view. It finds the view named "lottieView" under the holder's
 * root.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.properties.QYProperties;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class TextToSpeechCardModel extends AbstractCardItem<TextToSpeechCardModel.ViewHolder> {
    public TextToSpeechCardModel(CardStatistics statistics, List<_B> list, CardModelHolder holder) {
        super(statistics, list, holder);
    }

    @Override
    public int getModelType() {
        // QYProperties.isClientPad() is checked on every call, so the type follows the current
        // client setting rather than a value fixed at construction.
        if (QYProperties.isClientPad()) {
            return getPadModeType();
        }
        return 333;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {
        return inflateView(parent, resourceToolForPlugin, "card_search_speech");
    }

    @Override
    protected LottieAnimationView getSpeechLottieView(TextToSpeechCardModel.ViewHolder mViewHolder, ResourcesToolForPlugin mResourceAdapter) {
        // A null holder or root gives null instead of an exception, so the base must handle having
        // no animation view.
        if(mViewHolder == null || mViewHolder.mRootView == null) {
            return null;
        }
        // The lookup is not cached; each call searches the root again by id name.
        return (LottieAnimationView) mViewHolder.mRootView.findViewById(mResourceAdapter.getResourceIdForID("lottieView"));
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceToolForPlugin, dependence);
        // Meta and click are bound only for a valid list, and a reused view keeps its previous
        // state otherwise.
        if (CollectionUtils.valid(mBList)) {
            setMeta(mBList.get(0), resourceToolForPlugin, holder.title);
            holder.bindClickData(holder.mRootView, getClickData(0));

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(view, resourceToolForPlugin);
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        TextView title;

        ViewHolder(View view, ResourcesToolForPlugin plugin) {
            super(view, plugin);
            title = (TextView) mRootView.findViewById(plugin.getResourceIdForID("title"));
        }
    }
}
