/*
 * Shows a vertical single-choice list of accounts built from RechargeAndWithdrawProductModel
 * items; each row has a radio-style icon, a name and an optional description. setData rebuilds all
 * rows and stores each row's model in its tag, and the model's checked field picks the icon: "1"
 * shows selected. Tapping an unchecked row sets its model to "1", lets selectAccount uncheck every
 * other row's model and redraw the icons, then notifies the listener. Tapping the row that is
 * already checked does nothing.
 */
package com.iqiyi.finance.smallchange.plus.view;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.finance.smallchange.R;
import com.iqiyi.finance.smallchange.plus.model.RechargeAndWithdrawProductModel;

import java.util.List;

public class RechargeAndWithdrawAccountView extends LinearLayout {

    /**
     * Assigned on each setData call with a non-empty list; the row handlers use the method
     * parameter they captured, which is the same object.
     */
    private View.OnClickListener listener;

    public RechargeAndWithdrawAccountView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<RechargeAndWithdrawProductModel> list, boolean showDesc, OnClickListener listener){
        // Clearing comes before the empty check, so a null or empty list leaves the view empty and
        // the stored listener unchanged.
        removeAllViews();
        setOrientation(VERTICAL);
        if (list == null || list.size() == 0)return;
        this.listener = listener;
        for (int i = 0; i < list.size(); i++){
            final RechargeAndWithdrawProductModel model = list.get(i);
            final View view = LayoutInflater.from(getContext()).inflate(R.layout.f_plus_single_select_account_view,this, false);
            // selectAccount reads this model back from each child's tag; the click handler reads
            // the tag of the clicked account_rel view.
            view.setTag(model);

            view.findViewById(R.id.account_rel).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RechargeAndWithdrawProductModel curModel = (RechargeAndWithdrawProductModel) v.getTag();
                    // A row already at "1" ignores the tap, so the listener fires only when the
                    // selection changes; checked must be non-null.
                    if (!curModel.checked.equals("1")){
                        curModel.checked = "1";
                        selectAccount(curModel);
                        // The listener receives the clicked account_rel view, not the row's root
                        // view.
                        listener.onClick(v);
                    }
                }
            });

            TextView radioTv = (TextView) view.findViewById(R.id.account_radio_tv);
            radioTv.setText(model.productName);
            if(showDesc){
                TextView descTv = (TextView) view.findViewById(R.id.account_desc_tv);
                descTv.setVisibility(VISIBLE);
                descTv.setText(model.productDesc);
            }


            addView(view);
            // The icon is set from each model's own checked value, so if several models arrive as
            // "1", all of them show as checked until a tap.
            refreshRadio(model, radioTv);
            // Only the last row hides its divider; with three accounts, rows 0 and 1 keep theirs.
            if (i == list.size() - 1){
                view.findViewById(R.id.divide_lin).setVisibility(View.GONE);
            }
        }

    }

    private void refreshRadio(RechargeAndWithdrawProductModel model, TextView radioText) {
        if (model.checked.equals("1")){
            setRadioChecked(radioText, true);
        } else {
            setRadioChecked(radioText, false);
        }
    }

    /**
     * Rows are matched by productId, which must be non-null. The caller has already set the target
     * model to "1", this loop sets every other row's model to "0", and two rows sharing a
     * productId would both show as checked.
     */
    private void selectAccount(RechargeAndWithdrawProductModel targetModel){
        int childCount = getChildCount();
        if (childCount <= 0) return;
        for (int i = 0; i < childCount; i++){
            View view = getChildAt(i);
            TextView radioTextView = (TextView) view.findViewById(R.id.account_radio_tv);
            RechargeAndWithdrawProductModel model = (RechargeAndWithdrawProductModel) view.getTag();
            if (model.productId.equals(targetModel.productId)){
                setRadioChecked(radioTextView, true);
            } else {
                setRadioChecked(radioTextView, false);
                model.checked = "0";
            }
            // Hides the last child's divider again, the same rule setData applies.
            if (i == childCount - 1){
                view.findViewById(R.id.divide_lin).setVisibility(GONE);
            }

        }


    }

    /**
     * Puts the selected or unselected drawable on the text's left at its intrinsic size; the zeros
     * leave the other three sides empty.
     */
    private void setRadioChecked(TextView radioTextView, boolean checked) {
        int drawable = R.drawable.f_plus_radio_account_selected;
        if (!checked){
            drawable = R.drawable.f_plus_ic_unselect;
        }
        radioTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
    }
}
