/*
 * Dialog with two buttons that both close it after sending a click pingback. Cancel logs
 * "noinpour". The other button first starts ReaderPayHelper's default renew flow with the host
 * activity, then logs "inpour".
 */
package com.iqiyi.acg.comic.creader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.BaseCustomizeDialogFragment;
import com.iqiyi.acg.comic.CReaderPingbacker;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basemodules.ReaderPayHelper;

public class PayFailedDialogFragment extends BaseCustomizeDialogFragment {

    TextView cancelButton;
    TextView telephoneFareButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root
        // view.
        View rootView = inflater.inflate(R.layout.dialogfragment_pay_failed, null);

        cancelButton = rootView.findViewById(R.id.recharge_cancel);
        telephoneFareButton = rootView.findViewById(R.id.recharge_by_telephone_fare);

        cancelButton.setOnClickListener(v -> {
            CReaderPingbacker.sendBehaviorPingback(RPageRegistry.clickType, RPageRegistry.readerMg, "500106", "noinpour", null);
            dismiss();
        });

        telephoneFareButton.setOnClickListener(v -> {
            // The renew flow starts before dismiss is called, while getActivity still returns the
            // host activity.
            ReaderPayHelper.INSTANCE.renewFunDefault(getActivity());
            CReaderPingbacker.sendBehaviorPingback(RPageRegistry.clickType, RPageRegistry.readerMg, "500106", "inpour", null);
            dismiss();
        });

        return rootView;
    }

}
