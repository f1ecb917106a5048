package com.iqiyi.commoncashier.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.commoncashier.R;
import com.iqiyi.psdk.base.utils.StringUtils2;

/**
 * The minor check's ID number panel over the cashier: the payer types the ID number; a number of
 * the ID card's form answers "SUCC", any other "FAIL"; closing it answers "CANCEL".
 */
public class PayCheckIdnoView extends RelativeLayout {

    public interface OnResultCallback {
        void onResult(String result);
    }

    protected Activity activity;
    protected String partner;
    protected OnResultCallback callback;
    protected TextView titleView;
    protected EditText inputView;

    public PayCheckIdnoView(Context context) {
        super(context);
    }

    public PayCheckIdnoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView() {
        if (inputView != null) {
            return;
        }
        LayoutInflater.from(getContext()).inflate(R.layout.p_pay_check_idno, this, true);
        titleView = (TextView) findViewById(R.id.p_idno_title);
        inputView = (EditText) findViewById(R.id.p_idno_input);
        findViewById(R.id.p_idno_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(check(inputView.getText().toString().trim()) ? "SUCC" : "FAIL");
            }
        });
        findViewById(R.id.p_idno_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                answer("CANCEL");
            }
        });
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.callback = callback;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        setVisibility(GONE);
        if (activity != null) {
            StringUtils2.hideSoftKeyboard(activity);
        }
    }

    /** Clears the typed number. */
    public void reset() {
        if (inputView != null) {
            inputView.setText("");
        }
    }

    protected boolean check(String idNumber) {
        return StringUtils2.isValidIdCard(idNumber);
    }

    private void answer(String result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
