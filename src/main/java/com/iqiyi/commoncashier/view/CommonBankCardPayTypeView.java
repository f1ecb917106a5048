/*
 * Shows one signed bank card pay type: its icon, title, optional right-hand text, a vertical list
 * of its sub pay types and an optional change-card row with a red dot. setData stores the PayType
 * only when it has sub types, and refreshView must run afterwards to bind it to the views.
 * Selection lives in each sub type's isSelect flag, which updateSelection rewrites before
 * refreshing. An item click selects one entry, sends statistics and notifies the listener. The
 * change row clears the red dot and hands the change PayType, stamped with the selected card id,
 * to the listener.
 */
package com.iqiyi.commoncashier.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.velreren.basecore.imageloader.ImageLoader;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.adapter.CommonBankCardPayTypeItemAdapter;
import com.iqiyi.payment.paytype.models.PayType;

import paydata.PayDataStore;
import paystat.PayTypeStatistics;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;

/**
 * 支付页面-POP签约银行卡支付方式
 */
public class CommonBankCardPayTypeView extends RelativeLayout {
    private View contentView;
    private View rootLayout;
    private ImageView iconView;
    private TextView titleText;
    private TextView freeText;
    private RecyclerView recyclerView;
    private LinearLayout changeLayout;
    private TextView changeText;
    private ImageView changeRedDot;

    /**
     * May be null; every callback checks it before use.
     */
    private PayTypeViewListener listener;
    private CommonBankCardPayTypeItemAdapter adapter;
    /**
     * Bound data, null until setData receives a type with sub types; while it is null, the
     * refresh, selection and change-click methods do nothing and getSelectedPayType returns null.
     */
    private PayType payType;
    private long dataValue;

    public CommonBankCardPayTypeView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Each constructor calls this, so the child views and the adapter exist before any setter
     * runs.
     */
    private void initViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        contentView = layoutInflater.inflate(R.layout.p_common_bank_card_pay_type_view, this);

        rootLayout = contentView.findViewById(R.id.root_layout);
        iconView = (ImageView) contentView.findViewById(R.id.list_icon);
        titleText = (TextView) contentView.findViewById(R.id.list_text);
        freeText = (TextView) contentView.findViewById(R.id.list_free_text);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.list_recyclerview);
        changeText = (TextView) contentView.findViewById(R.id.list_change_text);
        changeRedDot = (ImageView) contentView.findViewById(R.id.list_change_red);

        changeLayout = (LinearLayout) contentView.findViewById(R.id.list_ll);
        changeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onChangeClick();
            }
        });
        // Hidden until refreshView finds a change pay type with a non-empty name.
        changeLayout.setVisibility(GONE);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // One adapter instance is reused; refreshView gives it the current list and attaches it
        // again.
        adapter = new CommonBankCardPayTypeItemAdapter();
        adapter.setOnItemClickListener(new CommonBankCardPayTypeItemAdapter.CommonBankCardItemClickListener() {
            @Override
            public void onPayTypeClick(int position, PayType type) {
                // The flags are updated before the listener runs, so a getSelectedPayType call
                // inside the callback already returns the clicked entry.
                updateSelection(true, position);
                if (type != null) {
                    PayTypeStatistics.sendBankCardClick(type.payType, type.type_flag, type.cardId);
                }
                if (listener != null) {
                    listener.onItemSelected(type, position);
                }
            }
        });
    }

    /**
     * Does nothing when no change pay type is set; statistics are sent even when no listener is
     * registered.
     */
    private void onChangeClick() {
        if (payType != null && payType.subChangePayType != null) {
            // A non-empty red point is cleared in three places: the shared PayDataStore, the model
            // field and the dot view. This stops a later refreshView from showing it again.
            if (!BaseCoreUtil.isEmpty(payType.subChangePayType.newCardPromoRedPoint)) {
                PayDataStore.getInstance().setRedPointData(null);
                payType.subChangePayType.newCardPromoRedPoint = "";
                changeRedDot.setVisibility(GONE);
            }
            PayTypeStatistics.sendChangeCardClick();
            if (listener != null) {
                PayType selectPayType = getSelectedPayType();
                // Copies the selected card's id onto the change type, or an empty string when no
                // entry is selected, before passing it on.
                payType.subChangePayType.cardId = selectPayType != null ? selectPayType.cardId : "";
                listener.onChangeClick(payType.subChangePayType);
            }
        }
    }

    /**
     * 更新选中状态
     */
    public void updateSelection(boolean isSelect, int position) {
        // With isSelect true, only the entry at position is flagged. With false, or with a
        // position out of range such as -1, every entry is cleared. Null entries are skipped but
        // still count toward positions, so position 2 always means the third element.
        if (payType != null && payType.subPayTypeList != null && payType.subPayTypeList.size() > 0) {
            for (int i = 0; i < payType.subPayTypeList.size(); i++) {
                PayType type = payType.subPayTypeList.get(i);
                if (type != null) {
                    if (isSelect) {
                        if (i == position) {
                            type.isSelect = true;
                        } else {
                            type.isSelect = false;
                        }
                    } else {
                        type.isSelect = false;
                    }
                }
            }
        }
        // Runs even when no data is set or nothing changed; refreshView itself returns early
        // without data.
        refreshView();
    }

    /**
     * 刷新签约银行卡支付方式列表
     */
    public void refreshView() {
        // Without valid data nothing is touched, so calls made before setData leave the layout
        // unbound.
        if (payType != null && payType.subPayTypeList != null && payType.subPayTypeList.size() > 0) {
            iconView.setTag(payType.iconUrl);
            // loadImage takes only the view, so the URL travels in the view's tag, which is set on
            // the line before.
            ImageLoader.loadImage(iconView);
            titleText.setText(payType.name);
            adapter.setList(payType.subPayTypeList);
            // Attaching the adapter again after setList makes the rows rebind from the current
            // isSelect flags.
            recyclerView.setAdapter(adapter);
            if (!BaseCoreUtil.isEmpty(payType.displayed_name_right)) {
                freeText.setText(payType.displayed_name_right);
                freeText.setVisibility(VISIBLE);
            } else {
                freeText.setVisibility(GONE);
            }
            // The change row needs both a change type and a non-empty name; the red dot
            // additionally needs a non-empty newCardPromoRedPoint, which also serves as its image
            // tag.
            if (payType.subChangePayType != null && !BaseCoreUtil.isEmpty(payType.subChangePayType.name)) {
                changeText.setText(payType.subChangePayType.name);
                changeLayout.setVisibility(VISIBLE);
                if (!BaseCoreUtil.isEmpty(payType.subChangePayType.newCardPromoRedPoint)) {
                    changeRedDot.setTag(payType.subChangePayType.newCardPromoRedPoint);
                    ImageLoader.loadImage(changeRedDot);
                    changeRedDot.setVisibility(VISIBLE);
                } else {
                    changeRedDot.setVisibility(GONE);
                }
            } else {
                changeLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * 获取选中的支付方式数据
     */
    public PayType getSelectedPayType() {
        // Returns the first flagged sub type in list order, or null when none is flagged or no
        // data is set.
        if (payType != null && payType.subPayTypeList != null && payType.subPayTypeList.size() > 0) {
            for (int i = 0; i < payType.subPayTypeList.size(); i++) {
                PayType type = payType.subPayTypeList.get(i);
                if (type != null && type.isSelect) {
                    return type;
                }
            }
        }
        return null;
    }

    /**
     * Input without sub types is ignored, keeping any earlier type and value. The views change
     * only after refreshView is called.
     */
    public void setData(PayType type, long value) {
        if (type != null && type.subPayTypeList != null && type.subPayTypeList.size() > 0) {
            payType = type;
            dataValue = value;
        }
    }

    /**
     * onItemSelected fires after the selection flags are rewritten; onChangeClick receives the
     * change PayType with its cardId already set.
     */
    public interface PayTypeViewListener {
        void onItemSelected(PayType payType, int position);

        void onChangeClick(PayType payType);
    }

    public void setPayTypeViewListener(PayTypeViewListener listener) {
        this.listener = listener;
    }

    public CommonBankCardPayTypeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CommonBankCardPayTypeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
}
