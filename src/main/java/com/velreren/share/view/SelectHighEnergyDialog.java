/*
 * Shows a bottom-anchored, undimmed dialog listing poster highlight entries in a vertical
 * RecyclerView, and reports the chosen entry's index to the caller. The constructor does all
 * setup: it inflates the layout, styles the window, wires the views and creates the adapter, seeds
 * the selection, loads the posters and scrolls to the selection. A row tap goes from
 * HighEnergyViewHolder through a lambda into HighEnergyAdapter.selectItem, which records the new
 * index and posts a redraw of the old row. That redraw then calls onItemSelected, which forwards
 * the index to the caller's listener. Opening, closing, swipes and selections are reported through
 * ShareDeliver2.
 */
package com.velreren.share.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.velreren.share.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.velreren.android.corejar.deliver.share.ShareModuleData;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.context.theme.ThemeUtils;

import com.velreren.share.deliver.ShareDeliver2;

/**
 * 歌词语句分享高能片段选择弹窗
 */
public class SelectHighEnergyDialog extends Dialog {

    /**
     * Assigned in bindViews; the deferred scroll set up in setUpContent reads it after that.
     */
    RecyclerView recyclerView;// 高能片段列表

    /**
     * First argument of every ShareDeliver2.report call made by the dialog, and by the adapter
     * through getSource.
     */
    private String source;// 来源

    private HighEnergyAdapter adapter;// RecyclerView的适配器

    /**
     * May be null; onItemSelected checks it before calling.
     */
    private final OnHighlightSelectListener listener;// 回调

    /**
     * 构造方法
     *
     * @param context       上下文
     * @param selectedIndex 选中的索引
     * @param list          海报列表
     * @param listener      选中回调
     * @param source        来源
     */
    public SelectHighEnergyDialog(@NonNull final Context context, final int selectedIndex,
                                  final List<ShareModuleData.Poster> list, final OnHighlightSelectListener listener,
                                  final String source) {
        super(context);
        this.listener = listener;
        this.source = source;
        // Setup runs inside the constructor, so the list is filled and the open event reported
        // before show is ever called.
        setUpContent(context, list, selectedIndex);
    }

    /**
     * 关闭弹窗
     */
    private void closeDialog() {
        dismiss();
        // The report follows dismiss, so both the close icon and the transparent backdrop send one
        // close event per tap.
        ShareDeliver2.report(source, "lyric_share_selecthighlight", "close", "20", "");
    }

    /**
     * Used in two roles: the caller's selection callback and, inside the adapter, the per-row
     * click callback passed to HighEnergyViewHolder.bind.
     */
    public interface OnHighlightSelectListener {
        void onHighlightSelected(int position);
    }

    /**
     * 设置布局
     *
     * @param context       上下文
     * @param list          海报列表
     * @param selectedIndex 选中的索引
     */
    private void setUpContent(final Context context, final List<ShareModuleData.Poster> list,
                              final int selectedIndex) {
        final View contentView = LayoutInflater.from(context).inflate(R.layout.poster_high_energy_select_dialog, null);
        setContentView(contentView);
        configureWindow();
        // bindViews creates the adapter, so it must run before the adapter calls below or they
        // would throw NullPointerException.
        bindViews(context, contentView);
        // The selection is set before setPosters so the data-set change binds rows with the right
        // highlight; setSelectedIndex by itself triggers no redraw.
        adapter.setSelectedIndex(selectedIndex);
        adapter.setPosters(list);
        // Posting defers the scroll to the view's message queue, after the content has been
        // attached, instead of scrolling a list that has not been laid out.
        recyclerView.post(() -> {
            scrollToPosition(selectedIndex);
        });
        // Sent once per dialog construction as the open event.
        ShareDeliver2.report(source, "lyric_share_selecthighlight", "select_highlight",
                "21", "");
    }

    /**
     * 绑定视图
     */
    private void bindViews(final Context context, final View contentView) {
        final ImageView closeIcon = contentView.findViewById(R.id.select_dialog_close_iv);
        // 0xBF is an alpha of about 75%, so the icon is tinted translucent white in night mode and
        // translucent black otherwise.
        closeIcon.setColorFilter(ThemeUtils.isAppNightMode(context) ? 0xBFFFFFFF : 0xBF000000);
        closeIcon.setOnClickListener(this::onCloseClicked);
        recyclerView = contentView.findViewById(R.id.high_energy_select_dialog_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The adapter keeps this dialog to read its source and to deliver selections through
        // onItemSelected.
        adapter = new HighEnergyAdapter(this);
        recyclerView.setAdapter(adapter);

        final View transparentBg = contentView.findViewById(R.id.select_dialog_trans_bg_layout);
        transparentBg.setOnClickListener(this::onTransparentBgClicked);
        final View dialogContentLayout = contentView.findViewById(R.id.select_dialog_content_layout);
        // The empty handler makes the content area clickable, so taps on it are consumed there
        // instead of passing through.
        dialogContentLayout.setOnClickListener(SelectHighEnergyDialog::onContentClicked);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Holds the dy of the latest onScrolled call; its sign when scrolling stops decides
            // which swipe event is reported.
            private int scrollDy;

            @Override
            public void onScrollStateChanged(@NonNull final RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is RecyclerView.SCROLL_STATE_IDLE. Positive dy means the list moved
                // toward later items: a last frame with dy = 12 reports swipe_down, dy = -8
                // reports swipe_up, and 0 reports nothing.
                if (newState == 0) {// 没有滑动
                    if (this.scrollDy > 0) {// 向下滑动
                        ShareDeliver2.report(source, "lyric_share_selecthighlight",
                                "swipe_down", "20", "");
                    } else if (this.scrollDy < 0) {// 向上滑动
                        ShareDeliver2.report(source, "lyric_share_selecthighlight",
                                "swipe_up", "20", "");
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                this.scrollDy = dy;
            }
        });
    }

    /**
     * 配置窗口
     */
    private void configureWindow() {
        final Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Anchors the dialog to the bottom at full width; with a transparent background and
            // zero dim, only the inflated layout covers the screen behind it.
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0.0f);
        }
    }

    /**
     * 滚动列表到指定的索引位置
     *
     * @param index 索引
     */
    private void scrollToPosition(final int index) {
        // A smooth scroll produces onScrolled calls and then returns to idle, so it also passes
        // through the swipe listener set up in bindViews.
        recyclerView.smoothScrollToPosition(index);
    }

    /**
     * 关闭按钮点击事件
     *
     * @param view 关闭按钮
     */
    private void onCloseClicked(final View view) {
        closeDialog();
    }

    /**
     * 透明背景点击事件
     *
     * @param view 透明背景
     */
    private void onTransparentBgClicked(final View view) {
        closeDialog();
    }

    /**
     * 内容区点击事件
     *
     * @param view 内容区域
     */
    private static void onContentClicked(final View view) {
    }

    public String getSource() {
        return source;
    }

    /**
     * 通知回调选中的索引
     *
     * @param index 选中的索引
     */
    public void onItemSelected(final int index) {
        // Copies the field to a local and skips the call when no listener was given.
        final OnHighlightSelectListener l = listener;
        if (l != null) {
            l.onHighlightSelected(index);
        }
    }

    /**
     * 高能片段列表适配器
     */
    public static class HighEnergyAdapter extends RecyclerView.Adapter<HighEnergyViewHolder> {

        /**
         * The adapter's own list; setPosters replaces its contents, never the reference.
         */
        private final List<ShareModuleData.Poster> posters;// 海报列表

        private final SelectHighEnergyDialog dialog;// 弹窗

        /**
         * Used to post the redraw of the previously selected row, so it runs after the click that
         * caused it has returned.
         */
        private final Handler handler;// 主线程Handler

        /**
         * Starts at 0 and is never checked against the list size.
         */
        private int selectedIndex;// 选中的索引

        public HighEnergyAdapter(final SelectHighEnergyDialog dialog) {
            this.posters = new ArrayList<>();
            this.selectedIndex = 0;
            this.dialog = dialog;
            this.handler = new Handler(this.dialog.getContext().getMainLooper());
        }

        /**
         * 获取指定索引的海报对象
         *
         * @param index 指定索引
         * @return 海报对象
         */
        private ShareModuleData.Poster getPoster(final int index) {
            // An out-of-range position yields null, and HighEnergyViewHolder.bind then returns
            // without touching the row.
            if (index >= 0 && index < this.posters.size()) {
                return this.posters.get(index);
            }
            return null;
        }

        /**
         * 刷新列表指定位置的Item
         *
         * @param index 索引
         */
        private void refreshItem(final int index) {
            // Receives the previously selected position. The CHANGE_ITEM_BG payload goes to the
            // partial onBindViewHolder, which paints that row unselected because selectedIndex
            // already points elsewhere. Only then is the dialog told the new index.
            notifyItemChanged(index, "CHANGE_ITEM_BG");
            dialog.onItemSelected(selectedIndex);
        }

        /**
         * 选择点击的item
         *
         * @param posterData     海报对象
         * @param currentIndex   当前点击的item索引
         * @param clickItemIndex 点击的item索引
         */
        private void selectItem(final ShareModuleData.Poster posterData, final int currentIndex, int clickItemIndex) {
            final int oldIndex = this.selectedIndex;
            // Tapping the row that is already selected changes nothing here: no report is sent and
            // the caller's listener is not called again.
            if (oldIndex != clickItemIndex) {
                this.selectedIndex = clickItemIndex;
                // oldIndex is captured before posting because selectedIndex has already moved on;
                // the view holder's click handler highlights the new row directly.
                this.handler.post(() -> this.refreshItem(oldIndex));
                if (posterData != null) {
                    // For a poster whose getSource returns "A" at position 3, the key is "A_3".
                    final String reportKey = posterData.getSource() + "_" + currentIndex;
                    ShareDeliver2.report(dialog.getSource(), "lyric_share_selecthighlight", reportKey,
                            "20", "");
                }
            }
        }

        @Override
        public int getItemCount() {
            return this.posters.size();
        }

        /**
         * 添加海报
         *
         * @param toAddPosterList 需要添加的海报列表
         */
        public void setPosters(final List<ShareModuleData.Poster> toAddPosterList) {
            // A list that CollectionUtils judges empty is ignored, and the current posters stay on
            // screen.
            if (CollectionUtils.isEmpty(toAddPosterList)) {
                return;
            }
            this.posters.clear();
            this.posters.addAll(toAddPosterList);
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull final HighEnergyViewHolder holder, final int position) {
            final ShareModuleData.Poster posterData = getPoster(position);
            final boolean isSelected = position == this.selectedIndex;// 是否选中
            // The callback captures this bind's poster and position; the holder passes the same
            // position back as clickedItemIndex.
            holder.bind(posterData, isSelected, position,
                    clickedItemIndex -> this.selectItem(posterData, position, clickedItemIndex));
        }

        @Override
        public void onBindViewHolder(@NonNull final HighEnergyViewHolder holder, final int position,
                                     @NonNull final List<Object> payloads) {
            // RecyclerView may merge several notifyItemChanged payloads into one list; an empty
            // list asks for a full rebind.
            if (CollectionUtils.isEmpty(payloads)) {
                // 没有指定需要变更的字段，执行全量变更
                onBindViewHolder(holder, position);
            } else {
                // The set drops duplicate strings, so two merged CHANGE_ITEM_BG entries repaint
                // once; non-string payloads are ignored.
                Set<String> payloadSet = new HashSet<>();
                for (Object payload : payloads) {
                    if (payload instanceof String) {
                        payloadSet.add((String) payload);
                    }
                }
                for (final String payload : payloadSet) {
                    // 变更Item背景
                    if ("CHANGE_ITEM_BG".equals(payload)) {
                        if (position >= 0 && position < getItemCount()) {
                            // Only the background is redrawn, from the current selectedIndex; the
                            // image, texts and click listener stay as bound.
                            holder.updateBackground(position == this.selectedIndex);
                        }
                    }
                }
            }
        }

        @NonNull
        @Override
        public HighEnergyViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
            // Inflating against the parent with attachToRoot false gives the row the parent's
            // layout params and leaves attaching it to RecyclerView.
            return new HighEnergyViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.high_energy_select_rv_item, parent, false));
        }

        /**
         * 设置选中的索引
         *
         * @param index 选中的索引
         */
        public void setSelectedIndex(final int index) {
            // Issues no notify; callers set it before data is bound, as setUpContent does before
            // setPosters.
            selectedIndex = index;
        }
    }

    /**
     * 高能片段ViewHolder
     */
    public static class HighEnergyViewHolder extends RecyclerView.ViewHolder {
        // 高能片段图标
        private final QiyiDraweeView iconView;
        // 高能片段标题
        private final TextView titleView;
        // 高能片段描述
        private final TextView subTitleView;
        // 高能片段Item布局
        private final RelativeLayout itemLayout;

        /**
         * 构造函数
         *
         * @param itemView Item的视图
         */
        public HighEnergyViewHolder(@NonNull final View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.high_energy_select_item_iv);
            titleView = itemView.findViewById(R.id.high_energy_select_item_title_tv);
            subTitleView = itemView.findViewById(R.id.high_energy_select_item_sub_msg_tv);
            itemLayout = itemView.findViewById(R.id.high_energy_select_item_layout);
        }

        /**
         * Item的点击事件
         *
         * @param l     监听器
         * @param index 索引
         * @param view  高能片段Item视图
         */
        private void onItemClicked(final OnHighlightSelectListener l, final int index, final View view) {
            // The listener is the adapter's lambda, which updates the selection. This row then
            // paints itself selected at once, while the old row is repainted by the posted
            // refresh.
            if (null != l) {
                l.onHighlightSelected(index);
            }
            updateBackground(true);
        }

        /**
         * 绑定数据
         *
         * @param poster     海报对象
         * @param isSelected 是否选中
         * @param index      索引
         * @param listener   监听器
         */
        public void bind(final ShareModuleData.Poster poster, final boolean isSelected, final int index,
                         final OnHighlightSelectListener listener) {
            // A null poster leaves the row's views and click listener as the previous bind set
            // them.
            if (poster == null) {
                return;
            }
            iconView.setImageURI(Uri.parse(poster.getHighSelectIconImage()));
            titleView.setText(poster.getHighSelectTitle());
            subTitleView.setText(poster.getHighSelectSubTitle());
            updateBackground(isSelected);
            // The listener is replaced on every bind, so a recycled row reports its current
            // position.
            itemLayout.setOnClickListener(view -> onItemClicked(listener, index, view));
        }

        /**
         * 更新背景
         *
         * @param isSelected 是否选中
         */
        public void updateBackground(final boolean isSelected) {
            final int backgroundResId = isSelected ? R.drawable.high_energy_item_select_bg :
                    R.drawable.high_energy_item_unselect_bg;
            itemLayout.setBackgroundResource(backgroundResId);
        }
    }
}
