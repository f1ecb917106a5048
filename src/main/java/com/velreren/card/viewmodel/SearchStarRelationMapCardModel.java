/*
 * Shows a horizontally scrolling row of round portraits for a star's relation map, with a
 * connector arrow cell fixed at adapter position 3. The card model sizes items at 60dp, switches
 * the list to a horizontal LinearLayoutManager when the view is created, and scrolls back to the
 * start on every bind. RelationMapAdapter picks a view type per position and inflates either the
 * arrow layout or a circular-image item, then binds click data with a search ping-back bundle.
 * StarRelationMapHalfShowHelper keeps the arrow cell at its natural width after the parent helper
 * spreads widths across children.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.velreren.card.tool.HalfShowHelper;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class SearchStarRelationMapCardModel extends OneRowBusinessServiceCardModel {
    /**
     * Adapter position of the arrow cell. The same value also serves as its view type and is
     * checked by the half-show helper, so all three stay in step.
     */
    private static final int ARROW_POS = 3;

    public SearchStarRelationMapCardModel(CardStatistics cardStatistics, List<_B> list, CardModelHolder cardModelHolder) {
        super(cardStatistics, list, cardModelHolder);
        // Item size in pixels. It is used as both width and height of each portrait and as the
        // arrow cell's height, so the arrows line up with the images.
        itemWidth = UIUtils.dip2px(60f);
    }

    @Override
    public int getModelType() {
        return 52;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        // The parent builds the card view; only the RecyclerView inside it is adjusted here.
        View view = super.createView(parent, resourceTool);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(resourceTool.getResourceIdForID("horizontal_view_skin"));
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        // Replaces the layout manager with a horizontal one and lets the list's height follow its
        // children instead of a fixed value.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(parent.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        return view;
    }

    /**
     * Left empty so no scroll-status ping-back is sent for this card.
     */
    @Override
    protected void scrollStatusPingback(RecyclerView recyclerView, OneRowBusinessServiceCardModel.ViewHolder viewHolder) {
    }

    @Override
    protected int getMargin(Context context, int size) {
        // The margin is a fixed 12dp, whatever the item count.
        return UIUtils.dip2px(context, 12);
    }

    @NonNull
    @Override
    protected HalfShowHelper getHalfShowHelper(OneRowBusinessServiceCardModel.ViewHolder holder, int margin, int padding, int size) {
        // Uses the subclass below, so the cell at ARROW_POS keeps a wrap-content width after the
        // widths are averaged.
        return new StarRelationMapHalfShowHelper(margin, itemWidth, size, padding, 4);
    }

    @Override
    protected void setPadding(Context context, View root, float paddingLeft, float paddingTop,
                              float paddingRight, float paddingBottom) {
        // Ignores the requested left, right and bottom padding: left and right become -23 and
        // bottom becomes 0, and only the top value passes through.
        super.setPadding(context, root, -23f, paddingTop, -23f, 0);
    }


    @Override
    protected void setViewData(Context context, BusinessServiceCardModel.ViewHolder viewHolder,
                               ResourcesToolForPlugin resourcesTool, IDependenceHandler dependence) {
        super.setViewData(context, viewHolder, resourcesTool, dependence);
        ViewHolder holder = (ViewHolder) viewHolder;
        RecyclerView recyclerView = holder.rootView;
        // Scrolls back to the first item so a rebound view starts at the beginning instead of
        // keeping the previous scroll offset.
        recyclerView.getLayoutManager().scrollToPosition(0);
    }


    @Override
    public OneRowBusinessServiceCardModel.ViewHolder onCreateViewHolder(View root, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(root, resourceTool);
    }

    @Override
    protected PluginServiceAdapter getRecycleAdapter(OneRowBusinessServiceCardModel model, OneRowBusinessServiceCardModel.ViewHolder holder,
                                                     ResourcesToolForPlugin resourcesTool, IDependenceHandler mDependence) {
        PluginServiceAdapter pluginServiceAdapter = new RelationMapAdapter(this, holder, resourcesTool, mDependence);
        return pluginServiceAdapter;
    }

    public static class ViewHolder extends OneRowBusinessServiceCardModel.ViewHolder {
        ViewHolder(View root, ResourcesToolForPlugin resourcesTool) {
            super(root, resourcesTool);
        }

        @Override
        public IntentFilter[] createLocalBroadcastFilters() {
            // Returns empty filter arrays for both local and system broadcasts, and onReceive
            // below is left empty.
            return new IntentFilter[]{};
        }

        @Override
        public IntentFilter[] createSystemBroadcastFilters() {
            return new IntentFilter[]{};
        }

        @Override
        public void onReceive(Context context, AbstractCardModel abstractCardModel, String event,
                              Intent intent, ResourcesToolForPlugin resourcesTool, IDependenceHandler mDependence) {
        }
    }

    static class RelationMapAdapter extends OneRowBusinessServiceCardModel.PluginServiceAdapter {
        /**
         * Ping-back extras for clicks. This stays null outside the search page, so bindClickData
         * gets a null bundle there.
         */
        Bundle bundle = null;
        protected static final int TYPEARROW = ARROW_POS;

        private RelationMapAdapter(OneRowBusinessServiceCardModel cardModel, OneRowBusinessServiceCardModel.ViewHolder holder,
                                   ResourcesToolForPlugin resourcesTool, IDependenceHandler mDependence) {
            super(cardModel, holder, resourcesTool, mDependence);
            if (cardModel.isInSearchPage) {
                bundle = new Bundle();
                // The s_ptype value embeds the card's ptype; for example, a ptype of 7 gives
                // "1-7-1".
                bundle.putString("s_ptype", "1-" + cardModel.ptype + "-1");
                bundle.putString("CLICK_PTYPE", "1-16-1");
                bundle.putString("CLICK_CPOS", "1");
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            Object dataItem = source.get(position);
            if (dataItem instanceof _B) {
                _B item = (_B) dataItem;
                SubViewHolder itemHolder = (SubViewHolder) holder;
                // At the arrow position the image is made INVISIBLE, which keeps its space in the
                // layout. Every other position sets it VISIBLE again.
                if (TYPEARROW == getItemViewType(position)) {
                    itemHolder.mImage.setVisibility(View.INVISIBLE);
                } else {
                    itemHolder.mImage.setVisibility(View.VISIBLE);
                }
                // Click data is looked up by the item's index in the model's block list, not by
                // adapter position. List.indexOf matches by equals, returns the first match, and
                // gives -1 if the item is absent.
                int pos = model.getBList().indexOf(item);
                viewHolder.bindClickData(itemHolder.layout, model.getClickData(pos), bundle);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (TYPEARROW == viewType) {
                // Arrow cell: the image width follows its content and its height matches
                // itemWidth, so the arrow is as tall as the portraits.
                RelativeLayout layout = (RelativeLayout) SearchStarRelationMapCardModel.inflateView(parent, resourcesTool, "card_relation_map_arrow");
                holder = new SubViewHolder(layout, resourcesTool);
                ViewGroup.LayoutParams lp = ((SubViewHolder) holder).mImage.getLayoutParams();
                lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                lp.height = model.itemWidth;
            } else if (2 == viewType) {
                // Portrait cell: forces circular rounding on the drawee, reusing the hierarchy's
                // rounding params when present or creating new ones. The image is then sized to an
                // itemWidth square.
                RelativeLayout layout = (RelativeLayout) SearchStarRelationMapCardModel.inflateView(parent, resourcesTool, "card_relation_map_item");
                holder = new SubViewHolder(layout, resourcesTool);
                GenericDraweeHierarchy hierarchy = ((QiyiDraweeView) ((SubViewHolder) holder).mImage).getHierarchy();
                if (hierarchy != null) {
                    RoundingParams params = hierarchy.getRoundingParams();
                    if (params != null) {
                        params.setRoundAsCircle(true);
                    } else {
                        params = new RoundingParams();
                        params.setRoundAsCircle(true);
                    }
                    hierarchy.setRoundingParams(params);
                }
                ViewGroup.LayoutParams lp = ((SubViewHolder) holder).mImage.getLayoutParams();
                lp.width = model.itemWidth;
                lp.height = model.itemWidth;
            } else {
                // Any other view type falls back to the parent adapter's holder.
                holder = super.onCreateViewHolder(parent, viewType);
            }
            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            // Only ARROW_POS is overridden. Every other position keeps the parent's view type,
            // which decides whether onCreateViewHolder takes the portrait branch.
            if (position == ARROW_POS) {
                return TYPEARROW;
            } else {
                return super.getItemViewType(position);
            }
        }
    }

    static class StarRelationMapHalfShowHelper extends HalfShowHelper {
        public StarRelationMapHalfShowHelper(int marginLeft, int firstFlagWidth, int marginRight,
                                             int num, int gravity) {
            super(marginLeft, firstFlagWidth, marginRight, num, gravity);
        }

        @Override
        public void setAverage(View view, int position) {
            // After the parent applies its averaged sizing, the arrow position's width is reset to
            // wrap content so the arrow is not stretched to a full item slot.
            super.setAverage(view, position);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (position == ARROW_POS) {
                lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                view.setLayoutParams(lp);
            }
        }

        @Override
        protected int getChildMargin() {
            // Sets a fixed 15dp gap between children.
            return UIUtils.dip2px(15f);
        }
    }
}
