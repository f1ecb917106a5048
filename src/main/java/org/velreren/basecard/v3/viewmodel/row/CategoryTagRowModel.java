/*
 * Builds a filter row with one horizontally scrolling RecyclerView per category group of the card,
 * and each RecyclerView shows that group's leaves as selectable text chips. Binding clears the
 * root, rebuilds every RecyclerView and stores the holder and the action found through the
 * adapter's action finder. A chip click that changes the selection updates the group's
 * selectIndex, then calls an outside click listener if one is set, or else runs that action with
 * the card as event data. The selection is kept in each CategoryGroup's selectIndex, so it
 * outlives the chip views, which are recreated on every bind.
 */
package org.velreren.basecard.v3.viewmodel.row;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecard.v3.action.IAction;
import org.velreren.basecard.v3.action.IActionContext;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.CategoryGroup;
import org.velreren.basecard.v3.data.element.CategoryLeaf;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.utils.NetWorkTypeUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import org.velreren.card.v3.R;

/**
 * 筛选行数据模型
 */
public class CategoryTagRowModel extends AbsRowModel {
    /**
     * Card whose categoryGroups and topBanner drive the rows; a card passed to setCard is only
     * used on the next bind.
     */
    private Card mCard;
    /**
     * 12dp converted to pixels once in the constructor; used as the RecyclerView padding, as the
     * first row's negative top margin and as part of the view-type key.
     */
    private int mRecyclePadding;
    /**
     * Looked up on each bind when the adapter exposes an action finder; while it is null and no
     * outside listener is set, a chip click only moves the selection.
     */
    private IAction<IActionContext> mSwitchAction;
    /**
     * Root vertical LinearLayout from the last bind, exposed through getRootLayout.
     */
    private LinearLayout rootLayout;
    private AbsViewHolder mViewHolder;
    /**
     * When set, doAction calls it instead of mSwitchAction.
     */
    private View.OnClickListener outItemClick;

    public CategoryTagRowModel(CardModelHolder mCardHolder, ICardMode mMode, int mPostion, RowModelType mRowType, Card card) {
        super(mCardHolder, mMode, mPostion, mRowType);
        mCard = card;
        mRecyclePadding = UIUtils.dip2px(12);
    }

    @Override
    public int getModelType() {
        // The type is computed once; -1 marks it as not yet computed, and later calls return the
        // cached value through the superclass.
        if (mModelType == -1) {
            int key = ViewTypeContainer.getViewType(mCardHolder.getCard(), mRowType, null, null, mRecyclePadding);
            // mRecyclePadding也要计入类型判断
            mModelType = key;
        }
        return super.getModelType();
    }

    public Card getCard() {
        return mCard;
    }

    public void setCard(Card mCard) {
        this.mCard = mCard;
    }

    public LinearLayout getRootLayout() {
        return rootLayout;
    }

    /**
     * Called by a chip after its selection has moved. The outside listener takes priority;
     * otherwise the switch action receives an EventData holding the card and this model, plus an
     * action context obtained from the bound holder's adapter.
     */
    private void doAction(View itemView) {
        if (outItemClick != null) {
            outItemClick.onClick(itemView);
        } else if (mSwitchAction != null) {
            EventData data = new EventData();
            data.setData(mCard);
            data.setModel(this);
            mSwitchAction.doAction(itemView, mViewHolder, mViewHolder.getAdapter(), "", data, 0, mViewHolder.getAdapter().getActionListenerFetcher().obtainActionContext());
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // Only an empty vertical container as wide as the parent is created here; its children are
        // added on bind.
        LinearLayout linearLayout = new LinearLayout(parent.getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(layoutParams);
        return linearLayout;
    }

    @Override
    public AbsViewHolder onCreateViewHolder(View view) {
        return new RowViewHolder(view);
    }

    @Override
    public void dispatchOnBindViewData(RowViewHolder holder, ICardHelper helper) {
        super.dispatchOnBindViewData(holder, helper);
        // Only a LinearLayout root is filled; a root of any other type is left untouched.
        if (holder.mRootView instanceof LinearLayout) {
            rootLayout = (LinearLayout) holder.mRootView;
            mViewHolder = holder;
            // Each link of the adapter, fetcher and finder chain is null-checked before the
            // lookup; if one is missing, mSwitchAction keeps whatever it held before.
            if (holder.getAdapter() != null && holder.getAdapter().getActionListenerFetcher() != null
                    && holder.getAdapter().getActionListenerFetcher().obtainActionFinder() != null) {
                mSwitchAction = holder.getAdapter().getActionListenerFetcher().obtainActionFinder().findAction(114);
            }
            // Clearing first stops a recycled root from gaining another full set of RecyclerViews
            // on each bind.
            rootLayout.removeAllViews();
            addCategoryFilterRow(rootLayout);
        }
    }

    /**
     * Adds one 50dp-high horizontal RecyclerView per category group, in group order; with no
     * groups nothing is added. The first row is pulled up by mRecyclePadding only when the card
     * has a top banner, and every later row is pulled up by 7dp. For example, three groups with a
     * banner get top margins of -12dp, -7dp and -7dp, in pixels.
     */
    public void addCategoryFilterRow(LinearLayout rootLayout) {
        for (int i = 0; i < mCard.categoryGroups.size(); i++) {
            RecyclerView recyclerView = new RecyclerView(rootLayout.getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(50));
            //如果是卡片的第一行topMargin为-12，和banner紧挨着
            if (i == 0) {
                if (mCard.topBanner != null) {
                    params.topMargin = -1 * mRecyclePadding;
                }
            } else {
                params.topMargin = UIUtils.dip2px(-7);
            }
            recyclerView.setLayoutParams(params);
            // Padding is on the left, top and right but not the bottom; with clipToPadding off,
            // chips scroll into the padded edges instead of being cut at them.
            recyclerView.setPadding(mRecyclePadding, mRecyclePadding, mRecyclePadding, 0);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(rootLayout.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setClipToPadding(false);
            // The adapter receives the group index and resolves the group from getCard() in its
            // constructor.
            recyclerView.setAdapter(new LeafAdapter(this, i));
            rootLayout.addView(recyclerView);
        }
    }


    /**
     * Adapter for one category group: shows each leaf as a rounded 26dp-high text chip and
     * remembers the one selected chip view, so selecting another chip clears the previous one.
     */
    public static class LeafAdapter extends RecyclerView.Adapter<LeafViewHolder> {
        /**
         * Horizontal chip padding and chip height, converted from dp once per adapter.
         */
        private int padding = UIUtils.dip2px(15);
        private int height = UIUtils.dip2px(26);
        private CategoryGroup categoryGroup;
        private List<CategoryLeaf> leafList;
        private CategoryTagRowModel mCategoryTagRowModel;
        /**
         * The chip view currently marked selected; selectItem clears it before marking a new one.
         */
        private View selectView;

        LeafAdapter(CategoryTagRowModel rowModel, int index) {
            this.categoryGroup = rowModel.getCard().categoryGroups.get(index);
            this.leafList = categoryGroup.categoryLeafList;
            mCategoryTagRowModel = rowModel;
        }

        @Override
        public LeafViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            textView.setBackgroundResource(R.drawable.filter_text_background_round);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(params);
            textView.setPadding(padding, 0, padding, 0);
            textView.setTextColor(textView.getResources().getColorStateList(R.color.card_search_text_color));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            // The position comes from the view tag set in onBindViewHolder. Clicking the position
            // that is already selected does nothing. With no available network a toast is shown
            // and the selection stays. Otherwise the selection moves first and doAction runs after
            // it, so the listener or action sees the new selectIndex.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    if (pos != categoryGroup.selectIndex) {
                        if (NetWorkTypeUtils.getAvailableNetWorkInfo(v.getContext()) == null) {
                            ToastUtils.toastCustomView(v.getContext(), 0);
                        } else {
                            selectItem(v);
                            mCategoryTagRowModel.doAction(v);
                        }
                    }
                }
            });
            return new LeafViewHolder(textView);
        }

        @Override
        public void onBindViewHolder(LeafViewHolder holder, int position) {
            CategoryLeaf leaf = leafList.get(position);
            holder.textView.setText(leaf.leafName);
            // The tag has to be set before selectItem, which reads it to store selectIndex.
            holder.textView.setTag(position);
            // selectIndex -1 means nothing has been chosen yet, so a leaf flagged defaultSelected
            // == 1 gets selected; once an index is stored, only that position is selected. For
            // example, with flags 0, 1, 0 and selectIndex -1, binding position 1 selects it and
            // sets selectIndex to 1.
            if (categoryGroup.selectIndex == -1) {
                if (leaf.defaultSelected == 1) {
                    selectItem(holder.textView);
                } else {
                    holder.textView.setSelected(false);
                }
            } else {
                if (position == categoryGroup.selectIndex) {
                    selectItem(holder.textView);
                } else {
                    holder.textView.setSelected(false);
                }
            }
        }

        /**
         * Clears the previously selected view, marks v, and stores v's tag position as the group's
         * selectIndex.
         */
        private void selectItem(View v) {
            if (selectView != null) {
                selectView.setSelected(false);
            }
            selectView = v;
            selectView.setSelected(true);
            categoryGroup.selectIndex = (Integer) v.getTag();
        }

        @Override
        public int getItemCount() {
            // A null leaf list shows as an empty row.
            return leafList == null ? 0 : leafList.size();
        }
    }

    @Override
    public boolean hasVideo() {
        // This row never reports video, and setHasVideo below ignores its argument.
        return false;
    }

    @Override
    public void setHasVideo(boolean hasVideo) {
    }

    static class LeafViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        LeafViewHolder(TextView view) {
            super(view);
            textView = view;
        }
    }

    /**
     * Replaces the switch action for chip clicks; passing null brings back the action path.
     */
    public void setOutItemClick(View.OnClickListener onClickListener) {
        this.outItemClick = onClickListener;
    }

}
