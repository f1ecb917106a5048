/*
 * Stacks a bank card pay type view and a regular pay type view, showing each only when it has
 * data. When one child reports a click, every flag in the other child is cleared before the outer
 * listener is told, so a click leaves only the clicked entry selected across both. Change-card
 * clicks pass straight through, and the more click is not forwarded. setData binds both children
 * and, when both are shown, orders them vertically by the bank card type's sort value.
 */
package com.iqiyi.commoncashier.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.iqiyi.commoncashier.R;
import com.iqiyi.payment.paytype.models.PayType;

import java.util.List;

import com.velreren.financesdk.forpay.util.BaseCoreUtil;

/**
 * 支付页面-支付方式总布局
 */
public class CommonPayTypeView extends RelativeLayout {
    private View contentView;
    private View rootLayout;
    private CommonNormalPayTypeView normalView;
    private CommonBankCardPayTypeView bankCardView;

    /**
     * May be null; each forwarded callback checks it first.
     */
    private PayTypeViewListener listener;

    public CommonPayTypeView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        contentView = layoutInflater.inflate(R.layout.p_common_pay_type_view, this);
        rootLayout = contentView.findViewById(R.id.root_layout);

        // Both children come from the inflated layout and start hidden until setData gives them
        // data.
        bankCardView = (CommonBankCardPayTypeView) contentView.findViewById(R.id.list_bind_card);
        bankCardView.setPayTypeViewListener(new CommonBankCardPayTypeView.PayTypeViewListener() {
            @Override
            public void onItemSelected(PayType payType, int position) {
                // Clears the regular view before the outer listener runs, so getSelectedPayType
                // inside the callback finds only the bank card entry.
                clearOtherSelection(true, position, payType);
                if (listener != null) {
                    listener.onItemSelected(payType, position);
                }
            }

            @Override
            public void onChangeClick(PayType payType) {
                if (listener != null) {
                    listener.onChangeClick(payType);
                }
            }

        });
        bankCardView.setVisibility(GONE);

        normalView = (CommonNormalPayTypeView) contentView.findViewById(R.id.list_normal);
        normalView.setPayTypeViewListener(new CommonNormalPayTypeView.PayTypeViewListener() {
            @Override
            public void onItemSelected(PayType payType, int position) {
                // Clears the bank card view first, for the same reason as above.
                clearOtherSelection(false, position, payType);
                if (listener != null) {
                    listener.onItemSelected(payType, position);
                }
            }

            @Override
            public void onMoreClick() {

            }
        });
        normalView.setVisibility(GONE);
    }

    /**
     * Passing false with -1 clears every flag in the other child and refreshes it.
     */
    private void clearOtherSelection(boolean isBankCard, int position, PayType payType) {
        if (isBankCard) {
            normalView.updateSelection(false, -1);
        } else {
            bankCardView.updateSelection(false, -1);
        }
    }

    /**
     * The regular view is checked first, so if both hold a flag, for example from the data passed
     * in, the regular entry wins; null means nothing is selected.
     */
    public PayType getSelectedPayType() {
        PayType payType = normalView.getSelectedPayType();
        if (payType != null) {
            return payType;
        }
        PayType bankCardPayType = bankCardView.getSelectedPayType();
        if (bankCardPayType != null) {
            return bankCardPayType;
        }
        return null;
    }

    /**
     * Each child is shown and refreshed only with non-empty data, and hidden otherwise. Only the
     * bank card view receives dataValue.
     */
    public void setData(PayType bankCardPayType, List<PayType> normalPayTypeList, long dataValue) {
        if (bankCardPayType != null && bankCardPayType.subPayTypeList != null && bankCardPayType.subPayTypeList.size() > 0) {
            bankCardView.setData(bankCardPayType, dataValue);
            bankCardView.setVisibility(VISIBLE);
            bankCardView.refreshView();
        } else {
            bankCardView.setVisibility(GONE);
        }
        if (normalPayTypeList != null && normalPayTypeList.size() > 0) {
            normalView.setData(normalPayTypeList);
            normalView.setVisibility(VISIBLE);
            normalView.refreshList();
        } else {
            normalView.setVisibility(GONE);
        }
        // Runs only when both children are shown. A bank card sort of 0 puts the bank card first,
        // with the regular list 10dp below it; any other sort puts the regular list first.
        if (normalPayTypeList != null && normalPayTypeList.size() > 0 && bankCardPayType != null && bankCardPayType.subPayTypeList != null && bankCardPayType.subPayTypeList.size() > 0) {
            //存在2种支付方式 adjust top margin
            RelativeLayout.LayoutParams bankCardLP = (RelativeLayout.LayoutParams) bankCardView.getLayoutParams();
            RelativeLayout.LayoutParams normalLP = (RelativeLayout.LayoutParams) normalView.getLayoutParams();
            if (bankCardPayType.sort == 0) {
                normalLP.addRule(RelativeLayout.BELOW, bankCardView.getId());
                normalLP.topMargin = BaseCoreUtil.dip2px(getContext(), 10);
                // Anchor 0 clears any BELOW rule left from an earlier call in the other order, so
                // the two views never sit below each other at once.
                bankCardLP.addRule(RelativeLayout.BELOW, 0);
                bankCardLP.topMargin = 0;
            } else {
                bankCardLP.addRule(RelativeLayout.BELOW, normalView.getId());
                bankCardLP.topMargin = BaseCoreUtil.dip2px(getContext(), 10);
                normalLP.addRule(RelativeLayout.BELOW, 0);
                normalLP.topMargin = 0;
            }
            // Setting the params back makes the new rules take effect in the next layout pass.
            bankCardView.setLayoutParams(bankCardLP);
            normalView.setLayoutParams(normalLP);
        }
    }

    /**
     * Receives selections from either child after the other child has been cleared, plus
     * change-card clicks from the bank card view.
     */
    public interface PayTypeViewListener {
        void onItemSelected(PayType payType, int position);

        void onChangeClick(PayType payType);
    }

    public void setPayTypeViewListener(PayTypeViewListener listener) {
        this.listener = listener;
    }

    public CommonPayTypeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CommonPayTypeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
}
