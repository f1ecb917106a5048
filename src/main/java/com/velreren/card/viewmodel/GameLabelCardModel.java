/*
 * Fills a row of label slots from the card's block list. The holder is built once per inflated
 * view and wraps every ViewGroup child of the root as one slot. Each bind walks those slots in
 * order and pairs slot i with block i. A slot with a block gets its optional icon and mark images,
 * its title and its click data, while a slot past the end of the list is made invisible and loses
 * its click data. The ratio type must be set before onCreateViewHolder runs, because it is only
 * handed to the holder when the holder is constructed.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class GameLabelCardModel extends AbstractCardItem<GameLabelCardModel.ViewHolder> {

    /**
     * Kept only so onCreateViewHolder can pass it to the holder; changing it after the holder
     * exists has no effect on that holder.
     */
    protected String line_ratio_type;

    public GameLabelCardModel(CardStatistics cardStatistics, List<_B> blockItems, CardModelHolder parent) {
        super(cardStatistics, blockItems, parent);
    }

    public void setLineRatioType(String lineRatioType) {
        this.line_ratio_type = lineRatioType;
    }

    @Override
    public int getModelType() {
        return 316;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        return inflateView(viewGroup, resourcesToolForPlugin, "card_game_three_hot_work");
    }

    @Override
    public void bindViewData(Context context, GameLabelCardModel.ViewHolder viewHolder, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler iDependenceHandler) {
        super.bindViewData(context, viewHolder, resourcesToolForPlugin, iDependenceHandler);
        // When this check on mBList fails, no slot is touched, so the views keep whatever they
        // showed after the previous bind.
        if (!StringUtils.isEmpty(mBList, 1)) {
            for (int i = 0; i < viewHolder.subViewHolders.size(); i++) {
                SubViewHolder subViewHolder = viewHolder.subViewHolders.get(i);
                // Reset to visible first because a recycled holder may have had this slot hidden
                // by an earlier bind that had fewer blocks.
                subViewHolder.root.setVisibility(View.VISIBLE);
                if (i < mBList.size()) {
                    _B blockItem = mBList.get(i);
                    // Icon and mark start hidden on every bind and are shown again only when this
                    // block carries a non-empty value for them, so a recycled slot never keeps the
                    // previous block's images.
                    subViewHolder.icon.setVisibility(View.INVISIBLE);
                    subViewHolder.mark.setVisibility(View.INVISIBLE);
                    // A null block, or a block without the other map, leaves both images hidden
                    // but still goes through setMeta and gets its click data below.
                    if (blockItem != null && blockItem.other != null) {
                        String iconVal = blockItem.other.get("tag_wall_icon");
                        if (!TextUtils.isEmpty(iconVal)) {
                            subViewHolder.icon.setTag(iconVal);
                            subViewHolder.icon.setVisibility(View.VISIBLE);
                            ImageLoader.loadImage(subViewHolder.icon);
                        }
                        String markVal = blockItem.other.get("tag_wall_mark");
                        if (!TextUtils.isEmpty(markVal)) {
                            subViewHolder.mark.setTag(markVal);
                            subViewHolder.mark.setVisibility(View.VISIBLE);
                            ImageLoader.loadImage(subViewHolder.mark);
                        }
                    }
                    setMeta(blockItem, resourcesToolForPlugin, subViewHolder.title);
                    viewHolder.bindClickData(subViewHolder.root, getClickData(i));
                } else {
                    // INVISIBLE rather than GONE keeps the slot's space, so the filled slots do
                    // not shift; with three slots and two blocks, slot 2 stays blank. Clearing its
                    // click data keeps taps on the empty slot from using data left by an earlier
                    // bind.
                    subViewHolder.root.setVisibility(View.INVISIBLE);
                    viewHolder.bindClickData(subViewHolder.root, null);
                }
            }
        }
    }

    @Override
    public GameLabelCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new GameLabelCardModel.ViewHolder(view, resourcesToolForPlugin, line_ratio_type);
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {

        protected ArrayList<SubViewHolder> subViewHolders;
        int height;
        int showWidth;

        public ViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin, String lineRatioType) {
            super(view, resourcesToolForPlugin);
            int len = ((ViewGroup) view).getChildCount();
            int paddingStart = (int) view.getResources().getDimension(resourcesToolForPlugin.getResourceForDimen("card_hot_word_padding"));
            // Usable width is the screen width minus the padding on both sides; a 1080 px screen
            // with 24 px padding gives 1032 px.
            showWidth = view.getContext().getResources().getDisplayMetrics().widthPixels - paddingStart * 2;
            // The cast is applied after the multiply. So 2.75 gives 2.75 * 55 = 151 px.
            height = (int) (view.getContext().getResources().getDisplayMetrics().scaledDensity * 55);
            // Sized for all children, but only ViewGroup children are added, so a slot's index
            // counts the ViewGroup children before it, not its child position.
            subViewHolders = new ArrayList<>(len);
            ViewGroup parent = (ViewGroup) view;

            for (int i = 0; i < len; i++) {
                SubViewHolder subViewHolder = new SubViewHolder();
                View child = parent.getChildAt(i);
                if (child instanceof ViewGroup) {
                    subViewHolder.init((ViewGroup) child, resourcesToolForPlugin);
                    ViewGroup.LayoutParams lp = subViewHolder.bgImage.getLayoutParams();
                    lp.height = height;
                    subViewHolder.bgImage.setLayoutParams(lp);
                    subViewHolders.add(subViewHolder);
                }
            }
        }

        /**
         * Returns one of two fixed ratios: the string "1" selects the first, and any other value,
         * null included, selects the second.
         */
        public float getRatio(String lineType) {
            if ("1".equals(lineType)) {
                return 0.4950495f;
            } else {
                return 0.56435645f;
            }
        }

    }

    public static class SubViewHolder {
        QiyiDraweeView bgImage;
        RelativeLayout root;
        QiyiDraweeView mark;
        QiyiDraweeView icon;
        TextView title;

        public void init(ViewGroup v, ResourcesToolForPlugin resourcesToolForPlugin) {
            root = (RelativeLayout) v;
            bgImage = (QiyiDraweeView) v.findViewById(resourcesToolForPlugin.getResourceIdForID("image"));
            bgImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            mark = (QiyiDraweeView) v.findViewById(resourcesToolForPlugin.getResourceIdForID("game_card_mask"));
            icon = (QiyiDraweeView) v.findViewById(resourcesToolForPlugin.getResourceIdForID("game_icon"));
            title = (TextView) v.findViewById(resourcesToolForPlugin.getResourceIdForID("title"));
        }
    }
}
