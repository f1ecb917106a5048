/*
 * Shows recharge products as list rows, each either a fixed amount or an editable custom amount. A
 * tap goes through onItemClick, which sets isChecked on the matching product, clears it on the
 * others, reports the choice to the callback and redraws. getView binds each row, and viewChange
 * styles it; for a checked editable row it may switch into number input. Typing is handled by one
 * TextWatcher per EditText, which parses the number, caps it at mLimitMax, writes the amount back
 * into the product and reports it. Callers set data, limit, precent and adapter type before the
 * list is shown.
 */
package org.velreren.android.video.pay.qidou.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.WeakHashMap;

import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.qidou.models.QiDouProduct;
import org.velreren.android.video.pay.tools.QiDouPriceTools;

public class QiDouOrderAdapter extends BaseAdapter {

    private ArrayList<QiDouProduct> orders = null;
    private IOnQiDouSelectedCallback mQiDouSelctedCallback;
    /**
     * Multiplier passed to qdFormat and, for the "qidou" type, applied to typed numbers as (int)
     * precent.
     */
    private double precent = 100;
    private String adapterType = "";
    private int mLimitMin;
    private int mLimitMax;
    /**
     * Single flag shared by all rows: each render of a checked editable row that already has an
     * amount flips it, so that row alternates between showing its amount and input mode.
     */
    private boolean isShowDefaultValue;
    private Activity mActivity;
    /**
     * Remembers the watcher attached to each recycled EditText so it can be detached before the
     * view is rebound; weak keys let views that are gone drop out of the map.
     */
    private final WeakHashMap<EditText, TextWatcher> mEditWatchers = new WeakHashMap<EditText, TextWatcher>();

    public QiDouOrderAdapter(Activity activity) {
        mActivity = activity;
    }

    public interface IOnQiDouSelectedCallback {
        void onQiDouOrderSelected(QiDouProduct order);

        void onOverLimitMax();
    }

    public void setOnQiDouSelectedCallback(IOnQiDouSelectedCallback callback) {
        this.mQiDouSelctedCallback = callback;
    }

    public void setData(ArrayList<QiDouProduct> data) {
        orders = data;
    }

    /**
     * Unlike setData, this also redraws the list.
     */
    public void updateData(ArrayList<QiDouProduct> data) {
        this.orders = data;
        notifyDataSetChanged();
    }

    public void setLimit(int limitMin, int limitMax) {
        mLimitMin = limitMin;
        mLimitMax = limitMax;
    }

    public void setPrecent(double precent) {
        this.precent = precent;
    }

    @Override
    public int getCount() {
        if (orders == null) {
            return 0;
        }
        return orders.size();
    }

    @Override
    public QiDouProduct getItem(int position) {
        // A position past the end yields null, and getView then leaves the row unbound.
        if (orders == null || position >= orders.size()) {
            return null;
        }

        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.p_qd_order_custom_item, null);
        }

        QiDouProduct qiDouProduct = getItem(position);

        if (qiDouProduct != null) {
            final EditText numEdit = (EditText) convertView.findViewById(R.id.num_tv);
            TextView nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            TextView unitTv = (TextView) convertView.findViewById(R.id.num_unit);
            TextView promotionTv = (TextView) convertView.findViewById(R.id.promotion_tv);
            final LinearLayout clickLayout = (LinearLayout) convertView.findViewById(R.id.mul_layout_click);
            // Without this, a recycled row would keep its earlier watchers, and each keystroke
            // would reach every product the view had shown.
            TextWatcher oldWatcher = mEditWatchers.remove(numEdit);
            if (oldWatcher != null) {
                numEdit.removeTextChangedListener(oldWatcher);
            }

            if (qiDouProduct.canEdit) {
                numEdit.setFocusable(true);
                // The tag links the view to its current product; the watcher checks it so that a
                // watcher for another product ignores changes.
                numEdit.setTag(qiDouProduct);
                setQDNubEdit(qiDouProduct, numEdit, nameTv);
                nameTv.setText("");
                unitTv.setText("");
            } else {
                numEdit.setFocusable(false);
                numEdit.setTag(qiDouProduct);
                nameTv.setText(qiDouProduct.amount + mActivity.getString(R.string.p_qd_qd));
                numEdit.setText(QiDouPriceTools.qdFormat(qiDouProduct.amount, precent));
                unitTv.setText(mActivity.getString(R.string.p_rmb_yuan));
            }
            if (!TextUtils.isEmpty(qiDouProduct.sale_promotion)) {
                promotionTv.setVisibility(View.VISIBLE);
                promotionTv.setText(qiDouProduct.sale_promotion);
            } else {
                promotionTv.setVisibility(View.GONE);
            }

            clickLayout.setTag(qiDouProduct);
            clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(v);
                }
            });

            this.viewChange(convertView, qiDouProduct);

            // onItemClick(View) reads the product from the tag of the clicked view.
            convertView.setTag(qiDouProduct);
        }

        return convertView;
    }

    private void setQDNubEdit(final QiDouProduct mQiDouProduct, final EditText mEdit, final TextView txtView) {
        if (mEdit == null)
            return;

        TextWatcher watcher = new TextWatcher() {
            // Last parsed input value; -1 means empty, non-numeric or out of int range.
            private int mCount = -1;

            @Override
            public void afterTextChanged(Editable arg0) {
                // Only the checked item reacts, so text set on unchecked rows (the hint, the
                // formatted amount) fires no selection. A watcher whose product the view no longer
                // shows does nothing either.
                if (!mQiDouProduct.isChecked || mEdit.getTag() != mQiDouProduct)
                    return;

                if (null != arg0) {
                    String amount = arg0.toString();
                    // Only a text that is exactly "0" is cleared, so a lone zero cannot stay; "05"
                    // is kept.
                    if (1 == amount.length() && "0".equals(amount)) {
                        arg0.clear();
                    }
                }
                refreshView();
            }

            private void refreshView() {
                if ("qidou".equals(getAdapterType()) && txtView != null) {
                    // For example, typing 5 with precent 100 shows "500" followed by the qidou
                    // label.
                    if (mCount > 0) {
                        txtView.setText((mCount * (int) precent) + mActivity.getString(R.string.p_qd_qd));
                    } else {
                        txtView.setText(mActivity.getString(R.string.pay_common_qd_edhint));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!mQiDouProduct.isChecked || mEdit.getTag() != mQiDouProduct)
                    return;

                // Checked and still tagged with this product, so the typed number becomes the
                // order.
                mCount = -1;
                if (!TextUtils.isEmpty(s)) {

                    try {
                        mCount = Integer.parseInt(s.toString());

                    } catch (Exception e) {
                        mCount = -1;
                    }
                }

                if (mCount > 0) {
                    // With mLimitMax 1000, typing 1500 replaces the text with "1000", moves the
                    // cursor to the end and reports the overflow. setText runs this watcher again
                    // with the new text.
                    if (mCount > mLimitMax) {
                        mEdit.setText(String.valueOf(mLimitMax));
                        mEdit.setSelection(mEdit.getText().length());

                        mCount = mLimitMax;
                        sendRechargeLimit();
                    }

                    if (mEdit.getTag() != null && mEdit.getTag() instanceof QiDouProduct) {
                        QiDouProduct order = (QiDouProduct) mEdit.getTag();

                        if (order != null) {

                            if ("qidou".equals(getAdapterType())) {
                                // For the "qidou" type, typing 5 with precent 100 stores amount
                                // "500"; for other types it stores "5".
                                order.amount = String.valueOf(mCount * (int) precent);
                            } else {
                                order.amount = String.valueOf(mCount);
                            }

                            sendUserSelected(order);
                        }
                    }

                } else {
                    // Only an empty field clears the selection; a zero or non-numeric text leaves
                    // the last report in place.
                    if (s == null || s.length() == 0)
                        sendUserSelecteNull();
                }
            }
        };
        mEditWatchers.put(mEdit, watcher);
        mEdit.addTextChangedListener(watcher);
    }

    public void onItemClick(View v) {
        if (orders == null || v.getTag() == null) {
            return;
        }

        if (v.getTag() instanceof QiDouProduct) {
            QiDouProduct order = (QiDouProduct) v.getTag();
            onItemClick(order);
        }
    }

    public void setSelectedOrder(QiDouProduct order) {
        onItemClick(order);
    }

    public void onItemClick(QiDouProduct order) {
        if (orders != null && order != null) {
            for (QiDouProduct o : orders) {
                // A product matches only if both its amount text and its index are equal.
                if (o.amount.equals(order.amount) && o.index == order.index) {
                    o.isChecked = true;
                    sendUserSelected(o);

                    // 如果是输入金额，默认没有选中
                    if (o.canEdit) {
                        // An editable item is first reported and then reported as null, so no
                        // order counts as selected until an amount is typed.
                        sendUserSelecteNull();
                    }
                } else {
                    o.isChecked = false;
                }
            }
        }

        notifyDataSetChanged();
    }

    private void viewChange(View view, QiDouProduct order) {
        View layout = view.findViewById(R.id.mul_layout);
        View clickLayout = view.findViewById(R.id.mul_layout_click);

        TextView namevTv = (TextView) view.findViewById(R.id.name_tv);
        EditText numTv = (EditText) view.findViewById(R.id.num_tv);
        TextView unitTv = (TextView) view.findViewById(R.id.num_unit);

        // The selected state is set on all four views so that they draw the checked or unchecked
        // style together.
        layout.setSelected(order.isChecked);
        namevTv.setSelected(order.isChecked);
        clickLayout.setSelected(order.isChecked);
        numTv.setSelected(order.isChecked);

        if (order.canEdit) {
            if (order.isChecked) {
                processCheckedLogic(order, namevTv, numTv, unitTv);
            }
            else {
                // Resetting the flag here makes the next render of a checked row that has an
                // amount show that amount first.
                isShowDefaultValue=false;
                processUncheckedLogic(order, namevTv, numTv, unitTv);
            }
        } else {
            numTv.setFocusable(false);
            numTv.setFocusableInTouchMode(false);
        }
    }

    /**
     * Shows an unchecked editable item: its amount if set, otherwise the "other amount" hint.
     */
    private void processUncheckedLogic(QiDouProduct order, TextView namevTv, EditText numTv, TextView unitTv) {
        BaseCoreUtil.hideSoftkeyboard(mActivity);
        	// An empty amount or "-1" means no amount has been entered yet.
        	if (TextUtils.isEmpty(order.amount) || "-1".equals(order.amount)){
                showOtherAmount(namevTv, numTv, unitTv);
            }
            else{
                showDefaultAmount(order, namevTv, numTv, unitTv);
            }
    }

    /**
     * Shows a checked editable item, toggling between its amount and the input state.
     */
    private void processCheckedLogic(QiDouProduct order, TextView nameTv, EditText numTv, TextView unitTv) {
        
        if (TextUtils.isEmpty(order.amount) || "-1".equals(order.amount)) {
            inputAmount(nameTv, numTv, unitTv);
        }
        else{
            // Each call flips the flag, so a checked row with an amount alternates between showing
            // the amount and showing empty input on successive renders.
            if(isShowDefaultValue){
                isShowDefaultValue=false;
                inputAmount(nameTv, numTv, unitTv);
            }
            else{
                isShowDefaultValue=true;
                showDefaultAmount(order, nameTv, numTv, unitTv);
            }
        }
    }

    private void showOtherAmount(TextView namevTv, EditText numTv, TextView unitTv) {
        numTv.setText(mActivity.getString(R.string.p_qd_otherqd_rmb));
        namevTv.setText("");
        numTv.setCursorVisible(false);
        numTv.setFocusable(false);
        numTv.setFocusableInTouchMode(false);
        unitTv.setText("");
    }

    private void showDefaultAmount(QiDouProduct order, TextView namevTv, EditText numTv, TextView unitTv) {
        // qdFormat turns the stored amount and precent into the text shown in the number field.
        numTv.setText(QiDouPriceTools.qdFormat(order.amount, precent));
        unitTv.setText(mActivity.getString(R.string.p_rmb_yuan));
        numTv.setCursorVisible(false);
        namevTv.setText(order.amount + mActivity.getString(R.string.p_qd_qd));
    }

    private void inputAmount(TextView namevTv, EditText numTv, TextView unitTv) {
        // The checked row's watcher ignores this cleared text, because afterTextChanged sees an
        // empty field and mCount stays -1.
        numTv.setText("");
        namevTv.setText(mActivity.getString(R.string.pay_common_qd_edhint));
        numTv.setFocusableInTouchMode(true);
        numTv.setFocusable(true);
        numTv.requestFocus();
        numTv.setCursorVisible(true);
        numTv.setInputType(InputType.TYPE_CLASS_NUMBER);
        showSoftKeyboard(mActivity);
        unitTv.setText(mActivity.getString(R.string.p_rmb_yuan));
    }

    private void sendUserSelected(QiDouProduct order) {
        if (mQiDouSelctedCallback != null) {
            mQiDouSelctedCallback.onQiDouOrderSelected(order);
        }
    }

    private void sendUserSelecteNull() {
        // A null order means that no valid selection exists.
        sendUserSelected(null);
    }

    private void sendRechargeLimit() {
        if (mQiDouSelctedCallback != null) {
            mQiDouSelctedCallback.onOverLimitMax();
        }
    }

    public String getAdapterType() {
        return adapterType;
    }

    /**
     * The adapter type, e.g. "qidou".
     * 
     * @param adapterType
     */
    public void setAdapterType(String adapterType) {
        this.adapterType = adapterType;
    }

    public void setShowDefaultValue(boolean isShowDefaultValue) {
        this.isShowDefaultValue = isShowDefaultValue;
    }

    /**
     * 显示软键盘
     * 
     * @param activity
     */
    private void showSoftKeyboard(Activity activity) {

        if (activity == null)
            return;

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is shown for the focused view; when nothing has focus, it is toggled
        // instead.
        View decorView = activity.getCurrentFocus();
        if (decorView != null) {
            imm.showSoftInput(decorView, 0);
        } else {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
