/*
 * Lists the enabled danmaku colors from LiveRoomDataManager and lets the user choose one. In
 * landscape they form a horizontal row with a tips text; in portrait they form a spanCount-column
 * grid with a header. The constructors read attributes and then call init, which loads items
 * before setting the adapter and applies the layout once. Each time the panel becomes visible,
 * updateLayout re-checks the orientation and the list scrolls back to selectedPosition. Tapped or
 * requested selections both go through selectItem, which rebinds all rows to move the selected
 * mark and stores the color in LiveRoomDataManager.
 */
package com.velreren.zt.live.room.liveroom.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.base.auth.QLPayConfig;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.DanmakuColorInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.baselib.utils.ui.DensityUtils;
import java.util.ArrayList;
import java.util.List;

public class DanmakuColorfulPanel extends LinearLayout {

    private ColorAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Created on first use by updateLayout and kept so the same instances can be removed before
     * the next layout pass.
     */
    private GridSpacingDecoration gridDecoration;
    private HeaderDecoration headerDecoration;
    private EdgeSpacingDecoration edgeDecoration;
    private TextView tipsView;

    /**
     * Matched by identity in bind to decide which row shows the selected mark.
     */
    private ColorfulItem selectedItem;
    private final List<ColorfulItem> items = new ArrayList<>();

    /**
     * Grid column count in portrait; the layout manager and both grid decorations must use the
     * same value.
     */
    private int spanCount = 4;
    /**
     * Position restored by scrollToPosition whenever the panel is shown. It is set whenever a
     * selection is made, or while loading.
     */
    private int selectedPosition = 0;

    public DanmakuColorfulPanel(Context context) {
        this(context, null);
    }

    /**
     * Re-selects the color stored in LiveRoomDataManager, matching by dmId rather than by color
     * value as loading does. The first match is selected with a scroll to its index, and
     * selectItem writes the same info back. Does nothing when no color is stored or no item
     * matches.
     */
    public void selectCurrentColor() {
        DanmakuColorInfo colorInfo = LiveRoomDataManager.getInstance().getSelectedColor();
        if (colorInfo == null) {
            return;
        }

        if (items != null) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                ColorfulItem colorfulItem = items.get(i);
                if (colorfulItem != null && colorfulItem.info != null) {
                    if (colorfulItem.info.getDmId() == colorInfo.getDmId()) {
                        selectItem(colorfulItem, true, i);
                        break;
                    }
                }
            }
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DanmakuColorPanel);
        array.getBoolean(R.styleable.DanmakuColorPanel_fullScreen, false);
        array.recycle();
    }

    /**
     * Runs on every show. All three decorations are removed first, otherwise each call would stack
     * another set of offsets. A new layout manager is set each time, so a switch between portrait
     * and landscape takes effect the next time the panel is shown.
     */
    private void updateLayout() {
        if (headerDecoration != null) {
            recyclerView.removeItemDecoration(headerDecoration);
        }
        if (gridDecoration != null) {
            recyclerView.removeItemDecoration(gridDecoration);
        }
        if (edgeDecoration != null) {
            recyclerView.removeItemDecoration(edgeDecoration);
        }

        if (isLandscape()) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            tipsView.setVisibility(View.VISIBLE);
            if (edgeDecoration == null) {
                // 10 is passed as raw pixels, giving 10px at each end and 20px between neighbours.
                edgeDecoration = new EdgeSpacingDecoration(10);
            }
            recyclerView.addItemDecoration(edgeDecoration);
        } else {
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
            recyclerView.setLayoutManager(layoutManager);
            tipsView.setVisibility(View.GONE);
            if (headerDecoration == null) {
                headerDecoration = new HeaderDecoration(getContext(), recyclerView, R.layout.layout_danmaku_header, spanCount);
            }
            if (gridDecoration == null) {
                gridDecoration = new GridSpacingDecoration(spanCount);
            }
            // The header decoration is added before the grid spacing.
            recyclerView.addItemDecoration(headerDecoration);
            recyclerView.addItemDecoration(gridDecoration);
        }
    }

    /**
     * Leaves items empty when the list is null or empty. Null and disabled entries are skipped.
     * The preselected item is found by equal color value, and if several match, the last one and
     * its index win.
     */
    private void loadDanmakuColors() {
        List<DanmakuColorInfo> colorInfos = LiveRoomDataManager.getInstance().getDanmakuColors();
        final DanmakuColorInfo selectedColor = LiveRoomDataManager.getInstance().getSelectedColor();

        if (colorInfos == null || colorInfos.size() <= 0) {
            return;
        }

        int size = colorInfos.size();
        for (int i = 0; i < size; i++) {
            DanmakuColorInfo colorInfo = colorInfos.get(i);
            if (colorInfo != null && colorInfo.isEnabled()) {
                ColorfulItem item = new ColorfulItem(colorInfo);
                items.add(item);
                if (null != selectedColor && selectedColor.getColor().equals(colorInfo.getColor())) {
                    selectedItem = item;
                    // Index in items, which skips the null and disabled entries above.
                    selectedPosition = items.size() - 1;
                }
            }
        }
    }

    public DanmakuColorfulPanel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Called when this view or an ancestor changes visibility. Only becoming visible rebuilds the
     * layout and restores the scroll position.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            updateLayout();
            recyclerView.scrollToPosition(selectedPosition);
        }
    }

    public DanmakuColorfulPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        init(context);
    }

    /**
     * Items must be loaded before the adapter is created so its first count is right. tipsView
     * must be found before updateLayout, which toggles its visibility.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.bg_color_danmu_panel));


        inflate(context, R.layout.layout_input_window_danmaku_colorful_setting, this);
        loadDanmakuColors();

        recyclerView = findViewById(R.id.danmaku_color_list);
        tipsView = findViewById(R.id.tips_txt);
        adapter = new ColorAdapter(context);
        recyclerView.setAdapter(adapter);
        updateLayout();
        recyclerView.scrollToPosition(selectedPosition);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DanmakuColorfulPanel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
        init(context);
    }

    /**
     * Wraps one color entry and caches its circle drawable after the first bind.
     */
    private class ColorfulItem {
        private Drawable circleDrawable;
        DanmakuColorInfo info;

        ColorfulItem(DanmakuColorInfo info) {
            this.info = info;
        }

        /**
         * Fully opaque oval with an intrinsic width and height of 52dp.
         */
        public Drawable getCircleDrawable() {
            if (circleDrawable == null) {
                int radius = DensityUtils.dpToPxNoContext(52);
                GradientDrawable drawable = createGradient(info.getGradientColors(), 255);
                drawable.setSize(radius, radius);
                drawable.setShape(GradientDrawable.OVAL);
                circleDrawable = drawable;
            }

            return circleDrawable;
        }

        private GradientDrawable createGradient(int[] colors, int alpha) {
            return createGradient(GradientDrawable.Orientation.LEFT_RIGHT, colors, alpha);
        }

        /**
         * A gradient needs at least two colors, so a single color becomes a solid fill and the
         * orientation goes unused.
         */
        private GradientDrawable createGradient(GradientDrawable.Orientation orientation, int[] colors, int alpha) {
            GradientDrawable drawable;
            if (colors.length == 1) {
                drawable = new GradientDrawable();
                drawable.setColor(colors[0]);
            } else {
                drawable = new GradientDrawable(orientation, colors);
            }

            drawable.setAlpha(alpha);
            return drawable;
        }

    }

    /**
     * Reads the current resource configuration, so the result reflects the orientation at the
     * moment of the call.
     */
    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private class ColorAdapter extends RecyclerView.Adapter<ColorViewHolder> {
        private final LayoutInflater mInflater;

        ColorAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        /**
         * Returns the default, so every row uses the one layout inflated in onCreateViewHolder.
         */
        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ColorViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @NonNull
        @Override
        public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ColorViewHolder(mInflater.inflate(R.layout.item_input_window_danmaku_colorful, parent, false));
        }
    }

    private class ColorViewHolder extends RecyclerView.ViewHolder {
        private ImageView displayView, vipIcon;
        private TextView textView;
        private View selectedMark;

        public ColorViewHolder(@NonNull View itemView) {
            super(itemView);
            selectedMark = itemView.findViewById(R.id.danmaku_color_item_selected);
            displayView = itemView.findViewById(R.id.danmaku_color_display_item);
            textView = itemView.findViewById(R.id.danmauku_color_txt);
            vipIcon = itemView.findViewById(R.id.img_vip);
        }

        /**
         * A vip value of 1 marks a VIP-only color. The selected mark is set both ways on every
         * bind because holders are reused across positions.
         */
        public void bind(final ColorfulItem item) {
            final boolean isVip = item.info.getVip() == 1;
            final boolean selected = item == selectedItem;

            textView.setText(item.info.getText() == null ? "" : item.info.getText());
            displayView.setImageDrawable(item.getCircleDrawable());
            vipIcon.setVisibility(isVip ? VISIBLE : GONE);
            if (selected) {
                selectedMark.setVisibility(VISIBLE);
            } else {
                selectedMark.setVisibility(GONE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A VIP color tapped by a non-VIP user opens the purchase dialog and leaves
                    // the selection unchanged; confirming opens the VIP cashier.
                    if (isVip && !LoginHelper.isVipUser()) {
                        VipPurchaseDialog.create(getContext(), getString(R.string.zt_live_buy_vip), getString(R.string.zt_colored_danmaku_got_it),
                                getString(R.string.zt_colored_danmaku_buy_vip_title),
                                new VipPurchaseDialog.ActionListener() {
                                    @Override
                                    public void onConfirm() {
                                        QLPayConfig config = new QLPayConfig(QLPayConfig.CashierType.VIP);
                                        LoginHelper.openCashier(getContext(), config);
                                    }

                                    @Override
                                    public void cancel() {

                                    }
                                }).show();

                        return;
                    }

                    // A tapped item is already on screen, so there is no scroll; its position is
                    // remembered for the next time the panel is shown.
                    selectedPosition = items.indexOf(item);
                    // With needScroll false, the scroll position argument is ignored.
                    selectItem(item, false, 0);
                }
            });
        }

        private String getString(int res) {
            return DanmakuColorfulPanel.this.getContext().getString(res);
        }
    }

    /**
     * The single path for changing the selection. notifyDataSetChanged rebinds every row so the
     * old mark hides and the new one shows. The list scrolls and selectedPosition changes only
     * when needScroll is set, but the color info is stored in LiveRoomDataManager every time.
     */
    private void selectItem(ColorfulItem item, boolean needScroll, int scrollPos) {
        selectedItem = item;
        adapter.notifyDataSetChanged();
        if (needScroll) {
            recyclerView.scrollToPosition(scrollPos);
            selectedPosition = scrollPos;
        }

        LiveRoomDataManager.getInstance().selectColor(item.info);
    }

    /**
     * Spreads the width left over by the items so the outer margins and the gaps between columns
     * are all equal.
     */
    private class GridSpacingDecoration extends RecyclerView.ItemDecoration {


        int spanCount;
        int itemSpacing;

        GridSpacingDecoration(int spanCount) {
            // Adding 0.5 rounds to the nearest pixel, and Math.max holds the result at zero when
            // the items are wider than the screen. Example: a 1080px screen, 200px items and 4
            // columns give (1080 - 800) / 5 = 56.
            this.spanCount = spanCount;
            // Screen width left over by the items, shared across spanCount + 1 gaps
            itemSpacing = Math.max(0, (int) (
                    (double) (DensityUtils.getScreenWidth(getContext()) - (spanCount * getResources().getDimension(R.dimen.zt_danamku_colorful_item_width))) /
                            (spanCount + 1) + 0.5));
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // The right offset of one column plus the left offset of the next always adds up to
            // itemSpacing. With 56 and 4 columns, columns 0 to 3 get left offsets 56, 42, 28, 14
            // and right offsets 14, 28, 42, 56.
            int column = position % spanCount;
            outRect.left = itemSpacing - column * itemSpacing / spanCount;
            outRect.right = (column + 1) * itemSpacing / spanCount;

        }
    }

    /**
     * Used in landscape; it puts the same margin on both sides of every item.
     */
    private class EdgeSpacingDecoration extends RecyclerView.ItemDecoration {


        private int spacing;

        EdgeSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            outRect.left = outRect.right = spacing;
        }

    }
}
