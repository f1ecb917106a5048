/*
 * A coupon exchange panel laid out inline, with a coupon code field, a verification code view, and
 * submit and cancel buttons. While the user types, a TextWatcher reformats the code into groups of
 * four characters separated by spaces and keeps the cursor in place. Submit checks that both
 * fields are filled, removes the spaces and passes both values to an ExchangeCallback, which must
 * be set before submit is tapped or the code field gains focus. Every constructor and every show()
 * call runs initView, which inflates the layout into this view and wires all the listeners.
 */
package com.iqiyi.vipcashier.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.account.AccountState;
import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.vipcashier.R;
import org.velreren.android.video.basepay.request.PayServerHost;
import com.iqiyi.vipcashier.pingback.PingbackReporter;

public class ExchangeCouponDialog extends LinearLayout {
    private EditText codeEditText;
    private VCodeView vCodeView;
    private ExchangeCallback callback;
    private TextView submitView;
    private TextView cancelView;
    private TextView titleView;
    private View rootView;

    public ExchangeCouponDialog(Context context) {
        super(context);
        initView();
    }

    /**
     * Checks the coupon code before the verification code, so only the first empty field is
     * reported, and returns without calling the callback.
     */
    private void submit() {
        String code = codeEditText.getText().toString();
        String vcode = vCodeView.getText();

        if (StringUtils2.isEmpty(code)) {
            ToastUtil.showToastText(getContext(), getContext().getString(R.string.p_coupon_code_not_empty));
            return;
        }

        if (StringUtils2.isEmpty(vcode)) {
            ToastUtil.showToastText(getContext(), getContext().getString(R.string.p_input_msg_code_2_hint));
            return;
        }

        String realCode = "";
        if (!StringUtils2.isEmpty(code)) {
            // Drops the spaces the watcher inserted: "ABCD EFGH" is submitted as "ABCDEFGH".
            realCode = code.replace(" ", "");
        }
        callback.onSubmit(realCode, vcode);
    }

    /**
     * Does nothing if the layout has no code field. Otherwise it attaches a watcher that rewrites
     * the text after each qualifying edit.
     */
    private void bindCodeWatcher() {
        if (codeEditText == null) return;
        codeEditText.addTextChangedListener(new TextWatcher() {
            //记录输入框原长度
            int previousLength = 0,
                    afterLength = 0;

            // This flag stops the watcher from recursing. A user edit sets it true, and the
            // setText in afterTextChanged starts a nested pass whose onTextChanged sees it true,
            // clears it, and makes that nested afterTextChanged return at once.
            boolean canModifiedByCode = false;

            int cursorPosition = 0;
            //记录原输入框中的空格数
            int previousSpaceNumber = 0;
            //工作空间
            private StringBuilder stringBuilder = new StringBuilder();

            // Runs before each edit. It saves the old length and the old number of spaces, which
            // afterTextChanged compares against to shift the cursor, and empties the buffer for
            // the new text.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                //记录原输入框长度
                previousLength = s.length();

                //删除工作空间数据
                if (stringBuilder.length() > 0) {
                    stringBuilder.delete(0, stringBuilder.length());
                }

                //重置输入框原空格数
                previousSpaceNumber = 0;
                //记录输入框原空格数
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        previousSpaceNumber++;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                afterLength = s.length();

                //填充工作空间
                stringBuilder.append(s.toString());

                // The change made by setText in afterTextChanged resets the flag
                if (afterLength != previousLength && afterLength > 3 && !canModifiedByCode) {
                    canModifiedByCode = true;
                    return;
                }
                canModifiedByCode = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!canModifiedByCode) {
                    return;
                }

                //修改位置游标为敲击键盘时的位置
                cursorPosition = codeEditText.getSelectionEnd();

                int currentSpaceNum = 0;
                // 1.全部空格都删除
                for (int i = 0; i < stringBuilder.length(); ) {
                    if (stringBuilder.charAt(i) == ' ') {
                        stringBuilder.deleteCharAt(i);
                    } else {
                        ++i;
                    }
                }
                // 2.检查空格是否到位，到位了就添加上空格
                for (int i = 0; i < stringBuilder.length(); ++i) {
                    if ((i % 5) == 4) {
                        // 空格应该在该位置，添加上空格
                        stringBuilder.insert(i, ' ');
                        ++currentSpaceNum;
                    }
                }

                // The cursor moves right by each separator added before it. If one space was there
                // and two are now, a cursor at 9 moves to 10. When spaces are removed the cursor
                // is not moved back.
                if (currentSpaceNum > previousSpaceNumber) {
                    cursorPosition += currentSpaceNum - previousSpaceNumber;
                }

                String string = stringBuilder.toString();
                //越界控制
                if (cursorPosition > string.length()) {
                    cursorPosition = string.length();
                } else if (cursorPosition < 0) {
                    cursorPosition = 0;
                }
                // This call fires the watcher again, and that nested pass is ended by the flag.
                codeEditText.setText(string);
                //设置游标位置
                Selection.setSelection(codeEditText.getText(), cursorPosition);
            }
        });
    }

    public void setExchangeCallback(ExchangeCallback callback) {
        this.callback = callback;
    }

    /**
     * Only hides the panel; the fields keep their contents.
     */
    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Sends the show pingback first, then runs initView again before making the panel visible.
     */
    public void show() {
        PingbackReporter.sendChangeCouponShow();
        initView();
        setVisibility(VISIBLE);
    }

    public void setCodeRefreshEnabled(boolean enable) {
        if (vCodeView != null) {
            vCodeView.setRefreshEnabled(enable);
        }
    }

    /**
     * Inflates the layout with this view as the parent and attaches it, then binds each field to
     * what findViewById finds in the inflated tree.
     */
    public void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_coupon_exchange, this);

        // Consume clicks on the root view.
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        codeEditText = rootView.findViewById(R.id.p_ex_code);
        bindCodeWatcher();

        vCodeView = rootView.findViewById(R.id.p_ex_scode);
        // The verification image URL is the server-resolved path plus a query string holding the
        // user id, the qyid value, the fixed type and gphone values, the client version and the
        // user token, all read when initView runs.
        vCodeView.setVCodeUrl(PayServerHost.resolve("https://vip.shop.example/order/gvc.action") + "?userId=" + AccountState.getUserId() + "&qyid=" + ApiConfig.getQiyiId() + "&type=vdCoupon&gphone=1&version=" + ApiConfig.getClientVersion() + "&P00001=" + AccountState.getUserToken());
        vCodeView.setVCodeInputListener(new VCodeView.VCodeInputListener() {
            @Override
            public void onCodeChanged(boolean isSucceed, @Nullable String errMsg) {
            }
        });
        // The focus event goes straight to the callback, so setExchangeCallback must be called
        // before the user can focus the code field.
        vCodeView.setIOnFocusChangeListener(new VCodeView.OnEditFocusListener() {
            @Override
            public void onFocusChanged(View v) {
                callback.onCodeFieldFocused();
            }
        });

        // The verification view starts with refresh turned off; callers turn it back on with
        // setCodeRefreshEnabled(true).
        setCodeRefreshEnabled(false);

        submitView = rootView.findViewById(R.id.p_ex_submit);
        submitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        cancelView = rootView.findViewById(R.id.p_ex_cancel);
        // Cancel only hides the panel and does not tell the callback.
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        // 提示语
        titleView = rootView.findViewById(R.id.p_ex_title);
    }

    public ExchangeCouponDialog(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ExchangeCouponDialog(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public ExchangeCouponDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * onSubmit receives the code with its spaces removed and the verification text as entered.
     * onCodeFieldFocused fires each time the verification field reports a focus change.
     */
    public interface ExchangeCallback {
        void onSubmit(String code, String vcode);

        void onCodeFieldFocused();
    }
}
