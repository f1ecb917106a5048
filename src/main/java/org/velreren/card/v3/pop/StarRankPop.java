/*
 * Shows a ranking list in a dropdown popup under an anchor view. Each row is filled from one block
 * of the event data, and a row click fires that block's click event and closes the popup. The
 * constructor wraps the base class's content view in a wrap-content PopupWindow. initViews
 * attaches a RecyclerView backed by the inner MoreAdapter, and bindData hands the event's block
 * list to that adapter. The row click handler calls the base class's onViewClick with the outer
 * popup's adapter, view holder and event data.
 */
package org.velreren.card.v3.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.widget.PopupWindow;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.video.card.R;

public class StarRankPop extends AbsCardPopWindow {
    private PopupWindow mPopWindow;
    private RecyclerView mRecyclerView;

    private MoreAdapter mMoreAdapter;

    public StarRankPop(Context context, ICardAdapter adapter, AbsViewHolder viewHolder, EventData eventData) {
        super(context, adapter, viewHolder, eventData);
        if (mContentView != null) {
            // The window wraps its content, so its size follows the inflated list layout.
            mPopWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopWindow.setContentView(mContentView);

            mPopWindow.setFocusable(true);
            mPopWindow.setOutsideTouchable(true);
            mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    // Shows the popup right-aligned just below the anchor view.
    @Override
    public boolean show(View arrowView) {

        int[] outLocation = new int[2];
        // Uses the position within the window, not the screen, because showAtLocation offsets are
        // relative to the anchor's window.
        arrowView.getLocationInWindow(outLocation);

        int x = UIUtils.dip2px(14);
        // Top of the popup is the anchor's bottom. For example, top 300 plus height 48 gives
        // y=348, and x is a 14dp inset from the right edge.
        int y = outLocation[1] + arrowView.getHeight();
        mPopWindow.showAtLocation(arrowView, Gravity.RIGHT | Gravity.TOP, x, y);
        return true;
    }

    @Override
    public boolean shouldPauseVideoOnShow() {
        return false;
    }

    @Override
    protected void initViews(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mMoreAdapter = new MoreAdapter();
        mRecyclerView.setAdapter(mMoreAdapter);
    }

    @Override
    protected boolean bindData(ICardAdapter adapter, AbsViewHolder viewHolder, EventData eventData) {
        // The check is on the base mAdapter field rather than the adapter parameter. A null
        // blockList is accepted and gives an empty list.
        if (eventData != null && eventData.getEvent() != null && eventData.getEvent().data != null && mAdapter != null) {

            mMoreAdapter.setBlocks(eventData.getEvent().data.blockList);
            mMoreAdapter.notifyDataSetChanged();
        } else {
            return false;
        }

        return true;
    }

    @Override
    protected int getLayoutIdInt() {
        return R.layout.star_rank_more;
    }

    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType fromType) {
        mPopWindow.dismiss();
    }


    /**
     * Row adapter over the event's blocks. The list reference is kept as passed, so the caller
     * must call notifyDataSetChanged after setBlocks.
     */
    private class MoreAdapter extends RecyclerView.Adapter {
        List<Block> mBlocks;

        void setBlocks(List<Block> list) {
            mBlocks = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rank_more_item, parent, false);
            return new BaseViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (!CollectionUtils.isNullOrEmpty(mBlocks)) {

                BaseViewHolder baseViewHolder = ((BaseViewHolder) holder);
                // Row text is the text of the block's first meta item.
                baseViewHolder.setText(mBlocks.get(position).metaItemList.get(0).text);

            }

            if (holder != null) {
                final Block block = mBlocks.get(position);

                // Without a click_event action the listener is cleared before returning, so a
                // recycled row does not keep an earlier block's click.
                if (block.actions == null || block.actions.get("click_event") == null) {
                    holder.itemView.setOnClickListener(null);
                    return;
                }

                final Event event = block.actions.get("click_event");

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Forwards the click to the base class's event dispatch with the block's
                        // own event, then closes the popup.
                        onViewClick(v, mAdapter, mViewHolder, "click_event", event, block, null, mEventData, null, 0);

                        try {
                            dismissPopWindow(AbsCardWindow.DismissFromType.CLICK);
                        } catch (Exception ex) {
                            // Dismissal errors are rethrown only in debug builds. In release
                            // builds they are ignored so the click still counts.
                            if (CardContext.isDebug())
                                throw ex;

                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Zero rows while no block list has been set.
            return mBlocks == null ? 0 : mBlocks.size();
        }

        /**
         * Holds the single text view of a rank_more_item row.
         */
        private class BaseViewHolder extends RecyclerView.ViewHolder {
            TextView mTextView;

            public BaseViewHolder(View itemView) {
                super(itemView);

                mTextView = (TextView) itemView.findViewById(R.id.item);
            }

            public void setText(String text) {
                mTextView.setText(text);
            }
        }
    }
}
