/*
 * Screen where the user types a phone number to receive a coupon gift. The get button is enabled
 * only while the field has text, and tapping it passes the number to a GetCouponPresenter, which
 * calls back through the IView methods here. When the gift arrives, showGetSuccessDialog stores it
 * and offers two choices: close the activity, or return the gift to the caller with RESULT_OK
 * through finishWithResult. Closing and finishing both act on payActivity from the base fragment.
 */
package com.iqiyi.pay.coupon.fragments;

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

import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.basepay.dialog.PayDialog;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.pay.common.fragments.CommonBaseFragment;
import com.iqiyi.pay.coupon.contracts.IGetCouponContract$IPresenter;
import com.iqiyi.pay.coupon.contracts.IGetCouponContract$IView;
import com.iqiyi.pay.coupon.models.GiftInfo;
import com.iqiyi.pay.coupon.presenters.GetCouponPresenter;

import org.velreren.android.video.pay.R;

public class GetCouponFragment extends CommonBaseFragment implements IGetCouponContract$IView {

    private EditText mPhoneNumText;
    private View mGetCouponView;
    private View mCloseView;
    private View mContentContainer;

    private IGetCouponContract$IPresenter mPresenter;

    private PayDialog mDialog;
    private GiftInfo mGiftInfo;

    public static GetCouponFragment newInstance() {
        return new GetCouponFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.p_vip_coupon_get_by_tel, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Keeps the keyboard hidden on entry and resizes the window when the keyboard does show.
        payActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Assigned after initView, but the get button's listener reads mPresenter only when
        // clicked, by which time it is set; setPresenter can replace it.
        mPresenter = new GetCouponPresenter(this);
    }

    @Override
    public Context getContext() {
        // Falls back to the pay manager's stored context once the fragment has no activity.
        Context context = getActivity();
        if (context == null) {
            context = QYPayManager.getInstance().mContext;
        }
        return context;
    }

    private void initView(View view) {
        mPhoneNumText = view.findViewById(R.id.phone_edit);
        mGetCouponView = view.findViewById(R.id.get_btn);
        mCloseView = view.findViewById(R.id.close_btn);
        mContentContainer = view.findViewById(R.id.content_container);

        // Numeric keyboard; the signed flag also allows a minus sign.
        mPhoneNumText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);

        mGetCouponView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.getCoupon(getPhoneNum());
            }
        });

        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeView();
            }
        });

        // Only afterTextChanged does anything: it enables or disables the button depending on
        // whether the field is empty.
        mPhoneNumText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setGetCouponBtnClickable(!BaseCoreUtil.isEmpty(s.toString()));
            }
        });

        // The field starts empty, so the button starts disabled.
        setGetCouponBtnClickable(false);
    }

    private void setGetCouponBtnClickable(boolean clickable) {
        // The button is disabled through setClickable, and its background switches between the
        // active and grey drawables to match.
        mGetCouponView.setClickable(clickable);
        if (clickable) {
            mGetCouponView.setBackgroundResource(R.drawable.p_draw_10dp_25d41d);
        } else {
            mGetCouponView.setBackgroundResource(R.drawable.p_draw_10dp_cccccc);
        }
    }

    @Override
    public void setPresenter(IGetCouponContract$IPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showLoading() {
        showDefaultLoading();
    }

    @Override
    public void showGetSuccessDialog(GiftInfo giftInfo) {
        // The gift is kept even when no dialog can be shown, so finishWithResult can still read
        // it.
        this.mGiftInfo = giftInfo;
        if (!isActivityAvailable() || giftInfo == null) {
            return;
        }

        mDialog = PayDialog.newInstance(getActivity());
        mDialog.setTitleText(getString(R.string.p_vip_coupon_get_success));
        // The message shows the masked number from getHidePhoneNum.
        mDialog.setMessageText(getString(R.string.p_vip_coupon_get_success_info, getHidePhoneNum()));
        // The positive button closes the screen without a result, and the negative button returns
        // the gift to the caller.
        mDialog
                .setPositiveBtnText(getString(R.string.p_vip_coupon_use_later), new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissSuccessDialog();
                        closeView();
                    }
                });
        mDialog.setPositiveBtnTextColor(getResources().getColor(R.color.p_color_0abe06));
        mDialog.setPositiveBtnBackground(getResources().getDrawable(R.drawable.p_draw_10dp_rb_white));
        mDialog.setNegativeBtnText(getString(R.string.p_vip_coupon_use_at_time),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissSuccessDialog();
                        finishWithResult();
                    }
                });
        mDialog.setNegativeBtnTextColor(getResources().getColor(R.color.p_color_0abe06));
        mDialog.setMaxMessageLine(3);
        mDialog.show();
        // The input panel is hidden while the dialog is showing.
        mContentContainer.setVisibility(View.GONE);
    }

    private String getPhoneNum() {
        return mPhoneNumText == null ? "" : mPhoneNumText.getText().toString();
    }

    private String getHidePhoneNum() {
        if (mPhoneNumText == null) {
            return "";
        }
        String phoneNum = mPhoneNumText.getText().toString();
        // Numbers shorter than three characters mask to an empty string. Otherwise the first three
        // digits are kept, so 13812345678 becomes +138****.
        if (phoneNum.length() < 3) {
            return "";
        }
        return "+" + phoneNum.substring(0, 3) + "****";
    }

    private void dismissSuccessDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    private void closeView() {
        if (payActivity != null) {
            payActivity.finish();
        }
    }

    /**
     * When a gift is held, copies each gift field into the result intent, then also puts the
     * GiftInfo object itself and finishes with RESULT_OK.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        if(mGiftInfo != null){
            intent.putExtra("giftId", mGiftInfo.giftId);
            intent.putExtra("level", mGiftInfo.level);
            intent.putExtra("giftname", mGiftInfo.giftname);
            intent.putExtra("giftInfo", mGiftInfo.giftInfo);
            intent.putExtra("giftType", mGiftInfo.giftType);
            intent.putExtra("giftNum", mGiftInfo.giftNum);
            intent.putExtra("ruleId", mGiftInfo.ruleId);
        }
        intent.putExtra("giftInfo", mGiftInfo);
        payActivity.setResult(Activity.RESULT_OK, intent);
        payActivity.finish();
    }
}
