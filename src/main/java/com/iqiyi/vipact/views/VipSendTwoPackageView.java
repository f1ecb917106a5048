/*
 * Red-packet popup listing two priced packages, sharing the listener type of VipSendOnePackageView
 * and leaving the drawing to a RedPacketPanel built from its layout. dispatchPackage binds the
 * activity and listener to the panel and loads images. On success it applies the title, OK button,
 * animation, close button, packages and countdown in that order and then calls onPaySuccess; on
 * failure it calls onDismiss. sendPackage forwards to dispatchPackage unchanged.
 */
package com.iqiyi.vipact.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.api.PayCallback;
import com.iqiyi.vipact.R;

public class VipSendTwoPackageView extends RelativeLayout {

    private View rootView;
    private RedPacketPanel helper;

    private VipSendOnePackageView.PackageSendListener listener;

    public VipSendTwoPackageView(Context context) {
        super(context);
        initViews();
    }

    public VipSendTwoPackageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VipSendTwoPackageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.vip_send_two_red_package, this);
        helper = new RedPacketPanel(getContext(), rootView);
    }

    public void sendPackage(Activity activity, boolean cancelable, String title, String nameA, String btnText
            , int priceA, String appendA, String nameB, int priceB, boolean timer, long remainTime, VipSendOnePackageView.PackageSendListener listener) {
        dispatchPackage(activity, cancelable, title, nameA, btnText, priceA, appendA, nameB, priceB, timer, remainTime, listener);
    }

    public void dispatchPackage(Activity activity, boolean cancelable, String title, String nameA, String btnText
            , int priceA, String appendA, String nameB, int priceB
            , boolean timer, long remainTime,  VipSendOnePackageView.PackageSendListener listener) {
        // A null or finishing activity stops here, before the listener is stored or the panel is
        // touched.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Read by the callbacks at the time they run, so a repeated dispatch makes the earlier
        // load report to the newer listener.
        this.listener = listener;

        helper.attach(activity, listener);

        helper.loadImages(new PayCallback() {
            @Override
            public void onFail(Object obj) {
                if (VipSendTwoPackageView.this.listener != null) {
                    VipSendTwoPackageView.this.listener.onDismiss();
                }
            }
            @Override
            public void onSuccess(Object obj) {
                helper.setTitle(title, 0xFFFEE8AE, 0xFFFF7B7B);
                helper.setOkButton(cancelable, btnText);
                helper.playEntranceAnimation();
                helper.scheduleCloseButton(cancelable);

                // The third package slot gets price 0 and an empty name, because this view has
                // only two packages to show.
                helper.setPackages(priceA, nameA, appendA, priceB, nameB, 0 , "");
                helper.updateCountDown(cancelable, timer, remainTime);

                if (VipSendTwoPackageView.this.listener != null) {
                    VipSendTwoPackageView.this.listener.onPaySuccess();
                }
            }
        });
    }

}
