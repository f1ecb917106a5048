/*
 * Shows up to four ranked stars in four fixed slots found in the card layout by the ids
 * run_man_star_item1 to run_man_star_item4. Binding fills one slot per _B entry with portrait,
 * name and rank. A crown is shown only for an entry whose show_order is 0, and slots left unused
 * are hidden.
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
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class RunManFourStarCardModel extends AbstractCardItem<RunManFourStarCardModel.ViewHolder> {


    public RunManFourStarCardModel(CardStatistics cardStatistics, List<_B> bList, CardModelHolder cardModelHolder) {
        super(cardStatistics, bList, cardModelHolder);
    }

    @Override
    public int getModelType() {
        return 85;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {
        return inflateView(parent, resourceToolForPlugin, "card_run_man_four_star");
    }

    @Override
    public RunManFourStarCardModel.ViewHolder onCreateViewHolder(View cardView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new RunManFourStarCardModel.ViewHolder(cardView, resourceToolForPlugin);
    }

    @Override
    public void bindViewData(Context context, RunManFourStarCardModel.ViewHolder holder, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceToolForPlugin, dependence);
        // A null or empty list leaves every slot as the previous binding set it, since the hiding
        // step below also sits inside this check.
        if (!CollectionUtils.isNullOrEmpty(mBList)) {
            int size = mBList.size();

            // Only four slots exist, so six entries, for example, show just the first four.
            if(size > 4){
                size = 4;
            }

            for (int i = 0; i < size ; i++) {
                _B item = mBList.get(i);
                SubViewHolder sub = holder.items[i];
                // Visibility is reset because a recycled holder may have had this slot hidden by
                // an earlier, shorter list.
                sub.root.setVisibility(View.VISIBLE);

                // The entry's img is put on the view's tag before loadImage, which receives only
                // the view and the default portrait drawable id.
                sub.portrait.setTag(item.img);
                ImageLoader.loadImage(sub.portrait,resourceToolForPlugin.getResourceIdForDrawable("bg_run_man_pk_portrait_default"));

                // Portrait and name both bind the same click data for position i, with 6 as the
                // extra argument.
                holder.bindClickData(sub.portrait,getClickData(i),6);

                if(CollectionUtils.valid(item.meta)){
                    // A single space is used instead of empty text, both when the first meta text
                    // is empty and when meta is missing.
                    String nickName = " ";
                    if(!TextUtils.isEmpty(item.meta.get(0).text)) {
                        nickName = item.meta.get(0).text;
                    }
                    sub.name.setText(nickName);

                } else {
                    sub.name.setText(" ");
                }
                holder.bindClickData(sub.name,getClickData(i),6);
                // show_order is zero-based. show_order 0 displays "1", gets the first rank
                // drawable and shows the crown, while show_order 5 displays "6" and gets the
                // generic drawable.
                sub.rank.setText(String.valueOf(item.show_order + 1));

                sub.rank.setBackgroundResource ( getBackgroundResId(item.show_order + 1, resourceToolForPlugin));

                sub.kinghat.setVisibility(item.show_order == 0 ? View.VISIBLE : View.GONE);

            }

            // Slots past the entry count are hidden; two entries, for example, hide slots 2 and 3.
            if(size < 4){
                for(int i=size;i<4;i++){
                    SubViewHolder sub = holder.items[i] ;
                    sub.root.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Ranks 1 to 3 have their own drawables; any other value, including 0 or a negative, gets the
     * _x drawable.
     */
    private int getBackgroundResId(int rank, ResourcesToolForPlugin res){
        int  resId = 0;
        switch (rank){
            case 1:
                resId = res.getResourceIdForDrawable("ic_run_man_rank_pos_1");
                break;
            case 2:
                resId = res.getResourceIdForDrawable("ic_run_man_rank_pos_2");
                break;
            case 3:
                resId = res.getResourceIdForDrawable("ic_run_man_rank_pos_3");
                break;
            default:
                resId = res.getResourceIdForDrawable("ic_run_man_rank_pos_x");
                break;
        }

        return resId;
    }


    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        /**
         * Always four slots, filled in the constructor in id order.
         */
        public SubViewHolder[] items = new SubViewHolder[4];

        public ViewHolder(View convertView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(convertView, resourceToolForPlugin);

            for(int i=0;i<4;i++){
                String itemRootIdStr = "run_man_star_item" + String.valueOf(i + 1);
                View rootView = mRootView.findViewById(resourceToolForPlugin.getResourceIdForID(itemRootIdStr));

                SubViewHolder itemViewHolder = initView(rootView, resourceToolForPlugin);

                items[i] = itemViewHolder;
            }
        }

        /**
         * A missing slot view yields a holder whose fields are all null.
         */
        private SubViewHolder initView(View itemView, ResourcesToolForPlugin resourceToolForPlugin) {

            SubViewHolder viewHolder = new SubViewHolder();

            if(itemView != null) {

                viewHolder.root = itemView;
                viewHolder.portrait = (ImageView) itemView.
                        findViewById(resourceToolForPlugin.getResourceIdForID("run_man_star_icon"));

                viewHolder.kinghat = (ImageView) itemView.
                        findViewById(resourceToolForPlugin.getResourceIdForID("run_man_star_crown"));

                viewHolder.name = (TextView) itemView.findViewById(
                        resourceToolForPlugin.getResourceIdForID("run_man_star_name"));
                viewHolder.rank = (TextView) itemView.findViewById
                        (resourceToolForPlugin.getResourceIdForID("run_man_star_rank"));
            }
            return viewHolder;
        }
    }

    public static class SubViewHolder{
        public View root;
        public ImageView portrait;
        public ImageView kinghat;

        public TextView name;

        public TextView rank;
    }

}
