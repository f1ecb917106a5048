/*
 * Shows a card holding a horizontal row of text chips, one per filter leaf, and turns a tap on a
 * chip into the card's click event. createView builds a root whose first child is a RecyclerView
 * with a horizontal LinearLayoutManager; the ViewHolder picks that child up, and bindViewData
 * attaches a LeafAdapter to it and scrolls the selected chip into view. The adapter reads and
 * writes the model's selectFilterLeaf, so selection survives rebinds and is exposed through
 * getCurrentFilterLeaf. On a tap the adapter highlights the chip, stores the leaf, binds the click
 * data to that chip and performs a click on it so the holder publishes the event.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.card.R;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.FilterLeaf;
import org.velreren.basecore.card.view.AbstractCardFilterLeafGroup;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.NetWorkTypeUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.uiutils.UIUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * Card model for a filter row; the leaf list comes from the base class as mLeafList, and the
 * current choice is held here rather than in the adapter.
 */
public class FilterLeafGroupCardModel extends AbstractCardFilterLeafGroup<FilterLeafGroupCardModel.ViewHolder> {

    public FilterLeafGroupCardModel(CardStatistics card_statistics, List<FilterLeaf> mFilterList, CardModelHolder cardModelHolder) {
        super(card_statistics, mFilterList, cardModelHolder);
    }

    @Override
    public int getModelType() {
        return 111;
    }

    /**
     * Adapter of the view holder this model was last bound to, handed out by getLeafAdapter; it
     * stays null until a bind with a non-empty list, and recycle clears it.
     */
    private LeafAdapter leafAdapter;

    @Override
    protected void initEventExtra() {
    }

    /**
     * Leaf chosen in the row, written by LeafAdapter.setSelectFilterLeaf; when it is null the
     * adapter falls back to a leaf whose defaultSelected is "1".
     */
    private FilterLeaf selectFilterLeaf;
    /**
     * Horizontal inner padding of the RecyclerView, converted from 12dp to pixels once for the
     * class.
     */
    private static int mRecyclePadding = UIUtils.dip2px(12);

    /**
     * Drops both references; until the next bind, getLeafAdapter and getCurrentFilterLeaf return
     * null.
     */
    public void recycle() {
        leafAdapter = null;
        selectFilterLeaf = null;
    }

    /**
     * The adapter is cached on the holder, not the model, so a recycled row view keeps its adapter
     * and only repoints it at the new model.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        RecyclerView recyclerView;
        LeafAdapter leafAdapter;

        public ViewHolder(View itemView, ResourcesToolForPlugin plugin) {
            super(itemView, plugin);
            // createView places the RecyclerView at index 0; any other first child leaves
            // recyclerView null.
            if (((ViewGroup) itemView).getChildAt(0) instanceof RecyclerView) {
                recyclerView = (RecyclerView) ((ViewGroup) itemView).getChildAt(0);
            }
        }
    }

    /**
     * Binds only when the leaf list is non-empty; with an empty list the holder keeps whatever
     * adapter and data it already had.
     */
    @Override
    public void bindViewData(Context context, final ViewHolder viewHolder, final ResourcesToolForPlugin resourcesTool, IDependenceHandler
            dependence) {
        super.bindViewData(context, viewHolder, resourcesTool, dependence);
        if (!StringUtils.isEmpty(mLeafList)) {
            if (viewHolder.leafAdapter == null) {
                viewHolder.leafAdapter = new LeafAdapter(this, viewHolder, resourcesTool);
            } else {
                // A reused adapter is pointed at this model so that selection reads and writes go
                // to this card's selectFilterLeaf.
                viewHolder.leafAdapter.setDataViewModel(this, viewHolder);
            }
            leafAdapter = viewHolder.leafAdapter;
            // The adapter is attached once per RecyclerView; later binds refresh it through
            // notifyDataSetChanged instead of resetting it.
            if (viewHolder.recyclerView.getAdapter() == null) {
                viewHolder.recyclerView.setAdapter(viewHolder.leafAdapter);
            }
            viewHolder.leafAdapter.notifyDataSetChanged();
            // Posted so the visible range is read after the new data has been laid out; before
            // that, both find calls can report no position.
            viewHolder.recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayoutManager mLayoutManager = (LinearLayoutManager) viewHolder.recyclerView.getLayoutManager();
                    int end = mLayoutManager.findLastCompletelyVisibleItemPosition();
                    int start = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                    int selectPosition = viewHolder.leafAdapter.getSelectPosition();
                    // Scrolls only when the selected chip is not fully on screen, e.g. chips 0 to
                    // 3 fully visible and selected position 6 gives 3 < 6, so it scrolls to 6.
                    if (end < selectPosition || start > selectPosition) {
                        mLayoutManager.scrollToPosition(selectPosition);
                    }
                }
            });
        }
    }

    public LeafAdapter getLeafAdapter() {
        return leafAdapter;
    }

    public FilterLeaf getCurrentFilterLeaf() {
        return selectFilterLeaf;
    }

    /**
     * Row holder whose item view is the chip TextView built in LeafAdapter.onCreateViewHolder.
     */
    static class LeafViewHolder extends RecyclerView.ViewHolder {
        TextView textView;


        LeafViewHolder(TextView itemView) {
            super(itemView);
            this.textView = (TextView) itemView;

        }
    }


    /**
     * Adapter for the chips; it keeps the highlighted chip view, and the click listener routes the
     * card's click event through that view.
     */
    public static class LeafAdapter extends RecyclerView.Adapter<LeafViewHolder> {
        private List<FilterLeaf> mLeafList;
        private FilterLeafGroupCardModel model;
        private FilterLeafGroupCardModel.ViewHolder modelViewHolder;
        /**
         * Chip currently shown as selected; it is also the view that receives the click data and
         * the performed click.
         */
        private TextView selectView;
        /**
         * Replaced on every onBindViewHolder call, so it holds the listener of the last bound
         * chip.
         */
        private View.OnClickListener listener;
        private static int padding = UIUtils.dip2px(15);
        private static int height = UIUtils.dip2px(26);

        LeafAdapter(FilterLeafGroupCardModel model, FilterLeafGroupCardModel.ViewHolder viewHolder, ResourcesToolForPlugin resourcesToolForPlugin) {
            // colorId is still 0 when the constructor body runs, so the color resource is looked
            // up once for each new adapter.
            if (colorId == 0) {
                colorId = resourcesToolForPlugin.getResourceIdForColor("card_search_text_color");
            }
            setDataViewModel(model, viewHolder);
        }

        private int colorId = 0;

        /**
         * Stores the model's list reference, so item count and lookups follow that model's leaves.
         */
        private void setDataViewModel(FilterLeafGroupCardModel model, FilterLeafGroupCardModel.ViewHolder viewHolder) {
            this.model = model;
            this.mLeafList = model.mLeafList;
            modelViewHolder = viewHolder;
        }


        @Override
        public LeafViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView itemView = new TextView(parent.getContext());
            itemView.setBackgroundResource(R.drawable.text_background_round);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView
                    .LayoutParams.WRAP_CONTENT, height);
            itemView.setGravity(Gravity.CENTER);
            itemView.setPadding(padding, 0, padding, 0);
            itemView.setLayoutParams(layoutParams);
            // Default text color from the resource; onBindViewHolder sets it again because a leaf
            // may override it.
            itemView.setTextColor(itemView.getResources().getColorStateList(colorId));
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            LeafViewHolder viewHolder = new LeafViewHolder(itemView);
            return viewHolder;
        }

        /**
         * Writes into the outer model, which makes the choice visible to getCurrentFilterLeaf and
         * to later binds.
         */
        public void setSelectFilterLeaf(FilterLeaf filterLeaf) {
            model.selectFilterLeaf = filterLeaf;
        }

        /**
         * Position of the model's selected leaf as found by indexOf; an empty list, a null
         * selection or a leaf not in the list all give 0, e.g. selecting C in [A, B, C] gives 2.
         */
        int getSelectPosition() {
            int selectPosition = 0;
            if (!StringUtils.isEmpty(mLeafList)) {
                selectPosition = mLeafList.indexOf(model.selectFilterLeaf);
            }
            return selectPosition != -1 ? selectPosition : 0;
        }

        @Override
        public void onBindViewHolder(LeafViewHolder holder, int position) {

            FilterLeaf leaf = mLeafList.get(position);
            // The position tag is what the click listener later reads to find the tapped leaf.
            holder.textView.setTag(position);

            // The default color is restored first because a recycled chip may still carry the
            // previous leaf's custom color.
            holder.textView.setTextColor(holder.textView.getResources().getColorStateList(colorId));
            // font_color is parsed with -1 as the fallback, and a result of -1 is treated as no
            // custom color.
            int color = StringUtils.toInt(leaf.font_color, -1);
            if(color != -1){
                holder.textView.setTextColor(color);
            }

            holder.textView.setText(leaf.name);
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    TextView clickView = null;
                    if (v instanceof TextView) {
                        clickView = ((TextView) v);
                    }

                    // Acts only when the tapped chip is not the selected position and a chip is
                    // already highlighted; tapping the current chip does nothing.
                    if ((null == clickView || ((int) clickView.getTag()) != getSelectPosition()) && selectView != null) {
                        // Without an available network a toast is shown and the selection stays
                        // unchanged.
                        if (NetWorkTypeUtils.getAvailableNetWorkInfo(v.getContext()) == null) {
                            ToastUtils.toastCustomView(v.getContext(), 0);
                            return;
                        }
                        setSelectedViewItem(clickView);
                        setSelectFilterLeaf(mLeafList.get((int) v.getTag()));
                        Bundle bundle = null;
                        // On the search page the click carries an s_ptype extra built as "0-" +
                        // ptype + "-3".
                        if (model.isInSearchPage) {
                            bundle = new Bundle();
                            bundle.putString("s_ptype", "0-" + model.ptype + "-3");
                        }

                        modelViewHolder.bindClickData(selectView,//调用bindClickData这个方法可以将点击相关的内容以全埋点的方式设置给点击view。
                                model.getClickData((int) v.getTag()),//将对应的点击事件传递进去。
                                32,//用需要控制那个控件的点击事件。
                                bundle);
                        selectView.performClick();//手动调用点击该卡即可以触发将点击事件发布出去。
                    }
                }
            };

            holder.textView.setOnClickListener(listener);

            // With no selection yet, the first bound leaf whose defaultSelected is "1" becomes
            // selected; after that, chips match by id, so a second default leaf is not
            // highlighted.
            if ((model.selectFilterLeaf == null && "1".equals(leaf.defaultSelected)) || (model.selectFilterLeaf != null && model.selectFilterLeaf.id
                    .equals(leaf.id))) {
                setSelectedViewItem(holder.textView);
                setSelectFilterLeaf(leaf);
            } else {
                // Explicitly unselects, since a recycled chip may still be in the selected state.
                setSelectedViewItem(holder.textView, false);
            }

        }

        public void setSelectedViewItem(TextView textView) {
            setSelectedViewItem(textView, true);
        }

        /**
         * With flag true the previous chip is unselected and this one becomes selectView; with
         * false only the given view is cleared and selectView is kept.
         */
        void setSelectedViewItem(TextView selectView, boolean flag) {
            if (flag) {
                if (this.selectView != null && this.selectView != selectView) {
                    this.selectView.setSelected(false);
                }
                this.selectView = selectView;
                this.selectView.setSelected(true);
            } else {
                selectView.setSelected(false);
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items.
            return mLeafList == null ? 0 : mLeafList.size();
        }


    }


    /**
     * Root width is the screen width in pixels; the horizontal LinearLayoutManager set here is
     * what bindViewData casts to when it checks the visible range.
     */
    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourcesTool) {
        RelativeLayout mRootView = new RelativeLayout(parent.getContext());
        RelativeLayout.LayoutParams itemViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRootView.setLayoutParams(new AbsListView.LayoutParams(parent.getResources().getDisplayMetrics().widthPixels,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        RecyclerView recyclerView = new RecyclerView(parent.getContext());
        recyclerView.setLayoutParams(itemViewLayoutParams);
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setPadding(mRecyclePadding, 0, mRecyclePadding, 0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(parent.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        mRootView.addView(recyclerView);
        return mRootView;
    }


    @Override
    public FilterLeafGroupCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin plugin) {
        return new FilterLeafGroupCardModel.ViewHolder(convertView, plugin);
    }

    /**
     * The click listener asks for this with the tapped chip's position.
     */
    @Override
    public EventData getClickData(int position) {
        return super.getClickData(position);
    }

}
