/*
 * Shows a home-page card whose body entries are grouped by frame name into tabs, each tab holding
 * a horizontally scrolling list of cover items with a follow button. onDataUpdated groups the
 * entries, rebuilds the tab row, selects a default tab and then asks the collection component,
 * through March, for the user's collected items. Only returned ids that belong to this card's body
 * are kept in collectedIds, and the adapter then redraws just the rows whose follow state changed.
 * Item width is derived from the list width so that three items fit, and the measured item height
 * is mirrored onto the empty view. requestGeneration ties each asynchronous query to the data it
 * was started for, so late results are dropped.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.commonwidget.card.CommonItemCoverView;
import com.iqiyi.commonwidget.home.model.CHCardBean.PageBodyBean.BlockDataBean;
import com.iqiyi.commonwidget.home.model.CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.iqiyi.acg.march.March;
import permission.PermissionManager;

/**
 * 410 卡
 * header 标题栏, 含"更多"按钮
 * body  按 frameName 分选项卡, 每个选项卡下 RecyclerView 横向滚动
 * item  封面 + 标签 + 标题 + 副标题 + 关注按钮(点击切换收藏状态)
 */
public class ComicHomeCard_410 extends AbsCommonCard {

    /**
     * Keys keep the order in which each frame name first appears in the body data; frameNames
     * holds the same keys by index, and tabViews holds the matching label at the same index.
     */
    private final LinkedHashMap<String, List<BodyDataBean>> blocksByFrame = new LinkedHashMap<>();
    private final List<String> frameNames = new ArrayList<>();
    private final List<TextView> tabViews = new ArrayList<>();
    private LinearLayout tabContainer;
    private RecyclerView contentList;
    private TextView moreView;
    private TextView emptyView;
    private ComicHomeCard410Adapter adapter;

    /**
     * -1 means no tab is shown; refreshCollectState skips the adapter while it is -1.
     */
    private int selectedTab = -1;
    /**
     * Bumped by every data update and by every collection query; a query result that carries an
     * older number is ignored.
     */
    private int requestGeneration;
    /**
     * Last height applied to the list and the empty view; 0 until a positive height has been
     * measured.
     */
    private int contentHeight;
    /**
     * 0 until the list has a width; applyItemWidth does nothing while it is 0.
     */
    private int itemWidth;
    /**
     * Ids of blocks in the current body that are known to be collected; bindFollowButton reads it
     * for the icon, and toggleCollect reads it to choose between delete and add.
     */
    private final Set<String> collectedIds = new HashSet<>();

    public ComicHomeCard_410(int cardRoot, ViewGroup viewGroup) {
        super(cardRoot, viewGroup);
    }

    @Override
    int getLayoutType() {
        return 0;
    }

    @Override
    int getTabPadding() {
        return DensityUtils.dip2px(context, 12);
    }

    @Override
    void initViews(View view) {
        super.initViews(view);
        tabContainer = view.findViewById(R.id.ll_card_410_tabs);
        contentList = view.findViewById(R.id.rv_card_410_content);
        emptyView = view.findViewById(R.id.tv_card_410_empty);
        // Horizontal and not reversed, so position 0 is the leading item.
        contentList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        adapter = new ComicHomeCard410Adapter();
        contentList.setAdapter(adapter);
        // Width changes after the first layout recompute the item width; the post below covers the
        // first pass, once the list has a real width.
        contentList.addOnLayoutChangeListener(this::onLayoutChanged);
        contentList.post(this::updateItemWidth);
        // Gives an initial height before any width is known; with itemWidth still 0 the template
        // item is measured with an unspecified width.
        measureItemHeight();
    }

    private void onLayoutChanged(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
        // Only a change in width triggers work; a change in height alone does not.
        if ((r - l) != (or - ol)) applyContentWidth(r - l);
    }

    @Override
    protected void addHeader() {
        // The base class may not provide a header container.
        if (headerContainer == null) return;
        // Removes the earlier header so that repeated calls do not stack heads.
        headerContainer.removeAllViews();
        View head = inflater.inflate(R.layout.home_card_head_410, headerContainer, false);
        moreView = head.findViewById(R.id.tv_card_410_more);
        moreView.setOnClickListener(this::onMoreClick);
        headerContainer.setVisibility(View.VISIBLE);
        headerContainer.addView(head);
    }

    @Override
    void onDataUpdated() {
        // Bumped even when the method returns early, so a query still running for the old data is
        // discarded.
        requestGeneration++;
        if (cardBody == null || CollectionUtils.isEmpty(cardBody.bodyData)) { clearContent(); return; }
        // collectedIds is emptied so no stale follow icons show until the new query answers.
        selectedTab = -1;
        collectedIds.clear();

        // 按 frameName 分组
        groupByFrame();
        // Every entry lacked a frame name, so the card is treated as empty.
        if (frameNames.isEmpty()) { clearContent(); return; }
        buildTabs();
        selectDefaultTab();
        // Runs after the default tab has been selected; the previous set it snapshots is empty, so
        // every row found collected is redrawn.
        queryCollections();
    }

    /**
     * Re-syncs the follow icons with the collection store; it does nothing when the card has no
     * body data.
     */
    public void refreshCollectionStatus() {
        if (cardBody != null && !CollectionUtils.isEmpty(cardBody.bodyData)) {
            queryCollections();
        }
    }

    // ---------- 选项卡 ----------

    private void groupByFrame() {
        blocksByFrame.clear();
        frameNames.clear();
        LinkedHashMap<String, List<BodyDataBean>> map = new LinkedHashMap<>();
        for (BodyDataBean bd : cardBody.bodyData) {
            if (bd == null || bd.blockData == null) continue;
            String fn = bd.blockData.frameName;
            if (TextUtils.isEmpty(fn)) continue;
            // Entries with no block or an empty frame name are skipped; entries that share a frame
            // name are appended in their body order.
            map.computeIfAbsent(fn, k -> new ArrayList<>()).add(bd);
        }
        for (Map.Entry<String, List<BodyDataBean>> e : map.entrySet()) {
            blocksByFrame.put(e.getKey(), e.getValue());
            frameNames.add(e.getKey());
        }
    }

    private void buildTabs() {
        tabContainer.removeAllViews();
        tabViews.clear();
        // Each tab cell is 48dp tall and holds a 28dp-tall label centred inside it.
        int tabH = DensityUtils.dip2px(context, 48);
        int tvH = DensityUtils.dip2px(context, 28);
        for (int i = 0; i < frameNames.size(); i++) {
            String name = frameNames.get(i);
            FrameLayout tabFrame = new FrameLayout(context);
            // Width 0 with weight 1 makes every tab take an equal share of the row.
            LinearLayout.LayoutParams tfl = new LinearLayout.LayoutParams(
                    0, tabH, 1f);
            tabFrame.setLayoutParams(tfl);
            // The index is captured per tab; it stays valid because tabs are rebuilt together with
            // frameNames.
            final int index = i;
            tabFrame.setOnClickListener(v -> onTabClick(index, v));
            tabContainer.addView(tabFrame);

            TextView tv = new TextView(context);
            FrameLayout.LayoutParams tvlp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, tvH);
            tvlp.gravity = Gravity.CENTER;
            tv.setLayoutParams(tvlp);
            tv.setGravity(Gravity.CENTER);
            tv.setIncludeFontPadding(false);
            tv.setText(name);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setTypeface(Typeface.DEFAULT_BOLD);
            tabFrame.addView(tv);
            tabViews.add(tv);
        }
    }

    private void onTabClick(int index, View tabView) {
        selectTab(index);
    }

    private void selectDefaultTab() {
        // Prefers the tab named exactly "今"; otherwise the first tab is used. Frame names are
        // unique keys, so there is at most one match.
        int todayIdx = frameNames.indexOf("今");
        if (todayIdx >= 0) selectTab(todayIdx);
        else if (!frameNames.isEmpty()) selectTab(0);
    }

    private void selectTab(int index) {
        // Out-of-range indexes are ignored, such as -1.
        if (index < 0 || index >= frameNames.size()) return;
        selectedTab = index;
        updateTabStyles();

        String name = frameNames.get(index);
        List<BodyDataBean> items = blocksByFrame.get(name);
        // An empty tab makes the list INVISIBLE rather than GONE, so it keeps its space while the
        // empty view shows.
        if (CollectionUtils.isEmpty(items)) {
            contentList.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            contentList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // The width is refreshed before setData, so the first binds use the current width.
            updateItemWidth();
            adapter.setData(items);
            contentList.scrollToPosition(0);
            // Once layout has run, the real list height replaces the measured template height.
            contentList.post(this::updateContentHeight);
        }
    }

    private void updateTabStyles() {
        int pad = DensityUtils.dip2px(context, 12);
        for (int i = 0; i < tabViews.size(); i++) {
            TextView tv = tabViews.get(i);
            // The selected label gets the pill background, purple text and 12dp side padding; all
            // other labels lose the background and padding.
            if (i == selectedTab) {
                tv.setBackgroundResource(R.drawable.bg_card_410_tab_selected);
                tv.setTextColor(0xFF8F66FF);
                tv.setPaddingRelative(pad, 0, pad, 0);
                tv.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                tv.setBackground(null);
                tv.setTextColor(0xFF333333);
                tv.setPaddingRelative(0, 0, 0, 0);
                tv.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
    }

    // ---------- 布局 ----------

    private void updateItemWidth() {
        View content = contentList;
        if (content == null) return;
        applyContentWidth(content.getWidth());
    }

    private void applyContentWidth(int contentWidth) {
        // A width of 0 or less means the list is not laid out yet.
        if (contentWidth <= 0) return;
        int contentPad = contentList.getPaddingStart();
        int gap = DensityUtils.dip2px(context, 8);
        int leadingGap = DensityUtils.dip2px(context, 4);
        // Three items share the width left after the start padding, three 8dp gaps and a 4dp lead;
        // e.g. 1080px width, 32px padding at density 3: (1080 - 32 - 72 - 12) / 3 = 321px.
        int w = (contentWidth - contentPad - gap * 3 - leadingGap) / 3;
        // Only a real change re-measures the height and rebinds every row.
        if (w > 0 && w != itemWidth) {
            itemWidth = w;
            measureItemHeight();
            if (adapter != null) adapter.notifyDataSetChanged();
        }
    }

    private void applyItemWidth(@NonNull View itemView) {
        if (itemWidth <= 0) return;
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        // Layout params are only reset when the width differs, which avoids needless layout
        // requests.
        if (lp != null && lp.width != itemWidth) {
            lp.width = itemWidth;
            itemView.setLayoutParams(lp);
        }
    }

    private void measureItemHeight() {
        if (inflater == null || contentList == null || emptyView == null) return;
        View v = inflater.inflate(R.layout.home_card_410_item, contentList, false);
        applyItemWidth(v);
        // The width is exact once it is known and unspecified before that; the height is always
        // left free.
        int wSpec = itemWidth > 0 ? View.MeasureSpec.makeMeasureSpec(itemWidth, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(wSpec, hSpec);
        // One template item's height becomes the card's content height, so switching to an empty
        // tab keeps the card the same height.
        setContentHeight(v.getMeasuredHeight());
    }

    private void updateContentHeight() {
        setContentHeight(contentList.getHeight());
    }

    private void setContentHeight(int h) {
        // Non-positive or unchanged heights are ignored.
        if (h <= 0 || h == contentHeight) return;
        contentHeight = h;
        // A minimum height keeps the list from shrinking below one item's height.
        contentList.setMinimumHeight(h);
        // 空状态视图需要手动同步高度
        ViewGroup.LayoutParams elp = emptyView.getLayoutParams();
        if (elp != null && elp.height != h) {
            elp.height = h;
            emptyView.setLayoutParams(elp);
        }
    }

    private void setFollowIcon(ImageView iv, boolean isFollowed) {
        iv.setImageResource(isFollowed
                ? R.drawable.ic_card_410_followed : R.drawable.ic_card_410_follow);
    }

    // ---------- 清理 ----------

    private void clearContent() {
        // Resets every tab, collection and list state, hides the list while keeping its space, and
        // shows the empty view.
        selectedTab = -1;
        collectedIds.clear();
        blocksByFrame.clear();
        frameNames.clear();
        tabViews.clear();
        if (tabContainer != null) tabContainer.removeAllViews();
        if (adapter != null) adapter.setData(null);
        if (contentList != null) contentList.setVisibility(View.INVISIBLE);
        if (emptyView != null) { emptyView.setVisibility(View.VISIBLE); }
    }

    // ---------- 回调 ----------

    private void onMoreClick(View v) {
        PermissionManager.request(context, 2);
    }

    // ---------- 收藏 ----------

    private void queryCollections() {
        // Each query takes a new generation; onDataUpdated's own bump happens first, so one data
        // update advances the counter by two.
        final int generation = ++requestGeneration;
        // Snapshot of the current state, later compared with the confirmed set to find the rows
        // that changed.
        final Set<String> previousIds = new HashSet<>(collectedIds);
        final Set<String> confirmed = new HashSet<>();
        // Ids are collected across all tabs, not only the selected one.
        final Set<String> currentIds = new HashSet<>();
        for (BodyDataBean bd : cardBody.bodyData) {
            if (bd != null && bd.blockData != null && !TextUtils.isEmpty(bd.blockData.id)) {
                currentIds.add(bd.blockData.id);
            }
        }
        // The query runs asynchronously; its result is handled by onQueryResult.
        March.obtain("AcgCollectionComponent", context, "ACTION_QUERY_ALL").build()
                .execute(r -> onQueryResult(generation, currentIds, confirmed, previousIds, r));
    }

    private void onQueryResult(int generation, Set<String> currentIds,
            Set<String> confirmed, Set<String> previousIds, MarchResponse response) {
        // Drops results from queries that a newer data update or query has overtaken.
        if (generation != requestGeneration) return;
        MarchResult result = response != null ? response.getMarchResult() : null;
        // Anything but a successful List result leaves confirmed empty, so every follow state is
        // cleared.
        if (result != null && result.getResultType() == MarchResult.ResultType.SUCCESS
                && result.getResult() instanceof List) {
            List<?> items = (List<?>) result.getResult();
            for (Object item : items) {
                String id = extractId(item);
                // Collected items that are not part of this card are ignored.
                if (id != null && currentIds.contains(id)) confirmed.add(id);
            }
        }
        collectedIds.clear();
        collectedIds.addAll(confirmed);
        if (contentList != null) {
            // The UI update is posted through the list, so the generation is checked again in case
            // a newer query starts before it runs.
            contentList.post(() -> refreshCollectState(generation, previousIds, confirmed));
        }
    }

    private void refreshCollectState(int generation, Set<String> previousIds,
            Set<String> confirmed) {
        if (generation != requestGeneration) return;
        // The adapter only diffs when a tab is shown.
        if (selectedTab >= 0) adapter.refreshFollowStates(previousIds, confirmed);
    }

    private String extractId(Object item) {
        if (item == null) return null;
        try {
            // Reads a public field named id by reflection; items without one, or whose access
            // throws, give null and are skipped.
            java.lang.reflect.Field idField = item.getClass().getField("id");
            Object val = idField.get(item);
            return val == null ? null : val.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private void toggleCollect(String blockId, BlockDataBean block, ImageView iv) {
        if (TextUtils.isEmpty(blockId)) return;
        // The action is chosen from the local set, not from a fresh query.
        if (collectedIds.contains(blockId)) {
            March.obtain("AcgCollectionComponent", context, "ACTION_DELETE").extra("extra", blockId).build()
                    .execute(r -> onDeleteResult(blockId, iv, r));
        } else {
            // Builds the collection record from the block: CARTOON type, title and image when the
            // block is present, and the current time in milliseconds.
            AcgCollectionItemData item = new AcgCollectionItemData();
            item.mId = blockId;
            item.type = AcgBizType.CARTOON;
            if (block != null) {
                item.mTitle = block.title;
                item.imageUrl = block.image;
            }
            item.collectTime = System.currentTimeMillis();
            March.obtain("AcgCollectionComponent", context, "ACTION_ADD").extra("extra", item).build()
                    .execute(r -> onAddResult(blockId, iv, r));
        }
    }

    private void onAddResult(String blockId, ImageView iv, MarchResponse response) {
        MarchResult result = response != null ? response.getMarchResult() : null;
        if (result != null && result.getResultType() == MarchResult.ResultType.SUCCESS) {
            // The set and the icon change only on success; a failure leaves both as they were.
            collectedIds.add(blockId);
            iv.post(() -> showFollowed(iv));
        }
    }

    private void onDeleteResult(String blockId, ImageView iv, MarchResponse response) {
        MarchResult result = response != null ? response.getMarchResult() : null;
        if (result != null && result.getResultType() == MarchResult.ResultType.SUCCESS) {
            // Same rule for removal: only a successful delete clears the id and the icon.
            collectedIds.remove(blockId);
            iv.post(() -> markUnfollowed(iv));
        }
    }

    private void markUnfollowed(ImageView iv) {
        setFollowIcon(iv, false);
    }

    private void showFollowed(ImageView iv) {
        setFollowIcon(iv, true);
    }

    // ---------- ViewHolder & Adapter ----------

    private static class CardViewHolder extends RecyclerView.ViewHolder {
        CommonItemCoverView cover;
        View tagLayout;
        ImageView tagBackground;
        TextView updateTimeView;
        TextView titleView;
        TextView subtitleView;
        ImageView followButton;

        /**
         * Looks up the item's views once per holder so that later binds reuse them.
         */
        CardViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_card_410_cover);
            cover.setTagMargin(0);
            tagLayout = itemView.findViewById(R.id.fl_card_410_tag);
            tagBackground = itemView.findViewById(R.id.iv_card_410_tag_bg);
            updateTimeView = itemView.findViewById(R.id.tv_card_410_update_time);
            titleView = itemView.findViewById(R.id.tv_card_410_title);
            subtitleView = itemView.findViewById(R.id.tv_card_410_subtitle);
            followButton = itemView.findViewById(R.id.iv_card_410_follow);
        }
    }

    private class ComicHomeCard410Adapter extends RecyclerView.Adapter<CardViewHolder> {
        /**
         * Never null; setData replaces a null list with an empty one.
         */
        private List<BodyDataBean> items = new ArrayList<>();

        void setData(List<BodyDataBean> data) {
            items = data != null ? data : new ArrayList<>();
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.home_card_410_item, parent, false);
            // The width is applied at creation and again at every bind, because itemWidth can
            // change after a holder has been created.
            applyItemWidth(v);
            return new CardViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
            applyItemWidth(holder.itemView);
            BodyDataBean bd = items.get(position);
            if (bd == null || bd.blockData == null) return;
            BlockDataBean block = bd.blockData;

            // Requests a sized image variant through ImageUtils using a fixed suffix.
            String imgUrl = ImageUtils.getSizedUrl(block.image, "_440_608");
            holder.cover.setCoverImageUrl(imgUrl);
            // A missing icon gives an empty badge.
            holder.cover.setBadgeTag(block.icon == null ? "" : block.icon.rightTop);
            holder.titleView.setText(block.title);

            // latestEpisodeOrder>0 显示"更新至X集", 否则显示 subTitle
            if (block.latestEpisodeOrder > 0) {
                // For example, latestEpisodeOrder 12 gives "更新至12集".
                holder.subtitleView.setText("更新至" + block.latestEpisodeOrder + "集");
            } else {
                holder.subtitleView.setText(block.subTitle);
            }

            // 运营标签
            if (!TextUtils.isEmpty(block.operationTag)) {
                holder.tagLayout.setVisibility(View.VISIBLE);
                // The tag text is followed by a line break and "更新".
                holder.updateTimeView.setText(block.operationTag + "\n更新");
                // The tag background depends on position: first, second, or a shared third style
                // for every later item.
                if (position == 0) holder.tagBackground.setImageResource(R.drawable.bg_card_410_tag_1);
                else if (position == 1) holder.tagBackground.setImageResource(R.drawable.bg_card_410_tag_2);
                else holder.tagBackground.setImageResource(R.drawable.bg_card_410_tag_3);
            } else {
                holder.tagLayout.setVisibility(View.GONE);
            }

            // The follow button is bound last and shares its logic with partial payload binds.
            bindFollowButton(holder, position);

            // Clicks go to the base class's onBlockClick with a fixed area name and an empty
            // extra.
            holder.itemView.setOnClickListener(v -> onItemClick(block, v));
        }

        @Override
        public void onBindViewHolder(@NonNull CardViewHolder holder, int position,
                @NonNull List<Object> payloads) {
            // Payload 1 comes from refreshFollowStates and rebinds only the follow button; any
            // other payload falls through to a full bind.
            if (!CollectionUtils.isEmpty(payloads) && payloads.contains(1)) {
                bindFollowButton(holder, position);
                return;
            }
            super.onBindViewHolder(holder, position, payloads);
        }

        private void bindFollowButton(@NonNull CardViewHolder holder, int position) {
            BodyDataBean bd = items.get(position);
            if (bd == null || bd.blockData == null) return;
            BlockDataBean block = bd.blockData;
            String blockId = block.id;
            // The icon reflects the local set at bind time.
            boolean isFollowed = collectedIds.contains(blockId);
            setFollowIcon(holder.followButton, isFollowed);
            // The listener is reset on every bind so that it captures this row's current block.
            holder.followButton.setOnClickListener(v -> onFollowClick(blockId, block, holder, v));
        }

        private void onFollowClick(String blockId, BlockDataBean block, CardViewHolder holder, View clicked) {
            toggleCollect(blockId, block, holder.followButton);
        }

        private void onItemClick(BlockDataBean block, View v) {
            onBlockClick(v, block, "defaultArea", "");
        }

        /**
         * Redraws only rows whose collected membership differs; e.g. old {a}, new {b} redraws the
         * rows holding a and b, and rows with empty ids are skipped.
         */
        void refreshFollowStates(Set<String> oldCollectedIds, Set<String> newCollectedIds) {
            if (CollectionUtils.isEmpty(items)) return;
            for (int i = 0; i < items.size(); i++) {
                BodyDataBean bd = items.get(i);
                String id = bd != null && bd.blockData != null ? bd.blockData.id : "";
                if (!TextUtils.isEmpty(id)
                        && oldCollectedIds.contains(id) != newCollectedIds.contains(id)) {
                    // The payload 1 tells onBindViewHolder to rebind only the follow button.
                    notifyItemChanged(i, 1);
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
