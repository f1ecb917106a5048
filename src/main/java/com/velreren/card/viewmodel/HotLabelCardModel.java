/*
 * Shows a card as one horizontal, white RecyclerView in which each item is a rounded, single-line
 * label holding the click-event text of one block. createView builds the RecyclerView, and
 * onCreateViewHolder wraps it in a ViewHolder. bindViewData creates a LableAdapter for that holder
 * the first time only, then on every bind hands it this model, the resource tool and the holder
 * before calling notifyDataSetChanged. The adapter reads the block list from the model and routes
 * each label's tap through the outer holder's bindClickData, using the click data at the same
 * position. setModel must run before the adapter counts or binds items, and setResourcesTool must
 * run before the first label view is created, because that step looks up the link color through
 * it.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.widget.OuterFrameTextView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 标签类型卡片，横向列表展示每个 block 点击事件的文字
 */
@SuppressWarnings("NullableProblems")
public class HotLabelCardModel<VH extends HotLabelCardModel.ViewHolder> extends AbstractCardItem<VH> {
    /**
     * Hands the statistics, block list and holder straight to the base item; this class adds no
     * state of its own.
     */
    public HotLabelCardModel(CardStatistics mStatistics, List<_B> mBList, CardModelHolder modelHolder) {
        super(mStatistics, mBList, modelHolder);
    }

    @Override
    public int getModelType() {
        return 39;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin mResourceTool) {

        // The root fills the parent's width and wraps its content height, using AbsListView layout
        // params.
        AbsListView.LayoutParams root_param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        RecyclerView recyclerView = new RecyclerView(parent.getContext());
        recyclerView.setBackgroundColor(Color.WHITE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(parent.getContext());
        // Horizontal orientation keeps all labels in a single row that scrolls sideways.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLayoutParams(root_param);
        return recyclerView;
    }


    @Override
    public void bindViewData(Context context, VH holder, ResourcesToolForPlugin mResourceTool,
                             IDependenceHandler cardAdapterHelper) {
        super.bindViewData(context, holder, mResourceTool, cardAdapterHelper);

        setPadding(context, holder.mRootView, -23, -23, -23, -23);

        // The adapter is built and attached only once per holder. A recycled holder keeps it and
        // gets only the new model, so the full refresh below replaces the previous card's labels.
        if (holder.lableAdapter == null) {
            holder.lableAdapter = getLableAdapter();
            holder.recyclerView.setAdapter(holder.lableAdapter);
        }
        holder.lableAdapter.setModel(this);
        holder.lableAdapter.setResourcesTool(mResourceTool);
        holder.lableAdapter.setViewHolder(holder);
        holder.lableAdapter.notifyDataSetChanged();
    }

    @NonNull
    protected  LableAdapter getLableAdapter(){
        return new LableAdapter();
    }

    @Override
    public VH onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
        return (VH) new ViewHolder(convertView, resourceTool);
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        RecyclerView recyclerView;
        LableAdapter lableAdapter;

        public ViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
            super(convertView, resourceTool);
            // convertView is the RecyclerView built in createView, so this cast matches the root
            // view.
            recyclerView = (RecyclerView) convertView;
        }
    }

    /**
     * Everything this adapter uses arrives from bindViewData through the three setters. bList is a
     * cached copy of the model's block list.
     */
    protected static class LableAdapter extends RecyclerView.Adapter<LableAdapter.LableViewHodler> {
        protected HotLabelCardModel model;
        protected ViewHolder modelViewHolder;
        protected ResourcesToolForPlugin resourcesTool;
        protected List<_B> bList;
        /**
         * Resolved lazily on the first onCreateViewHolder, then shared by every label this adapter
         * creates.
         */
        protected ColorStateList cardTextLinkColor;
        /**
         * Computed once per adapter from 5dp. It is used as each label's left and right margin,
         * and times four as its horizontal padding.
         */
        protected int margin = UIUtils.dip2px(5);

        static class LableViewHodler extends RecyclerView.ViewHolder {
            TextView labTextview;

            public LableViewHodler(View itemView) {
                super(itemView);
                labTextview = (TextView) itemView;
            }
        }

        public void setModel(HotLabelCardModel mode) {
            this.model = mode;
            // Caches the block list; until this runs, getItemCount reports 0.
            bList = model.getBList();
        }

        public void setResourcesTool(ResourcesToolForPlugin tool) {
            this.resourcesTool = tool;
        }

        public void setViewHolder(ViewHolder viewHolder) {
            this.modelViewHolder = viewHolder;
        }

        @Override
        public LableViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
            OuterFrameTextView outerFrameTextView = new OuterFrameTextView(parent.getContext());
            ViewGroup.MarginLayoutParams margin_params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            if (cardTextLinkColor == null) {
                // Needs resourcesTool to be set already, because the color resource id comes from
                // it.
                cardTextLinkColor = parent.getContext().getResources().getColorStateList(resourcesTool.getResourceIdForColor("card_textlink"));
            }
            margin_params.leftMargin = margin;
            margin_params.rightMargin = margin;
            outerFrameTextView.setOuterFrameType(OuterFrameTextView.Type.ROUND_PADDING);
            outerFrameTextView.setOuterFrameBgColor(0xfff5f5f5);
            outerFrameTextView.setLayoutParams(margin_params);
            outerFrameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            outerFrameTextView.setTextColor(cardTextLinkColor);
            outerFrameTextView.setIncludeFontPadding(false);
            int paddingVertical = UIUtils.dip2px(parent.getContext(), 8);
            // Four times the 5dp margin gives 20dp of padding on each side, against 8dp at the top
            // and bottom.
            int paddingHorizontal = margin * 4;
            outerFrameTextView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            // A single line with a trailing ellipsis keeps every label the same height in the row.
            outerFrameTextView.setLines(1);
            outerFrameTextView.setEllipsize(TextUtils.TruncateAt.END);
            outerFrameTextView.setGravity(Gravity.CENTER);
            return new LableAdapter.LableViewHodler(outerFrameTextView);
        }


        @Override
        public void onBindViewHolder(LableViewHodler holder, int position) {
            // The adapter position indexes the model's block list directly, so
            // getClickData(position) below belongs to the same block as the text.
            _B b = bList.get(position);
            // A block without a click event still takes a slot but is set to GONE. The other
            // branch sets VISIBLE again, so a recycled view that was hidden shows once more.
            if (b.click_event != null) {
                holder.labTextview.setText(b.click_event.txt);
                holder.labTextview.setVisibility(View.VISIBLE);
                modelViewHolder.bindClickData(holder.labTextview, model.getClickData(position));
            } else {
                holder.labTextview.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty.
            return bList == null ? 0 : bList.size();
        }
    }
}
