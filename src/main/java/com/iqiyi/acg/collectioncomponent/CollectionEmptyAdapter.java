/*
 * Fills a RecyclerView shown when the collection is empty. Position 0 is an empty-state view for
 * logged-in users or a login guide otherwise. When recommendation data exists, position 1 holds a
 * fixed inflated layout, followed by one card per recommended item. setItems always puts a
 * placeholder bean at index 0 of items, so a real bean at items index k appears at adapter
 * position k + 1, and toDataPosition maps back by subtracting one. The holders are inner classes
 * that read the adapter's items, item count and Callback2 listener directly, so their output
 * follows whatever setItems last stored.
 */
package com.iqiyi.acg.collectioncomponent;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.tools.AccountHelper;
import com.iqiyi.commonwidget.RecommendCardItemView;
import com.iqiyi.commonwidget.collection.UnLoginGuideView;
import com.iqiyi.dataloader.beans.HisColOperationBean;

import java.util.ArrayList;
import java.util.List;

public class CollectionEmptyAdapter extends RecyclerView.Adapter {
    private static final int TYPE_DATA_EMPTY = 2;
    private static final int TYPE_NO_DATA = -1;
    private static final int TYPE_UNLOGIN_GUIDE = 5;
    private static final int TYPE_LOGIN_GUIDE = 6;
    private static final int TYPE_RECOMMEND_ITEM = 7;
    private static final int TYPE_GRID_EMPTY = 3;

    private Context context;
    private List<HisColOperationBean> items = new ArrayList<>();
    private Callback2 listener;
    /**
     * When true, empty-state holders get the custom hint and action strings; otherwise both stay
     * null and default string resources are shown.
     */
    private boolean showEmptyHints = false;

    public interface Callback2 {
        /**
         * 空样式点击事件响应
         */
        void onActionClick();
        /**
         * 推荐内容点击事件响应.
         */
        void onItemClick(int position, HisColOperationBean item);

        /**
         * 未登录引导点击事件响应
         */
        void onGuideClick();
    }

    CollectionEmptyAdapter(Context context, boolean showEmptyHints) {
        this.context = context;
        this.showEmptyHints = showEmptyHints;
    }

    /**
     * Both empty types share one layout, and only the login-guide type uses its own inflated
     * layout; the unlogin guide and the recommendation cards are views built in code.
     */
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_LOGIN_GUIDE:
                return new WrapViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.a54, parent, false));
            case TYPE_UNLOGIN_GUIDE:
                return new WrapViewHolder(new UnLoginGuideView(context));
            case TYPE_DATA_EMPTY:
            case TYPE_GRID_EMPTY:
                View collectionEmptyView = LayoutInflater.from(context)
                        .inflate(R.layout.m9, parent, false);
                if (showEmptyHints) {
                    String customText = collectionEmptyView.getResources().
                            getString(R.string.ayn);

                    String actionText = collectionEmptyView.getResources().
                            getString(R.string.ayo);
                    return new EmptyViewHolder(collectionEmptyView, customText, actionText);
                }
                return new EmptyViewHolder(collectionEmptyView);
            case TYPE_RECOMMEND_ITEM:
                return new RecommendViewHolder(new RecommendCardItemView(context));
            default:
                return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the status slot and is checked before anything else, so its type depends
        // only on login state.
        if (position == 0) {
            return AccountHelper.isLogin() ? TYPE_DATA_EMPTY : TYPE_UNLOGIN_GUIDE;
        } else if (CollectionUtils.isEmpty(items)) {
            return TYPE_NO_DATA;
        } else if (position == 1) {
            return TYPE_LOGIN_GUIDE;
        }
        return TYPE_RECOMMEND_ITEM;
    }

    /**
     * Binding runs first, then empty-state holders get their size. They wrap content with 10 px
     * top and 30 px bottom margins when recommendations follow, or match the parent to fill the
     * list when they are the only row.
     */
    public void bindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
        if (holder instanceof EmptyViewHolder) {
            if (holder.itemView != null) {
                if (getItemCount() > 1) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                            .LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 10, 0, 30);
                    holder.itemView.setLayoutParams(layoutParams);
                } else {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                            .LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    holder.itemView.setLayoutParams(layoutParams);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The placeholder is counted too: with three real beans, items holds four entries and the
        // list shows five rows, positions 0 to 4. A list holding only the placeholder, or nothing,
        // shows just the status row.
        if (items != null && items.size() > 1) {
            return 1 + items.size();
        }
        return 1;
    }

    public void setItems(List<HisColOperationBean> items) {
        this.items.clear();
        if (!CollectionUtils.isEmpty(items)) {
            this.items.addAll(items);
        }
        // The placeholder keeps items indexes aligned with toDataPosition, so index 0 is never
        // real data and the range and bind checks skip it.
        HisColOperationBean optBean = new HisColOperationBean();
        this.items.add(0, optBean);
        notifyDataSetChanged();
    }

    public void setCallback(Callback2 callback) {
        listener = callback;
    }

    /**
     * Returns -1 only while items is empty, which lasts only until the first setItems call.
     */
    public int toDataPosition(int position) {
        if (CollectionUtils.isEmpty(items)) {
            return -1;
        }
        return position - 1;
    }

    /**
     * Trims both ends inward until each maps to a real bean, data index 1 to items.size() - 1.
     * Valid positions are contiguous, so every position between the two ends is then collected
     * without further checks. With three beans and range 0..4, the start moves from 0 to 2, the
     * end stays at 4, and the beans at items 1 to 3 are returned. If no position is valid the ends
     * cross and an empty list comes back.
     */
    public List<HisColOperationBean> getItemsInRange(int startPosition, int endPosition) {
        List<HisColOperationBean> itemList = new ArrayList<>();

        int loopStart = Math.max(0, startPosition);
        int loopEnd = endPosition;

        while (loopStart <= loopEnd) {
            boolean leftDone, rightDone;
            int startDataPosition = toDataPosition(loopStart);
            leftDone = !(startDataPosition > 0 && startDataPosition < items.size());
            if (leftDone) {
                loopStart++;
            }

            int endDataPosition = toDataPosition(loopEnd);
            rightDone = !(endDataPosition > 0 && endDataPosition < items.size());
            if (rightDone) {
                loopEnd--;
            }

            // Both ends may move in the same pass; the loop stops once neither needs to move.
            if (!leftDone && !rightDone) {
                break;
            }
        }

        for (; loopStart <= loopEnd; loopStart++) {
            int dataPosition = toDataPosition(loopStart);
            HisColOperationBean item1 = items.get(dataPosition);
            itemList.add(item1);
        }

        return itemList;
    }

    // 空状态
    public class EmptyViewHolder extends BaseViewHolder {
        TextView actionView;
        TextView emptyTextView;
        ImageView emptyImage;
        String customText; //空状态显示提示文本
        String actionText; //空状态显示操作文本

        EmptyViewHolder(View itemView, String customText, String actionText) {
            super(itemView);
            this.customText = customText;
            this.actionText = actionText;
            initViews();
        }

        EmptyViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            emptyImage = itemView.findViewById(R.id.cartoon_empty);
            if (emptyImage != null) {
                emptyImage.setImageResource(R.drawable.emptystate_guide);
            }

            // The custom hint appears only when one was given and no recommendations follow (item
            // count of one); otherwise the default string is used.
            emptyTextView = itemView.findViewById(R.id.cartoon_empty_tv);
            if (emptyTextView != null) {
                // 分页显示: 第一页空状态/所有分页空状态
                if (!TextUtils.isEmpty(customText) && getItemCount() <= 1) {
                    emptyTextView.setText(customText);
                } else {
                    emptyTextView.setText(R.string.dy);
                }
            }

            //点击操作按钮
            actionView = itemView.findViewById(R.id.tv_action);
            // Without an action text the default action string is shown; the button is hidden
            // whenever recommendations follow.
            if (TextUtils.isEmpty(actionText)) {
                actionView.setText(R.string.n2);
            } else {
                actionView.setText(actionText);
            }

            // 分页显示:第一页空状态/所有分页空状态
            actionView.setVisibility(getItemCount() > 1 ? View.GONE : View.VISIBLE);

            itemView.setVisibility(View.VISIBLE);
        }

        @Override
        void bind(int position) {
            // 分页显示: 第一页空状态/所有分页空状态
            if (emptyTextView != null) {
                // Repeated on each bind because the holder is created once, while the item count
                // changes when setItems adds or removes recommendations.
                if (!TextUtils.isEmpty(customText) && getItemCount() <= 1) {
                    emptyTextView.setText(customText);
                } else {
                    emptyTextView.setText(R.string.dy);
                }
            }
            if (actionView != null) {
                actionView.setVisibility(getItemCount() > 1 ? View.GONE : View.VISIBLE);
                // The click listener is set at bind time and forwards to Callback2.onActionClick
                // when a listener is set.
                actionView.setOnClickListener(this::onActionClick);
            }
        }

        private void onActionClick(View view) {
            if (listener != null) {
                listener.onActionClick();
            }
        }
    }

    /**
     * Only the unlogin guide view reports taps, forwarded to onGuideClick; the inflated
     * login-guide layout gets no listener and binding does nothing.
     */
    public class WrapViewHolder extends BaseViewHolder {
        WrapViewHolder(View itemView) {
            super(itemView);
            if (itemView instanceof UnLoginGuideView) {
                ((UnLoginGuideView) itemView).setGuideClickListener(this::onGuideClick);
            }
        }

        private void onGuideClick() {
            if (listener != null) {
                listener.onGuideClick();
            }
        }

        @Override
        void bind(int position) {
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because createHolder returns only BaseViewHolder subclasses or null.
        bindViewHolder((BaseViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    // 猜你喜欢
    public class RecommendViewHolder extends BaseViewHolder {
        RecommendCardItemView cardView;

        RecommendViewHolder(View itemView) {
            super(itemView);
            if (itemView instanceof RecommendCardItemView) {
                cardView = (RecommendCardItemView) itemView;
            }
        }

        @Override
        void bind(int position) {
            // Position p maps to items index p - 1, and the bounds check skips the placeholder at
            // index 0, so position 2 shows items.get(1).
            final int actualIdx = toDataPosition(position);
            if (cardView != null && items != null && actualIdx > 0
                    && actualIdx < items.size()) {
                cardView.setData(items.get(actualIdx));
                cardView.setOnClickListener(view -> onCardClick(actualIdx, view));
            }
        }

        /**
         * The position passed to onItemClick is the items index, so the first recommendation is
         * reported as 1, not 0.
         */
        private void onCardClick(int position, View view) {
            if (listener != null) {
                listener.onItemClick(position, items.get(position));
            }
        }
    }

    /**
     * Each holder createHolder builds extends this, so bindViewHolder can call bind without
     * knowing the concrete type.
     */
    abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
        BaseViewHolder(View itemView) {
            super(itemView);
        }
        abstract void bind(int position);
    }
}
