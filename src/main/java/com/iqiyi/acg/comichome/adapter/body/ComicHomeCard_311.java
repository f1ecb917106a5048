/*
 * Shows the body entries as a horizontal list that snaps one item into place per swipe. It
 * refreshes the operation tag of the snapped item whenever scrolling stops or the card becomes
 * visible. setupViews finds the list, bindBottom then builds the layout manager, adapter, snap
 * helper and scroll listener, and initPadding sets the padding. bindBody must run after all of
 * that, since it uses the adapter and layout manager. Item callbacks map the adapter position back
 * into cardBody.bodyData to pick the clicked block.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.view.HomeCardItemView_311;
import com.iqiyi.acg.comichome.adapter.view.adapter.HomeCardItemAdapter_311;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;

/**
 * 支持轮播
 */
public class ComicHomeCard_311 extends AbsCommonCard {
    private RecyclerView recyclerView;
    private HomeCardItemAdapter_311 adapter;
    private PagerSnapHelper snapHelper;

    public ComicHomeCard_311(int viewType, ViewGroup container) {
        super(viewType, container);
    }

    /**
     * 设置列表内边距，首个位置的卡片额外留出顶部间距
     */
    private void initPadding() {
        // position is read once, during setupViews, so the 7 dp top gap depends on where the card
        // sat when its views were set up. Left and right padding stay 8 dp.
        int topPadding = position == 0 ? DisplayUtils.dpToPxSafe(context, 7) : 0;
        recyclerView.setPadding(DisplayUtils.dpToPxSafe(context, 8), topPadding,
                DisplayUtils.dpToPxSafe(context, 8), 0);
    }

    /**
     * 初始化横滑列表
     */
    private void bindBottom() {
        recyclerView.setLayoutManager(new LinearLayoutManagerWorkaround(context,
                LinearLayoutManager.HORIZONTAL, false));
        adapter = new HomeCardItemAdapter_311(context);
        adapter.setOnCardItemClickListener(new HomeCardItemAdapter_311.CardItemClickListener() {
            @Override
            public void onItemBound(View view, int position) {
                // The adapter position indexes cardBody.bodyData directly, so it must stay within
                // that list's range.
                onViewClickArea(view, cardBody.bodyData.get(position).blockData, "imgArea");
            }

            @Override
            public void onItemClick(View view, int position) {
                onViewClickArea(view, cardBody.bodyData.get(position).blockData, "otherArea");
            }

            @Override
            public boolean isVisible() {
                return listener != null && listener.isFragmentVisible();
            }
        });
        // -----接受横滑操作，每次都只显示一个-----
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        // -----处理标签曝光-----
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The snapped child is looked up only after the list settles. The instanceof check
                // skips a null result or a view of another type.
                if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    View view = snapHelper.findSnapView(recyclerView.getLayoutManager());
                    if (view instanceof HomeCardItemView_311) {
                        ((HomeCardItemView_311) view).refreshOperationTag();
                    }
                }
            }
        });
    }

    @Override
    void bindBody() {
        adapter.addData(cardBody.bodyData);

        // Example with a 1080 px screen and 8 dp converting to 24 px: (int)(1080 × 0.10399997 / 2)
        // = 56, minus 24 gives 32 px. The list then jumps to row count × 2000 (3 rows give 6000)
        // with that offset from the start edge.
        int menuWidth = (int) (DisplayUtils.getScreenWidth(context) * 0.10399997F / 2) - DisplayUtils.dpToPxSafe(context, 8);
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(adapter.getItemRowCount() * 2000, menuWidth);
    }

    @Override
    void setupViews(View baseView) {
        super.setupViews(baseView);
        recyclerView = (RecyclerView) baseView.findViewById(R.id.card_311_recycler_view);

        bindBottom();
        initPadding();
    }

    @Override
    int getBottomMargin() {
        return DisplayUtils.dpToPxSafe(context, 18);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (!visible) {
            return;
        }
        View view = snapHelper.findSnapView(recyclerView.getLayoutManager());
        if (view instanceof HomeCardItemView_311) {
            ((HomeCardItemView_311) view).refreshOperationTag();
        }
    }
}
