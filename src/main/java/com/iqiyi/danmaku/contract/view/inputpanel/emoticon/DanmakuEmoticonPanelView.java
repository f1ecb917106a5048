/*
 * Shows emoticons in a six-column grid with a delete button and a loading overlay. The view acts
 * as the adapter's click listener. An item tap flips the item's selection, is forwarded to the
 * callback given to bind and, when player info is present, is reported as a pingback. Delete taps
 * are forwarded the same way. showLoading hides the grid behind a spinner until setEmoticonList
 * supplies data and swaps them back. Until bind is called, nothing is forwarded or reported.
 */
package com.iqiyi.danmaku.contract.view.inputpanel.emoticon;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.danmaku.DanmakuPlayerInfo;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.contract.ISendDanmakuContract;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;

import java.util.List;

import org.teldetix.video.tools.DeviceUtils;
import org.velreren.basecore.widget.CircleLoadingView;

public class DanmakuEmoticonPanelView extends RelativeLayout implements EmoticonClickListener, View.OnClickListener {

    private EmoticonRecyclerAdapter adapter;
    private RecyclerView emoticonList;
    private ImageView deleteButton;
    private EmoticonClickListener callback;
    private View loadingView;
    private CircleLoadingView loadingIndicator;

    private DanmakuPlayerInfo danmakuInfo;

    /**
     * Splits a fixed spacing across the columns so every item gets the same total horizontal
     * inset. With leftFirst, the outer edges also get spacing and every row is padded at the
     * bottom. Otherwise only the gaps between items, and between rows, are padded.
     */
    class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean leftFirst;

        public GridSpacingDecoration(int spanCount, int spacing, boolean leftFirst) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.leftFirst = leftFirst;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount;
            // Worked example with spacing 48 and spanCount 6: column 0 gets left 48 and right 8,
            // column 1 gets left 40 and right 16, and column 5 gets left 8 and right 48. Each
            // item's inset totals 56, and neighbouring right and left insets always sum to 48.
            if (leftFirst) {
                // 左边间距
                outRect.left = spacing - column * spacing / spanCount;
                // 右边间距
                outRect.right = (column + 1) * spacing / spanCount;

                // 第一行顶部间距
                if (position < spanCount) {
                    outRect.top = spacing;
                }

                // 每行的底部间距
                outRect.bottom = spacing;
            } else {
                // In this mode column 0 has a left inset of 0 and the last column has a right
                // inset of spacing - spacing = 0, so only inner gaps are padded. With spacing 48
                // and 6 columns, column 2 gets left 16 and right 24.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    // 除第一行外的顶部间距
                    outRect.top = spacing;
                }
            }
        }
    }

    public DanmakuEmoticonPanelView(Context context) {
        this(context, null);
    }

    public DanmakuEmoticonPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmakuEmoticonPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.danmaku_send_emoticon_panel_view, this);

        emoticonList = (RecyclerView) findViewById(R.id.rl_emoticon);
        deleteButton = (ImageView) findViewById(R.id.im_delete);
        loadingView = findViewById(R.id.fl_loading);
        loadingIndicator = (CircleLoadingView) findViewById(R.id.clv_loading);
        deleteButton.setOnClickListener(this);
        setupRecycler();
    }

    private void setupRecycler() {
        int col = 6;
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), col, GridLayoutManager.VERTICAL, false);
        emoticonList.setLayoutManager(layoutManager);
        // 添加Item间距
        GridSpacingDecoration itemDecoration = new GridSpacingDecoration(col, DeviceUtils.dpToPx(16), true);
        // Uses 16dp with leftFirst true, so the grid has padding on both outer sides, above the
        // first row and below every row.
        emoticonList.addItemDecoration(itemDecoration);

        adapter = new EmoticonRecyclerAdapter(this);
        emoticonList.setAdapter(adapter);
    }

    /**
     * Only the callback and the player info are kept. Until this runs, item and delete taps are
     * not forwarded and no pingback is sent.
     */
    public void bind(EmoticonClickListener callback, DanmakuPlayerInfo danmakuInfo, ISendDanmakuContract.IPresenter presenter) {
        this.callback = callback;
        this.danmakuInfo = danmakuInfo;
    }

    @Override
    public void onClick(View v) {
        if (v == deleteButton) {
            onDeleteClick();
        }
    }

    public void showLoading() {
        emoticonList.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
        loadingIndicator.setStaticPlay(true);
        loadingIndicator.setAutoAnimation(true);
    }

    private void hideLoading() {
        loadingView.setVisibility(GONE);
        emoticonList.setVisibility(VISIBLE);
        loadingIndicator.clearAnimation();
    }

    @Override
    public void onEmoticonClick(EmoticonItem item) {
        if (item == null) {
            return;
        }
        // Selection flips before the callback runs, so the listener sees the new state. Tapping an
        // item that is already selected deselects it.
        item.setSelected(!item.isSelected());
        if (callback != null) {
            callback.onEmoticonClick(item);

            // The pingback is sent only when a callback is bound, and it carries the tapped
            // emoticon's bean id.
            if (danmakuInfo != null) {
                String playType = DanmakuPingbackHelper.getPlaySourceTag(danmakuInfo);
                DanmakuPingbackHelper.sendTucaouFullPingback(playType, "block-tucaou",
                        "140730_dynamic_emoji", danmakuInfo.getCid() + "", danmakuInfo.getTvId(),
                        danmakuInfo.getAlbumId(), item.getBean().getId());
            }
        }
    }

    @Override
    public void onDeleteClick() {
        if (callback != null) {
            callback.onDeleteClick();
        }
    }

    public void setEmoticonItemSelected(String emoticonID) {
        // Routes through onEmoticonClick, so the toggle, callback and pingback all run. An item
        // that is already selected is left alone, so repeated calls never deselect it.
        EmoticonItem item = adapter.getItemByID(emoticonID);
        if (item != null && !item.isSelected()){ // thie item should select
            onEmoticonClick(item);
        }
    }

    public void setEmoticonList(List<EmoticonItem> items) {
        // The loading overlay is removed even when the supplied list is empty.
        adapter.setData(items);
        hideLoading();
    }
}
