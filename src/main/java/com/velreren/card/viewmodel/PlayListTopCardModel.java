/*
 * Binds a card from the first block in its list: the base setMeta fills a title and two subtitle
 * views, an optional fourth meta entry is shown in an expandable text view, and the play button
 * gets the click data at index 0. The nested ViewHolder looks up the five views by resource name
 * when it is built. bindViewData then only fills them, and it leaves them as the base bind set
 * them when the block list is null or empty.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.card.view.ExpandTextView;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PlayListTopCardModel extends AbstractCardItem<PlayListTopCardModel.ViewHolder>{

    public PlayListTopCardModel(CardStatistics statistics, List<_B> bList, CardModelHolder mCardHolder) {
        super(statistics, bList, mCardHolder);
    }

    @Override
    public int getModelType() {
        // Type number for this card kind; each model in this package returns its own number (146
        // here, 186, 167 and 147 in the others).
        return 146;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return inflateView(parent, resourceTool, "card_play_list_top");
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(convertView,resourceToolForPlugin);
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependenceHandler) {
        super.bindViewData(context, holder, resourceTool, dependenceHandler);
        // Only block 0 is read; later blocks are ignored by this card.
        if (!CollectionUtils.isNullOrEmpty(mBList)) {
            _B blockItem = mBList.get(0);
            setMeta(blockItem, resourceTool, holder.metaTitle, holder.subTitle1, holder.subTitle2);
            // Hidden on every bind so a view reused from another item does not keep an old fourth
            // line; it becomes visible again only when meta entry 3 has text.
            holder.subTitle3.setVisibility(View.GONE);
            // The size check guards get(3): a block with exactly three meta entries fills the
            // title and two subtitles through setMeta and leaves subTitle3 hidden.
            if(blockItem.meta!=null && blockItem.meta.size()>3){
                TEXT text = blockItem.meta.get(3);
                if(text!=null){
                    if(!TextUtils.isEmpty(text.text)){
                        holder.subTitle3.setVisibility(View.VISIBLE);
                        // Spacing for the fourth line: a bottom margin of 15 in ExpandTextView's
                        // own units, a top padding of 5dp converted to pixels by dip2px, and zero
                        // inner text padding.
                        holder.subTitle3.setBottomMargin(15);
                        holder.subTitle3.setPadding(0,UIUtils.dip2px(5),0,0);
                        holder.subTitle3.setTextPadding(0,0,0,0);
                        holder.subTitle3.setText(text.text);
                    }
                }
            }
            // The play button is bound only when a block exists, so an empty card gets no click
            // data on it.
            holder.bindClickData(holder.player, getClickData(0));
        }
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        public TextView metaTitle;
        public TextView subTitle1;
        public TextView subTitle2;
        public ExpandTextView subTitle3;
        public QiyiDraweeView player;
        public ViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
            super(convertView,resourceTool);
            metaTitle = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("metatitle1"));
            subTitle1 = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("sub_title1"));
            subTitle2 = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("sub_title2"));
            subTitle3 = (ExpandTextView) mRootView.findViewById(resourceTool.getResourceIdForID("sub_title3"));
            // The button is looked up through the base holder's mResourcesTool, while the other
            // views use the constructor argument.
            player = (QiyiDraweeView) mRootView.findViewById(mResourcesTool.getResourceIdForID("play_list_button"));

        }
    }
}
