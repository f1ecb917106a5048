/*
 * Shows the enabled danmaku colors from the live room's chat info as a horizontal strip and lets
 * the user pick one. init inflates the layout and fills items before the adapter is created, so
 * the adapter reads a complete list. Each row is a ColoredItem that caches its drawables, and bind
 * raises the selected row to its resting place while pushing the others 30dp down. A tap passes a
 * VIP check, then setSelectedColorInfo stores the item, rebinds every row and hands the color to
 * the registered OnColorChangeListener.
 */
package com.velreren.zt.live.room.liveroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.base.auth.QLPayConfig;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.DanmakuColorInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.widgets.GradientColoredTextView;

import java.util.ArrayList;
import java.util.List;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * A vertical LinearLayout holding the color strip; the chosen color is kept only in selectedItem
 * and reported through the listener, and this class does not write it back to LiveRoomDataManager.
 */
@Deprecated
public class ColoredDanmakuPanel extends LinearLayout {

    private ColorAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Compared by identity in bind, so it must be one of the objects in items; null means no row
     * is raised.
     */
    private ColoredItem selectedItem;
    /**
     * Filled once by loadDanmakuColors during init; the adapter reads it directly by position.
     */
    private final List<ColoredItem> items = new ArrayList<>();

    /**
     * Optional; setSelectedColorInfo skips the callback while it is null.
     */
    private OnColorChangeListener colorChangeListener;

    public ColoredDanmakuPanel(Context context) {
        this(context, null);
    }

    /**
     * Called from a row's click after the VIP check passes. notifyDataSetChanged rebinds every
     * row, so the old selection drops back down and the new one rises, and only then does the
     * listener receive the item's color info.
     */
    private void setSelectedColorInfo(ColoredItem item) {
        selectedItem = item;
        adapter.notifyDataSetChanged();
        if (colorChangeListener != null) {
            colorChangeListener.onColorChanged(item.info);
        }
    }

    public void setOnDanmakuColorChangeListener(OnColorChangeListener listener) {
        this.colorChangeListener = listener;
    }

    public ColoredDanmakuPanel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColoredDanmakuPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    /**
     * Order matters: the layout must be inflated before findViewById, and items must be loaded
     * before the adapter is set so its first item count is right.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#EF1D1D1D"));
        setGravity(Gravity.BOTTOM);
        setClipChildren(false);

        inflate(context, R.layout.zt_layout_colored_danmaku_panel, this);
        loadDanmakuColors();
        recyclerView = findViewById(R.id.danmaku_color_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // 12dp on each side of every item gives 24dp between neighbours and 12dp at both ends of
        // the strip.
        recyclerView.addItemDecoration(new HorizontalSpacingDecoration(DensityUtils.dpToPx(getContext(), 12)));
        adapter = new ColorAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Leaves items empty, and the strip blank, when there is no chat info or no color list.
     * Disabled colors are dropped. The preselected row is found by equal color value, and if
     * several enabled colors match, the last one wins.
     */
    private void loadDanmakuColors() {
        if (LiveRoomDataManager.getInstance().getChatInfo() == null ||
                LiveRoomDataManager.getInstance().getChatInfo().getDanmakuColor() == null) {
            return;
        }

        List<DanmakuColorInfo> list = LiveRoomDataManager.getInstance().getChatInfo().getDanmakuColor();
        final DanmakuColorInfo selectedInfo = LiveRoomDataManager.getInstance().getSelectedColor();
        for (DanmakuColorInfo info : list) {
            if (info.isEnabled()) {
                ColoredItem item = new ColoredItem(info);
                items.add(item);

                if (selectedInfo != null && info.getColor().equals(selectedInfo.getColor())) {
                    selectedItem = item;
                }
            }
        }
    }

    /**
     * Wraps one color entry and builds its drawables lazily, once each, so rows rebound while
     * scrolling reuse the same objects.
     */
    private class ColoredItem {
        private Drawable cornerDrawable;
        private Drawable circleDrawable;
        DanmakuColorInfo info;

        ColoredItem(DanmakuColorInfo info) {
            this.info = info;
        }

        private int getItemWidth() {
            return getContext().getResources().getDimensionPixelSize(R.dimen.zt_item_colored_danmaku_panel_width);
        }

        /**
         * Builds a top-left to bottom-right gradient at alpha 40 out of 255, so the row background
         * stays faint. Corner radii come in x,y pairs for top-left, top-right, bottom-right and
         * bottom-left, so only the top corners are rounded; for an item width of 120px each top
         * radius is 60px.
         */
        public Drawable getCornerDrawable() {
            if (cornerDrawable == null) {
                GradientDrawable drawable = createGradient(GradientDrawable.Orientation.TL_BR, info.getGradientColors(), 40);
                drawable.setShape(GradientDrawable.RECTANGLE);
                float width = getItemWidth() / 2f;
                drawable.setCornerRadii(new float[]{width, width, width, width, 0f, 0f, 0f, 0f});
                cornerDrawable = drawable;
            }

            return cornerDrawable;
        }

        /**
         * Fully opaque left-to-right fill shaped as an oval, with its intrinsic width and height
         * set to 55dp.
         */
        public Drawable getCircleDrawable() {
            if (circleDrawable == null) {
                int radius = DensityUtils.dpToPxNoContext(55);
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
         * orientation goes unused; alpha applies to the whole drawable.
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
     * Maps items one-to-one by position, with a single view type.
     */
    private class ColorAdapter extends RecyclerView.Adapter<ColorViewHolder> {
        private final LayoutInflater mInflater;

        ColorAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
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
            return new ColorViewHolder(mInflater.inflate(R.layout.zt_item_colored_danmaku_panel, parent, false));
        }
    }

    private class ColorViewHolder extends RecyclerView.ViewHolder {
        private ImageView displayView, backgroundView, vipIcon;
        private GradientColoredTextView textView;

        public ColorViewHolder(@NonNull View itemView) {
            super(itemView);
            backgroundView = itemView.findViewById(R.id.danmaku_color_background);
            displayView = itemView.findViewById(R.id.danmaku_color_display_item);
            textView = itemView.findViewById(R.id.danmauku_color_txt);
            vipIcon = itemView.findViewById(R.id.img_vip);
            // Starts each row 30dp down, the same offset bind gives unselected rows.
            itemView.setTranslationY(DensityUtils.dpToPx(getContext(), 30));
        }

        /**
         * A vip value of 1 marks a VIP-only color. Every visual property is set on each bind
         * because holders are reused across positions. The vertical offset is applied directly,
         * without animation.
         */
        public void bind(final ColoredItem item) {
            final boolean isVip = item.info.getVip() == 1;
            final boolean selected = item == selectedItem;
            final float hidePosY = DensityUtils.dpToPx(getContext(), 30);

            textView.setText(item.info.getText() == null ? "" : item.info.getText());
            itemView.setBackground(item.getCornerDrawable());
            backgroundView.setBackgroundResource(isVip ? R.drawable.zt_bg_colored_danmaku_stroke_vip
                    : R.drawable.zt_bg_colored_danmaku_stroke);
            displayView.setImageDrawable(item.getCircleDrawable());
            vipIcon.setVisibility(isVip ? VISIBLE : GONE);
            // One color is applied as a plain text color; two or more go to the text view's
            // gradient.
            if (item.info.getGradientColors().length == 1) {
                textView.setTextColor(item.info.getGradientColors()[0]);
            } else {
                textView.setGradientColor(item.info.getGradientColors());
            }
            itemView.setTranslationY(selected ? 0 : hidePosY);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A VIP color tapped by a non-VIP user opens a purchase dialog instead.
                    // Confirming opens the VIP cashier, cancelling does nothing, and in both cases
                    // the selection stays as it was.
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

                    setSelectedColorInfo(item);
                }
            });
        }

        private String getString(int res) {
            return ColoredDanmakuPanel.this.getContext().getString(res);
        }
    }

    private class HorizontalSpacingDecoration extends RecyclerView.ItemDecoration {

        /**
         * The initial value is always replaced by the constructor argument.
         */
        private int spacing = 10;

        HorizontalSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.right = outRect.left = this.spacing;
        }

    }

    /**
     * Receives the color info of each row the user selects; it is not called for the color
     * preselected during loading.
     */
    public interface OnColorChangeListener {
        void onColorChanged(DanmakuColorInfo info);
    }
}
