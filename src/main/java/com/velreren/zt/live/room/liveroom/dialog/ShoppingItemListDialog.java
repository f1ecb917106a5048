/*
 * Shows a bottom sheet listing the current live room's products, fetched page by page from
 * ShoppingApi using the room key, anchor id and live track id from LiveRoomDataManager. loadData
 * fetches the first page with cursor "0" and moves the dialog between loading, network error and
 * content states. Those calls may come before the views exist, so the last requested state is
 * stored in pendingState and replayed by findViews. The adapter holds the items and requests
 * further pages itself when the last row attaches, passing the last item's itemId as the next
 * cursor. Each row renders one item, reports impressions and clicks as pingbacks, and on tap hands
 * the item's jump data to RoomRouter.
 */
package com.velreren.zt.live.room.liveroom.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.base.biz.BizJumpData;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.RoomRouter;
import com.velreren.zt.live.room.api.ShoppingApi;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.APISubscriber;
import com.velreren.zt.live.room.apiservice.http.HttpManager;
import com.velreren.zt.live.room.bean.ShoppingItem;
import com.velreren.zt.live.room.bean.ShoppingListPageResult;
import com.velreren.zt.live.room.chat.ui.utils.ResourceUtils;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.widget.span.DrawableTagSpan;
import com.velreren.zt.live.room.utils.Analytics;
import com.velreren.zt.live.room.utils.JsonUtils;
import com.velreren.zt.live.widgets.base.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;
import com.velreren.baselib.utils.ui.DensityUtils;

public class ShoppingItemListDialog extends BaseDialogFragment {
    private ShoppingListAdapter adapter;

    /**
     * Last state requested: 0 none yet, 1 loading, 2 network error, 3 content. The show methods
     * set it, and findViews replays it once the views are found.
     */
    private int pendingState = 0;
    /**
     * False until findViews has looked up every view; the show methods only touch views while this
     * is true.
     */
    private boolean viewsReady = false;

    private View loadingView;
    private View networkErrorView;
    private View retryButton;
    private View emptyView;
    private TextView titleView;
    private View closeButton;
    private RecyclerView itemList;

    @Override
    protected void findViews(View root) {
        loadingView = findViewById(R.id.shopping_dialog_loading);
        networkErrorView = findViewById(R.id.shopping_dialog_network_err);
        retryButton = findViewById(R.id.shopping_dialog_retry_btn);
        emptyView = findViewById(R.id.shopping_dialog_empty);
        titleView = (TextView) findViewById(R.id.shopping_dialog_title);
        closeButton = findViewById(R.id.shopping_dialog_close_btn);
        itemList = (RecyclerView) findViewById(R.id.shopping_dialog_item_list);
        // Set before replaying so the show method below updates the views instead of only
        // recording the state again. For example, if loadData runs before the views exist,
        // pendingState becomes 1, and here showLoading runs again and makes the loading view
        // visible.
        viewsReady = true;
        if (pendingState == 1) {
            showLoading();
        } else if (pendingState == 2) {
            showNetworkError();
        } else if (pendingState == 3) {
            showContent();
        }
    }

    @Override
    protected int getContentViewID() {
        return R.layout.zt_dialog_shopping_list;
    }

    @Override
    protected void initView() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Retry repeats the first-page request, which replaces the list and resets the paging
        // cursor through setList.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        // Created here, and showContent and the success callback of loadData both use it, so the
        // request must not complete before initView has run.
        adapter = new ShoppingListAdapter();
        itemList.setAdapter(adapter);

    }

    @Override
    protected void onConfigWindow(WindowManager.LayoutParams params) {

        // Pins the window to the bottom at full width and a fixed height of 450 dp.
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = DensityUtils.dip2px(450.0F);

        // A non-zero style id from ResourceUtils wins; 0 means none was returned, so the dialog's
        // own animation style is used.
        int type = ResourceUtils.getMenuSheetStyle(getContext(), ResourceUtils.DirectType.BOTTOM_TO_TOP);
        if (type != 0) {
            params.windowAnimations = type;
        } else {
            params.windowAnimations = R.style.ShoppingDialogAnimation;
        }
    }

    /**
     * Shows loading, then requests the first page with cursor "0". On success the list is
     * replaced, the title gets totalSize, and showContent chooses between the list and the empty
     * view.
     */
    public void loadData() {
        showLoading();
        String roomKey = LiveRoomDataManager.getInstance().getRoomKey();
        String anchorId = LiveRoomDataManager.getInstance().getLiveRoomInfo().getAnchorInfo().getAnchorId();
        String liveId = String.valueOf(LiveRoomDataManager.getInstance().getLiveRoomInfo().getProgramInfo().getLiveTrackId());

        HttpManager.getApiService(ShoppingApi.class).getShoppingList(roomKey, anchorId, liveId, "0").compose(
                new HttpManager.BackgroundTransformer<>()).subscribe(new APISubscriber<ShoppingListPageResult>() {
            @Override
            public void onAPIError(APIException e) {
                // Only the API error path moves to the error state; showNetworkError also sets the
                // title to a count of 0.
                showNetworkError();
            }

            @Override
            public void onNext(ShoppingListPageResult shoppingListPageResult) {
                // setList accepts a null or empty products list and leaves the adapter empty,
                // which showContent then shows as the empty view.
                adapter.setList(shoppingListPageResult.products);
                titleView.setText(getString(R.string.dialog_title, shoppingListPageResult.totalSize));
                showContent();
            }
        });
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // One show pingback is sent for each show call, after the fragment transaction has been
        // requested.
        Analytics.PingbackBuilder builder = new Analytics.PingbackBuilder("merch_list");
        builder.setRpage("vertical_screen")
                .addRoomParams();
        Analytics.sendShowPingback(builder.build());

    }

    /**
     * Records state 3 and, once the views exist, shows the list if the adapter has rows and the
     * empty view otherwise.
     */
    public void showContent() {
        pendingState = 3;
        if (viewsReady) {
            loadingView.setVisibility(View.GONE);
            networkErrorView.setVisibility(View.GONE);
            if (adapter.getItemCount() > 0) {
                emptyView.setVisibility(View.GONE);
                itemList.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                itemList.setVisibility(View.GONE);
            }
        }
    }

    public void showLoading() {
        pendingState = 1;
        if (viewsReady) {
            loadingView.setVisibility(View.VISIBLE);
            networkErrorView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            itemList.setVisibility(View.GONE);
            // Clears the title so an old count is not shown while a request is in flight.
            titleView.setText("");
        }
    }

    public void showNetworkError() {
        pendingState = 2;
        if (viewsReady) {
            loadingView.setVisibility(View.GONE);
            networkErrorView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            itemList.setVisibility(View.GONE);
            // The title keeps its format but shows a count of 0 while the error view is visible.
            titleView.setText(getString(R.string.dialog_title, 0));
        }
    }

    /**
     * Owns the item list and the paging state for pages after the first.
     */
    static class ShoppingListAdapter extends RecyclerView.Adapter<ShoppingItemViewHolder> {
        private final List<ShoppingItem> mShoppingList = new ArrayList<>();

        /**
         * Paging state: 0 idle, 1 request in flight, 2 an empty page came back, 3 the last request
         * failed. onViewAttachedToWindow only starts a request from 0 or 3, so state 2 ends
         * paging.
         */
        private int mLoadMoreState = 0;
        /**
         * Cursor sent as the page parameter: "0" before any items are loaded, then the itemId of
         * the last loaded item.
         */
        private String nextPageId = "0";

        /**
         * Replaces all rows. The cursor moves only when the new list has items.
         */
        public void setList(List<ShoppingItem> shoppingList) {
            mShoppingList.clear();
            if (shoppingList != null && shoppingList.size() > 0) {
                mShoppingList.addAll(shoppingList);
                nextPageId = shoppingList.get(shoppingList.size() - 1).itemId;
            }
            notifyDataSetChanged();
        }

        /**
         * Expects a non-empty page, because the cursor is read from the last element after adding.
         * For example, 20 rows plus a page of 10 inserts positions 20 to 29 and takes the cursor
         * from row 29.
         */
        public void appendPage(List<ShoppingItem> page) {
            int start = mShoppingList.size();
            mShoppingList.addAll(page);
            notifyItemRangeInserted(start, page.size());
            nextPageId = mShoppingList.get(mShoppingList.size() - 1).itemId;
        }

        @Override
        public int getItemCount() {
            return mShoppingList.size();
        }

        @NonNull
        @Override
        public ShoppingItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zt_shopping_item,
                    parent, false);
            return new ShoppingItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ShoppingItemViewHolder holder, int position) {
            holder.bind(mShoppingList.get(position));
        }

        @Override
        public void onViewAttachedToWindow(@NonNull ShoppingItemViewHolder holder) {
            // Fires when the last row attaches. For example, with 20 rows the holder at position
            // 19 starts the next page unless a request is in flight or the end was reached. A
            // failed load (state 3) is tried again the next time the last row attaches.
            if (holder.getAdapterPosition() == mShoppingList.size() - 1) {
                //加载下一页
                if (mLoadMoreState == 0 || mLoadMoreState == 3) {
                    loadMoreData();
                }
            }

            // An impression pingback is sent on every attach, so a row scrolled out and back is
            // reported again; a holder with no bound item reports an empty item id.
            Analytics.sendShowPingback(new Analytics.PingbackBuilder("merch_list")
                    .setRpage("vertical_screen")
                    .addRoomParams()
                    .setItemId(holder.item == null ? "" : holder.item.itemId)
                    .build());

        }

        public void loadMoreData() {
            // Marked in flight first so that further attaches of the last row don't start a second
            // request.
            mLoadMoreState = 1;
            String roomKey = LiveRoomDataManager.getInstance().getRoomKey();
            String anchorId = LiveRoomDataManager.getInstance().getLiveRoomInfo().getAnchorInfo().getAnchorId();
            String liveId = String.valueOf(LiveRoomDataManager.getInstance().getLiveRoomInfo().getProgramInfo().getLiveTrackId());

            HttpManager.getApiService(ShoppingApi.class).getShoppingList(roomKey, anchorId, liveId, nextPageId).compose(
                    new HttpManager.BackgroundTransformer<>()).subscribe(new APISubscriber<ShoppingListPageResult>() {

                @Override
                public void onAPIError(APIException e) {
                    mLoadMoreState = 3;
                }

                @Override
                public void onSystemError(APIException e) {
                    mLoadMoreState = 3;
                }

                @Override
                public void onNext(ShoppingListPageResult shoppingListPageResult) {
                    // A non-empty page is appended and paging returns to idle. The finally block
                    // keeps the state from staying at 1 if appendPage throws. A null or empty page
                    // sets state 2, which stops further paging.
                    if (shoppingListPageResult.products != null && shoppingListPageResult.products.size() > 0) {
                        try {
                            appendPage(shoppingListPageResult.products);
                        } finally {
                            mLoadMoreState = 0;
                        }
                    } else {
                        mLoadMoreState = 2;
                    }
                }
            });

        }
    }

    /**
     * Binds one ShoppingItem to a row and handles taps on the whole row.
     */
    static class ShoppingItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView seqView;
        private TextView titleView;
        private TextView sourceView;
        private TextView priceView;
        private SimpleDraweeView itemImage;
        /**
         * Item from the last bind; it is null until the first bind, which onClick and the
         * impression pingback check.
         */
        private ShoppingItem item;

        public ShoppingItemViewHolder(@NonNull View itemView) {
            super(itemView);
            itemImage = itemView.findViewById(R.id.item_img);
            seqView = itemView.findViewById(R.id.item_seq);
            titleView = itemView.findViewById(R.id.item_title);
            sourceView = itemView.findViewById(R.id.item_source);
            priceView = itemView.findViewById(R.id.item_price);
            itemView.setOnClickListener(this);
        }

        void bind(ShoppingItem item) {
            this.item = item;
            itemImage.setImageURI(item.itemImage);
            this.seqView.setText(String.valueOf(item.seqNum));
            // Items for which isTop returns true get a tag prefix in front of the title.
            if (item.isTop()) {
                titleView.setText(buildTitleWithTag(item.title));
            } else {
                titleView.setText(item.title);
            }
            // The source line is hidden for null or empty source text and made visible otherwise,
            // because holders are reused across items.
            if (TextUtils.isEmpty(item.source)) {
                sourceView.setVisibility(View.GONE);
            } else {
                sourceView.setVisibility(View.VISIBLE);
                sourceView.setText(item.source);
            }
            priceView.setText(item.price);
        }

        /**
         * Builds "HOT" followed by the title. The three tag characters are drawn by a
         * DrawableTagSpan over a 25 by 14 dp horizontal two-color gradient with 2 dp corners,
         * using 10 dp white text; the 5 dp value goes to the span's constructor. The title gets
         * its own foreground color span.
         */
        private CharSequence buildTitleWithTag(String title) {

            SpannableStringBuilder builder = new SpannableStringBuilder();

            GradientDrawable drawable = new GradientDrawable();
            drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            drawable.setSize(DensityUtils.dip2px(25.0F), DensityUtils.dip2px(14.0F));
            drawable.setColors(new int[]{Color.parseColor("#FFCF1E"), Color.parseColor("#FF7A27")});
            drawable.setCornerRadius(DensityUtils.dip2px(2.0F));

            DrawableTagSpan span = new DrawableTagSpan(drawable, DensityUtils.dip2px(5.0F));
            span.setTextSize(DensityUtils.dip2px(10.0F));
            span.setTextColor(Color.parseColor("#FFFFFF"));

            SpannableString tagString = new SpannableString("HOT");
            // The span covers exactly the tag's three characters, 0 to 3.
            tagString.setSpan(span, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.append(tagString);

            SpannableString titleString = new SpannableString(title);
            // title must be non-null here, since its length sets the end of the span.
            titleString.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#222222")),
                    0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            builder.append(titleString);
            return builder;
        }

        @Override
        public void onClick(View v) {
            if (item == null) {
                return;
            }

            // The item's own jump data is changed in place, so the merged trace info below is
            // written back to that object's params.
            BizJumpData bizJumpData = item.registerTarget;
            BizJumpData srcBizJumpInfo = RoomRouter.getInstance().getBizJumpInfo();
            // Trace info is merged only when the router holds a source jump with params. For
            // example, item trace "a=1" and source trace "b=2" give "a=1&b=2", and an empty item
            // trace becomes just "b=2".
            if (srcBizJumpInfo != null && srcBizJumpInfo.getParams() != null) {
                String prevTraceInfo = srcBizJumpInfo.getParams().getTraceInfo();
                String traceInfo = bizJumpData.getParams().getTraceInfo();
                if (!TextUtils.isEmpty(traceInfo)) {
                    traceInfo += "&" + prevTraceInfo;
                } else {
                    traceInfo = prevTraceInfo;
                }
                bizJumpData.getParams().setTraceInfo(traceInfo);
            }
            // The merged jump data is serialized to JSON and passed to RoomRouter as the jump
            // string.
            String jumpUrl = JsonUtils.toJson(bizJumpData);
            Context context = v.getContext();
            RoomRouter.getInstance().onBizJump(context, jumpUrl);

            Analytics.PingbackBuilder2 builder = new Analytics.PingbackBuilder2("merch_list");
            builder.setRpage("vertical_screen");
            // The click pingback carries the item's sequence number as its seat, along with its
            // itemId.
            builder.setRseat(String.valueOf(item.seqNum));
            builder.addRoomParams();
            builder.setItemId(item.itemId);
            Analytics.sendClickPingback(builder.build());

        }
    }
}
