/*
 * Shows gift products in a horizontal RecyclerView backed by GiftProductAdapter. setData builds a
 * fresh layout manager and adapter, then sets centering and per-item spacing based on the item
 * count; an empty list only makes the list invisible. GiftProductSpacing applies the chosen
 * offsets to every item.
 */
package com.iqiyi.vipcashier.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.R;
import com.iqiyi.vipcashier.adapter.GiftProductAdapter;
import com.iqiyi.vipcashier.model.VipPayResultData;
import com.iqiyi.vipcashier.util.PageRouter;

import java.util.HashMap;
import java.util.List;

public class PayResultGiftProductView extends RelativeLayout {
    private RecyclerView recyclerView;
    /**
     * Passed to the adapter; it stays null when the view is built through the AttributeSet
     * constructors.
     */
    private String source;

    public PayResultGiftProductView(Context context, String source) {
        super(context);
        this.source = source;
        initView(context);
    }

    public PayResultGiftProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PayResultGiftProductView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * A null context leaves recyclerView null, and setData would then fail on its first use.
     */
    private void initView(Context context) {
        if (context == null) {
            return;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.z8, this);
        recyclerView = view.findViewById(R.id.pay_gift_product_recyclerView);
    }

    public void setData(List<VipPayResultData.GiftProduct> data) {
        if (PageRouter.isNotEmpty(data)) {
            recyclerView.setVisibility(View.VISIBLE);
            // Each call replaces the previous layout manager and adapter instead of updating them.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            GiftProductAdapter adapter = new GiftProductAdapter(this.getContext(), data, source);
            recyclerView.setAdapter(adapter);

            HashMap<String, Integer> decorationOffsets = new HashMap<>();
            // Wrap-content size lets the centering rules below place the list inside this layout.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            if (data.size() == 1) {

                // A single item returns right after the adapter is set, so decorations and layout
                // params from an earlier call stay in place.
                return;
            } else if (data.size() == 2) {
                // Example with two items: each gets 12 pixels on the left and right, so the gap
                // between them is 24 and each outer edge has 12, all centered both ways.
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                decorationOffsets.put("top_decoration", 0);
                decorationOffsets.put("bottom_decoration", 0);
                decorationOffsets.put("left_decoration", 12);
                decorationOffsets.put("right_decoration", 12);
            } else {
                // With three or more items, each gets 16 pixels on its left only, so the list
                // starts 16 in and the items are 16 apart; it is centered vertically only.
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                decorationOffsets.put("top_decoration", 0);
                decorationOffsets.put("bottom_decoration", 0);
                decorationOffsets.put("left_decoration", 16);
                decorationOffsets.put("right_decoration", 0);
            }

            // RecyclerView sums the offsets of all decorations, so any earlier ones are removed
            // before the new one is added.
            while (recyclerView.getItemDecorationCount() > 0) {
                recyclerView.removeItemDecorationAt(0);
            }
            recyclerView.addItemDecoration(new GiftProductSpacing(decorationOffsets));
            recyclerView.setLayoutParams(lp);
        } else {
            // INVISIBLE keeps the list's space in the layout, unlike GONE.
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Item spacing read from a map with the keys "top_decoration", "bottom_decoration",
     * "left_decoration" and "right_decoration".
     */
    public static class GiftProductSpacing extends RecyclerView.ItemDecoration {

        private HashMap<String, Integer> decorationOffsets;

        GiftProductSpacing(HashMap<String, Integer> decorationOffsets) {
            this.decorationOffsets = decorationOffsets;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // A missing map or key leaves that side of outRect as RecyclerView passed it in; each
            // present value is unboxed and applied as raw pixels.
            if (decorationOffsets != null) {
                if (decorationOffsets.get("top_decoration") != null) {
                    outRect.top = decorationOffsets.get("top_decoration");
                }

                if (decorationOffsets.get("left_decoration") != null) {
                    outRect.left = decorationOffsets.get("left_decoration");
                }

                if (decorationOffsets.get("right_decoration") != null) {
                    outRect.right = decorationOffsets.get("right_decoration");
                }

                if (decorationOffsets.get("bottom_decoration") != null) {
                    outRect.bottom = decorationOffsets.get("bottom_decoration");
                }
            }
        }
    }
}
