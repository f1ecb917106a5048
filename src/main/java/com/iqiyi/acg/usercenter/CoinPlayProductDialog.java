/*
 * Dialog that shows the products from a coin draw, using one of three layouts chosen by the item
 * list. An empty list gets a layout with a button and a close control. One item gets a single
 * product card. Two or more items are spread across the item slots found in the multiple layout.
 * Every button closes the dialog, and the empty layout's main button also routes to the welfare
 * page.
 */
package com.iqiyi.acg.usercenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.march.March;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.basewidget.dialog.AcgBaseDialogFragment;
import com.iqiyi.dataloader.beans.coin.CoinPlayDrawItem;

import java.util.ArrayList;
import java.util.List;

public class CoinPlayProductDialog extends AcgBaseDialogFragment implements View.OnClickListener {
    /**
     * Set once, in the constructor, and read by `initView` only after it has ruled out an empty
     * list.
     */
    private boolean isSingleProduct = true;
    /**
     * Slot views in the order they were found, which decides which draw item fills which slot.
     */
    private List<CoinDialogItemOneView> itemViews = new ArrayList<>();

    private View multipleBottomBtn;
    private View singleBottomBtn;
    private CoinDialogItemOneView singleProductView;
    private List<CoinPlayDrawItem> drawItems;
    private View emptyBottomBtn;
    private View emptyCloseBtn;

    public CoinPlayProductDialog(List<CoinPlayDrawItem> drawItems) {
        this.drawItems = drawItems;
        isSingleProduct = drawItems != null && drawItems.size() <= 1;
    }

    /**
     * Scans only the direct children of `parent` and skips any child that is not a slot view, so
     * the slots must sit exactly one level below each group.
     */
    private void collectItemViews(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof CoinDialogItemOneView) {
                itemViews.add((CoinDialogItemOneView) child);
            }
        }
    }

    @Override
    public void initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (CollectionUtils.isEmpty(drawItems)) {
            mDialogView = inflater.inflate(R.layout.dialog_coin_play_product_coin_empty_layout, container, false);
            emptyBottomBtn = mDialogView.findViewById(R.id.dialog_coin_play_empty_bottom_btn);
            emptyCloseBtn = mDialogView.findViewById(R.id.dialog_coin_play_empty_bottom_close);
            emptyBottomBtn.setOnClickListener(this);
            emptyCloseBtn.setOnClickListener(this);
            return;
        }

        if (isSingleProduct) {
            mDialogView = inflater.inflate(R.layout.dialog_coin_play_product_single_layout, container, false);
            singleProductView = mDialogView.findViewById(R.id.dialog_coin_play_one_product_bg);
            singleBottomBtn = mDialogView.findViewById(R.id.dialog_coin_play_one_bottom_btn);
            singleBottomBtn.setOnClickListener(this);
            singleProductView.setData(drawItems.get(0));
            return;
        }

        // In the multiple layout, every direct child of the product container must be a
        // `ViewGroup`, because the loop below casts each one without a check.
        mDialogView = inflater.inflate(R.layout.dialog_coin_play_product_multiple_layout, container, false);
        ViewGroup viewGroup = mDialogView.findViewById(R.id.dialog_coin_play_multiple_product_layout);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            collectItemViews((ViewGroup) viewGroup.getChildAt(i));
        }

        // Slots without a matching item stay invisible but keep their space
        for (int i = 0; i < itemViews.size(); i++) {
            CoinDialogItemOneView view = itemViews.get(i);
            // For example, 3 items and 4 slots fill and show slots 0 to 2 and hide slot 3. With 5
            // items and 4 slots, the fifth item is never shown.
            if (drawItems.size() >= i + 1) {
                view.setVisibility(View.VISIBLE);
                view.setData(drawItems.get(i));
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }

        multipleBottomBtn = mDialogView.findViewById(R.id.dialog_coin_play_multiple_bottom_btn);
        multipleBottomBtn.setOnClickListener(this);
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onClose() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        // Only the buttons from the inflated layout are non-null, so just those can match here.
        if (v == multipleBottomBtn || v == singleBottomBtn || v == emptyBottomBtn || v == emptyCloseBtn) {
            closeDialog(true);
            // The dialog closes before the route request is built, and the click's view context is
            // still used for it.
            if (v == emptyBottomBtn) {
                March.newRequest("user_center_component", v.getContext(), "welfare").build().execute();
            }
        }
    }
}
