/*
 * Shows a two-line text card for the first block item and binds a click on the whole card to that
 * item. Both titles are filled from the item's meta. The first title is then replaced by a
 * highlighted span when its text contains the "<<<" marker. The card also exposes a Lottie view
 * from the inflated layout through getSpeechLottieView.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.velreren.card.tool.TitleFlashLightTool;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.properties.QYProperties;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 语音搜索 - 口播内容模版
 */
public class SearchEpisodeTextCardModel extends AbstractCardItem<SearchEpisodeTextCardModel.ViewHolder> {
    
    public SearchEpisodeTextCardModel(CardStatistics statistics, List<_B> list, CardModelHolder cardModelHolder) {
        super(statistics, list, cardModelHolder);
    }
    
    @Override
    public int getModelType() {
        // On pads the type comes from getPadModeType; on other clients it is fixed.
        return QYProperties.isClientPad() ? getPadModeType() : 88;
    }
    
    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin mResourcesTool) {
        return inflateView(parent, mResourcesTool, "card_search_episode_text");
    }

    /**
     * Looks the view up on every call. A null holder or a null root view yields null rather than
     * an error.
     */
    @Override
    protected LottieAnimationView getSpeechLottieView(SearchEpisodeTextCardModel.ViewHolder viewHolder,ResourcesToolForPlugin mResourcesTool) {
        if(viewHolder != null && viewHolder.mRootView != null){
            return (LottieAnimationView)viewHolder.mRootView.findViewById(mResourcesTool.getResourceIdForID("lottieView"));
        }else{
            return null;
        }
    }
    
    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin mResourcesTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, mResourcesTool, dependence);
        if (CollectionUtils.valid(mBList)) {
            _B blcokItem = mBList.get(0);
            // setMeta runs first so the plain texts are in place; the span set below then
            // overwrites title1 only.
            setMeta(mBList.get(0), mResourcesTool, new TextView[]{holder.title1, holder.title2});
            // The highlight is applied only when the first meta entry exists, has text and
            // contains "<<<"; otherwise title1 keeps the text that setMeta gave it.
            if (CollectionUtils.valid(blcokItem.meta) && !StringUtils.isEmptyStr(blcokItem.meta.get(0).text) && blcokItem.meta.get(0).text.contains("<<<")) {
                SpannableString spannableString = TitleFlashLightTool.getTitleFlashLightSp(blcokItem.meta.get(0).text);
                holder.title1.setText(spannableString);
            }
            // The root view carries item 0's click data, so a tap anywhere on the card uses it.
            holder.bindClickData(holder.mRootView, getClickData(0));
        }
        
    }
    
    @Override
    public SearchEpisodeTextCardModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
        return new SearchEpisodeTextCardModel.ViewHolder(rootView, resourceTool);
    }
    
    /**
     * Holds the two title views, found by id in the inflated layout.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        TextView title1;
        TextView title2;
        
        ViewHolder(View view, ResourcesToolForPlugin resourceTool) {
            super(view, resourceTool);
            title1 = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("title1"));
            title2 = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("title2"));
        }
    }
}
