/*
 * Fragment for claiming a gift coupon with a phone number: the user types a number, the "get"
 * button passes it to a GetCouponPresenter, and the presenter answers through the view callbacks
 * here. On success the page hides its form and shows a dialog with a masked number; one button
 * closes the host activity, the other returns the gift's fields to the caller as an RESULT_OK
 * intent. The presenter is created in onViewCreated, after bindViews has attached the listeners.
 * The button listeners reach it only through the field, and setPresenter may replace it. The gift
 * from the last success callback is kept in a field until the result intent is built.
 */
package com.iqiyi.vipcashier.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.iqiyi.acg.R;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.basepay.base.PayBaseFragment;
import com.iqiyi.pay.coupon.contracts.IGetCouponContract$IPresenter;
import com.iqiyi.pay.coupon.contracts.IGetCouponContract$IView;
import com.iqiyi.pay.coupon.models.GiftInfo;
import com.iqiyi.pay.coupon.presenters.GetCouponPresenter;

public class GetCouponFragment extends PayBaseFragment implements IGetCouponContract$IView {
    private EditText phoneEdit;
    private View getButton;
    private View closeButton;
    private View contentContainer;

    /**
     * Assigned in onViewCreated and replaceable through setPresenter; the get button's click
     * listener reads this field on every click.
     */
    private IGetCouponContract$IPresenter presenter;
    private com.iqiyi.basepay.dialog.PayDialog dialog;
    /**
     * Set by showGetSuccessDialog and read later by returnGiftResult when the user confirms in the
     * dialog.
     */
    private GiftInfo giftInfo;

    public static GetCouponFragment newInstance() {
        GetCouponFragment fragment = new GetCouponFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.p_get_coupon_fragment, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
        // Keeps the soft keyboard from opening on its own and resizes the window when it does
        // open, so the form is not covered.
        hostActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        presenter = new GetCouponPresenter(this);
    }

    @Override
    public Context getContext() {
        // When the fragment is detached getActivity() is null, so the pay manager's stored context
        // is returned instead of null.
        Context ac = getActivity();
        return ac == null ? QYPayManager.getInstance().mContext : ac;
    }

    private void bindViews(View view) {
        phoneEdit = (EditText) view.findViewById(R.id.phone_edit);
        getButton = view.findViewById(R.id.get_btn);
        closeButton = view.findViewById(R.id.close_btn);
        contentContainer = view.findViewById(R.id.content_container);

        // Number input with the signed flag accepts digits and a leading minus sign, not other
        // characters.
        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);

        getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.getCoupon(getPhone());
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only emptiness is checked: any non-empty text, of any length, makes the button
                // clickable.
                boolean isValid = !BaseCoreUtil.isEmpty(s.toString());
                updateGetButton(isValid);
            }
        });

        // Must run after setOnClickListener above, because setting a click listener makes a view
        // clickable again; this call puts the button back into its disabled state until text is
        // typed.
        updateGetButton(false);
    }

    // The button is clickable only while a phone number is entered
    private void updateGetButton(boolean isValid) {
        // With clickable false the view does not deliver clicks, so presenter.getCoupon is never
        // called with an empty number.
        getButton.setClickable(isValid);
        if (isValid) {
            getButton.setBackgroundResource(R.drawable.p_draw_10dp_25d41d);
        } else {
            getButton.setBackgroundResource(R.drawable.p_draw_10dp_cccccc);
        }
    }

    @Override
    public void setPresenter(IGetCouponContract$IPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        showDefaultLoading();
    }

    @Override
    public void dismissLoading() {
        super.dismissLoading();
    }

    @Override
    public void showGetSuccessDialog(GiftInfo giftInfo) {
        // Stored before the checks below, so a later returnGiftResult still sees the latest value
        // even if no dialog is shown.
        this.giftInfo = giftInfo;

        // No dialog is shown when the activity cannot host one or there is no gift; the form then
        // stays visible.
        if (!isActivityAvailable() || giftInfo == null) {
            return;
        }

        dialog = com.iqiyi.basepay.dialog.PayDialog.newInstance(getActivity());
        // The positive button only closes the page, with no result set, while the negative button
        // closes the page through returnGiftResult with RESULT_OK.
        dialog.setTitleText(getString(R.string.p_gift_dialog_title))
                .setMessageText(getString(R.string.p_gift_dialog_message, getMaskedPhone()))
                .setPositiveBtnText(getString(R.string.p_gift_dialog_close_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissDialog();
                        finishActivity();
                    }
                })
                .setPositiveBtnTextColor(getResources().getColor(R.color.p_gift_dialog_button_color))
                .setPositiveBtnBackground(getResources().getDrawable(R.drawable.p_draw_8dp_rb_white))
                .setNegativeBtnText(getString(R.string.p_gift_dialog_confirm_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissDialog();
                        returnGiftResult();
                    }
                })
                .setNegativeBtnTextColor(getResources().getColor(R.color.p_gift_dialog_button_color))
                .setMessageGravity(3)
                .show();

        // The form is hidden once the dialog is up, so only the dialog remains on screen.
        contentContainer.setVisibility(View.GONE);
    }

    private String getPhone() {
        // Returns "" before bindViews has run, so callers never see null.
        return phoneEdit == null ? "" : phoneEdit.getText().toString();
    }

    // Shows only the first three characters of the entered number
    private String getMaskedPhone() {
        if (phoneEdit == null) {
            return "";
        }

        String phone = phoneEdit.getText().toString();
        // A number shorter than three characters yields an empty string, and the dialog message
        // then shows no number.
        if (phone.length() < 3) {
            return "";
        }

        // For example "13812345678" becomes "+138****"; the four asterisks are fixed and do not
        // depend on the real length.
        return "+" + phone.substring(0, 3) + "****";
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void finishActivity() {
        if (hostActivity != null) {
            hostActivity.finish();
        }
    }

    private void returnGiftResult() {
        Intent returnIntent = new Intent();
        // Each gift field is also copied as its own extra, so a caller can read them without
        // unpacking the object.
        if (giftInfo != null) {
            returnIntent.putExtra("giftId", giftInfo.giftId);
            returnIntent.putExtra("level", giftInfo.level);
            returnIntent.putExtra("giftname", giftInfo.giftname);
            returnIntent.putExtra("giftInfo", giftInfo.giftInfo);
            returnIntent.putExtra("giftType", giftInfo.giftType);
            returnIntent.putExtra("giftNum", giftInfo.giftNum);
            returnIntent.putExtra("ruleId", giftInfo.ruleId);
        }
        // Using the same "giftInfo" key replaces the string put just above, so that extra holds
        // the whole GiftInfo object, or null when no gift was stored.
        returnIntent.putExtra("giftInfo", giftInfo);
        // RESULT_OK is sent even when giftInfo is null, in which case the intent carries only the
        // null "giftInfo" extra.
        hostActivity.setResult(Activity.RESULT_OK, returnIntent);
        hostActivity.finish();
    }
}
