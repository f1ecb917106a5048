/*
 * RecyclerView adapter for the empty history page. Row 0 is an empty-state view or a login guide,
 * followed by a title row and recommendation cards when there are any. setData stores the
 * recommendations behind a placeholder at index 0, so adapter position p reads list index p−1 and
 * the placeholder lines up with the title row at position 1. Each view holder takes the click
 * listener and community flag at creation and forwards clicks to the ItemClickListener.
 */
package com.iqiyi.acg.historycomponent;

import com.iqiyi.acg.historycomponent.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.commonwidget.RecommendCardItemView;
import com.iqiyi.commonwidget.collection.UnLoginGuideView;
import com.iqiyi.dataloader.beans.HisColOperationBean;

import java.util.ArrayList;
import java.util.List;

public class HistoryEmptyAdapter extends RecyclerView.Adapter<HistoryEmptyAdapter.BaseViewHolder2> {
    /**
     * View type ids returned by getItemViewType and handled in onCreateViewHolder.
     */
    public static final int TYPE_EMPTY = 2;
    private static final int TYPE_ERROR = 3;

    private static final int TYPE_LOGIN_GUIDE = 5;
    private static final int TYPE_RECOMMEND_TITLE = 6;
    private static final int TYPE_RECOMMEND_ITEM = 7;

    /**
     * Either empty, or a placeholder followed by the recommendations, as built by setData.
     */
    private List<HisColOperationBean> mRecommendList = new ArrayList<>();
    private ItemClickListener mItemClickListener;
    /**
     * Decides the header type, the empty view's margins and text, and which callback the empty
     * view's arrow calls.
     */
    private boolean mIsCommunityHis;

    @Override
    public int getItemCount() {
        // With data [x,y] the list is [placeholder,x,y], so the count is 1+3=4: header, title, x
        // and y. With no data only the header is shown.
        if (mRecommendList != null) {
            return mRecommendList.size() > 1 ? 1 + mRecommendList.size() : 1;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Community mode returns TYPE_EMPTY for the header row; recommendation rows follow.
        if (mIsCommunityHis && position == 0) {
            // 社区的历史记录空页面
            return TYPE_EMPTY;
        }

        if (position == 0) {
            if (!UserInfoModule.isLogin()) {
                return TYPE_LOGIN_GUIDE;
            } else {
                return TYPE_EMPTY;
            }
        } else if (CollectionUtils.isEmpty(mRecommendList)) {
            // With no recommendations only position 0 exists, so this branch is not reached
            // through getItemCount.
            return -1;
        } else if (position == 1) {
            return TYPE_RECOMMEND_TITLE;
        }

        return TYPE_RECOMMEND_ITEM;
    }

    /**
     * Returns the recommendation items shown between two adapter positions. A negative first
     * position is raised to 0. Each round moves any end that maps outside list indices 1..size−1
     * inward, which skips the header, the title and the placeholder. For example, with
     * [placeholder,x,y] and positions 0..3, first moves to 2 and the result is [x,y]. If no data
     * lies in the range, first passes last and the result is empty.
     */
    public List<HisColOperationBean> getPageBodyList(int firstItemPosition, int lastItemPosition) {
        List<HisColOperationBean> data = new ArrayList<>();
        boolean isFirstNoData = false;
        boolean isLastNoData = false;
        if (firstItemPosition < 0) {
            firstItemPosition = 0;
        }
        // skip positions at both ends that hold no recommend data
        while (firstItemPosition <= lastItemPosition) {
            int realFirstPosition = getRealDataPosition(firstItemPosition);
            if (realFirstPosition > 0 && realFirstPosition < mRecommendList.size()) {
                isFirstNoData = false;
            } else {
                isFirstNoData = true;
                firstItemPosition++;
            }

            int realLastPosition = getRealDataPosition(lastItemPosition);
            if (realLastPosition > 0 && realLastPosition < mRecommendList.size()) {
                isLastNoData = false;
            } else {
                isLastNoData = true;
                lastItemPosition--;
            }

            if (!isFirstNoData && !isLastNoData) {
                break;
            }
        }

        // Both ends were checked, so every index between them is also within the list.
        while (firstItemPosition <= lastItemPosition) {
            int realDataPosition = getRealDataPosition(firstItemPosition);

            data.add(mRecommendList.get(realDataPosition));
            firstItemPosition++;
        }

        return data;
    }

    public int getRealDataPosition(int adapterPosition) {
        // Returns −1 when there are no recommendations, otherwise position−1 with no upper bound
        // check.
        if (CollectionUtils.isEmpty(mRecommendList)) {
            return -1;
        }
        return adapterPosition - 1;
    }

    public void setData(List<HisColOperationBean> data) {
        mRecommendList.clear();
        // The placeholder is added only for non-empty data, so empty or null data leaves only the
        // header row.
        if (!CollectionUtils.isEmpty(data)) {
            HisColOperationBean emptyBean = new HisColOperationBean();
            mRecommendList.add(emptyBean);
            mRecommendList.addAll(data);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder2 holder, int position) {
        // Only recommendation cards are bound; the header and title rows are static. The card gets
        // the list index, which is at least 1, so clicks report that index.
        if (holder instanceof RecommendViewHolder) {
            int realDataPosition = getRealDataPosition(position);

            ((RecommendViewHolder) holder).bind(realDataPosition, mRecommendList.get(realDataPosition));
        }
    }

    @NonNull
    @Override
    public BaseViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_EMPTY:
            case TYPE_ERROR:
                View empty = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_layout_empty_history, parent, false);
                // The margins are applied in pixels, and only when rows follow, so the empty view
                // wraps its content above the recommendations. When it is the sole row, its
                // layout's own params stay.
                if (getItemCount() > 1) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                    if (mIsCommunityHis) {
                        layoutParams.setMargins(0, 90, 0, 120);
                    } else {
                        layoutParams.setMargins(0, 10, 0, 30);
                    }

                    empty.setLayoutParams(layoutParams);
                }
                EmptyViewHolder emptyViewHolder = new EmptyViewHolder(empty, mIsCommunityHis, mItemClickListener);
                return emptyViewHolder;
            case TYPE_LOGIN_GUIDE:
                UnLoginGuideView loginGuideView = new UnLoginGuideView(parent.getContext());
                loginGuideView.setGuideText(R.string.hint_login_guide_history);
                loginGuideView.setGuideClickListener(() -> {
                    if (mItemClickListener != null)
                        mItemClickListener.onLoginClick();
                });
                return new WrapViewHolder(loginGuideView);
            case TYPE_RECOMMEND_TITLE:
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View title = inflater.inflate(R.layout.view_title_17_bold_text, parent, false);
                return new WrapViewHolder(title);
            case TYPE_RECOMMEND_ITEM:
                RecommendCardItemView itemView = new RecommendCardItemView(parent.getContext());
                return new RecommendViewHolder(itemView, mItemClickListener);
        }
        return null;
    }

    /**
     * Holders copy the listener when created, so a listener set later does not reach holders that
     * already exist.
     */
    public void setEmptyClickListener(ItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * getItemViewType reads this on every call, but an EmptyViewHolder keeps the value it had when
     * created.
     */
    public void setIsCommunityHis(boolean isCommunityHis) {
        mIsCommunityHis = isCommunityHis;
    }

    abstract static class BaseViewHolder2 extends RecyclerView.ViewHolder {
        BaseViewHolder2(View itemView) {
            super(itemView);
        }
    }

    /**
     * Sets the hint text at creation. The arrow's text and click callback depend on the community
     * flag.
     */
    public static class EmptyViewHolder extends BaseViewHolder2 implements View.OnClickListener {
        private TextView emptyTextView;
        private TextView actionArrowView;
        private ItemClickListener clickListener;
        private boolean isCommunity;

        EmptyViewHolder(@NonNull View itemView, boolean isCommunity, ItemClickListener listener) {
            super(itemView);

            this.isCommunity = isCommunity;
            clickListener = listener;

            emptyTextView = (TextView) itemView.findViewById(R.id.cartoon_empty_tv);
            if (emptyTextView != null)
                emptyTextView.setText(R.string.hint_login_now_guide_sub);
            actionArrowView = itemView.findViewById(R.id.tv_action_arrow);
            if (this.isCommunity) {
                actionArrowView.setText(R.string.scm_hint_to_hot);
            } else {
                actionArrowView.setText(R.string.hint_to_hot);
            }
            actionArrowView.setOnClickListener(this);
            itemView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                if (isCommunity) {
                    clickListener.onCommunityHistoryClick();
                } else {
                    clickListener.onJumpHomeHotClick();
                }
            }
        }
    }

    public static class WrapViewHolder extends BaseViewHolder2 {
        WrapViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Clicks are forwarded only after bind has stored a bean and while a listener is present. The
     * card is wired only when the item view is a RecommendCardItemView.
     */
    public static class RecommendViewHolder extends BaseViewHolder2 implements View.OnClickListener {
        private RecommendCardItemView cardView;
        private ItemClickListener clickListener;
        private int position;
        private HisColOperationBean feedBean;

        RecommendViewHolder(@NonNull View itemView, ItemClickListener listener) {
            super(itemView);
            clickListener = listener;
            if (itemView instanceof RecommendCardItemView) {
                cardView = (RecommendCardItemView) itemView;
                cardView.setOnClickListener(this);
            }
        }

        private void bind(int position, HisColOperationBean feedBean) {
            this.position = position;
            this.feedBean = feedBean;
            if (cardView != null) {
                cardView.bindData(feedBean);
            }
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null && feedBean != null) {
                clickListener.onRecommendClick(position, feedBean);
            }
        }
    }

    /**
     * Callbacks for card, hot-list, community-history and login clicks from this adapter's rows.
     */
    public interface ItemClickListener {
        void onRecommendClick(int position, HisColOperationBean feed);

        void onJumpHomeHotClick();

        void onCommunityHistoryClick();

        void onLoginClick();
    }
}
