package com.iqiyi.vipcashier.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.VipResultAdapter;

/**
 * The pay result page's panel for a result that is not a success: "Q00301" (the order is still being
 * processed) offers a refresh, which asks the listener's onClose; any other code shows the unpaid
 * message.
 */
public class ResultCancelView extends LinearLayout {
    private TextView titleView;
    private TextView subTitleView;
    private String resultCode = "";
    private VipResultAdapter.ResultActionListener listener;

    public ResultCancelView(Context context) {
        super(context);
        initView(context);
    }

    public ResultCancelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        View view = LayoutInflater.from(context).inflate(R.layout.p_result_cancel_view, this);
        titleView = view.findViewById(R.id.pay_main_title_tv);
        subTitleView = view.findViewById(R.id.pay_sub_title_tv);
        subTitleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(resultCode, "Q00301") && listener != null) {
                    listener.onClose();
                }
            }
        });
    }

    public void setResultCode(String code, VipResultAdapter.ResultActionListener listener) {
        this.resultCode = code;
        this.listener = listener;
        if (TextUtils.equals(code, "Q00301")) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(R.string.p_result_processing);
            subTitleView.setText(R.string.p_result_refresh);
        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(R.string.p_result_unpaid);
            subTitleView.setText(R.string.p_result_unpaid_tip);
        }
    }
}
