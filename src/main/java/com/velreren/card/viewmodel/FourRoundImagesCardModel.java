/*
 * Renders up to four round-image slots, each with an image, a meta text, a role text and a
 * clickable container. The ViewHolder resolves the four slots by resource name with suffixes 1 to
 * 4. bindViewData fills one slot per list item and hides the rest. The click bundles it attaches
 * are built once by initExtra, which the constructor calls, and only on the search page.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class FourRoundImagesCardModel extends AbstractCardItem<FourRoundImagesCardModel.ViewHolder> {
    /**
     * Extra click parameters for each slot's container; null outside the search page.
     */
    Bundle bundle1 = null;
    /**
     * A copy of bundle1 with CLICK_CPOS changed to "1", attached to each slot's image.
     */
    Bundle bundle2 = null;

    public static class SubViewHolder {
        ImageView mImageView;
        TextView mTextView;
        TextView role;
        LinearLayout mLayout;
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        /**
         * Always holds four entries after construction; index i maps to layout suffix i + 1.
         */
        List<SubViewHolder> subViewHolders = new ArrayList<SubViewHolder>(4);

        ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);

            for (int i = 0; i < 4; i++) {
                SubViewHolder subViewHolder = new SubViewHolder();

                // Ids are resolved by name through the resource tool; for i = 0 the lookups are
                // "layout_1", "image_1", "meta_1" and "role_1".
                subViewHolder.mLayout = (LinearLayout) mRootView.findViewById(
                        resourceTool.getResourceIdForID("layout_" + (i + 1))
                );

                subViewHolder.mImageView = (ImageView) mRootView.findViewById(
                        resourceTool.getResourceIdForID("image_" + (i + 1))
                );
                subViewHolder.mTextView = (TextView) mRootView.findViewById(
                        resourceTool.getResourceIdForID("meta_" + (i + 1))
                );
                subViewHolder.role = (TextView) mRootView.findViewById(
                        resourceTool.getResourceIdForID("role_" + (i + 1))
                );

                subViewHolders.add(subViewHolder);
            }
        }

    }

    public FourRoundImagesCardModel(CardStatistics cardStatistics, List<_B> mBList, CardModelHolder holder) {
        super(cardStatistics, mBList, holder);
        // Runs inside the constructor, so isInSearchPage and ptype must already be set by the
        // super constructor.
        initExtra();
    }

    protected void initExtra() {
        if (isInSearchPage) {
            bundle1 = new Bundle();
            bundle1.putString("CLICK_PTYPE", "1-16-1");
            bundle1.putString("CLICK_CPOS", "5");
            // For example, a ptype of 3 gives "1-3-1".
            bundle1.putString("s_ptype", "1-" + ptype + "-1");

            bundle2 = new Bundle();
            // Copies every bundle1 key first, so only CLICK_CPOS differs between the two bundles.
            bundle2.putAll(bundle1);
            bundle2.putString("CLICK_CPOS", "1");
        }
    }

    @Override
    public int getModelType() {
        return 50;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return inflateView(parent, resourceTool, "card_four_round_images");
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);

        // A null list leaves all four slots exactly as an earlier bind left them.
        if (mBList != null) {
            int dataLen = mBList.size();
            // With two items, slots 1 and 2 are filled and slots 3 and 4 become INVISIBLE, which
            // keeps their space so the filled slots do not shift.
            for (int i = 0; i < 4; i++) {
                if (i < dataLen) {
                    // Made visible again because an earlier bind with fewer items may have hidden
                    // this slot.
                    holder.subViewHolders.get(i).mLayout.setVisibility(View.VISIBLE);
                    _B blockItem = mBList.get(i);
                    SubViewHolder subViewHolder = holder.subViewHolders.get(i);
                    subViewHolder.mImageView.setTag(blockItem.img);
                    ImageLoader.loadImage(subViewHolder.mImageView);
                    TextView[] textViews = new TextView[] {subViewHolder.mTextView, subViewHolder.role};
                    setMeta(blockItem, resourceTool, textViews);
                    // The container uses bundle1 and the image uses bundle2, so on the search page
                    // the two clicks report different CLICK_CPOS values.
                    holder.bindClickData(subViewHolder.mLayout, getClickData(i), bundle1);
                    holder.bindClickData(subViewHolder.mImageView, getClickData(i), bundle2);
                } else {
                    holder.subViewHolders.get(i).mLayout.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public FourRoundImagesCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
        return new FourRoundImagesCardModel.ViewHolder(convertView, resourceTool);
    }
}
