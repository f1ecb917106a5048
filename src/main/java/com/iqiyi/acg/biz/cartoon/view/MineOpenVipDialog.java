/*
 * Dialog fragment offering a VIP purchase. Its button logs a behavior pingback, routes to
 * "comicvip_buy" and closes the dialog, and its close icon view is passed to the base class's
 * initClose.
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
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.runtime.Router;

public class MineOpenVipDialog extends BaseCustomizeDialogFragment{
    TextView jumpToOtherBtn;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so this call does not apply the layout file's root layout
        // parameters.
        View v = inflater.inflate(R.layout.dialog_mine_vip, null);
        jumpToOtherBtn = (TextView) v.findViewById(R.id.jump_to_other_btn);
        jumpToOtherBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendBehaviorPingback(PingbackConstants.TYPE_VIP_NOTICE, "vipnotice", null, "noticeopenvip", null);
                Router.route(v.getContext(), "comicvip_buy", null);
                // dismiss() runs last, after routing has used the clicked view's context.
                dismiss();
            }
        });
        initClose(v.findViewById(R.id.icon_close));
        return v;
    }
}
