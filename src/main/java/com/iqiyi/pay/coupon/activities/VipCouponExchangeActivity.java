/*
 * Runs a screen where the user types a coupon code and an image verification code, submits both to
 * the server, and hands the exchanged coupon back to the calling screen. A text watcher keeps the
 * code field in groups of four and, together with the verification view's listener, keeps the
 * submit button enabled only while both inputs are usable. On submit, the spaces are stripped, the
 * product id, amount and auto-renew extras are read from the launching intent, and the request is
 * sent. Network callbacks only post messages to the inner handler, which dismisses the loading
 * dialog and then shows a success popup, an error toast or a notice. Closing the popup in any way
 * sets RESULT_OK with the coupon info and finishes.
 */
package com.iqiyi.pay.coupon.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.basepay.loading.PayLoadingHelper;
import com.iqiyi.basepay.net.callback.INetworkCallback;
import com.iqiyi.basepay.net.exception.PayHttpException;
import com.iqiyi.basepay.pingback.PayPingback;
import com.iqiyi.basepay.pingback.PayPingbackHelper;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.userinfo.UserInfoTools;
import com.iqiyi.basepay.utils.PayUtils;
import com.iqiyi.basepay.vcodeview.VCodeView;
import com.iqiyi.pay.api.PayApiHelper;
import com.iqiyi.pay.base.PayBaseActivity;
import com.iqiyi.pay.common.handler.WeakReferenceHandler;
import org.velreren.android.video.pay.coupon.models.CouponExchangeInfo;
import com.iqiyi.pay.coupon.request.CouponRequestBuilder;

import org.velreren.android.video.pay.R;

public class VipCouponExchangeActivity extends PayBaseActivity implements View.OnClickListener {
    /**
     * The submit button needs both flags true. codeNotEmpty is refreshed by the code watcher and
     * vCodeValid by the verification view listener, so the button stays disabled until the
     * verification input reports it is available.
     */
    private boolean codeNotEmpty = true;
    private boolean vCodeValid = false;
    private TextView noticeText;
    private TextView titleTv;
    private TextView submitButton;
    private EditText codeInput;
    private VCodeView vCodeView;
    private ImageView backButton;
    private ViewGroup mainContainer;
    /**
     * These four fields are filled by submitExchange just before requestExchange reads them, so
     * requestExchange relies on being called after submitExchange.
     */
    private String couponCode = "";
    private String pid = "";
    private String amount = "";
    private String vCode = "";
    private Handler handler;
    /**
     * Set to true here and never reassigned in this class, so every failure path loads a new
     * verification image.
     */
    private boolean refreshVCodeOnFail = true;
    private String vCodeUrlBase = "https://pay.example/order/gvc.action";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_vipcoupon_exchange);
        // The handler is created before any view setup, so every message posted afterwards has a
        // receiver.
        handler = new VipCouponExchangeHandle(this);
        findView();
        bindClickListeners();
        setupCodeInput();
        // Loads the first verification image, using the URL that findView set.
        vCodeView.refreshVCode();
    }

    private void findView() {
        mainContainer = (ViewGroup) findViewById(R.id.p_vipcoupon_main_container);
        backButton = (ImageView) findViewById(R.id.phoneTopBack);
        titleTv = (TextView) findViewById(R.id.phoneTitle);
        noticeText = (TextView) findViewById(R.id.p_ex_notice);
        codeInput = (EditText) findViewById(R.id.p_ex_code);

        vCodeView = (VCodeView) findViewById(R.id.p_ex_scode);
        // The user id, device id, client version and auth cookie are read once here, when the
        // screen is created, and put into the image URL's query.
        vCodeView.setVCodeUrl(vCodeUrlBase + "?userId=" + UserInfoTools.getUserId() + "&qyid=" + PayApiHelper.getInstance().getQiyiId() + "&type=vdCoupon" + "&gphone=1" + "&version=" + PayApiHelper.getInstance().getClientVersion() + "&P00001=" + UserInfoTools.getUserAuthCookie());
        vCodeView.setVCodeInputListener(new VCodeView.VCodeInputListener() {

            @Override
            public void onInputChanged(boolean available, @Nullable String vcode) {
                // Only the availability flag is kept. The verification text itself is read again
                // from the view when submit is clicked.
                vCodeValid = available;
                updateSubmitButton();
            }
        });
        submitButton = (TextView) findViewById(R.id.p_ex_submit);
        submitButton.setEnabled(false);
        // In Taiwan mode the title, hint and button label are all replaced. Otherwise only the
        // title is set, and the hint and label come from the layout.
        if (PayApiHelper.getInstance().isTaiwanMode()) {
            titleTv.setText(getString(R.string.p_vip_pay_couponexchange_title_tw));
            codeInput.setHint(R.string.p_vipcoupon_excode_hint_tw);
            submitButton.setText(R.string.p_vipcoupon_exchange_ok_tw);
        } else {
            titleTv.setText(getString(R.string.p_vip_pay_couponexchange_title));
        }
    }


    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((PayPingback) PayPingbackHelper.create("t", "22").addParam("rpage", "change_coupon")).send();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.p_ex_submit) {
            String couponCodeStr = codeInput.getText().toString();
            String vCodeStr = vCodeView.getText();
            // If either field is empty, the click does nothing. A code made only of spaces, such
            // as "   ", passes this check but strips to "", and submitExchange then rejects it.
            if (!TextUtils.isEmpty(couponCodeStr) && !TextUtils.isEmpty(vCodeStr)) {
                submitExchange(stripSpaces(couponCodeStr), vCodeStr);
            }
        } else if (v.getId() == R.id.phoneTopBack) {
            finish();
        }
    }


    private void setupCodeInput() {
        if (codeInput != null) {
            addCodeFormatter(codeInput);
        }
    }

    /**
     * Puts the given text in the notice line, or clears the line when the text is null or empty.
     * It then loads a new verification image, so the user must type a new code.
     */
    private void showNotice(Object noticeAnswer) {
        if (noticeAnswer != null&&!PayUtils.isEmpty(noticeAnswer.toString())) {
            if (noticeText != null) {
                noticeText.setText(noticeAnswer.toString());
            }
        } else {
            if (noticeText != null) {
                noticeText.setText("");
            }
        }
        if (refreshVCodeOnFail) {
            vCodeView.refreshVCode();
        }
    }

    /**
     * Reached from the popup button or from the popup's dismissal. It shows the server message,
     * returns the coupon info under INTENT_DATA_VIP_COUPON and closes the screen.
     */
    private void onSuccess(Object result) {
        PayToast.showToast(this, ((CouponExchangeInfo) result).getMsg());
        Intent intent = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("INTENT_DATA_VIP_COUPON", ((CouponExchangeInfo) result).getVipCouponInfo());
        intent.putExtras(mBundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void showSuccessPopup(final Object result) {
        View view = LayoutInflater.from(this).inflate(R.layout.p_vipcoupon_add_coupon_success, null);
        final PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        // The background drawable, together with the outside-touchable and focusable settings,
        // lets the popup be dismissed by the back key or by a touch outside it. That dismissal
        // then completes the exchange through the dismiss listener.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        TextView couponCodeTv = (TextView) view.findViewById(R.id.p_vipcoupon_success_message);
        TextView btn = (TextView) view.findViewById(R.id.p_vipcoupon_success_btn);
        if (!TextUtils.isEmpty(((CouponExchangeInfo) result).getMsg())) {
            couponCodeTv.setText(((CouponExchangeInfo) result).getMsg());
        }

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss listener is removed first, because dismiss() would otherwise call it
                // and onSuccess would run twice, toasting and finishing twice.
                popupWindow.setOnDismissListener(null);
                popupWindow.dismiss();
                onSuccess(result);
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onSuccess(result);
            }
        });
        // The popup fills the window of mainContainer, starting at its top-left corner.
        popupWindow.showAtLocation(mainContainer, Gravity.NO_GRAVITY, 0, 0);
    }

    // Splits the entered code into groups of four characters separated by spaces.
    private void addCodeFormatter(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            // State shared across the three callbacks: beforeTextChanged records the old length
            // and its space count, onTextChanged records the new text in sb and decides isChanged,
            // and afterTextChanged uses all of them.
            int beforeTextLength = 0;
            int onTextLength = 0;
            boolean isChanged = false;
            int selectionIndex = 0;
            private StringBuilder sb = new StringBuilder();
            int length = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onTextLength = s.length();
                sb.append(s.toString());
                // The toggle stops recursion. The user's edit sets isChanged to true. The setText
                // in afterTextChanged then re-enters this method while the flag is still true, so
                // the else branch clears it and the nested afterTextChanged does not reformat.
                // Texts of three characters or fewer are never reformatted.
                if (onTextLength != beforeTextLength && onTextLength > 3 && !isChanged) {
                    isChanged = true;
                } else {
                    isChanged = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeTextLength = s.length();
                if (sb.length() > 0) {
                    sb.delete(0, sb.length());
                }
                length = 0;
                // Counts the spaces that were present before the edit, so the cursor shift can be
                // worked out later.
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ')
                        length++;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isChanged) {
                    // sb holds the full text captured in onTextChanged. It must be read into formatted
                    // before setText, because setText re-enters the watcher, which clears and
                    // refills sb.
                    selectionIndex = editText.getSelectionEnd();
                    int index = 0;
                    // Removes every space, leaving only the raw characters.
                    while (index < sb.length()) {
                        if (sb.charAt(index) == ' ') {
                            sb.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }
                    index = 0;
                    int count = 0;
                    // Inserts a space wherever the index in the growing string is 4, 9, 14 and so
                    // on. For example, "ABCDEFGHI" becomes "ABCD EFGH I" with count 2.
                    while (index < sb.length()) {
                        if (index % 5 == 4) {
                            sb.insert(index, ' ');
                            count++;
                        }
                        index++;
                    }
                    // The cursor moves right only by the number of added spaces. For example,
                    // typing E after "ABCD" gives an old space count of 0 and a new count of 1, so
                    // the cursor moves from 5 to 6, past the inserted space. Deleting never moves
                    // it left here.
                    if (count > length) {
                        selectionIndex += (count - length);
                    }
                    String formatted = sb.toString();
                    // Clamps the cursor position into the text, so setSelection gets a valid
                    // index.
                    if (selectionIndex > formatted.length()) {
                        selectionIndex = formatted.length();
                    } else if (selectionIndex < 0) {
                        selectionIndex = 0;
                    }
                    editText.setText(formatted);
                    Selection.setSelection(editText.getText(), selectionIndex);
                }
                // Spaces count as content here. This runs for both the outer call and the nested
                // call.
                codeNotEmpty = s.toString().length() > 0;
                updateSubmitButton();
            }
        });
    }

    private void updateSubmitButton() {
        // Enabled only while the code field has text and the verification input is reported
        // available.
        submitButton.setEnabled(codeNotEmpty&&vCodeValid);
    }

    /**
     * Returns "" for null or empty input, and otherwise removes every space.
     */
    private String stripSpaces(String input) {
        return !TextUtils.isEmpty(input) ? input.replace(" ", "") : "";
    }

    private void submitExchange(String couponCode, String vCode) {
        PayUtils.hideSoftkeyboard(this);
        // Each message is posted as a notice message, so it appears in the notice line and a new
        // verification image is loaded. Nothing else happens for that submit.
        if (PayUtils.isEmpty(couponCode)) {
            showErrorToast(getString(R.string.toast_phone_actcode_couponcode));
            return;
        } else if (PayUtils.isEmpty(vCode)) {
            showErrorToast(getString(R.string.phone_my_account_expcode2_hint));
            return;
        } else {
            noticeText.setText("");
        }
        // The loading dialog is dismissed in onResponse and again by the handler for every message
        // type.
        PayLoadingHelper.getInstance().show(this, getString(R.string.loading_submit));
        // The extras are read again on each submit. They may be null, and they are passed to the
        // request unchanged.
        pid = getIntent().getStringExtra("INTENT_DATA_VIP_PID");
        amount = getIntent().getStringExtra("INTENT_DATA_VIP_AMOUNT");
        this.couponCode = couponCode;
        this.vCode = vCode;
        requestExchange();
    }

    /**
     * The boxed delay is unboxed when the message is sent. A null result leaves msg.obj null, and
     * nothing is posted when there is no handler.
     */
    private void sendDelayedMessage(int what, Object result, Long delay) {
        if (handler != null) {
            Message msg = new Message();
            msg.what = what;
            if (result != null) {
                msg.obj = result;
            }
            handler.sendMessageDelayed(msg, delay);
        }
    }

    /**
     * Posts a CODE_SHOW_NOTICE message, which the handler routes to showNotice, so the text ends
     * up in the notice line rather than in a toast.
     */
    private void showErrorToast(String errMsg) {
        Message msg = new Message();
        msg.obj = errMsg;
        msg.what = VipCouponExchangeHandle.CODE_SHOW_NOTICE;
        handler.sendMessage(msg);
    }

    private void showNetworkError() {
        PayToast.showToast(this, getString(R.string.p_network_error));
    }

    private void handleExchangeError(Object result) {
        // For a null result, or one that is not a CouponExchangeInfo, no toast is shown and only
        // the verification image is reloaded. The null-response branch in onResponse takes this
        // path.
        if (result != null && result instanceof CouponExchangeInfo) {
            CouponExchangeInfo vouchersInfo = (CouponExchangeInfo) result;
            if (!PayUtils.isEmpty(vouchersInfo.getMsg())) {
                PayToast.showToast(this, vouchersInfo.getMsg());
            } else {
                PayToast.showToast(this, getString(R.string.p_coupon_change_error));
            }
        }
        if (refreshVCodeOnFail) {
            vCodeView.refreshVCode();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public void requestExchange() {
        // A true value means there is no network. A message is posted immediately and no request
        // is built.
        boolean isNetwork = isNetworkUnavailable(this);
        if (isNetwork) {
            sendDelayedMessage(VipCouponExchangeHandle.CODE_NO_NET, null, 0L);
            return;
        }

        String autoRenew = getIntent().getStringExtra("INTENT_DATA_VIP_PAYAUTORENEW");
        // Uses the pid, amount, coupon code and verification code stored by submitExchange, plus
        // the auto-renew extra read here.
        CouponRequestBuilder.buildExchangeRequest(this, pid, amount, couponCode, vCode, autoRenew)
                .sendRequest(new INetworkCallback<CouponExchangeInfo>() {
                    @Override
                    public void onErrorResponse(PayHttpException exception) {
                        // The exception details are dropped. The handler dismisses the loading
                        // dialog and shows the generic network error.
                        sendDelayedMessage(VipCouponExchangeHandle.CODE_HTTP_ERROR, null, 0L);
                    }

                    @Override
                    public void onResponse(CouponExchangeInfo response) {
                        PayLoadingHelper.getInstance().dismissLoading();
                        if (response != null) {
                            // Only these two codes count as success. Success is posted after 100
                            // ms, while errors are posted at once and carry the response for its
                            // message.
                            if (!"A00000".equals(response.getCode()) && !"Q00302".equals(response.getCode())) {
                                sendDelayedMessage(VipCouponExchangeHandle.CODE_ERROR, response, 0L);
                            } else {
                                sendDelayedMessage(VipCouponExchangeHandle.CODE_SUCCESS, response, 100L);
                            }
                        } else {
                            //Illegal response
                            sendDelayedMessage(VipCouponExchangeHandle.CODE_ERROR, null, 0L);
                        }

                    }
                });
    }

    /**
     * A null context is treated as having no network.
     */
    private boolean isNetworkUnavailable(Context context) {
        if (context == null || !PayUtils.isNetAvailable(context)) {
            return true;
        }
        return false;
    }

    /**
     * Turns the posted codes into UI calls on the activity. The activity is looked up through
     * getReference each time.
     */
    private static class VipCouponExchangeHandle extends WeakReferenceHandler<VipCouponExchangeActivity> {

        protected static final int CODE_SUCCESS = 10000;
        protected static final int CODE_ERROR = 10001;
        protected static final int CODE_HTTP_ERROR = 10002;
        protected static final int CODE_NO_NET = 10003;
        protected static final int CODE_SHOW_NOTICE = 10004;

        VipCouponExchangeHandle(VipCouponExchangeActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VipCouponExchangeActivity activity = getReference();
            // A message that arrives after the activity is gone or finishing is dropped.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // The loading dialog is dismissed for every message type, before the dispatch.
            PayLoadingHelper.getInstance().dismissLoading();
            if (msg != null) {
                switch (msg.what) {
                    case CODE_SUCCESS:
                        // A success response without coupon info shows nothing and leaves the
                        // screen open.
                        if (msg.obj instanceof CouponExchangeInfo && ((CouponExchangeInfo) msg.obj).getVipCouponInfo() != null) {
                            activity.showSuccessPopup(msg.obj);
                        }
                        break;
                    case CODE_ERROR:
                        activity.handleExchangeError(msg.obj);
                        break;
                    case CODE_HTTP_ERROR:
                        activity.showNetworkError();
                        break;
                    case CODE_NO_NET:
                        PayToast.showToast(activity, activity.getString(R.string.phone_loading_data_not_network));
                        break;
                    case CODE_SHOW_NOTICE:
                        // Only String payloads reach showNotice. Any other payload is ignored.
                        if (msg.obj instanceof String) {
                            activity.showNotice(msg.obj);
                        }
                        break;
                }
            }
        }
    }
}
