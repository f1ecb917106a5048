/*
 * Shows up to five episode entries, one per block, each labelled with the block's first meta text
 * and an optional "tr" mark. initEventExtra gives each block its own Bundle in mEventExtra,
 * indexed like mBList. bindViewData rewrites the ptype keys of that bundle on every bind and
 * passes it with getClickData(i) to the entry's click binding. Entries with no block, no meta or
 * empty first text are made INVISIBLE, so they keep their slot in the row.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.model.unit._MARK;
import org.velreren.basecore.card.tool.MarkManager;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 剧集列表
 */
public class EpisodeListCardModel extends AbstractCardItem<EpisodeListCardModel.ViewHolder> {
    public EpisodeListCardModel(CardStatistics statistics, List<_B> list, CardModelHolder holder) {
        super(statistics, list, holder);
    }

    /**
     * Appends one empty Bundle per block, creating the list first if needed. bindViewData reads
     * mEventExtra.get(i) for each bound entry, so the list must hold at least as many bundles as
     * entries bound.
     */
    @Override
    protected void initEventExtra() {
        if (mEventExtra == null) {
            mEventExtra = new CopyOnWriteArrayList<>();
        }

        if (CollectionUtils.valid(mBList)) {
            for (int i = 0; i < mBList.size(); i++) {
                Bundle bundle = new Bundle();
                mEventExtra.add(bundle);
            }
        }
    }

    @Override
    public int getModelType() {
        return 87;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return inflateView(parent, resourceTool, "card_episode_list");
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);

        if (CollectionUtils.isNullOrEmpty(mBList)) {
            return;
        }

        // At most five entries are bound, the smaller of the block count and the slot count.
        int dataSize = mBList.size();
        int itemSize = holder.subViewHolders.length;
        int size = Math.min(dataSize, itemSize);

        setPadding(context, holder.mRootView, 12, 0, 12, 9);

        for (int i = 0; i < size; i++) {
            _B block = mBList.get(i);

            // The mark is reset first and shown only for a "tr" mark. The area mode defaults to 1,
            // and a value of 2 from the dependence makes setMarkData get true.
            holder.subViewHolders[i].metaMark.setVisibility(View.GONE);
            if (block.marks != null) {
                _MARK mark = block.marks.get("tr");
                if (mark != null) {
                    holder.subViewHolders[i].metaMark.setVisibility(View.VISIBLE);
                    int areaMode = 1;
                    if (null != dependence) {
                        Bundle out = dependence.pull("GET_AREA_MODE", null);
                        areaMode = out.getInt("AREA_MODE");
                    }
                    MarkManager.setMarkData(context, mark, holder.subViewHolders[i].metaMark, areaMode == 2);
                }
            }

            TEXT meta;
            // Blocks without meta, or with an empty first text, hide their slot and get no click
            // binding.
            if (StringUtils.isEmptyList(block.meta)) {
                holder.subViewHolders[i].parent.setVisibility(View.INVISIBLE);
                continue;
            }

            meta = block.meta.get(0);
            if (meta == null || TextUtils.isEmpty(meta.text)) {
                holder.subViewHolders[i].parent.setVisibility(View.INVISIBLE);
                continue;
            }

            setMeta(block, resourceTool, new TextView[]{holder.subViewHolders[i].metaText});
            holder.subViewHolders[i].parent.setVisibility(View.VISIBLE);

            // For example, with meta "12" and ptype "3", the bundle gets "1-3-12" and "1-3-5-12";
            // a "..." entry uses "4-1-2" and "1-3-14" instead.
            String cptype = "1-3-" + meta.text;
            String sptype = "1-" + ptype + "-5-" + meta.text;
            if ("...".equals(meta.text)) {
                cptype = "4-1-2";
                sptype = "1-" + ptype + "-14";
            }

            Bundle eventExtra = mEventExtra.get(i);
            eventExtra.putString("CLICK_PTYPE", cptype);
            eventExtra.putString("s_ptype", sptype);
            holder.bindClickData(holder.subViewHolders[i].parent, getClickData(i), eventExtra);
        }

        // Slots beyond the data are made INVISIBLE rather than GONE, which keeps the row's layout
        // fixed.
        if (itemSize > size) {
            for (int i = size; i < itemSize; i++) {
                holder.subViewHolders[i].parent.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(itemView, resourceTool);
    }

    /**
     * 子布局视图管理对象
     */
    public static class SubViewHolder {
        TextView metaText;
        TextView metaMark;
        RelativeLayout parent;
    }

    /**
     * 主布局视图管理对象
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        /**
         * There are five slots; a slot whose item id is not found stays null.
         */
        SubViewHolder[] subViewHolders = new SubViewHolder[5];

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);

            for (int i = 0; i < subViewHolders.length; i++) {
                // Item ids run from episode_list_item1 to episode_list_item5, and each item holds
                // its own text view and mark view under shared child ids.
                RelativeLayout item = (RelativeLayout) mRootView.findViewById(resourceTool.getResourceIdForID("episode_list_item" + (i + 1)));
                if (item != null) {
                    subViewHolders[i] = new SubViewHolder();
                    subViewHolders[i].parent = item;
                    subViewHolders[i].metaText = (TextView) item.findViewById(resourceTool.getResourceIdForID("episode_list_item_text"));
                    subViewHolders[i].metaMark = (TextView) item.findViewById(resourceTool.getResourceIdForID("episode_list_item_mark"));
                }
            }
        }
    }
}
