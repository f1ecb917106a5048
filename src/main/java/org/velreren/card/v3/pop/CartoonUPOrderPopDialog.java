/*
 * Shows a popup list of order options taken from the event's block list, colours the option whose
 * click-event order equals the shared static order, and on a tap runs that block's click event,
 * sends a click pingback, passes the option text to a Block165Model view holder and dismisses. The
 * constructor wraps the base class's content view in a PopupWindow. `initViews` must run before
 * `bindData`, because `bindData` fills the `MoreAdapter` that `initViews` creates. `show` plays
 * the holder's pop animation, and the dismiss listener hides it again.
 */
package org.velreren.card.v3.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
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
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.widget.PopupWindow;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.card.v3.block.blockmodel.Block165Model;
import org.velreren.video.card.R;

public class CartoonUPOrderPopDialog extends AbsCardPopWindow {

    private PopupWindow mPopWindow;
    private MoreAdapter mMoreAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Shared by every instance of this dialog and changed only through `setOrder`. Each item's
     * click-event order is compared against it to choose that item's text colour, so the highlight
     * follows whatever was last set here.
     */
    private static String order = "0";

    public static void setOrder(String selectedOrder) {
        order = selectedOrder;
    }

    public static String getOrder() {
        return order;
    }

    public CartoonUPOrderPopDialog(Context context, ICardAdapter adapter, AbsViewHolder viewHolder, EventData data) {
        super(context, adapter, viewHolder, data);
        // A popup window is built only when the base class produced a content view; otherwise
        // `mPopWindow` stays null.
        if (mContentView != null) {
            mPopWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopWindow.setContentView(mContentView);
            mPopWindow.setFocusable(true);
            mPopWindow.setOutsideTouchable(true);
            // The background is transparent, so only the inflated layout is visible.
            mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Pairs with `showAnimation` in `show`: however the popup closes, the Block165Model
            // holder's pop animation is hidden again.
            mPopWindow.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (mViewHolder != null && mViewHolder instanceof Block165Model.ViewHolder) {
                        ((Block165Model.ViewHolder) mViewHolder).hidePopAnimation();
                    }
                }
            });
        }
    }

    @Override
    public boolean show(View anchor) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // With RIGHT|TOP gravity, x is an inset from the window's right edge and y is measured
        // from its top. For example, an anchor whose top is at 300 px with height 60 gives `yoff`
        // 360, so the popup starts just under the anchor, 14dp in from the right.
        int xoff = UIUtils.dip2px(14.0f);
        int yoff = location[1] + anchor.getHeight();
        mPopWindow.showAtLocation(anchor, Gravity.RIGHT | Gravity.TOP, xoff, yoff);
        showAnimation();
        // Reports the popup as shown without checking `canPop` or a null window.
        return true;
    }

    void showAnimation() {
        if (mViewHolder != null && mViewHolder instanceof Block165Model.ViewHolder) {
            ((Block165Model.ViewHolder) mViewHolder).showPopAnimation();
        }
    }

    @Override
    public boolean shouldPauseVideoOnShow() {
        // Video playback continues while this popup is open.
        return false;
    }

    @Override
    protected void initViews(View rootView) {
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);
        mMoreAdapter = new MoreAdapter();
        mRecyclerView.setAdapter(mMoreAdapter);
    }

    @Override
    protected boolean bindData(ICardAdapter adapter, AbsViewHolder viewHolder, EventData eventData) {
        if (eventData == null || eventData.getEvent() == null) {
            return false;
        }

        Event.Data data = eventData.getEvent().data;
        // Checks the base class's `mAdapter` rather than the `adapter` parameter.
        if (data == null || mAdapter == null) {
            return false;
        }
        mMoreAdapter.setBlocks(data.blockList);
        mMoreAdapter.notifyDataSetChanged();

        return true;
    }

    @Override
    protected int getLayoutIdInt() {
        return R.layout.cartoon_up_order;
    }

    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType type) {
        mPopWindow.dismiss();
    }

    /**
     * Non-static so that item clicks can reach the dialog's `mAdapter`, `mViewHolder` and
     * `mEventData`.
     */
    private class MoreAdapter extends RecyclerView.Adapter {
        List<Block> mBlocks;

        void setBlocks(List<Block> blocks) {
            mBlocks = blocks;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cartoon_up_order_item,
                    parent, false);
            BaseViewHolder holder = new BaseViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Nothing is bound when the list is empty or the block at this position is null.
            if (holder == null ||
                    CollectionUtils.isNullOrEmpty(mBlocks) ||
                    mBlocks.get(position) == null) {
                return;
            }

            final Block block = mBlocks.get(position);
            // Only the first meta item's text is shown, and only when it is non-empty.
            if (isMetaTextValue(block)) {
                ((BaseViewHolder) holder).setText(block.metaItemList.get(0).text);
            }
            // The colour is set only when the click event carries a non-empty order.
            if (block.getClickEvent() != null && block.getClickEvent().data != null &&
                    !TextUtils.isEmpty(block.getClickEvent().data.order)) {
                ((BaseViewHolder) holder).setTextColor(block.getClickEvent().data.order);
            }
            if (block.getClickEvent() != null) {
                final Event event = block.getClickEvent();

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dispatches the block's click event through the base class's event
                        // handling as a "click_event", before the pingback and the order update.
                        onViewClick(
                                v,
                                mAdapter,
                                mViewHolder,
                                "click_event",
                                event, block, null, mEventData, null, 0);
                        sendOrderClickPingback(block, event);
                        // The order text is passed to the view holder only when the first meta
                        // item has text.
                        if (isMetaTextValue(block)) {
                            updateCartoonUpOrder(block.metaItemList.get(0).text);
                        }
                        // A failure while dismissing is swallowed in release builds and rethrown
                        // in debug builds.
                        try {
                            dismissPopWindow(AbsCardWindow.DismissFromType.CLICK);
                        } catch (Exception ex) {
                            if (CardContext.isDebug()) {
                                throw ex;
                            }
                        }
                    }
                });
            } else {
                // Clears any listener left on a recycled view, so a block without a click event
                // does not fire the previous block's event.
                holder.itemView.setOnClickListener(null);
            }
        }

        void sendOrderClickPingback(Block block, Event event) {
            CardV3PingbackHelper.sendClickPingback(CardContext.getContext(), 0, block, event, null);
        }

        /**
         * True only when the meta list is non-empty and its first item's text is non-empty.
         */
        boolean isMetaTextValue(Block block) {
            return !CollectionUtils.isNullOrEmpty(block.metaItemList) &&
                    !TextUtils.isEmpty(block.metaItemList.get(0).text);
        }

        public void updateCartoonUpOrder(String orderStatus) {
            if (mViewHolder != null && mViewHolder instanceof Block165Model.ViewHolder) {
                ((Block165Model.ViewHolder) mViewHolder).updataOrderStatus(orderStatus);
            }
        }

        private class BaseViewHolder extends RecyclerView.ViewHolder {
            TextView mTextView;

            public BaseViewHolder(View itemView) {
                super(itemView);
                mTextView = (TextView) itemView.findViewById(R.id.item);
            }

            public void setText(String text) {
                mTextView.setText(text);
            }

            public void setTextColor(String order) {
                String color;
                // Example: with the shared order "0", an item whose order is "0" is drawn in
                // `#0BBE06`, and an item whose order is "1" is drawn in opaque white.
                if (TextUtils.equals(order, CartoonUPOrderPopDialog.getOrder())) {
                    color = "#0BBE06";
                } else {
                    color = "#ffffffff";
                }
                mTextView.setTextColor(Color.parseColor(color));
            }
        }


        @Override
        public int getItemCount() {
            return mBlocks == null ? 0 : mBlocks.size();
        }
    }
}
