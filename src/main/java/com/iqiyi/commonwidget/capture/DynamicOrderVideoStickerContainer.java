/*
 * Keeps an explicit list that maps each draw position to a child index, so a selected sticker
 * moves to the end and stays on top after the selection moves on, instead of the parent's rule of
 * lifting only the current selection. addView and removeView keep the list aligned with the
 * children, setDrawOrderIndex reorders it and reports the new order, and sortConfigs makes
 * exported configs follow the same order.
 */
package com.iqiyi.commonwidget.capture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.R;
import com.iqiyi.commonwidget.capture.layer.StickerLayer;
import com.iqiyi.commonwidget.capture.sticker.StickerImageView;
import com.iqiyi.commonwidget.capture.sticker2.StickerConfig;

import java.util.ArrayList;
import java.util.List;

public class DynamicOrderVideoStickerContainer extends VideoStickerContainer {

    /**
     * 绘制顺序列表
     * index=绘制顺序, value=childIndex
     */
    private List<Integer> drawOrderList = new ArrayList<>();
    private DynamicOrderListener orderCallback;

    public DynamicOrderVideoStickerContainer(@NonNull Context context) {
        this(context, null);
    }

    public DynamicOrderVideoStickerContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicOrderVideoStickerContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected void sortConfigs(List<StickerLayer> layerList, List<StickerConfig> configList) {
        super.sortConfigs(layerList, configList);
        // Each config lands at its view's position in the draw order: with drawOrderList [1, 0],
        // the layer whose view is child 0 goes to slot 1. Every layer's view must be a tracked
        // child, or indexOf yields -1 and set throws.
        for (StickerLayer layer : layerList) {
            StickerConfig config = layer.getConfig();
            int viewIndex = indexOfChild(layer.getView());
            int sortedIndex = drawOrderList.indexOf(viewIndex);
            configList.set(sortedIndex, config);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Appends the current count, which equals the new child's index only when the child is
        // added at the end, as addView(view) does.
        int last = drawOrderList.size();
        drawOrderList.add(last);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int index) {
        return drawOrderList.get(index);
    }

    @Override
    public void removeView(View view) {
        // Read before the removal, since afterwards the view is no longer a child.
        int index = indexOfChild(view);
        super.removeView(view);
        if (index < 0) {
            return;
        }
        // Boxing makes this remove by value, not by position; the indices above the removed one
        // then shift down, so [2, 0, 1] minus child 0 becomes [1, 0].
        Integer relativeIndex = drawOrderList.remove(Integer.valueOf(index)) ? index : null;
        if (relativeIndex != null) {
            for (int i = 0; i < drawOrderList.size(); i++) {
                Integer integer = drawOrderList.get(i);
                if (integer > relativeIndex) {
                    drawOrderList.set(i, integer - 1);
                }
            }
        }
    }

    public void setDynamicOrderStickerCallback(DynamicOrderListener callback) {
        orderCallback = callback;
        setStickerCallback(callback);
    }

    @Override
    protected void setDrawOrderIndex(int drawOrderIndex) {
        super.setDrawOrderIndex(drawOrderIndex);
        if (drawOrderIndex != -1) {
            // 选中的贴图移到最后绘制
            Integer target = drawOrderIndex;
            // With [0, 1, 2] and child 0 selected the list becomes [1, 2, 0]; the listener
            // receives the live list, not a copy, and -1 leaves the order as it was.
            if (drawOrderList.remove(target)) {
                drawOrderList.add(target);
                if (orderCallback != null) {
                    orderCallback.onDrawOrderChanged(drawOrderList);
                }
            }
        }
    }

    @Override
    protected StickerImageView createStickerImageView() {
        StickerImageView view = (StickerImageView) LayoutInflater.from(getContext()).inflate(R.layout.view_dynamic_order_sticker_image, this, false);
        view.setLimit(getWidth() * 3, DisplayUtils.dpToPxSafe(getContext(), 15.0F));
        return view;
    }

    public interface DynamicOrderListener extends StickerEventListener {
        /**
         * 绘制顺序变化回调
         */
        void onDrawOrderChanged(List<Integer> list);
    }
}
