/*
 * Dialog shown after a failed payment, with two buttons. Cancel logs a "noinpour" click and
 * closes. The phone-credit option opens recharge through LoginHelper, logs an "inpour" click and
 * closes. Both pingbacks use the pay-failed page and the "500106" value.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.fragment.BaseCustomizeDialogFragment;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.utils.LoginHelper;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;

public class PayFailedDialogFragment extends BaseCustomizeDialogFragment {

    TextView mRechargeCancel;
    TextView mRechargeByTelephoneFare;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout parameters are not applied
        // here.
        View v = inflater.inflate(R.layout.dialogfragment_pay_failed, null);

        mRechargeCancel = (TextView) v.findViewById(R.id.recharge_cancel);
        mRechargeByTelephoneFare = (TextView) v.findViewById(R.id.recharge_by_telephone_fare);

        mRechargeCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendBehaviorPingback(PingbackConstants.TYPE_CLICK,
                        PingbackConstants.PAGE_PAY_FAILED, "500106", "noinpour", null);
                dismiss();
            }
        });


        mRechargeByTelephoneFare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recharge is opened before dismiss(), while the fragment is still attached and
                // getActivity() has an activity to return.
                LoginHelper.openRecharge(getActivity());
                PingbackSender.sendBehaviorPingback(PingbackConstants.TYPE_CLICK,
                        PingbackConstants.PAGE_PAY_FAILED, "500106", "inpour", null);
                dismiss();
            }
        });

        return v;
    }
}
