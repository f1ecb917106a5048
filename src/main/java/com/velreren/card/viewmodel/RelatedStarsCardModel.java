/*
 * Shows a horizontal row of related-star items, one per _B entry, each with a poster and the first
 * meta text as its name. The layout variant is chosen from the first entry's card bg_mode. The
 * view holder inflates one item layout per entry. Binding rebuilds those items when the entry
 * count has changed, fills them, and hands their layouts to the AverageHorizontalView.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.card.view.AverageHorizontalView;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class RelatedStarsCardModel extends AbstractCardItem<RelatedStarsCardModel.ViewHolder> {

    public RelatedStarsCardModel(CardStatistics cardStatistics, List<_B> bList, CardModelHolder cardModelHolder) {
        super(cardStatistics, bList, cardModelHolder);
    }

    @Override
    public int getModelType() {
        return 99;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {
        // bg_mode stays empty unless the first entry has a card with a non-empty bg_mode; only "1"
        // selects the _qx layout, and anything else selects the default one.
        Card card;
        String bg_mode="";
        if (CollectionUtils.valid(mBList)) {
            card = mBList.get(0).card;
            if (card != null && !StringUtils.isEmpty(card.bg_mode)){
                bg_mode=card.bg_mode;
            }
        }
        if (bg_mode.equals("1")){
            return inflateView(parent, resourceToolForPlugin, "card_related_stars_layout_qx");
        }else{
            return inflateView(parent, resourceToolForPlugin, "card_related_stars_layout");
        }
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View cardView, ResourcesToolForPlugin resourceToolForPlugin) {
        // The initial item count is the size of mBList when the holder is created; bindViewData
        // rebuilds the items if a later list has a different size.
        return new ViewHolder(cardView, resourceToolForPlugin, mBList.size());
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceToolForPlugin, dependence);

        // With a null or empty list, only the superclass binding runs and the items keep whatever
        // an earlier binding set.
        if (!CollectionUtils.isNullOrEmpty(mBList)) {
            setPadding(context, holder.mRootView, 0f, 0f, 0f, 0f);
            int size = mBList.size();
            // A recycled holder may have been built for a different list; for example, 5 entries
            // on a holder with 3 items clears the old children from mStars and inflates 5 new
            // items.
            if (size != holder.scrollItems.size()) {
                holder.createScrollItems(resourceToolForPlugin, size);
            }
            // Both bounds are checked so the loop stays inside the list and inside the holder,
            // even if fewer items were inflated than requested.
            for (int i = 0; (i < size) && (i < holder.scrollItems.size()); i++) {
                SubViewHolder h = holder.scrollItems.get(i);
                _B b = mBList.get(i);
                setPoster(b, h.mImage);
                String name = "";
                // The name falls back to empty text when meta is missing or its first text is
                // empty.
                if (CollectionUtils.valid(b.meta) && !TextUtils.isEmpty(b.meta.get(0).text)) {
                    TEXT text = b.meta.get(0);
                    name = text.text;
                }
                h.mName.setText(name);
                // Click data is taken by position i, so it matches entry i of mBList.
                holder.bindClickData(h.layout, getClickData(i));
            }
            // Each child is given a width of 79dp, the screen width is used as the showing width,
            // and a 7dp margin is set before the views are passed in.
            holder.mStars.setChildWidth(UIUtils.dip2px(79.0F));

            int showWidth = context.getResources().getDisplayMetrics().widthPixels;
            holder.mStars.setShowWidth(showWidth);

            holder.mStars.setMargin(UIUtils.dip2px(7.0F));

            if (!holder.scrollItems.isEmpty()) {
                List<View> iconList = new ArrayList<>();
                for (SubViewHolder sbh : holder.scrollItems) {
                    iconList.add(sbh.layout);
                }
                // The item layouts, inflated without a parent, are handed to mStars only here,
                // with 4 as the average count.
                holder.mStars.setAverageAndViews(4, iconList);
            }
        }
    }

    public static final class SubViewHolder {
        LinearLayout layout;
        ImageView mImage;
        TextView mName;
    }

    static class ViewHolder extends AbstractCardModel.ViewHolder {
        /**
         * One holder per inflated item layout, in the same order as mBList.
         */
        List<SubViewHolder> scrollItems;
        AverageHorizontalView mStars;


        public ViewHolder(View v, ResourcesToolForPlugin resourceToolForPlugin, int size) {
            super(v, resourceToolForPlugin);
            mStars = (AverageHorizontalView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("card_stars"));
            createScrollItems(resourceToolForPlugin, size);
        }

        /**
         * Clears both the list and mStars' children so that no layouts from an earlier binding
         * remain, then inflates size fresh items.
         */
        void createScrollItems(ResourcesToolForPlugin resourceToolForPlugin, int size) {
            if (scrollItems == null) {
                scrollItems = new ArrayList<>();
            }
            scrollItems.clear();
            if (mStars.getChildCount() > 0) {
                mStars.removeAllViews();
            }
            for (int i = 0; i < size; i++) {

                int layoutId = resourceToolForPlugin.getResourceIdForLayout("card_related_stars_adpter_layout");
                // Inflates through the original context of the root view's context, with no
                // parent, so each item layout is left detached.
                LayoutInflater inflater = LayoutInflater.from(ContextUtils.getOriginalContext(mRootView.getContext()));
                LinearLayout child = (LinearLayout) inflater.inflate(layoutId, null);
                if (child != null ) {
                    scrollItems.add(createItem(child, resourceToolForPlugin));
                }
            }
        }

        /**
         * Looks up the image and name views inside one item layout by resource id.
         */
        private SubViewHolder createItem(LinearLayout itemLayout, ResourcesToolForPlugin resourceToolForPlugin) {
            SubViewHolder holder = new SubViewHolder();
            holder.layout = itemLayout;
            holder.mImage = (ImageView) holder.layout.findViewById(resourceToolForPlugin.getResourceIdForID("star_circle_imge"));
            holder.mName = (TextView) holder.layout.findViewById(resourceToolForPlugin.getResourceIdForID("star_circle_name"));
            return holder;
        }


    }


}
