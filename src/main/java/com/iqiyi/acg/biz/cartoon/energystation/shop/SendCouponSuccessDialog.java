/*
 * Dialog shown after a membership coupon is sent. It states how many days of membership were
 * granted and offers a text link that opens VipComicListActivity, reporting
 * "coupon_vip"/"checkvipfree" on show and again on click before dismissing.
 */
package com.iqiyi.acg.biz.cartoon.energystation.shop;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.fragment.BaseCustomizeDialogFragment;
import com.iqiyi.acg.biz.cartoon.activity.VipComicListActivity;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;

public class SendCouponSuccessDialog extends BaseCustomizeDialogFragment {

    TextView jumpToOtherBtn;
    TextView jumpToOtherTv;
    TextView vitalityTitle;
    private int day;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // day stays 0 when no arguments are set, and getInt also returns 0 when "key_day" is
            // absent; in either case the title reads 0 days.
            day = getArguments().getInt("key_day");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialogfragment_send_success, null);
        jumpToOtherBtn = (TextView) rootView.findViewById(R.id.jump_to_other_btn);
        jumpToOtherTv = (TextView) rootView.findViewById(R.id.jump_to_other_tv);
        vitalityTitle = (TextView) rootView.findViewById(R.id.tv_everyday_taskadd_vitality_title);

        PingbackSender.sendBehaviorPingback(PingbackConstants.PAGE_SHOW, "coupon_vip", null, "checkvipfree", null);

        vitalityTitle.setText("已获得" + day + "天漫画会员特权");
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), VipComicListActivity.class));

                PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK, "coupon_vip", null, "checkvipfree", null);

                dismiss();
            }
        };

        // Only the text link is used; the button stays hidden.
        jumpToOtherBtn.setVisibility(View.GONE);
        jumpToOtherTv.setText("去看会员限免作品");
        jumpToOtherTv.setOnClickListener(listener);
        jumpToOtherTv.setVisibility(View.VISIBLE);

        View closeBtn = rootView.findViewById(R.id.icon_close);
        initClose(closeBtn);
        return rootView;
    }

}
