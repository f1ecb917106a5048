/*
 * Red-packet popup listing three priced packages. It reuses the listener type of
 * VipSendOnePackageView and leaves the drawing to a RedPacketPanel built from its own layout.
 * dispatchPackage binds the activity and listener to the panel and starts the image load. Only
 * when the load succeeds are the title, OK button, entrance animation, close button, package list
 * and countdown applied, followed by onPaySuccess; a failed load calls onDismiss. sendPackage
 * forwards its arguments unchanged.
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

public class VipSendThreePackageView extends RelativeLayout {

    private View rootView;
    private RedPacketPanel helper;

    private VipSendOnePackageView.PackageSendListener listener;

    public VipSendThreePackageView(Context context) {
        super(context);
        initViews();
    }

    public VipSendThreePackageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VipSendThreePackageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.vip_send_three_red_package, this);
        helper = new RedPacketPanel(getContext(), rootView);
    }

    public void sendPackage(Activity activity, boolean cancelable, String title, String nameA, String btnText
            , int priceA, String appendA, String nameB, int priceB, String nameC, int priceC
            , boolean timer, long remainTime,  VipSendOnePackageView.PackageSendListener listener) {
        dispatchPackage(activity, cancelable, title, nameA, btnText, priceA, appendA, nameB, priceB, nameC, priceC, timer, remainTime, listener);
    }

    public void dispatchPackage(Activity activity, boolean cancelable, String title, String nameA, String btnText
            , int priceA, String appendA, String nameB, int priceB, String nameC, int priceC
            , boolean timer, long remainTime,  VipSendOnePackageView.PackageSendListener listener) {
        // A null or finishing activity returns at once; no load starts and the listener hears
        // nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // The load callbacks read this field, so a newer dispatch sends an older load's result to
        // the newer listener.
        this.listener = listener;

        helper.attach(activity, listener);

        helper.loadImages(new PayCallback() {
            @Override
            public void onFail(Object obj) {
                if (VipSendThreePackageView.this.listener != null) {
                    VipSendThreePackageView.this.listener.onDismiss();
                }
            }
            @Override
            public void onSuccess(Object obj) {
                // No subtitle is set here; the names and the extra text go to the package list
                // instead.
                helper.setTitle(title, 0xFFFEE8AE, 0xFFFF7B7B);
                helper.setOkButton(cancelable, btnText);
                helper.playEntranceAnimation();
                helper.scheduleCloseButton(cancelable);

                // Each package is passed as price then name, and appendA belongs only to the first
                // package.
                helper.setPackages(priceA, nameA, appendA, priceB, nameB, priceC, nameC);
                helper.updateCountDown(cancelable, timer, remainTime);

                if (VipSendThreePackageView.this.listener != null) {
                    VipSendThreePackageView.this.listener.onPaySuccess();
                }
            }
        });
    }

}
