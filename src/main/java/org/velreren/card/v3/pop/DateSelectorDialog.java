/*
 * Shows a scrollable list of text rows inside a confirm/cancel dialog. The rows come from the meta
 * items of the first block in the triggering event, and confirming fires the click event of the
 * highlighted row. onCreateView makes the RecyclerView, initViews gives it a vertical layout and a
 * SimpleAdapter, bindData loads the metas, and show wraps the RecyclerView in a CustomDialog.
 * indexGreen is shared by all three stages: the adapter sets it to 1 when binding row 1, the
 * scroll listener recomputes it whenever the scroll state changes, and the positive button reads
 * it to pick the row whose stored listener it runs.
 */
package org.velreren.card.v3.pop;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.widget.CustomDialog;
import org.velreren.video.card.R;

/**
 * 选择时间Dialog
 * 布局：文字列表
 * 逻辑：中间View获取焦点，显示绿色，其他为灰色
 *      点击确认后，dismiss，并将绿色item的click事件传递给presenter
 */
public class DateSelectorDialog extends AbsCardPopWindow{
    private static int colorGrey = Color.parseColor("#999999");
    private static int colorGreen = Color.parseColor("#0bbe06");
    /**
     * Threshold for choosing the highlighted row; the 135dp content height set in show equals
     * three of these 45dp rows.
     */
    private static int ITEM_HEIGHT = UIUtils.dip2px(45);

    protected RecyclerView mRecyclerView;
    protected SimpleAdapter cardAdapter;
    private List<Meta> metaItemList;
    /**
     * Adapter position of the highlighted row; it stays -1 until row 1 is bound or the scroll
     * state changes, and while it is -1 the confirm button runs nothing.
     */
    private int indexGreen=-1;
    private String TAG = "DateSelectorDialog";
    private CustomDialog mCustomDialog;

    public DateSelectorDialog(Context context, ICardAdapter cardAdapter, AbsViewHolder absViewHolder, EventData eventData, boolean fromInside) {
        super(context, cardAdapter, absViewHolder, eventData, fromInside);
    }

    @Override
    public boolean show(View view) {
        // CustomDialog.Builder needs an Activity, so any other context makes show return false
        // without displaying anything.
        if(mContext instanceof Activity){
            mCustomDialog = new CustomDialog.Builder((Activity) mContext)
                    .setContentView(mRecyclerView)
                    .setContentViewSize(UIUtils.dip2px(300), UIUtils.dip2px(135))
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Any exception from finding the row or running its listener is logged
                            // instead of thrown.
                            try {
                                // The listener is read back from the row view's tag, which
                                // onBindViewHolder put there; padding rows and metas without a
                                // click_event carry a null tag, so confirming on them runs
                                // nothing.
                                if (indexGreen > -1 && null != mRecyclerView) {
                                    SimpleAdapter.BaseViewHolder baseViewHolder =
                                            (SimpleAdapter.BaseViewHolder)mRecyclerView.findViewHolderForAdapterPosition(indexGreen);
                                    Object tag = baseViewHolder.getView().getTag();
                                    if (tag != null) {
                                        ((View.OnClickListener)tag).onClick(baseViewHolder.getView());
                                    }
                                }
                            }catch (Exception e){
                                CardLog.e(TAG, e);
                            }
                        }
                    }).setBtnConfirmBlod(true)
                    .setNegativeButton(R.string.cancel_dialog, null)
                    .showDialog();
        }else{
            return false;
        }
        return true;
    }

    @Override
    public boolean shouldPauseVideoOnShow() {
        return false;
    }

    @Override
    protected View onCreateView(Context context) {
        // The whole window is this bare RecyclerView; initViews and show both use this field, so
        // it must be set before either runs.
        mRecyclerView = new RecyclerView(mContext);
        return mRecyclerView;
    }

    @Override
    protected boolean bindData(ICardAdapter cardAdapter, AbsViewHolder viewHolder, final EventData eventData) {
        // Only an event whose first block has at least one meta item is accepted; any missing link
        // in that chain returns false.
        if(eventData != null
                && eventData.getEvent() != null
                && eventData.getEvent().data != null
                && !CollectionUtils.isNullOrEmpty(eventData.getEvent().data.blockList)
                && !CollectionUtils.isNullOrEmpty(eventData.getEvent().data.blockList.get(0).metaItemList)
                ){
            metaItemList = eventData.getEvent().data.blockList.get(0).metaItemList;
            // this.cardAdapter is the SimpleAdapter made in initViews, not the ICardAdapter
            // parameter of the same name; while it is null nothing is bound and false is returned.
            if(metaItemList != null && this.cardAdapter != null){
                this.cardAdapter.setMetas(eventData.getEvent().data.blockList.get(0).metaItemList);
                this.cardAdapter.setBlock(eventData.getEvent().data.blockList.get(0));
                this.cardAdapter.notifyDataSetChanged();
                return true;
            }
        }
        return false;
    }

    @Override
    protected void initViews(View layout) {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        cardAdapter = new SimpleAdapter();
        mRecyclerView.setAdapter(cardAdapter);
        // The highlight is recomputed only when the scroll state changes, not on every scrolled
        // pixel; onScrolled just defers to the parent.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                int firstItemPos = layoutManager.findFirstVisibleItemPosition();
                int lastItemPos = layoutManager.findLastVisibleItemPosition();
                SimpleAdapter.BaseViewHolder firstVisibleViewHolder =
                        (SimpleAdapter.BaseViewHolder) mRecyclerView.findViewHolderForAdapterPosition(firstVisibleItemPosition);
                indexGreen = firstVisibleItemPosition;
                // If the first fully visible row sits within half a row of the top, the row below
                // it is taken as the middle one. Example: at rest with padding row 0 at top 0,
                // indexGreen becomes 1; if row 4 is the first fully visible row with its top at
                // 30dp, 30 exceeds 22.5dp, so row 4 stays highlighted.
                if (firstVisibleViewHolder != null && firstVisibleViewHolder.getView().getTop() <= ITEM_HEIGHT/2){
                    indexGreen = firstVisibleItemPosition+1;
                }
                SimpleAdapter.BaseViewHolder greenHolder =
                        (SimpleAdapter.BaseViewHolder) mRecyclerView.findViewHolderForAdapterPosition(indexGreen);
                greenHolder.setTextColor(colorGreen);
                // Every other row on screen, including partly visible ones, is painted grey, so
                // only indexGreen stays green.
                for (int i = firstItemPos; i<=lastItemPos; i++){
                    if (i!=indexGreen){
                        SimpleAdapter.BaseViewHolder grayHolder =
                                (SimpleAdapter.BaseViewHolder) mRecyclerView.findViewHolderForAdapterPosition(i);
                        grayHolder.setTextColor(colorGrey);
                    }
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    protected String getLayoutId() {
        // No layout resource is given; the window's view is the RecyclerView built in
        // onCreateView.
        return null;
    }

    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType dismissFromType) {
        // The dismiss type is ignored; mCustomDialog is only assigned in show, so before a
        // successful show this does nothing.
        if(mCustomDialog != null){
            mCustomDialog.dismiss();
        }
    }

    /**
     * Supplies one text row per meta plus a blank row before and after, so the first and last real
     * items can still scroll into the middle.
     */
    public class SimpleAdapter extends RecyclerView.Adapter{
        List<Meta> metaListetas;
        Block mBlock;
        private class BaseViewHolder extends RecyclerView.ViewHolder{

            TextView mTextView;
            public BaseViewHolder(View itemView) {
                super(itemView);
                mTextView = (TextView) itemView.findViewById(R.id.content_text_1);
            }
            public void setText(String text){
                mTextView.setText(text);
            }
            public void setTextColor(int color){
                mTextView.setTextColor(color);
            }
            public View getView(){
                return itemView;
            }
            public  TextView getText(){
                return mTextView;
            }
        }
        public void setBlock(Block b){
            this.mBlock = b;
        }
        /**
         * Null input is ignored; a non-null list is appended to the held items rather than
         * replacing them, so binding twice holds both lists.
         */
        public void setMetas(List<Meta> metas){
            if(metas != null){
                if(metaListetas == null){
                    metaListetas = new LinkedList<>();
                }
                metaListetas.addAll(metas);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            View view;
            RecyclerView.ViewHolder holder = null;
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.date_pick_text_row_item, viewGroup, false);
            holder = new BaseViewHolder(view);

            return holder;
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            int size =
                    CollectionUtils.isNullOrEmpty(metaListetas) ? 0 : metaListetas.size();
            // Position i shows meta i-1, and positions 0 and size+1 are blank. Example: with 3
            // metas, positions 1 to 3 show metas 0 to 2, and positions 0 and 4 show empty text.
            if (size>0 && viewHolder != null) {
                // the first and last rows are blank padding rows
                if(i==0||i==size+1) {
                    ((BaseViewHolder) viewHolder).setText("");
                }else {
                    ((BaseViewHolder) viewHolder).setText(metaListetas.get(i-1).text);
                }
                // Binding row 1 makes it the highlighted row again and colours it green, which is
                // how the middle row is green before any scroll.
                if (i==1){
                    indexGreen = 1;
                    ((BaseViewHolder) viewHolder).mTextView.setTextColor(colorGreen);
                }
                // Cleared first because a recycled holder keeps the tag of the row it showed
                // before; without this a padding row could run another row's click event.
                viewHolder.itemView.setTag(null);
                // Only real rows whose meta carries a click_event action get a listener, and it is
                // stored as the tag rather than set as a click listener, so it runs only through
                // the confirm button.
                if (i>=1&&i<=size){
                    Meta meta=metaListetas.get(i-1);
                    if(meta.actions!=null&&meta.actions.get("click_event")!=null){
                        final Event event = meta.actions.get("click_event");
                        viewHolder.itemView.setTag(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Dispatches the meta's click_event through the base window's
                                // handler with this adapter's block, then closes the dialog; a
                                // failure to close is dropped, except in debug builds, where it is
                                // rethrown.
                                onViewClick(
                                        v, mAdapter, mViewHolder, "click_event", event,
                                        mBlock, null, mEventData, null, 0);
                                try {
                                    dismissPopWindow(AbsCardWindow.DismissFromType.CLICK);
                                }catch (Exception e){
                                    if(CardContext.isDebug()){
                                        throw e;
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // The two extra positions are the blank padding rows; with no metas the count is zero,
            // not two.
            return CollectionUtils.isNullOrEmpty(metaListetas) ? 0 : metaListetas.size()+2;
        }
    }
}
