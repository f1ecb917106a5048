package com.velreren.zt.live.room.liveroom.shop;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.player.ui.extlayer.BaseExtLayer;
import com.velreren.zt.live.room.RoomRouter;
import com.velreren.zt.live.room.bean.ShoppingItemArriveInfo;
import com.velreren.zt.live.room.utils.JsonUtils;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * The portrait-full player's layer for the product the cart announces: a small card (picture,
 * title, price) above the cart, its right edge near the cart's centre; a tap opens the product as
 * the product list does.
 */
public class IndentLayer extends BaseExtLayer implements ArriveCallback {
    private static final int CARD_WIDTH_DP = 200;

    private LinearLayout cardView;
    private SimpleDraweeView imageView;
    private TextView titleView;
    private TextView priceView;
    private ShoppingItemArriveInfo shownInfo;

    @Override
    protected View createView(Activity activity) {
        FrameLayout root = new FrameLayout(activity);
        cardView = new LinearLayout(activity);
        cardView.setOrientation(LinearLayout.HORIZONTAL);
        cardView.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtils.dp2px(6);
        cardView.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(DensityUtils.dp2px(6));
        cardView.setBackground(background);

        imageView = new SimpleDraweeView(activity);
        cardView.addView(imageView, new LinearLayout.LayoutParams(DensityUtils.dp2px(48), DensityUtils.dp2px(48)));

        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(activity);
        titleView.setTextColor(Color.parseColor("#222222"));
        titleView.setTextSize(12);
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        priceView = new TextView(activity);
        priceView.setTextColor(Color.parseColor("#FF7A27"));
        priceView.setTextSize(12);
        texts.addView(titleView);
        texts.addView(priceView);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        textParams.leftMargin = padding;
        cardView.addView(texts, textParams);

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shownInfo != null && shownInfo.registerTarget != null) {
                    RoomRouter.getInstance().onBizJump(v.getContext(), JsonUtils.toJson(shownInfo.registerTarget));
                }
            }
        });
        cardView.setVisibility(View.GONE);
        root.addView(cardView, new FrameLayout.LayoutParams(DensityUtils.dp2px(CARD_WIDTH_DP),
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        return root;
    }

    @Override
    public boolean layAbovePlayerBtnsLayer() {
        return true;
    }

    @Override
    public void onArriveShow(ShoppingItemArriveInfo info, int right, int bottom) {
        if (cardView == null || info == null) {
            return;
        }
        shownInfo = info;
        imageView.setImageURI(info.itemImage);
        titleView.setText(info.title);
        priceView.setText(info.price);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardView.getLayoutParams();
        params.rightMargin = Math.max(0, right - DensityUtils.dp2px(24));
        params.bottomMargin = bottom;
        cardView.setLayoutParams(params);
        cardView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onArriveHide() {
        shownInfo = null;
        if (cardView != null) {
            cardView.setVisibility(View.GONE);
        }
    }

    @Override
    public void release() {
        onArriveHide();
    }
}
