/*
 * Red-packet popup offering a single price, built on a RedPacketPanel that receives the inflated
 * layout and does the drawing. dispatchPackage binds the activity and listener to the panel and
 * asks it to load images. The title, subtitle, button, animation, close button, price and
 * countdown are applied only in the success callback, which then calls onPaySuccess; a failed load
 * calls onDismiss instead. sendPackage forwards its arguments to dispatchPackage unchanged.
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

public class VipSendOnePackageView extends RelativeLayout {

    private View rootView;
    private RedPacketPanel helper;

    private PackageSendListener listener;

    public VipSendOnePackageView(Context context) {
        super(context);
        initViews();
    }

    public VipSendOnePackageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VipSendOnePackageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.vip_send_one_red_package, this);
        helper = new RedPacketPanel(getContext(), rootView);
    }

    public void sendPackage(Activity activity, boolean cancelable, String title, String msg, String btnText
            , int price, boolean timer, long remainTime,  PackageSendListener listener) {
        dispatchPackage(activity, cancelable, title, msg, btnText, price, timer, remainTime, listener);
    }

    public void dispatchPackage(Activity activity, boolean cancelable, String title, String msg, String btnText
            , int price, boolean timer, long remainTime,  PackageSendListener listener) {
        // With no activity, or one already finishing, nothing is set up and the listener is never
        // called.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // The callbacks below read this field, not the argument, so a later dispatch sends the
        // result of an earlier load to the newer listener.
        this.listener = listener;

        helper.attach(activity, listener);

        helper.loadImages(new PayCallback() {
            @Override
            public void onFail(Object obj) {
                if (VipSendOnePackageView.this.listener != null) {
                    VipSendOnePackageView.this.listener.onDismiss();
                }
            }
            @Override
            public void onSuccess(Object obj) {
                helper.setTitle(title, 0xFFFEE8AE, 0xFFFFD57B);
                helper.setSubTitle(msg);
                // The same cancelable flag is passed to the OK button, the close button and the
                // countdown.
                helper.setOkButton(cancelable, btnText);
                helper.playEntranceAnimation();
                helper.scheduleCloseButton(cancelable);

                helper.setPrice(price);
                helper.updateCountDown(cancelable, timer, remainTime);

                if (VipSendOnePackageView.this.listener != null) {
                    VipSendOnePackageView.this.listener.onPaySuccess();
                }
            }
        });
    }

    /**
     * Of these callbacks, this view itself calls only onPaySuccess and onDismiss. The panel also
     * receives the listener through attach.
     */
    public interface PackageSendListener {
        void onPayStart();
        void onPaySuccess();
        void onPrepare();
        void onDismiss();
        void onReset();
    }
}
