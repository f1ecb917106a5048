/*
 * Shows a shopping coupon popup described by a ShoppingPopupInfo passed to setPopupInfo.
 * refreshViews draws the image, title, button color and label. When a countdown is given, a
 * one-second timer runs while the fragment is resumed and dismisses the dialog when it ends.
 * Tapping the action button either asks for login first, retrying after the login-status
 * notification, or performs the jump and dismisses. The jump goes through the router using
 * bizParams, or sends an HTTP GET to the url and toasts the server's message.
 */
package com.velreren.zt.live.room.liveroom.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.RoomRouter;
import com.velreren.zt.live.room.apiservice.http.ResponseT;
import com.velreren.zt.live.room.bean.ShoppingPopupInfo;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.velreren.zt.live.room.api.response.ResponseBodyParser;
import com.velreren.zt.live.room.utils.Analytics;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;
import com.velreren.zt.live.widgets.base.BaseDialogFragment;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ShoppingCouponDialog extends BaseDialogFragment implements View.OnClickListener, NotificationCenter.NotificationObserver {
    private SimpleDraweeView couponImageView;
    private TextView couponTextView;
    private TextView actionButton;
    private View closeView;
    /**
     * This flag lets setPopupInfo arrive before the views exist. In that case the info is only
     * stored, and initView draws it later.
     */
    private boolean viewsReady = false;
    private ShoppingPopupInfo popupInfo;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Disposable countdownDisposable;
    /**
     * Remaining seconds, set in refreshViews and decremented by each timer tick. Because it is not
     * reset on pause, resuming continues from what is left.
     */
    private volatile int countdown = 0;

    private void performAction() {
        if (this.popupInfo == null) {
            return;
        }
        // Only a needLogin value of 1 requires login, and then only while the user is logged out.
        if (popupInfo.needLogin == 1 && !LoginHelper.isLoggedIn()) {
            // The observer stays registered until onDestroy. Each login-status change that ends
            // logged in runs performAction again.
            NotificationCenter.getInstance().addObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
            LoginHelper.login(getContext());
        } else {
            handleJump(getContext(), popupInfo);
            // The dialog closes after the jump. The login branch above leaves it open.
            this.dismiss();
        }
    }

    private void cancelCountdown() {
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
        }
    }

    /**
     * Does nothing unless seconds remain. Any earlier subscription is disposed first, so two
     * timers never tick at once.
     */
    private void startCountdown() {
        if (countdown > 0) {
            if(countdownDisposable != null) {
                countdownDisposable.dispose();
            }
            // take(countdown) limits the timer to that many ticks. For example, with 5 seconds the
            // label shows 4s, 3s, 2s, 1s and 0s, one per second, and then onComplete dismisses.
            // Resuming after a pause at 3 runs take(3).
            Observable.interval(1L, TimeUnit.SECONDS)
                    .take(countdown)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // The disposable is kept so that onPause, the close button and
                            // setPopupInfo can stop the timer.
                            countdownDisposable = d;
                        }

                        @Override
                        public void onNext(Long aLong) {
                            countdown--;
                            actionButton.setText(popupInfo.buttonLabel + "(" + countdown + "s)");
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {
                            dismiss();
                        }
                    });
        }
    }

    private void refreshViews() {
        if (this.popupInfo == null) {
            return;
        }
        this.couponImageView.setImageURI(this.popupInfo.image);
        this.couponTextView.setText(this.popupInfo.title);
        if (!TextUtils.isEmpty(this.popupInfo.buttonColor)) {
            String colorValue = this.popupInfo.buttonColor;
            // The color may come with or without '#'. For example, "FF5500" becomes "#FF5500"
            // before Color.parseColor.
            if(!colorValue.startsWith("#")) {
                colorValue = "#"+colorValue;
            }
            int color = Color.parseColor(colorValue);
            // The button's background is cast to GradientDrawable and only its fill color is
            // changed, keeping its shape.
            GradientDrawable bg = (GradientDrawable) this.actionButton.getBackground();
            bg.setColor(color);
        }
        this.actionButton.setText(popupInfo.buttonLabel);
        // A positive countdown appends the seconds to the label. For example, a label "Get" with
        // 10 becomes "Get(10s)". The ticking itself starts in onResume.
        if (popupInfo.countdown > 0) {
            this.countdown = popupInfo.countdown;
            actionButton.setText(popupInfo.buttonLabel + "(" + countdown + "s)");
        }
        this.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing cancels the timer first, so no further tick or completion runs against
                // the dismissed dialog.
                if(countdownDisposable != null && !countdownDisposable.isDisposed()) {
                    countdownDisposable.dispose();
                }
                dismiss();
            }
        });
        this.actionButton.setOnClickListener(this);
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        if (id == R.id.NID_LOGIN_STATUS_CHANGE) {
            // A status change that leaves the user logged out is ignored.
            if (LoginHelper.isLoggedIn()) {
                performAction();
            }
        }
    }

    @Override
    protected void findViews(View view) {
        this.couponImageView = view.findViewById(R.id.dialog_coupon_img);
        this.couponTextView = view.findViewById(R.id.dialog_coupon_text);
        this.actionButton = view.findViewById(R.id.dialog_coupon_action);
        this.closeView = view.findViewById(R.id.dialog_coupon_close);
        this.viewsReady = true;
    }

    @Override
    protected int getContentViewID() {
        return R.layout.dialog_coupon;
    }

    @Override
    protected void initView() {
        // Touches outside do not close the popup; only the close or action buttons do.
        setCanceledOnTouchOutside(false);
        refreshViews();
    }

    @Override
    public void onClick(View view) {
        // The click pingback is built and sent after the action runs, whichever branch
        // performAction took.
        performAction();
        Analytics.PingbackBuilder2 builder2 = new Analytics.PingbackBuilder2("pop_ups");
        builder2.setScreenMode("vertical_screen");
        builder2.setRseat("pop_ups_click");
        builder2.send();

        Analytics.sendEvent(builder2.build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This removes the login observer that performAction may have added.
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops the timer, and the remaining seconds stay in countdown.
        cancelCountdown();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming starts a new timer for the seconds still left. This is the only place a timer
        // is started.
        startCountdown();
    }

    public void setPopupInfo(ShoppingPopupInfo popupInfo) {
        // A null info is ignored. A new info stops any running timer and redraws if views exist;
        // its countdown begins at the next onResume.
        if (popupInfo != null) {
            if(countdownDisposable != null && !countdownDisposable.isDisposed()){
                countdownDisposable.dispose();
            }
            this.popupInfo = popupInfo;
            if (this.viewsReady) {
                refreshViews();
            }

            // An exposure pingback is sent for every non-null info that is set.
            Analytics.PingbackBuilder builder = new Analytics.PingbackBuilder("pop_ups");
            builder.setScreenMode("vertical_screen");
            builder.send();

            Analytics.sendPingback(builder.build());
        }
    }

    private void handleJump(Context context, ShoppingPopupInfo popupInfo) {
        // bizParams takes precedence over url. When both are empty, the tap does nothing beyond
        // dismissing.
        if (!TextUtils.isEmpty(popupInfo.bizParams)) {
            RoomRouter.getRouter().onBizJump(context, popupInfo.bizParams);
        } else if (!TextUtils.isEmpty(popupInfo.url)) {
            HttpUrl url = null;
            try {
                // The auth cookie is appended with '&', so url is expected to already contain a
                // query string. If an exception is thrown here, no request is made.
                url = HttpUrl.parse(popupInfo.url + "&authcookie=" + LoginHelper.getAuthCookie());
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // The request runs asynchronously with a new client. Its callbacks run off the main
            // thread, so every toast is posted to mainHandler.
            new OkHttpClient()
                    .newCall(new Request.Builder().url(url).build())
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            if (mainHandler != null) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Toasts use the context captured at tap time, since the
                                        // dialog has already been dismissed.
                                        ToastUtils2.showRes(context, R.string.net_request_fail_tip);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Unsuccessful HTTP responses produce no toast at all.
                            if (response.isSuccessful()) {
                                final String responseText = ResponseBodyParser.parse(response.body());
                                if (mainHandler != null) {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                if (!TextUtils.isEmpty(responseText)) {
                                                    // The body is parsed as ResponseT and its message is
                                                    // shown. An empty body shows the generic failure
                                                    // text, and parse errors are swallowed without a
                                                    // toast.
                                                    ResponseT result = new Gson().fromJson(responseText, ResponseT.class);
                                                    ToastUtils2.show(context, result.getMessage());
                                                } else {
                                                    ToastUtils2.showRes(context, R.string.net_request_fail_tip);
                                                }
                                            } catch (Exception ignored) {
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });
        }
    }
}
