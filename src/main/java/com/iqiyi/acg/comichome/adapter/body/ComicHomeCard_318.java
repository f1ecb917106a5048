/*
 * Shows recommended blocks in a horizontal list with a sticky "more" footer, and reports both
 * exposures and clicks as pingbacks. bindBody hides the card when there are fewer than three
 * entries. With three to seven entries it lists them all and turns the footer off. With eight or
 * more, the last entry becomes the footer's click target and the others fill the list. Exposure
 * scans run after the first layout that has items and on every scroll, and exposedIds keeps each
 * id from being reported twice until the card shows new data. setupViews creates the adapter and
 * finds the views, so it must run before binding.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.view.adapter.HomeCardItemAdapter_318;
import com.iqiyi.acg.comichome.utils.CardDataUtils;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.commonwidget.StickyLinearLayout;
import com.iqiyi.commonwidget.home.model.CHCardBean;

import java.util.HashSet;
import java.util.Set;

public class ComicHomeCard_318 extends AbsCommonCard {
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private HomeCardItemAdapter_318 adapter;
    private StickyLinearLayout stickyLayout;
    private View containerView;

    /**
     * Holds the ids already reported as exposed. bindBody clears it only when the card is shown.
     */
    private Set<String> exposedIds = new HashSet<>();

    public ComicHomeCard_318(int type, ViewGroup parent) {
        super(type, parent);
    }

    /**
     * Walks the visible adapter positions and sends an exposure pingback, code "36", for each
     * block whose view is on screen and whose id is not yet recorded. The child index is the
     * position minus the first visible position; for example, positions 4 to 6 map to children 0
     * to 2.
     */
    private void isClickThrottled() {
        final int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
        final int lastItemPosition = layoutManager.findLastVisibleItemPosition();
        // NO_POSITION means the list has no laid-out items, and in that case nothing is reported.
        if (firstItemPosition != RecyclerView.NO_POSITION && lastItemPosition != RecyclerView.NO_POSITION) {
            Rect globalRect = new Rect();
            for (int i = firstItemPosition; i <= lastItemPosition; i++) {
                CHCardBean.PageBodyBean.BlockDataBean blockDataBean = adapter.getItemByPosition(i);
                if (blockDataBean == null || exposedIds.contains(blockDataBean.id)) {
                    continue;
                }
                View view = layoutManager.getChildAt(i - firstItemPosition);
                // getGlobalVisibleRect returns false when no part of the view is visible, so
                // clipped-off children are skipped and can be reported on a later scan.
                if (view != null && view.getGlobalVisibleRect(globalRect)) {
                    // The id is recorded once the item is visible, so each id is reported once
                    // per bind.
                    exposedIds.add(blockDataBean.id);
                    PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
                    builder.setPage("home_commend_cnzz");
                    builder.setContext(itemView.getContext());
                    builder.setFirstFlag("0");
                    builder.setCardFlag(1);
                    builder.setResourceId(blockDataBean.id);
                    builder.setSecondFlag("0");
                    builder.setRseat("commend1");
                    // The adapter position is sent as a string, so 2 becomes "2".
                    builder.setPosition("" + i);
                    builder.applyDefaults();
                    addCPingbackParams(builder, blockDataBean.pingback);
                    addUPingbackParams(builder, blockDataBean.uPingBack);
                    builder.send("36");
                }
            }
        }
    }

    @Override
    void bindBody() {
        // Below three entries the card is hidden, and exposedIds is left as it is.
        if (cardBody.bodyData.size() < 3) {
            containerView.setVisibility(View.GONE);
            return;
        }
        // Clearing lets items of the new data be reported again.
        exposedIds.clear();
        containerView.setVisibility(View.VISIBLE);

        // From three to seven entries, for example five, all five go to the list and the footer is
        // disabled and hidden.
        if (cardBody.bodyData.size() < 8) {
            if (this.adapter != null) {
                this.adapter.setData(cardBody.bodyData.subList(0, cardBody.bodyData.size()));
            }
            if (this.stickyLayout != null) {
                this.stickyLayout.disableSticky();
                this.stickyLayout.setShowMoreView(false);
            }
        } else {
            if (this.stickyLayout != null && stickyLayout.getFooterView() != null) {
                // The last entry is never listed; its block data becomes the footer's click
                // target. For example, with ten entries, indices 0 to 8 are listed and index 9
                // drives the footer.
                handleBlockClickView(this.stickyLayout.getFooterView(), cardBody.bodyData.get(cardBody.bodyData.size()-1).blockData, "defaultArea", "");
                this.stickyLayout.enableSticky();
                this.stickyLayout.setShowMoreView(true);
            }
            if (this.adapter != null) {
                // The listener is added before setData so it sees the layout pass the new data
                // causes. It removes itself only once the adapter has items, then runs the first
                // exposure scan.
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (adapter.getItemCount() > 0) {
                            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            isClickThrottled();
                        }
                    }
                });
                // Drops the last entry, since the footer uses it.
                this.adapter.setData(cardBody.bodyData.subList(0, cardBody.bodyData.size() - 1));

            }
        }
    }

    @Override
    protected void bindHead() {
        // The head container is always hidden. Head data goes to the adapter instead, and only
        // when both the adapter and cardHead exist.
        headContainer.setVisibility(View.GONE);
        if (this.adapter != null) {
            if (cardHead != null) {
                adapter.setHead(cardHead.headDatas);
            }
        }
    }

    @Override
    void setupViews(View itemView) {
        super.setupViews(itemView);
        // The context is taken from itemView before initRecyclerView uses it for dp conversion.
        context = itemView.getContext();
        recyclerView = itemView.findViewById(R.id.rv_history_common);
        // The exposure scan depends on this cast, so the inflated RecyclerView must carry a
        // LinearLayoutManager.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        stickyLayout = itemView.findViewById(R.id.sticky_view_common);
        containerView = itemView.findViewById(R.id.container_root_history_common);
        initRecyclerView(context);
    }

    @Override
    public void addBundleParams(int action, Bundle bundle) {
        // For actions 104 and 102 with a non-null bundle, only the block value is set and the
        // parent's parameters are skipped. Every other case goes to the parent.
        if (bundle != null && (action == 104 || action == 102)) {
            bundle.putString(RPageRegistry.blockValue, "home_commend_cnzz");
        } else {
            super.addBundleParams(action, bundle);
        }
    }

    private void initRecyclerView(Context context) {
        adapter = new HomeCardItemAdapter_318();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, DisplayUtils.dpToPxSafe(context, 6.0F), 3));
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, DisplayUtils.dpToPxSafe(context, 12.0F), 2));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each scroll rescans the visible items, so items that scroll into view get
                // reported, and exposedIds prevents repeats.
                isClickThrottled();
            }
        });
        // A tap runs the block's "defaultArea" click event, then sends a click pingback for the
        // same position.
        RecyclerViewUtils.setOnItemClickListener(recyclerView, (view, position) -> {
            handleBlockClick(itemView.getContext(), adapter.getItemByPosition(position), "defaultArea", "");
            reportItemPingback(position, adapter.getItemByPosition(position));
        });
    }

    @Override
    protected void handleBlockClick(Context context, CHCardBean.PageBodyBean.BlockDataBean blockDataBean, String pos, String subPos) {
        if (blockDataBean == null) {
            return;
        }
        ClickEventBean clickEventBean = CardDataUtils.findClickEventByPos(blockDataBean.clickEvents, pos);
        if (clickEventBean != null && !ActionManager.getInstance().isNotValidType(clickEventBean.eventType)) {
            execClickEvent(context, clickEventBean, blockDataBean.itemPosition);
        }
    }

    /**
     * Uses the same fields as the exposure pingback but sends code "20" for a click. A null block
     * sends nothing.
     */
    private void reportItemPingback(int position, CHCardBean.PageBodyBean.BlockDataBean blockDataBean) {
        if (blockDataBean == null) {
            return;
        }
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setPage("home_commend_cnzz");
        builder.setContext(itemView.getContext());
        builder.setFirstFlag("0");
        builder.setCardFlag(1);
        builder.setResourceId(blockDataBean.id);
        builder.setSecondFlag("0");
        builder.setRseat("commend1");
        builder.setPosition("" + position);
        builder.applyDefaults();
        addCPingbackParams(builder, blockDataBean.pingback);
        addUPingbackParams(builder, blockDataBean.uPingBack);
        builder.send("20");
    }

    @Override
    int getBottomMargin() {
        return 0;
    }
}
