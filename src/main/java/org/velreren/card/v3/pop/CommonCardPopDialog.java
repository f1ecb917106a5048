/*
 * Shows a list of card blocks in a popup window placed beside an anchor view. The base class
 * supplies mContentView and calls initViews to build the RecyclerView and bindData to fill its
 * adapter from the event's block list. show picks the anchor, and pop then opens the window above
 * or below the anchor's parent. Row views and per-row binding come from an OnBindDataListener.
 * Clicking a row whose block has a click event runs the card action and closes the window, and
 * every dismissal is passed on to mDismissListener.
 */
package org.velreren.card.v3.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import java.util.LinkedList;
import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.video.card.R;

/**
 * 卡片的展示工具，底部或者其他地方显示一个通用的列表卡片
 */
public class CommonCardPopDialog extends AbsCardPopWindow implements PopupWindow.OnDismissListener {


    /**
     * Sized to wrap its content, so the measured size of mContentView decides the window size that
     * pop works with.
     */
    protected org.velreren.basecard.v3.widget.PopupWindow mPopupWindow = new org.velreren.basecard.v3.widget.PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    protected ViewGroup mContainer;
    protected RecyclerView mListView;
    protected SimpleAdapter cardAdapter;
    protected OnBindDataListener mBindListener;

    public CommonCardPopDialog(Context context, ICardAdapter adapter, AbsViewHolder holder, EventData eventData, boolean delayInit) {
        super(context, adapter, holder, eventData, delayInit);
        // When mContentView is null, the window gets no content and keeps its default settings.
        if (null != mContentView) {
            mPopupWindow.setContentView(mContentView);
            // Focusable and outside-touchable, with a background set, let a touch outside or the
            // back key close the window. The background is transparent, so it adds no
            // visible fill.
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Dismissal by outside touch, the back key or dismissPopWindow all reach onDismiss
            // below.
            mPopupWindow.setOnDismissListener(this);
        }
    }

    @Override
    protected void initViews(View v) {
        mListView = (RecyclerView) v.findViewById(R.id.dialog_list_view);
        // A LinearLayoutManager with no orientation given stacks rows vertically, one block per
        // row.
        mListView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter starts empty and bindData fills it later.
        cardAdapter = new SimpleAdapter();
        mListView.setAdapter(cardAdapter);
        mContainer = ((ViewGroup) v.findViewById(R.id.container));
    }


    @Override
    protected boolean bindData(final ICardAdapter adapter, AbsViewHolder viewHolder, EventData eventData) {
        // Returns false when the event or its data payload is missing, and the adapter is left
        // untouched.
        if (null == eventData || null == eventData.getEvent() || null == eventData.getEvent().data) {
            return false;
        }
        Event.Data data = eventData.getEvent().data;
        if (null != cardAdapter && null != data) {
            // setBlocks appends, so blocks from an earlier bind stay ahead of the new ones. A null
            // blockList adds nothing but still returns true.
            cardAdapter.setBlocks(data.blockList);
            cardAdapter.notifyDataSetChanged();
            return true;
        }
        return false;

    }


    /**
     * The listener is read each time a row is created or bound, so it has to be set before the
     * list lays out rows.
     */
    public void setBindListener(OnBindDataListener listener) {
        mBindListener = listener;
    }

    @Override
    protected int getLayoutIdInt() {
        return R.layout.card_common_pop_dialog;
    }

    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType dismissFromType) {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public boolean show(View mRootView) {
        // If the anchor is a ButtonView whose first icon is visible, the icon becomes the anchor.
        // The popup is then placed relative to the icon's parent rather than the button's parent.
        if (mRootView instanceof ButtonView) {
            ImageView firstIcon = ((ButtonView) mRootView).getFirstIcon();
            if (firstIcon.getVisibility() == View.VISIBLE) {
                mRootView = firstIcon;
            }
        }
        return pop(mRootView);
    }

    protected int getBackgroundResource() {
        return R.drawable.popupwindow_video_shadow_around;
    }


    /**
     * 在锚点视图附近弹出列表，返回是否已弹出
     */
    protected boolean pop(View mRootView) {
        // canPop comes from the base class. A false from it, or a null anchor, leaves the window
        // hidden and returns false.
        if (null == mPopupWindow || !canPop() || mRootView == null) {
            return false;
        }
        int[] location = new int[2];
        ((ViewGroup)mRootView.getParent()).getLocationOnScreen(location);
        int[] resolution = ScreenUtils.getScreenSize(mContext);
        //锚点父视图位于屏幕下半部分时向上弹出
        boolean shouldUp = location[1] > resolution[1] / 2;
        int paddingDistanceAround = UIUtils.dip2px(12);
        //四边设置相同的padding
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ((ViewGroup)mRootView.getParent()).getLayoutParams();
        mContainer.setPadding(paddingDistanceAround, paddingDistanceAround, paddingDistanceAround, paddingDistanceAround);
        mContainer.setBackgroundResource(getBackgroundResource());
        // A measure spec of 0 is UNSPECIFIED in both directions, so the content reports its
        // natural size. left and actualTop need that size before the window is shown.
        mContentView.measure(0, 0);
        // Right-aligns the popup with the screen edge. A screen 1080 wide and content 400 wide
        // give x 680.
        int left = resolution[0] - mContentView.getMeasuredWidth();
        //向下弹出时的纵向偏移
        int labelSpaceDistance = UIUtils.dip2px(7);
        //向下弹出时的纵坐标
        int virtualTop = location[1] - params.topMargin + labelSpaceDistance;
        //向上弹出时的纵坐标，与父视图底端对齐后再上移
        int actualTop = location[1] + ((ViewGroup)mRootView.getParent()).getMeasuredHeight() - mContentView.getMeasuredHeight() - UIUtils.dip2px(11);
        // Upward example: parent top 1200, parent height 300, content 400 and 11dp at 33px give
        // 1067. The window's bottom then sits 33px above the parent's bottom.
        if (shouldUp) {
            // The animation style is set before showAtLocation so that it applies to this show.
            mPopupWindow.setAnimationStyle(R.style.feed_video_icon_more_up_anim);
            mPopupWindow.showAtLocation(mRootView, Gravity.NO_GRAVITY, left, actualTop);
        } else {
            mPopupWindow.setAnimationStyle(R.style.feed_video_icon_more_anim);
            mPopupWindow.showAtLocation(mRootView, Gravity.NO_GRAVITY, left, virtualTop);
        }

        // Pushes the current window settings to the window that is now showing.
        mPopupWindow.update();
        return true;

    }

    @Override
    public boolean shouldPauseVideoOnShow() {
        return false;
    }

    @Override
    public void onDismiss() {
        // Forwards the dismissal to the listener held by the base class and passes this window.
        if (mDismissListener != null) {
            mDismissListener.onDismiss(this);
        }
    }

    /**
     * Adapter over the event's blocks. Row creation and content binding are handed to
     * mBindListener.
     */
    public class SimpleAdapter extends RecyclerView.Adapter {

        private List<Block> mBlocks;

        public void setBlocks(List<Block> blocks) {
            // Null input is ignored. The list is created on the first non-null call and keeps its
            // earlier entries.
            if (null != blocks) {
                if (null == mBlocks) {
                    mBlocks = new LinkedList<>();
                }
                mBlocks.addAll(blocks);
            }
        }

        public SimpleAdapter() {

        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (null != mBindListener && null != mBindListener.getAdapterContentView(mListView)) {
                View view = mBindListener.getAdapterContentView(mListView);
                // Every row view gets the same selector background, whatever the listener
                // returned.
                view.setBackgroundResource(R.drawable.card_video_more_icon_selector);
                return new BaseViewHolder(view);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (null != holder) {
                final Block block = mBlocks.get(position);
                // Blocks without a click_event action have their listener cleared, because a
                // recycled view may still carry one from an earlier block.
                if (null != block.actions && null != block.actions.get("click_event") ) {
                    final Event event = block.actions.get("click_event");
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Runs the card's click handling for this block's event under the key
                            // click_event before the window closes.
                            onViewClick(v, mAdapter, mViewHolder, "click_event", event, block, null, mEventData, null, 0);
                            // A failure while dismissing is rethrown only in debug builds and
                            // swallowed otherwise. Either way, the click action has already run.
                            try {
                                dismissPopWindow(AbsCardWindow.DismissFromType.CLICK);
                            } catch (Exception e) {
                                if (CardContext.isDebug()) {
                                    throw e;
                                }
                            }
                        }
                    });
                } else {
                    holder.itemView.setOnClickListener(null);
                }
                if (null != mBindListener) {
                    // Runs for every block after the click listener is set, to fill the row's
                    // content.
                    mBindListener.bindData(holder.itemView, block, position);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Stays at zero until setBlocks receives a non-null list.
            return null == mBlocks ? 0 : mBlocks.size();
        }


        private class BaseViewHolder extends RecyclerView.ViewHolder {
            public BaseViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    public  interface OnBindDataListener {
        void bindData(View root, Block block, int pos);

        View getAdapterContentView(RecyclerView listView);
    }

}
