/*
 * Screen where the user types a coupon code and an image verification code, sends both to the VIP
 * backend, and returns the exchanged coupon to the calling screen. Typing in the code field
 * regroups it into blocks of four and sets codeFocusFlag, and the verification view sets
 * scodeFocusFlag; submit is enabled only while both are set. On submit the spaces are stripped,
 * the input is checked, and pid, amount and the auto-renew flag are read from the launching Intent
 * before the request is sent. Every outcome, including input errors, is posted as a Message to
 * MyHandler, which dismisses the loading view and either shows a success popup that ends in
 * setResult, or shows a toast and loads a new verification image.
 */
package org.velreren.android.video.pay.coupon.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import org.velreren.android.video.basepay.pingback.PayPingbackHelper;
import org.velreren.android.video.basepay.toast.PayToast;
import org.velreren.android.video.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.basepay.util.ContextUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.base.PayBaseActivity;
import org.velreren.android.video.pay.common.handler.PayBaseHandler;
import org.velreren.android.video.pay.constants.IntentExtra;
import org.velreren.android.video.pay.constants.ResultCode;
import org.velreren.android.video.pay.coupon.models.CouponExchangeInfo;
import org.velreren.android.video.pay.coupon.request.CouponRequestBuilder;
import org.velreren.android.video.pay.views.VCodeView;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class VipCouponExchangeActivity extends PayBaseActivity implements
        View.OnClickListener {
    /**
     * Message.what values posted to scodeHandler and dispatched in MyHandler.handleMessage.
     */
    private static final int EVENT_COUPONEX_ERROR = 10001;
    public static final int EVENT_COUPONEX_SUCCESS = 10000;
    private static final int EVENT_HTTP_TIMEOUT = 10002;
    private static final int EVENT_NET_WORK_ERROR = 10003;
    private static final int EVENT_INPUT_ERROR = 10004;

    public static final String TAG = "VipCouponExchangeActivity";


    private ViewGroup mMainContainer;
    private ImageView backImg;
    private TextView titleTv;
    private TextView submitTv;
    private TextView noticeTv;
    private EditText codeEdt;
    private VCodeView mVCodeView;
    /**
     * Carries every result and input-error message back to MyHandler; sendCallBackMessage drops
     * messages while it is null.
     */
    private Handler scodeHandler;

    private boolean isTwMode;
    /**
     * codeFocusFlag is true while the coupon field has any text, and scodeFocusFlag while the
     * verification view reports input; updateSubmitBtnStatus needs both.
     */
    private boolean codeFocusFlag = false;
    private boolean scodeFocusFlag = false;
    /**
     * Filled in by submitNumber just before doExchange reads them to build the request.
     */
    private String couponCode = "";
    private String pid = "";
    private String amount = "";
    private String vdCoupon = "";
    /**
     * 是否重新获取验证码
     */
    private boolean isReGetCode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_vipcoupon_exchange);
        // Created before any request can be sent, because sendCallBackMessage silently ignores
        // messages while the handler is null.
        scodeHandler = new MyHandler(this);
        isTwMode = ContextUtil.isTWMode();
        // 初始化变量
        findView();
        setOnClickListener();
        setEditViewListener();
        // Runs after findView has set the verification URL, so the first image is loaded from that
        // URL.
        mVCodeView.refreshCode();
    }

    private void findView() {
        mMainContainer = (ViewGroup) findViewById(R.id.p_vipcoupon_main_container);
        backImg = (ImageView) findViewById(R.id.phoneTopBack);
        titleTv = (TextView) findViewById(R.id.phoneTitle);
        noticeTv = (TextView) findViewById(R.id.p_ex_notice);
        codeEdt = (EditText) findViewById(R.id.p_ex_code);
        mVCodeView = (VCodeView) findViewById(R.id.p_ex_scode);
        // The image URL carries the user id, device id, client version and auth cookie as query
        // parameters, appended as they are, without URL encoding.
        StringBuilder builder = new StringBuilder();
        builder.append("https://i.vip.vendor.example/order/gvc.action");
        builder.append("?userId=").append(UserInfoTools.getUID());
        builder.append("&qyid=").append(ContextUtil.getQiyiId(this));
        builder.append("&type=vdCoupon");
        builder.append("&gphone=1");
        builder.append("&version=").append(ContextUtil.getClientVersion(this));
        builder.append("&P00001=").append(UserInfoTools.getUserAuthCookie());
        mVCodeView.setVCodeUrl(builder.toString());
        mVCodeView.setVCodeInputListener(new VCodeView.IVCodeInputListener() {
            @Override
            public void onTextInput(boolean hasInput, String text) {
                scodeFocusFlag = hasInput;
                updateSubmitBtnStatus();
            }
        });

        submitTv = (TextView) findViewById(R.id.p_ex_submit);
        // Stays disabled until both the code field and the verification view have input.
        submitTv.setEnabled(false);
        // TW mode replaces the title, hint and button text; otherwise only the title is set and
        // the hint and button text come from the layout.
        if (this.isTwMode) {
            this.titleTv.setText(getString(R.string.p_vip_pay_couponexchange_title_tw));
            codeEdt.setHint(R.string.p_vipcoupon_excode_hint_tw);
            this.submitTv.setText(R.string.p_vipcoupon_exchange_ok_tw);
        } else {
            this.titleTv.setText(getString(R.string.p_vip_pay_couponexchange_title));
        }
    }

    private void setOnClickListener() {
        backImg.setOnClickListener(this);
        submitTv.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, so returning to this screen from the background sends it again.
        PayPingbackHelper.add("t", "22").add("rpage", "change_coupon").send();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.p_ex_submit) {
            String mInputedCode = codeEdt.getText().toString();
            String mInputedSCode = mVCodeView.getText();
            // The check uses the raw text, so a code made only of spaces passes here, becomes ""
            // in getFinalStr, and is then rejected by submitNumber.
            if (!TextUtils.isEmpty(mInputedCode) && !TextUtils.isEmpty(mInputedSCode)) {
                mInputedCode = getFinalStr(mInputedCode);
                submitNumber(mInputedCode, mInputedSCode);
            }
        } else if (v.getId() == R.id.phoneTopBack) {
            finish();
        }
    }

    private void setEditViewListener() {
        if (codeEdt != null) {
            codeListener(codeEdt);
        }
    }

    /**
     * Result code -1 is Activity.RESULT_OK; the coupon goes back under the literal key
     * "INTENT_DATA_VIP_COUPON", which equals IntentExtra.INTENT_DATA_VIP_COUPON.
     */
    private void onSuccess(Object exchangeInfo) {
        PayToast.showPayToast(this, ((CouponExchangeInfo) exchangeInfo).getMsg());
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("INTENT_DATA_VIP_COUPON", ((CouponExchangeInfo) exchangeInfo).getVipCouponInfo());
        intent.putExtras(bundle);
        setResult(-1, intent);
        finish();
    }

    /**
     * Full-screen confirmation popup; both the button and any other dismissal lead to onSuccess.
     */
    private void showSuccessDialog(final Object exchangeInfo) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.p_vipcoupon_add_coupon_success, null);      //获取浮动窗口布局
        final PopupWindow popupWindow = new PopupWindow(this);                          //创建弹出窗口
        popupWindow.setContentView(contentView);                            //设置窗口显示内容
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the popup fills the window.
        popupWindow.setWidth(-1);                                           //设置宽度
        popupWindow.setHeight(-1);                                          //设置高度
        popupWindow.setOutsideTouchable(true);                              //默认消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());            // 点击外面的控件也可以使得PopUpWindow dimiss
        popupWindow.setFocusable(true);                                     // 设置弹出窗体可点击
        TextView message = (TextView) contentView.findViewById(R.id.p_vipcoupon_success_message);
        TextView success_btn = (TextView) contentView.findViewById(R.id.p_vipcoupon_success_btn);
        if ( !TextUtils.isEmpty(((CouponExchangeInfo) exchangeInfo).getMsg())) {
            message.setText( ((CouponExchangeInfo) exchangeInfo).getMsg());
        }
        success_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss listener is removed first; otherwise dismiss would fire it and
                // onSuccess would run twice.
                popupWindow.setOnDismissListener(null);
                popupWindow.dismiss();
                onSuccess(exchangeInfo);
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onSuccess(exchangeInfo);
            }
        });
        popupWindow.showAtLocation(mMainContainer,  Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Shows the notice text, or clears it when the notice is null or empty, and then reloads the
     * verification image.
     */
    private void onInputError(Object notice) {
        if (notice != null && !BaseCoreUtil.isEmpty(notice.toString())) {
            if (noticeTv != null) {
                noticeTv.setText(notice.toString());
            }
        } else {
            if (noticeTv != null) {
                noticeTv.setText("");
            }
        }
        if(isReGetCode) {
            mVCodeView.refreshCode();
        }
    }

    /**
     * Holds the activity through PayBaseHandler and ignores messages once ref() gives null or the
     * activity is finishing; it dismisses loading for every message, input errors included.
     */
    private static class MyHandler extends PayBaseHandler<VipCouponExchangeActivity> {

        MyHandler(VipCouponExchangeActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VipCouponExchangeActivity exchangeActivity = ref();
            if (exchangeActivity != null && !exchangeActivity.isFinishing()) {
                exchangeActivity.dismissLoading();
                if (msg == null) {
                    return;
                }
                switch (msg.what) {
                case EVENT_COUPONEX_SUCCESS:
                    // A success response without coupon info only dismisses loading, and the user
                    // stays on this screen.
                    if (msg.obj instanceof CouponExchangeInfo) {
                        if(((CouponExchangeInfo) msg.obj).getVipCouponInfo() != null) {
                            exchangeActivity.showSuccessDialog(msg.obj);
                        }
                    }
                    break;
                case EVENT_COUPONEX_ERROR:
                    exchangeActivity.onGetPayOrderError(msg.obj);
                    break;
                case EVENT_HTTP_TIMEOUT:
                    exchangeActivity.onHttpTimeOut();
                    break;
                case EVENT_NET_WORK_ERROR:
                    PayToast.showPayToast(exchangeActivity, exchangeActivity
                            .getString(R.string.phone_loading_data_not_network));
                    break;
                case EVENT_INPUT_ERROR:
                    if (msg.obj instanceof String) {
                        exchangeActivity.onInputError(msg.obj);
                    }
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Regroups the coupon code into blocks of four characters separated by spaces. isChanged keeps
     * the watcher from reformatting its own output: the setText in afterTextChanged fires the
     * watcher again, the nested onTextChanged sees isChanged true, resets it and returns, and the
     * nested afterTextChanged then skips formatting.
     */
    private void codeListener(EditText editView) {
        final EditText mEditText = editView;
        mEditText.addTextChangedListener(new TextWatcher() {
            int beforeTextLength = 0;
            int onTextLength = 0;
            boolean isChanged = false;

            int location = 0;
            private StringBuffer buffer = new StringBuffer();

            int konggeNumberB = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Counts the spaces already present so afterTextChanged can tell how many new ones
                // its formatting added.
                beforeTextLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                konggeNumberB = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        konggeNumberB++;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onTextLength = s.length();
                buffer.append(s.toString());
                // Formatting is skipped when the length is unchanged (a same-length replacement)
                // or the text has 3 or fewer characters.
                if (onTextLength == beforeTextLength || onTextLength <= 3 || isChanged) {
                    isChanged = false;
                    return;
                }
                isChanged = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (isChanged) {
                    location = mEditText.getSelectionEnd();
                    int index = 0;
                    // Strips every space; index advances only when nothing was deleted, so
                    // neighbouring spaces are all removed.
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ') {
                            buffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }

                    // 每四个字符后插入一个空格
                    index = 0;
                    int konggeNumberC = 0;
                    // Inserts at indices 4, 9, 14 and so on, re-reading the length after each
                    // insert; for example "ABCDEFGH" becomes "ABCD EFGH" with no trailing space,
                    // and "ABCDEFGHI" becomes "ABCD EFGH I".
                    while (index < buffer.length()) {
                        if (((index + 1) % 5) == 0) {
                            buffer.insert(index, ' ');
                            konggeNumberC++;
                        }
                        index++;
                    }

                    // Moves the cursor past newly added spaces; for example typing E after "ABCD"
                    // gives "ABCD E", one new space, so the cursor moves from 5 to 6.
                    if (konggeNumberC > konggeNumberB) {
                        location += (konggeNumberC - konggeNumberB);
                    }

                    String resultStr = buffer.toString();
                    // Clamped because the cursor is never reduced when spaces disappear, so it can
                    // point past the shorter text.
                    if (location > resultStr.length()) {
                        location = resultStr.length();
                    } else if (location < 0) {
                        location = 0;
                    }
                    mEditText.setText(resultStr);
                    Selection.setSelection(mEditText.getText(), location);
                }

                // s now holds the reformatted text, so the flag reflects the final field content.
                String resultStrPhone = s.toString();
                if (resultStrPhone.length() > 0) {
                    codeFocusFlag = true;
                } else {
                    codeFocusFlag = false;
                }
                updateSubmitBtnStatus();
            }
        });
    }

    private void updateSubmitBtnStatus() {
        submitTv.setEnabled(codeFocusFlag && scodeFocusFlag);
    }

    /**
     * Removes every space; null or empty input returns "".
     */
    private String getFinalStr(String resultString) {
        String new_str = "";
        if (!TextUtils.isEmpty(resultString)) {
            new_str = resultString.replace(" ", "");
        }
        return new_str;
    }

    /**
     * Checks again after getFinalStr, since stripping spaces can leave the code empty; errors go
     * through the handler as EVENT_INPUT_ERROR. pid and amount are null when the launching Intent
     * lacks those extras.
     */
    private void submitNumber(String mInputedCode, String mInputedSCode) {
        // ***hide keyboard
        BaseCoreUtil.hideSoftkeyboard(this);
        if (BaseCoreUtil.isEmpty(mInputedCode)) {
            sendmsg(getString(R.string.toast_phone_actcode_couponcode));
            return;
        } else if (BaseCoreUtil.isEmpty(mInputedSCode)) {
            sendmsg(getString(R.string.phone_my_account_expcode2_hint));
            return;
        } else {
            noticeTv.setText("");
        }
        showDefaultLoading(getString(R.string.loading_submit));

        pid = this.getIntent().getStringExtra(IntentExtra.INTENT_DATA_VIP_PID);
        amount = this.getIntent().getStringExtra(IntentExtra.INTENT_DATA_VIP_AMOUNT);
        couponCode = mInputedCode;
        vdCoupon = mInputedSCode;
        doExchange();
    }

    /**
     * The notice is shown when the handler processes the message, not during this call.
     */
    private void sendmsg(String notice) {
        Message msg = new Message();
        msg.obj = notice;
        msg.what = EVENT_INPUT_ERROR;
        scodeHandler.sendMessage(msg);
    }

    /**
     * Reached for any HttpException from the request, because onErrorResponse always posts
     * EVENT_HTTP_TIMEOUT.
     */
    private void onHttpTimeOut() {
        String msg = getString(R.string.p_network_error);
        PayToast.showPayToast(VipCouponExchangeActivity.this, msg);
    }

    /**
     * Shows the server message, or a default text when it is empty; a null result shows no toast
     * but still reloads the image.
     */
    private void onGetPayOrderError(Object result) {
        if (result != null && result instanceof CouponExchangeInfo) {
            CouponExchangeInfo infor = (CouponExchangeInfo) result;
            if (!BaseCoreUtil.isEmpty(infor.getMsg())) {
                PayToast.showPayToast(this, infor.getMsg());
            } else {
                String msg = getString(R.string.p_coupon_change_error);
                PayToast.showPayToast(this, msg);
            }
        }
        if (isReGetCode) {
            mVCodeView.refreshCode();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes without setResult, so the caller receives RESULT_CANCELED and no coupon.
        finish();
    }

    public void doExchange() {
        //判断网络和activity状态
        if (checkNetAndActivity(this)) {
        	sendCallBackMessage(EVENT_NET_WORK_ERROR, null, 0L);
            return;
        }
        String autoPayflg = getIntent().getStringExtra(IntentExtra.INTENT_DATA_VIP_PAYAUTORENEW);
        
        CouponRequestBuilder.getVipCouponExchangeInfoReq(this, pid, amount, couponCode, vdCoupon, autoPayflg)
        .sendRequest(new IHttpCallback<CouponExchangeInfo>(){

			@Override
			public void onResponse(CouponExchangeInfo response) {
				// The handler dismisses loading again when it processes the posted message.
				dismissLoading();
				if (response != null) {
					// A00000 and Q00302 both count as success and are posted 100 ms later; any
					// other code, or a null response, is posted as an error.
					if (ResultCode.RESULT_A00000.equals(response.getCode())
                            || ResultCode.RESULT_Q00302.equals(response.getCode())) {
						sendCallBackMessage(EVENT_COUPONEX_SUCCESS, response, 100L);
                    } else {
                    	sendCallBackMessage(EVENT_COUPONEX_ERROR,response, 0L);
                    }
				} else {
					sendCallBackMessage(EVENT_COUPONEX_ERROR, null, 0L);
				}
			}

			@Override
			public void onErrorResponse(HttpException error) {
				sendCallBackMessage(EVENT_HTTP_TIMEOUT, null, 0L);
			}
        	
        });
    }

    
    /**
     * handler 发消息
     * @param what  EVENT_XXX
     * @param msgObj
     * @param delayMs
     */
    private void sendCallBackMessage(int what, Object msgObj, Long delayMs){
    	// delayMs is auto-unboxed, so a null delay would throw a NullPointerException; callers
    	// pass literals.
    	if(scodeHandler != null){	
			final Message msg = new Message();
			msg.what = what;
			if (msgObj != null) {
                msg.obj = msgObj;
            }
			scodeHandler.sendMessageDelayed(msg, delayMs);
		}
    }


    /**
     * Returns true when the context is null or there is no network.
     */
    private boolean checkNetAndActivity(Context context) {
		if (context == null || !BaseCoreUtil.isNetAvailable(context)) {
			return true;
		}
		return false;
	}

}
