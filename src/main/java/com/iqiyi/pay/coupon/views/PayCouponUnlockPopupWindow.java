/*
 * A full-screen popup walks the user through unlocking one coupon and reports each stage to a
 * caller's callback. show sets the coupon code and puts up the first prompt. The unlock button
 * sends the unlock request, switches to a processing view and reports onStart. handleResponse maps
 * the server's code to success or failure and moves the view to a result state through
 * updateState, which picks texts, icon and visibility for updateView. If success arrives while the
 * popup is still open, onSuccess is held back until dismiss, which also clears the coupon code.
 */
package com.iqiyi.pay.coupon.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import androidx.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iqiyi.basepay.log.DbLog;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.pay.coupon.request.CouponRequestBuilder;
import com.velreren.net.adapter.INetworkCallback;

import java.lang.ref.WeakReference;

import org.json.JSONObject;
import org.velreren.android.video.pay.R;

public class PayCouponUnlockPopupWindow extends PopupWindow implements View.OnKeyListener {

    /**
     * Stages reported to the caller, each with the coupon code the stage concerns.
     */
    public interface ICouponUnlockStateCallback {
        void onStart(String couponCode);

        void onSuccess(String couponCode);

        void onTimeOut(String couponCode);

        void onFailed(String couponCode, Exception error);
    }

    /**
     * Empty defaults for start, timeout and failure, so subclasses must supply only onSuccess.
     */
    public abstract static class SimpleCallback implements ICouponUnlockStateCallback {

        @Override
        public void onStart(String couponCode) {

        }

        @Override
        public void onTimeOut(String couponCode) {

        }

        @Override
        public void onFailed(String couponCode, Exception e) {

        }
    }

    private static final String TAG = "PayCouponUnlockPopupWindow";

    private Context mContext;
    /**
     * Held weakly, so the popup does not keep the caller alive; if the caller has been collected,
     * or null was passed, every report is silently skipped.
     */
    private WeakReference<ICouponUnlockStateCallback> mCallback;
    private ImageView mIcon;
    private TextView mTitle;
    private TextView mMessage;
    private View mSeparator;
    private View mVerticalSeparator;
    private TextView mButton;
    private TextView mBtnClose;

    private ProgressBar mProgressBar;

    /**
     * Set when unlocking succeeded while the popup was showing; dismiss then reports onSuccess and
     * clears it.
     */
    private boolean mNeedPostponeSuccessCallback = false;

    /**
     * Code of the coupon being unlocked; dismiss resets it to an empty string.
     */
    private String mCouponCode;

    public PayCouponUnlockPopupWindow(Context context, @Nullable ICouponUnlockStateCallback callback) {
        mContext = context;
        mCallback = new WeakReference<>(callback);

        // Inflated without a parent and sized to fill the screen, so the popup covers the whole
        // anchor window.
        View contentView = LayoutInflater.from(context).inflate(R.layout.p_vip_coupon_unlock_popup_layout, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);

        mProgressBar = (ProgressBar) contentView.findViewById(R.id.p_coupon_unlock_progress_bar);
        mIcon = (ImageView) contentView.findViewById(R.id.p_coupon_unlock_icon);
        mTitle = (TextView) contentView.findViewById(R.id.p_coupon_unlock_title);
        mMessage = (TextView) contentView.findViewById(R.id.p_coupon_unlock_prompt);
        mSeparator = contentView.findViewById(R.id.p_coupon_unlock_separator);
        mVerticalSeparator = contentView.findViewById(R.id.p_coupon_unlock_vertical_separator);
        mButton = (TextView) contentView.findViewById(R.id.p_coupon_unlock_button);
        mBtnClose = (TextView) contentView.findViewById(R.id.p_coupon_unlock_close);

        mBtnClose.setOnClickListener(mCloseOnClickListener);

        // Listens for key events on the content so the back key can close the popup.
        contentView.setOnKeyListener(this);
    }

    private View.OnClickListener mCloseOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * The request is sent first, then the processing view is shown and onStart reported; if no
     * code is set, doUnlock dismisses, updateState(2) returns because the popup is gone, and
     * onStart gets the cleared empty code.
     */
    private View.OnClickListener mUnlockOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doUnlock();
            updateState(2);
            callOnStart(mCouponCode);
        }
    };

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Back is consumed on both down and up so it never reaches the window behind; only the up
        // event dismisses. Other keys pass through.
        if (i == KeyEvent.KEYCODE_BACK) {
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
                return true;
            } else if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            }
        }
        return false;
    }

    public void setCouponCode(String couponCode) {
        DbLog.i(TAG, "Set couponCode: ", couponCode);
        mCouponCode = couponCode;
    }

    /**
     * The code is always updated, but the view resets to the prompt only when the popup was not
     * already open.
     */
    public void show(View mainView, String couponCode) {
        setCouponCode(couponCode);
        if (!isShowing()) {
            mNeedPostponeSuccessCallback = false;
            showAtLocation(mainView, Gravity.NO_GRAVITY, 0, 0);
            updateState(0);
        }
    }

    @Override
    public void dismiss() {
        DbLog.i(TAG, "Dismissing PopupWindow");
        if (mNeedPostponeSuccessCallback) {
            mNeedPostponeSuccessCallback = false;
            callOnSuccess(mCouponCode);
        }
        mCouponCode = "";
        super.dismiss();
    }

    /**
     * An empty code closes the popup instead of sending a request.
     */
    private void doUnlock() {
        if (BaseCoreUtil.isEmpty(mCouponCode)) {
            DbLog.i(TAG, "CouponCode is not set");
            dismiss();
            return;
        }

        // Copied into a local because dismiss may clear mCouponCode before the response arrives;
        // the result is reported for the code actually sent.
        final String couponCode = mCouponCode;

        CouponRequestBuilder.buildUnlockCouponReq(couponCode).sendRequest(new INetworkCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String code = "";
                String msg = "";

                if (response == null) {
                    DbLog.i(TAG, "Coupon unlock response: null");
                } else {
                    // optString yields an empty string when a key is missing, and a null response
                    // keeps both as empty strings, so the switch in handleResponse never sees
                    // null.
                    code = response.optString("code");
                    msg = response.optString("msg");
                    DbLog.i(TAG, "Coupon unlock response: ", response.toString());
                }

                handleResponse(couponCode, code, msg, null);
            }

            @Override
            public void onErrorResponse(Exception error) {
                if (error != null) {
                    DbLog.i(TAG, "Coupon unlock Failed http status: ", error.getMessage());
                }
                // Network errors go through the same path with an empty code, which always ends in
                // the failure branch.
                handleResponse(couponCode, "", "", error);
            }
        });
    }

    private void handleResponse(String couponCode, String code, String msg, Exception error) {
        int newState = -1;
        // Only the two codes mapped to 0 and 1 count as success; the codes mapped to 2 and 3, any
        // other code and an empty code all take the default branch.
        switch (code) {
            case "A00000":
                newState = 0;
                break;
            case "Q00204":
                newState = 1;
                break;
            case "Q00302":
                newState = 2;
                break;
            case "Q00301":
                newState = 3;
                break;
        }
        switch (newState) {
            case 0:
            case 1:
                // With the popup already closed, success is reported at once.
                if (!isShowing()) {
                    callOnSuccess(couponCode);
                    break;
                }
                // Success is reported once the popup is dismissed
                mNeedPostponeSuccessCallback = true;
                // Shows the success view while the popup is still open.
                updateState(3);
                break;
            default:
                // Failures are reported only while the popup is showing; after it is closed they
                // are dropped.
                if (isShowing()) {
                    // A timeout is recognised only by the error message containing "socket
                    // timeout", in any letter case; a null response or any other error gives the
                    // generic error view and onFailed, with a null error for a null response.
                    if (error != null && error.getMessage() != null
                            && error.getMessage().toLowerCase().contains("socket timeout")) {
                        updateState(4);
                        callOnTimeout(couponCode);
                    } else {
                        updateState(5);
                        callOnFailed(couponCode, error);
                    }
                }
        }
    }

    private void callOnSuccess(String couponCode) {
        // Each reporter reads the weak reference afresh and skips the call when it is empty.
        ICouponUnlockStateCallback callback = mCallback.get();
        if (callback != null) {
            callback.onSuccess(couponCode);
        }
    }

    private void callOnTimeout(String couponCode) {
        ICouponUnlockStateCallback callback = mCallback.get();
        if (callback != null) {
            callback.onTimeOut(couponCode);
        }
    }

    private void callOnFailed(String couponCode, Exception error) {
        ICouponUnlockStateCallback callback = mCallback.get();
        if (callback != null) {
            callback.onFailed(couponCode, error);
        }
    }

    private void callOnStart(String couponCode) {
        ICouponUnlockStateCallback callback = mCallback.get();
        if (callback != null) {
            callback.onStart(couponCode);
        }
    }

    /**
     * View states: 0 unlock prompt, 1 not-supported prompt, 2 processing with progress bar, 3
     * success, 4 timeout, 5 network error. Nothing changes once the popup is closed, and unknown
     * values return before any view is touched.
     */
    private void updateState(int newState) {
        if (!isShowing()) {
            DbLog.i(TAG, "PopupWindows has been dismissed.");
            return;
        }

        int messageText = 0;
        int buttonText = 0;
        int buttonTextSizeInSp = 0;
        int drawableRes = 0;
        boolean showCloseButton = false;
        boolean showProgressBar = false;

        switch (newState) {
            case 0:
                messageText = R.string.p_coupon_unlock_prompt;
                buttonText = R.string.p_coupon_unlock_button;
                buttonTextSizeInSp = 15;
                showCloseButton = true;
                break;
            case 1:
                messageText = R.string.p_coupon_unlock_not_support_prompt;
                buttonText = R.string.p_ok;
                buttonTextSizeInSp = 15;
                break;
            case 2:
                messageText = R.string.p_coupon_unlock_processing;
                buttonText = R.string.p_cancel;
                buttonTextSizeInSp = 15;
                showCloseButton = true;
                showProgressBar = true;
                break;
            case 3:
                messageText = R.string.p_coupon_unlock_success;
                buttonText = R.string.p_ok;
                buttonTextSizeInSp = 18;
                drawableRes = R.drawable.p_loading_11;
                break;
            case 4:
                messageText = R.string.p_coupon_unlock_network_timeout_prompt;
                buttonText = R.string.p_ok;
                buttonTextSizeInSp = 15;
                drawableRes = R.drawable.p_coupon_unlock_network_error_icon;
                break;
            case 5:
                messageText = R.string.p_coupon_unlock_network_error_prompt;
                buttonText = R.string.p_ok;
                buttonTextSizeInSp = 15;
                drawableRes = R.drawable.p_coupon_unlock_network_error_icon;
                break;
            default:
                return;

        }

        // Each listed state has a button label, so a listener is always set: state 0 starts the
        // unlock, every other state just closes.
        if (buttonText > 0) {
            mButton.setOnClickListener(newState == 0 ? mUnlockOnClickListener : mCloseOnClickListener);
        } else {
            mButton.setOnClickListener(null);
        }

        updateView(messageText, buttonTextSizeInSp, buttonText, drawableRes, showCloseButton, showProgressBar);
    }

    private void updateView(int message, int buttonTextSize, int buttonText, int drawableRes, boolean showCloseButton, boolean showProgressBar) {
        // A resource id of 0 or less means the element is hidden.
        if (message <= 0) {
            mMessage.setVisibility(View.GONE);
        } else {
            mMessage.setVisibility(View.VISIBLE);
            mMessage.setText(message);
            // The size passed in is applied to the message text, in density-independent pixels;
            // state 3 uses 18, the rest 15.
            mMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, buttonTextSize);
        }

        if (buttonText <= 0) {
            mSeparator.setVisibility(View.GONE);
            mButton.setVisibility(View.GONE);
        } else {
            mSeparator.setVisibility(View.VISIBLE);
            mButton.setVisibility(View.VISIBLE);
            mButton.setText(buttonText);
        }

        if (drawableRes <= 0) {
            mIcon.setVisibility(View.GONE);
        } else {
            mIcon.setVisibility(View.VISIBLE);
            mIcon.setImageResource(drawableRes);
        }
        mBtnClose.setVisibility(showCloseButton ? View.VISIBLE : View.GONE);
        mProgressBar.setVisibility(showProgressBar ? View.VISIBLE : View.GONE);

        if (drawableRes > 0 || showProgressBar) {
            mTitle.setVisibility(View.GONE);
            mVerticalSeparator.setVisibility(View.GONE);
            mBtnClose.setVisibility(View.GONE);
        } else {
            mTitle.setVisibility(View.VISIBLE);
            mVerticalSeparator.setVisibility(View.VISIBLE);
            mBtnClose.setVisibility(View.VISIBLE);
        }
    }
}
