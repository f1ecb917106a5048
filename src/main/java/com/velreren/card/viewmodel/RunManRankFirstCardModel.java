/*
 * Renders the top entry of a star ranking card from the first block item: a poster, a name and a
 * count, with click data bound on the poster, the name, the root view and two buttons. The model
 * inflates card_run_man_star_first, builds the nested ViewHolder over it and fills that holder in
 * bindViewData. The ViewHolder reuses the view fields of the general ranking holder but looks them
 * up under this layout's own ids. It also adds a position icon, which is the view that
 * startAnimation animates.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * Description :奔跑吧兄弟明星第一名
 */
public class RunManRankFirstCardModel extends AbstractCardItem<RunManRankFirstCardModel.ViewHolder> {
    
    public RunManRankFirstCardModel(CardStatistics statistics, List<_B> list, CardModelHolder holder) {
        super(statistics, list, holder);
    }
    
    @Override
    public int getModelType() {
        return 82;
    }
    
    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin mResourcesToolForPlugin) {
        return inflateView(parent, mResourcesToolForPlugin, "card_run_man_star_first");
    }
    
    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin mResourcesToolForPlugin) {
        return new ViewHolder(rootView, mResourcesToolForPlugin);
    }
    
    
    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin mResourcesToolForPlugin, IDependenceHandler dependence) {
        super.bindViewData(context, holder, mResourcesToolForPlugin, dependence);
        // When mBList fails the valid check nothing is bound, so a recycled view keeps whatever
        // texts and clicks it already had.
        if (CollectionUtils.valid(mBList)) {
            _B blockItem = mBList.get(0);
            setPoster(blockItem, holder.portrait);
            if (CollectionUtils.valid(blockItem.meta)) {
                // empty meta text is shown as a single space
                String name = !TextUtils.isEmpty(blockItem.meta.get(0).text) ? blockItem.meta.get(0).text : " ";
                holder.nameText.setText(name);
                // The count comes from the second meta entry only when there is one with text; an
                // item with a single meta entry, such as a name alone, shows a single space as its
                // count.
                String count = blockItem.meta.size() > 1 && !TextUtils.isEmpty(blockItem.meta.get(1).text) ? blockItem.meta.get(1).text : " ";
                holder.countText.setText(count);
            } else {
                // With no meta both texts are set to a space, so a recycled view does not keep the
                // previous star's name or count.
                holder.nameText.setText(" ");
                holder.countText.setText(" ");
            }
            // Stores this holder on the vote button under the view_holder resource id, so code
            // that reads that tag back can reach the holder's views.
            holder.comeOnBtn.setTag(mResourcesToolForPlugin.getResourceIdForID("view_holder"), holder);
            // All five views share the click data of item 0. The portrait, the name and the root
            // view pass the same extra argument, the fans button passes another, and the vote
            // button passes none.
            holder.bindClickData(holder.portrait, getClickData(0), 6);
            holder.bindClickData(holder.nameText, getClickData(0), 6);
    
            holder.bindClickData(holder.mRootView, getClickData(0), 6);
            holder.bindClickData(holder.fansBtn, getClickData(0), 8);
            holder.bindClickData(holder.comeOnBtn, getClickData(0));
        }
    }
    
    
    public static class ViewHolder extends RunManRankCardModel.ViewHolder {
    
        /**
         * Only this subclass has the position icon. It is found in initViews through findViewById
         * by name rather than through getResourceIdForID.
         */
        protected ImageView posIcon;
    
        public ViewHolder(View view, ResourcesToolForPlugin resourceTool) {
            super(view, resourceTool);
        }
    
        /**
         * Reassigns every inherited view field from this layout's ids, so the inherited fields
         * point at views of this card and not at those of any other layout.
         */
        @Override
        protected void initViews(ResourcesToolForPlugin resourceTool) {
            portrait = (QiyiDraweeView) mRootView.findViewById(resourceTool.getResourceIdForID("poster"));
            nameText = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("star_name"));
            countText = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("star_up_count"));
            fansBtn = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("star_btn_fans"));
            comeOnBtn = mRootView.findViewById(resourceTool.getResourceIdForID("star_btn_up"));
            addOne = (ImageView) mRootView.findViewById(resourceTool.getResourceIdForID("run_man_rank_vote_add_one"));
            posIcon = (ImageView) findViewById("ic_star_pos");
        }
    
        /**
         * Runs the inherited animation on the position icon.
         */
        @Override
        public void startAnimation() {
            posIcon.startAnimation(animation);
        }
    }
}
