/*
 * Shows a user's bound cards as a vertical RecyclerView list and offers an "other" row for paying
 * with a new card. bindPayType installs a fresh adapter over the PayType's card list. Item clicks
 * go through setSelectedPayTypeMethod, which keeps exactly one card selected and copies its cardId
 * onto the shared PayType. The "other" row shows the PayType's promo tip and an optional red-point
 * image. Both selection changes and "other" clicks are reported to the BindCardCallback registered
 * with setOnBindCardViewCallback.
 */
package com.iqiyi.vipcashier.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.font.VipFontUtils;
import com.iqiyi.basepay.imageloader.PermissionSceneUtils;
import com.iqiyi.payment.paytype.models.BindCardPayType;
import com.iqiyi.payment.paytype.models.PayType;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.VipBindCardPaytypeAdapter;

import payutils.CommonUtils;

import pingback.PingbackUtils;

public class VipBindCardPaytypeView extends RelativeLayout {
    private View rootView;
    private View rootLayout;
    private RecyclerView recyclerView;

    private LinearLayout otherLayout;
    private ImageView otherRedPoint;
    private ImageView otherArrow;
    private TextView otherText;

    /**
     * May be null. Every call site checks it before use, so events are dropped while no callback
     * is set.
     */
    private BindCardCallback callback;

    private VipBindCardPaytypeAdapter adapter;
    /**
     * The PayType object passed in by the caller. Selection writes isSelect and cardId into it,
     * and "other" clicks clear its newCardPromoRedPoint.
     */
    private PayType payType;

    public VipBindCardPaytypeView(Context context) {
        super(context);
        initView(context);
    }

    public VipBindCardPaytypeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VipBindCardPaytypeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Clears the red point once: emptying newCardPromoRedPoint on the shared PayType means later
     * clicks skip this branch. A pingback with the pay type is sent on every click while a PayType
     * is bound.
     */
    private void onOtherClick() {
        if (payType != null) {
            if (!CommonUtils.isEmpty(payType.newCardPromoRedPoint)) {
                payType.newCardPromoRedPoint = "";
                otherRedPoint.setVisibility(View.GONE);
            }
            PingbackUtils.sendPayTypeClick(payType.payType);
        }
    }

    private void initView(Context context) {

        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_bindcardpaytype, this);
        rootLayout = rootView.findViewById(R.id.root_layout);
        recyclerView = rootView.findViewById(R.id.list_recyclerview);
        otherText = rootView.findViewById(R.id.list_other_text);
        otherRedPoint = rootView.findViewById(R.id.list_other_red);
        otherArrow = rootView.findViewById(R.id.list_other_arrow);

        otherLayout = rootView.findViewById(R.id.list_ll);
        // The callback is notified before the red point is cleared and the pingback is sent.
        otherLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null){
                    callback.onOtherClicked();
                }
                onOtherClick();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        updateIconSize();
    }

    /**
     * Sets the "other" text to the 12-size font and the arrow to 12dp for the standard font type
     * or 16dp otherwise. The cast assumes the arrow sits in a LinearLayout. It runs once, from
     * initView.
     */
    private void updateIconSize() {
        if (otherText != null) {
            float size = VipFontUtils.getFontSize("vip_font_size_12");
            otherText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
        if (otherArrow != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) otherArrow.getLayoutParams();

            if (VipFontUtils.getFontSizeType() == VipFontUtils.FontSizeType.STANDARD) {
                layoutParams.width = CommonUtils.dpToPx(getContext(), 12.0f);
                layoutParams.height = CommonUtils.dpToPx(getContext(), 12.0f);

            } else {
                layoutParams.width = CommonUtils.dpToPx(getContext(), 16.0f);
                layoutParams.height = CommonUtils.dpToPx(getContext(), 16.0f);
            }

            otherArrow.setLayoutParams(layoutParams);
        }
    }

    /**
     * Marks the item at position as selected and clears every other item. The adapter is refreshed
     * and the callback notified only when that item was not already selected. Example: with three
     * cards and card 1 already selected, clicking card 1 rewrites the flags and cardId but sends
     * no notify and no callback.
     */
    private void setSelectedPayTypeMethod(final int position) {
        if (payType == null || payType.bindCardPayTypeList == null || payType.bindCardPayTypeList.size() <= 0){
            return;
        }

        boolean isNeedNotify = false;
        BindCardPayType bindType;
        for (int i = 0; i < payType.bindCardPayTypeList.size(); i ++){
            bindType = payType.bindCardPayTypeList.get(i);
            if (i == position){
                if (!bindType.isSelect){
                    isNeedNotify = true;
                }
                bindType.isSelect = true;
                // The PayType's cardId always follows the selected card, even when nothing visibly
                // changes.
                payType.cardId = bindType.cardId;
            } else {
                bindType.isSelect = false;
            }
        }

        if (isNeedNotify){
            // adapter is non-null here because this method is reached only from the listener that
            // bindPayType sets on the adapter it creates.
            adapter.notifyDataSetChanged();
            if (callback != null) {
                callback.onSelected(payType.bindCardPayTypeList.get(position), position);
            }
        }
    }

    /**
     * A null PayType, or one with an empty card list, is ignored, and the previous binding and
     * adapter stay in place.
     */
    public void bindPayType(final PayType payType) {
        if (payType == null) return;
        if (payType.bindCardPayTypeList != null && payType.bindCardPayTypeList.size() > 0) {
            this.payType = payType;
            // A new adapter is built on every bind, so the old adapter's click listener is
            // discarded with it.
            adapter = new VipBindCardPaytypeAdapter();
            adapter.setData(payType.bindCardPayTypeList, new VipBindCardPaytypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BindCardPayType bindCardPayType, int position) {
                    setSelectedPayTypeMethod(position);
                }
            });
            recyclerView.setAdapter(adapter);
            if (!CommonUtils.isEmpty(payType.newCardPromoTip)) {
                otherLayout.setVisibility(View.VISIBLE);
                otherText.setText(payType.newCardPromoTip);
                // The red point starts hidden and is shown only once an image URL is present and
                // handed to the loader.
                otherRedPoint.setVisibility(View.GONE);
                if (!CommonUtils.isEmpty(this.payType.newCardPromoRedPoint)) {
                    otherRedPoint.setTag(payType.newCardPromoRedPoint);
                    PermissionSceneUtils.loadImage(otherRedPoint);
                    otherRedPoint.setVisibility(View.VISIBLE);
                }
            } else {
                otherLayout.setVisibility(View.GONE);
            }
        }
    }

    public void setOnBindCardViewCallback(BindCardCallback callback) {
        this.callback = callback;
    }

    /**
     * onSelected receives the selected card and its index. onOtherClicked fires on every tap of
     * the "other" row.
     */
    public interface BindCardCallback {
        void onSelected(BindCardPayType payType, int position);
        void onOtherClicked();
    }
}
