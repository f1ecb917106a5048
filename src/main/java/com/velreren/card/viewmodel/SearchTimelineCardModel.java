/*
 * Renders one entry of a search timeline: a time label, content text, an optional live-status
 * button, and connector lines above and below. The owner sets mFirst, mLast and mPosition before
 * binding. The first and last flags hide the connector at the open end, and mPosition builds
 * 1-based ping-back keys. Binding reads only the first block, takes the time from its first meta
 * text when that text has extra type 3, and picks the live button's look from the block's
 * play_status value.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class SearchTimelineCardModel extends AbstractCardItem<SearchTimelineCardModel.ViewHolder> {

    /**
     * True for the first entry, which hides the line above it.
     */
    public boolean mFirst;
    /**
     * True for the last entry, which hides the line below it.
     */
    public boolean mLast;

    /**
     * Zero-based index. The ping-back keys use mPosition + 1, so position 0 becomes "-1" at the
     * end of each key.
     */
    public int mPosition = 0;

    /**
     * Built only on the search page; otherwise it keeps whatever an earlier bind left, which is
     * null by default.
     */
    private Bundle bundle = null;

    public SearchTimelineCardModel(CardStatistics statistics, List<_B> blocks, CardModelHolder modelHolder) {
        super(statistics, blocks, modelHolder);
    }

    @Override
    public int getModelType() {
        return 96;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return inflateView(parent, resourceTool, "card_search_timeline");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View root, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(root, resourceTool);
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool,
                             IDependenceHandler mDependence) {
        super.bindViewData(context, holder, resourceTool, mDependence);

        //左右各 12padding
        setPadding(context, holder.mRootView, 12, 0, 12, 0);
        final List<_B> bList = mBList;
        // With no blocks, nothing is bound beyond the padding.
        if (CollectionUtils.isNullOrEmpty(bList)) {
            return;
        }

        if (isInSearchPage) {
            bundle = new Bundle();
            // For example, mPosition 2 with ptype 5 gives CLICK_PTYPE "1-17-2-3" and s_ptype
            // "1-5-1-3".
            bundle.putString("CLICK_PTYPE", "1-17-2-" + String.valueOf(mPosition + 1));
            bundle.putString("s_ptype", "1-" + ptype + "-1-" + String.valueOf(mPosition + 1));
        }

        _B block = bList.get(0);
        // INVISIBLE rather than GONE keeps the connector's space, so the entries stay aligned.
        holder.mTopLine.setVisibility(mFirst ? View.INVISIBLE : View.VISIBLE);
        holder.mBottomLine.setVisibility(mLast ? View.INVISIBLE : View.VISIBLE);

        if (CollectionUtils.valid(block.meta)) {

            TEXT text = block.meta.get(0);
            // setMeta fills the content view from the block's meta. The first meta entry is also
            // read here for the time label.
            setMeta(block, resourceTool, holder.mContent);

            holder.mContent.setVisibility(View.VISIBLE);

            // Only extra type 3 carries the time text, in extra.txt. Any other type hides the
            // label but keeps its space.
            if (text.extra_type == 3) {
                holder.mTime.setText(text.extra.txt);
                holder.mTime.setVisibility(View.VISIBLE);
            }else {
                holder.mTime.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.mContent.setVisibility(View.INVISIBLE);
        }

        // "0" shows a gray live_no button and "1" a green live_ing button. Anything else,
        // including null, removes the button. All three cases still bind the same click data to
        // it.
        String playStatus = block.other.get("play_status");
        if ("0".equals(playStatus)) {
            holder.mLiveButton.setVisibility(View.VISIBLE);
            holder.mLiveButton.setText(resourceTool.getResourceIdForString("live_no"));
            holder.mLiveButton.setTextColor(0xFF949494);
            holder.mLiveButton.setBackgroundResource(resourceTool.getResourceIdForDrawable("phone_live_gray_btn"));
            holder.bindClickData(holder.mLiveButton, getClickData(0), bundle);
        } else if ("1".equals(playStatus)) {
            holder.mLiveButton.setVisibility(View.VISIBLE);
            holder.mLiveButton.setText(resourceTool.getResourceIdForString("live_ing"));
            holder.mLiveButton.setTextColor(0xFFFFFFFF);
            holder.mLiveButton.setBackgroundResource(resourceTool.getResourceIdForDrawable("phone_green_btn"));
            holder.bindClickData(holder.mLiveButton, getClickData(0), bundle);
        } else {

            holder.mLiveButton.setVisibility(View.GONE);
            holder.bindClickData(holder.mLiveButton, getClickData(0), bundle);
        }
        // 点击事件
        holder.bindClickData(holder.mRootView, getClickData(0), bundle);
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {

        TextView mTime;
        TextView mTopLine;
        TextView mBottomLine;
        TextView mContent;
        TextView mLiveButton;

        public ViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
            super(itemView, resourceTool);
            mTime = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("time"));
            mTopLine = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("topLineText"));
            mBottomLine = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("bottomLineText"));
            mContent = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("content"));
            mLiveButton = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("live_button"));
        }
    }

}
