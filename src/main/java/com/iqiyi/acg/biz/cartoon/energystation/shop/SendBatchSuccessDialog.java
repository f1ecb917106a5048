/*
 * Dialog shown after a batch exchange, built from a BatchSendResult passed under "key_coupon".
 * alertType 1, 2 or 3 picks the page-show pingback name and the follow-up action shown: none, a
 * button or a text link, the last two labelled with displayName. Any other value sends the
 * pingback with a null page and leaves both controls as inflated. The shared click listener
 * reports a click, navigates by clickEvent and then dismisses the dialog.
 */
package com.iqiyi.acg.biz.cartoon.energystation.shop;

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
import com.iqiyi.acg.biz.cartoon.model.BatchSendResult;
import com.iqiyi.acg.runtime.Router;

public class SendBatchSuccessDialog extends BaseCustomizeDialogFragment {
    TextView jumpToOtherBtn;
    TextView jumpToOtherTv;
    TextView vitalityTitle;
    private BatchSendResult sendResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read once here; onCreateView relies on it being set, including its alertType.
        sendResult = (BatchSendResult) getArguments().getSerializable("key_coupon");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialogfragment_send_success, null);
        jumpToOtherBtn = (TextView) rootView.findViewById(R.id.jump_to_other_btn);
        jumpToOtherTv = (TextView) rootView.findViewById(R.id.jump_to_other_tv);
        vitalityTitle = (TextView) rootView.findViewById(R.id.tv_everyday_taskadd_vitality_title);
        // The subtitle is the same for every alertType.
        vitalityTitle.setText("可以在“我的卡券”中查看哦~");

        String rpage = null;
        String innerrPage = null;

        // This first switch only chooses pingback names: rpage for the page and innerrPage for the
        // clicked element. Type 1 has no element name because it shows no action.
        switch (sendResult.alertType) {
            // 不展示按钮
            case 1:
                rpage = "exchangedone1";
                break;
            // alertType 2的时候展示按钮
            case 2:
                rpage = "exchangedone2";
                innerrPage = "exchangedone2more";
                break;
            // 展示跳转文字
            case 3:
                rpage = "exchangedone3";
                innerrPage = "exchangedone3more";
                break;
            default:
                break;
        }

        PingbackSender.sendBehaviorPingback(PingbackConstants.PAGE_SHOW, rpage, null, null, null);

        // Copied into finals so the anonymous listener can capture them.
        final String finalRPage = rpage;
        final String finalInnerrPage = innerrPage;
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null clickEvent a click does nothing: no pingback, no navigation and no
                // dismiss.
                if (sendResult.clickEvent != null) {
                    PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK, finalRPage, null, finalInnerrPage, null);
                    // "energy_gains" opens the coupon page and "mall_goodsdetail" opens goods
                    // detail. Any other value is handed to Router as a route.
                    if (sendResult.clickEvent.equals("energy_gains")) {
                        Router.navigate(v.getContext(), "TARGET_RN_MINE_COUPON", null);
                    } else if (sendResult.clickEvent.equals("mall_goodsdetail")) {
                        LoginHelper.openGoodsDetail(getActivity(), Long.valueOf(sendResult.skuId), sendResult.couponCode);
                    } else {
                        Router.route(getContext(), sendResult.clickEvent, null);
                    }
                    dismiss();
                }
            }
        };

        // This second switch applies the same alertType to the controls, and the listener is
        // attached only to the control made visible.
        switch (sendResult.alertType) {
            // 不展示按钮
            case 1:
                jumpToOtherBtn.setVisibility(View.GONE);
                jumpToOtherTv.setVisibility(View.GONE);
                break;
            // alertType 2的时候展示按钮
            case 2:
                jumpToOtherBtn.setText(sendResult.displayName);
                jumpToOtherBtn.setOnClickListener(listener);
                jumpToOtherBtn.setVisibility(View.VISIBLE);
                jumpToOtherTv.setVisibility(View.GONE);
                break;
            // 展示跳转文字
            case 3:
                jumpToOtherBtn.setVisibility(View.GONE);
                jumpToOtherTv.setText(sendResult.displayName);
                jumpToOtherTv.setOnClickListener(listener);
                jumpToOtherTv.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }


        View closeBtn = rootView.findViewById(R.id.icon_close);
        initClose(closeBtn);
        return rootView;
    }


}
