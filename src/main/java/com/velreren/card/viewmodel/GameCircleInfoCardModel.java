/*
 * Shows a horizontally scrolling row of items inside one card. onCreateViewHolder finds the
 * RecyclerView and adds a spacing decoration once per holder. On each bind, bindViewData gives it
 * a horizontal LinearLayoutManager and a new MyAdapter over mBList. The adapter is an inner class,
 * so it uses the enclosing model's ptype, getClickData, setPoster and inflateView, and binds each
 * item's clicks through the outer card holder. Each row's view type comes from the item's
 * "feed_content_type" value and decides whether the video icon shows.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.card.R;
import com.velreren.card.tool.TitleFlashLightTool;

import java.util.List;

import org.velreren.basecard.common.utils.CardLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.model.unit._MARK;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class GameCircleInfoCardModel extends AbstractCardItem<GameCircleInfoCardModel.ViewHolder> {
    /**
     * One decoration instance per model, shared by every holder that model creates.
     */
    private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            super.getItemOffsets(outRect, itemPosition, parent);
            // spacing before every item except the first
            if (itemPosition > 0) {
                // Adds left spacing only between items: position 0 stays flush, and every later
                // item gets 10 dp converted to pixels.
                outRect.left = UIUtils.dip2px(10.0F);
            }
        }
    };

    public GameCircleInfoCardModel(CardStatistics statistics, List<_B> blockItems, CardModelHolder modelHelper) {
        super(statistics, blockItems, modelHelper);
    }

    @Override
    public int getModelType() {
        return 332;
    }

    @Override
    public View createView(ViewGroup parentGroup, ResourcesToolForPlugin resource) {
        return inflateView(parentGroup, resource, "card_gamecircle_info");
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourcesTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourcesTool, dependence);
        if (CollectionUtils.isNullOrEmpty(mBList)) {
            return;
        }
        setPadding(context, holder.mRootView, 0, 0, 0, 10);
        // A new adapter is built on every bind and replaces the previous one along with its item
        // list.
        MyAdapter mAdapter = new MyAdapter(holder, mBList, resourcesTool);

        holder.horizontalRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        holder.horizontalRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
        ViewHolder holder = new ViewHolder(rootView, resourceTool);
        // Added here rather than in bindViewData so that rebinding the same holder does not stack
        // another decoration and widen the gaps.
        holder.horizontalRecyclerView.addItemDecoration(itemDecoration);
        return holder;
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        RecyclerView horizontalRecyclerView;

        public ViewHolder(View view, ResourcesToolForPlugin resourcesTool) {
            super(view, resourcesTool);

            // Uses the compiled R id, not the resource tool that the other lookups use.
            horizontalRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        }
    }

    private class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {
        private GameCircleInfoCardModel.ViewHolder outViewHolder;
        private ResourcesToolForPlugin resourcesTool;
        private List<_B> data;

        /**
         * Keeps the outer card holder only to call its bindClickData for item clicks.
         */
        MyAdapter(GameCircleInfoCardModel.ViewHolder viewHolder, List<_B> list, ResourcesToolForPlugin resourcesTool) {
            this.outViewHolder = viewHolder;
            this.resourcesTool = resourcesTool;
            this.data = list;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflateView(parent, resourcesTool, "card_gamecircle_item");
            MyViewHolder holder = new MyViewHolder(itemView, resourcesTool);
            // The item views are looked up here and stored on the holder, because MyViewHolder's
            // constructor only runs the parent setup.
            holder.poster = (ImageView) itemView.findViewById(R.id.poster);
            holder.txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
            holder.txtDuration = (TextView) itemView.findViewById(R.id.txt_duration);
            holder.txtDate = (TextView) itemView.findViewById(R.id.txt_date);
            holder.txtRes = (TextView) itemView.findViewById(R.id.txt_res);
            // Type 2 hides the video icon; every other type, including the fallback 3, shows it.
            if (viewType == 2) {
                itemView.findViewById(R.id.video_ico).setVisibility(View.GONE);
            } else {
                itemView.findViewById(R.id.video_ico).setVisibility(View.VISIBLE);
            }
            return holder;
        }

        public _B getItem(int position) {
            // Returns null when there is no list; the position is not range-checked here.
            return data == null ? null : data.get(position);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            _B blockItem = getItem(position);
            Bundle clickExtras = new Bundle();
            clickExtras.putString("CLICK_PTYPE", "1-1");
            // s_ptype carries the 1-based position: for ptype 7 and position 0 it is "1-7-3-1".
            clickExtras.putString("s_ptype", "1-" + ptype + "-3-" + (position + 1));

            EventData vData = getClickData(position);
            // The root and the poster both receive the same click data and extras.
            outViewHolder.bindClickData(holder.mRootView, vData, clickExtras);
            // Any exception while filling the row is swallowed, so a bad item leaves the remaining
            // fields of that row holding whatever they showed before.
            try {

                setPoster(blockItem, holder.poster);
                outViewHolder.bindClickData(holder.poster, vData, clickExtras);

                List<TEXT> metas = blockItem.meta;
                if (metas.size() > 0) {
                    String title = metas.get(0).text;
                    // Titles containing "<<<" are turned into a SpannableString by
                    // TitleFlashLightTool; any other title, including null or empty, is set as
                    // plain text.
                    if (!StringUtils.isEmptyStr(title) && title.contains("<<<")) {
                        SpannableString sb = TitleFlashLightTool.getTitleFlashLightSp(title);
                        holder.txtTitle.setText(sb);
                    } else {
                        holder.txtTitle.setText(title);
                    }
                }
                if (metas.size() > 1) {
                    holder.txtDate.setText(metas.get(1).text);
                }
                if (metas.size() > 2) {
                    holder.txtRes.setText(metas.get(2).text);
                }

                if (blockItem.marks != null) {
                    _MARK mark = blockItem.marks.get("br");
                    // The duration text comes from the mark stored under key "br".
                    holder.txtDuration.setText(mark.t);
                }

            } catch (Exception e) {
            }
        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.size();
        }


        @Override
        public int getItemViewType(int position) {
            int layoutType = 3;
            try {
                // A null item gives type 2; a missing or non-numeric value throws, is logged, and
                // leaves the default 3.
                layoutType = getItem(position) == null ? 2 : Integer.parseInt(getItem(position).other.get("feed_content_type"));
            } catch (Exception e) {
                CardLog.e("GameCircleInfoCardModel", e);
            }
            return layoutType;
        }
    }

    /**
     * An inner class whose fields are filled by MyAdapter.onCreateViewHolder, not by its own
     * constructor.
     */
    private class MyViewHolder extends AbstractCardModel.ViewHolder {
        ImageView poster;
        TextView txtTitle;
        TextView txtDuration;
        TextView txtDate;
        TextView txtRes;

        MyViewHolder(View view, ResourcesToolForPlugin resourcesTool) {
            super(view, resourcesTool);
        }
    }
}
