/*
 * Shows an in-layout dialog where the user types a coupon code and a picture captcha, then hands
 * both to a host callback. A TextWatcher on the code field regroups the text into four-character
 * blocks on each edit and keeps the cursor in place. Submitting checks that neither field is
 * empty, strips the spaces from the coupon code and calls IOnExchangeCallback.onExchange. The host
 * must call setExchangeCallback before the captcha field gains focus or the user submits, because
 * both paths call the callback directly.
 */
package com.iqiyi.pay.coupon.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.api.utils.PayVipInfoUtils;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.vipcashier.views.VCodeView;
import com.iqiyi.pay.vip.pingback.VipPingbackHelper;

import org.velreren.android.video.pay.R;

public class ExchangeCouponDialog extends LinearLayout {
    private View rootView;
    private TextView cancelTv;
    private TextView submitTv;
    private EditText codeEdt;
    private VCodeView mVCodeView;
    private TextView mTitle;
    /**
     * Receives the submitted codes and keyboard requests; it is null until setExchangeCallback is
     * called.
     */
    private IOnExchangeCallback mOnExchangeCallback;

    public void setExchangeCallback(IOnExchangeCallback callback) {
        mOnExchangeCallback = callback;
    }

    public ExchangeCouponDialog(Context context) {
        super(context);
        init();
    }

    public ExchangeCouponDialog(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExchangeCouponDialog(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExchangeCouponDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {
        // Inflating with this view as the root attaches the layout to it, so rootView is this view
        // itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_coupon_exchange, this);
        // An empty listener makes the whole dialog clickable, so taps on its blank areas are
        // consumed and do not reach views behind it.
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        codeEdt = (EditText) rootView.findViewById(R.id.p_ex_code);
        // Must run after codeEdt is looked up, since setCodeListener returns without doing
        // anything when the field is null.
        setCodeListener();
        mVCodeView = (VCodeView) rootView.findViewById(R.id.p_ex_scode);
        // The captcha image address is built once here from the current user id, device id, client
        // version and auth cookie; later login changes do not rebuild it.
        mVCodeView.setVCodeUrl("https://vip.example/order/gvc.action?userId=" + UserInfoTools.getUID() + "&qyid=" + PayBaseInfoUtils.getQiyiId() + "&type=vdCoupon&gphone=1&version=" + PayBaseInfoUtils.getClientVersion() + "&P00001=" + UserInfoTools.getUserAuthCookie());
        mVCodeView.setVCodeInputListener(new VCodeView.VCodeInputListener() {
            @Override
            public void onCodeChanged(boolean inputState, @Nullable String code) {
            }
        });
        // Focusing the captcha input asks the host to bring up the keyboard.
        mVCodeView.setIOnFocusChangeListener(new VCodeView.OnEditFocusListener() {
            @Override
            public void onFocusChanged(View v) {
                mOnExchangeCallback.showKeyboard();
            }
        });
        // Loads the first captcha image as soon as the view is built.
        refreshCode();
        submitTv = (TextView) rootView.findViewById(R.id.p_ex_submit);
        submitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmit();
            }
        });
        cancelTv = (TextView) rootView.findViewById(R.id.p_ex_cancel);
        cancelTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mTitle = (TextView) rootView.findViewById(R.id.p_ex_title);
        // In this mode the code hint, submit label and title switch to their alternate strings.
        if (PayVipInfoUtils.isTwMode()) {
            codeEdt.setHint(R.string.p_vipcoupon_excode_hint_tw);
            submitTv.setText(R.string.p_vipcoupon_exchange_ok);
            mTitle.setText(R.string.p_vipcoupon_addcoupon_tw);
        }
    }

    public void show() {
        // The display pingback is recorded before the view becomes visible.
        VipPingbackHelper.showExchangeCoupon();
        setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        // GONE only hides the view: typed text stays in the fields and no callback is made.
        setVisibility(View.GONE);
    }

    public void refreshCode() {
        if (mVCodeView != null) {
            mVCodeView.refreshVCode(false);
        }
    }

    private void setCodeListener() {
        if (codeEdt == null) {
            return;
        }
        // Groups the entered code into blocks of four characters separated by spaces
        codeEdt.addTextChangedListener(new TextWatcher() {
            // State shared by the three callbacks of one edit: text length before and after,
            // whether this edit gets reformatted, the cursor position, and the full new text.
            int beforeTextLength = 0;
            int onTextLength = 0;
            boolean isChanged = false;
            int location = 0;
            private StringBuilder buffer = new StringBuilder();
            // Count of spaces in the text before the edit, compared later with the spaces after
            // regrouping to decide how far the cursor moves.
            int konggeNumberB = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs first for every edit, so the buffer is emptied and the old spaces recounted
                // each time.
                beforeTextLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                konggeNumberB = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ')
                        konggeNumberB++;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                onTextLength = s.length();
                // The buffer holds the whole new text, not just the inserted part.
                buffer.append(s.toString());
                // The toggle stops reformatting from recursing: typing "5" after "1234" sets
                // isChanged, afterTextChanged calls setText("1234 5"), and in that nested pass
                // isChanged is already true, so it flips to false and nothing is rewritten. Texts
                // of three characters or fewer are never reformatted.
                if (onTextLength != beforeTextLength && onTextLength > 3 && !isChanged) {
                    isChanged = true;
                } else {
                    isChanged = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (isChanged) {
                    // The cursor position is read before setText replaces the content.
                    location = codeEdt.getSelectionEnd();
                    int index = 0;
                    // Every space is removed first, so blocks are rebuilt from scratch wherever
                    // the user edited.
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ') {
                            buffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }
                    index = 0;
                    int konggeNumberC = 0;
                    // A space goes in at each index where index % 5 == 4, giving groups of four:
                    // "123456789" becomes "1234 5678 9".
                    while (index < buffer.length()) {
                        if (index % 5 == 4) {
                            buffer.insert(index, ' ');
                            konggeNumberC++;
                        }
                        index++;
                    }
                    // The cursor moves right by the number of added spaces: "1234" plus "5" has
                    // the cursor at 5, one space is added, so it ends at 6, after the "5". When
                    // spaces are removed, it does not move left.
                    if (konggeNumberC > konggeNumberB) {
                        location += (konggeNumberC - konggeNumberB);
                    }

                    String reslut = buffer.toString();
                    // The cursor is clamped to the new text so setSelection gets a valid index.
                    if (location > reslut.length()) {
                        location = reslut.length();
                    } else if (location < 0) {
                        location = 0;
                    }
                    // setText fires this watcher again; the isChanged toggle makes that nested
                    // pass leave the text alone.
                    codeEdt.setText(reslut);
                    Editable newable = codeEdt.getText();
                    Selection.setSelection(newable, location);
                }
            }
        });
    }

    private void doSubmit() {
        String code = codeEdt.getText().toString();
        String vCode = mVCodeView.getText();

        // The coupon code is checked before the captcha, so only one toast is shown per attempt.
        if (BaseCoreUtil.isEmpty(code)) {
            PayToast.showCustomToast(getContext(), getContext().getString(R.string.p_coupon_code_not_empty));
            return;
        }
        if (BaseCoreUtil.isEmpty(vCode)) {
            PayToast.showCustomToast(getContext(), getContext().getString(R.string.p_input_msg_code_2_hint));
            return;
        }
        // Spaces added for display are removed, so "1234 5678" is sent as "12345678".
        String resultCouponCode = !BaseCoreUtil.isEmpty(code) ?
                code.replace(" ","") : "";
        mOnExchangeCallback.onExchange(resultCouponCode, vCode);
    }

    /**
     * Implemented by the host that performs the exchange and controls the soft keyboard.
     */
    public interface IOnExchangeCallback {
        void onExchange(String couponCode, String vcode);

        void showKeyboard();
    }
}
