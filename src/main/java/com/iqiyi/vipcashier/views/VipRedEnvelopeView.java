/*
 * Shows a red-envelope promotion as a full-view overlay whose artwork comes from zipped Lottie
 * animations downloaded at show time. loadAndShow hides the view and fetches the dialog animation;
 * only when that load succeeds does showAnimated make the panel visible and start playback. When
 * the dialog animation ends, RedEnvelopeAnimationListener fills in the texts, price and countdown
 * and wires the close and action buttons. The close button, the action button, the countdown
 * reaching zero and the TimeoutHandler message all end in dismiss, which hides the view and
 * reports through DismissCallback. The countdown timer lives in the view's countDownTimer field
 * and is shared by every path, so each path cancels it before dismissing.
 */
package com.iqiyi.vipcashier.views;

import android.animation.Animator;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.basepay.api.PayCallback;
import com.iqiyi.basepay.view.LinearTextView;
import com.iqiyi.basepay.util.PriceUtils;
import com.iqiyi.basepay.util.TimerUtils;
import com.iqiyi.basepay.util.ViewBackgroundUtils;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.pingback.VipPingback;
import com.iqiyi.vipcashier.model.RedEnvelopeData;
import com.iqiyi.vipcashier.model.VipCashierInfo;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;
import com.velreren.net.adapter.IResponseParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Its child views are package-private so the static nested listeners can reach them through their
 * explicit owner reference.
 */
public class VipRedEnvelopeView extends RelativeLayout {

    TextView minuteText; //分
    TextView secondText; //秒
    LinearTextView title;
    ImageView badgeIcon;
    TextView priceText;
    TextView subtitleText;
    TextView actionButton;
    TextView symbolText;
    ImageView closeButton;
    TextView hourText; //小时
    TextView defaultTimeText;
    LinearLayout countDownPanel;
    View defaultTimeLine1;
    View defaultTimeLine2;
    /**
     * inflate with a non-null root attaches the layout to this view and returns this view, so
     * rootView is the view itself.
     */
    private View rootView;
    private LottieAnimationView backLottie; //背景动画
    private LottieAnimationView dialogLottie; //弹窗内容
    private LottieAnimationView btnLottie; //红包按钮
    private LottieAnimationView closeLottie; //关闭内容
    private RelativeLayout redShowPanel;
    /**
     * Holds the only running countdown; a new one replaces it in onAnimationEnd, and each
     * dismissal path cancels it first.
     */
    CountDownTimer countDownTimer;

    public VipRedEnvelopeView(Context context) {
        super(context);
        initViews();
    }

    public VipRedEnvelopeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VipRedEnvelopeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_red_envelope, this);
        backLottie = rootView.findViewById(R.id.back_lottie);
        dialogLottie = rootView.findViewById(R.id.dialog_lottie);
        btnLottie = rootView.findViewById(R.id.btn_lottie);
        closeLottie = rootView.findViewById(R.id.close_lottie);
        closeButton = rootView.findViewById(R.id.close_btn);
        // Setting even a null listener makes the view clickable, so the overlay consumes taps
        // instead of letting them reach views underneath.
        rootView.setOnClickListener(null);
        title = rootView.findViewById(R.id.title);
        hourText = rootView.findViewById(R.id.hour);
        minuteText = rootView.findViewById(R.id.minute);
        secondText = rootView.findViewById(R.id.second);
        priceText = rootView.findViewById(R.id.price);
        subtitleText = rootView.findViewById(R.id.subtitle);
        actionButton = rootView.findViewById(R.id.button);
        symbolText = rootView.findViewById(R.id.fuhao);
        badgeIcon = rootView.findViewById(R.id.lijian);
        countDownPanel = rootView.findViewById(R.id.count_down_pannel);
        defaultTimeText = rootView.findViewById(R.id.defalutTimeText);
        redShowPanel = rootView.findViewById(R.id.red_show_pannel);
        defaultTimeLine1 = rootView.findViewById(R.id.defalut_time_line1);
        defaultTimeLine2 = rootView.findViewById(R.id.defalut_time_line2);
    }

    /**
     * Callers must pass a non-null info, and a non-null dismissCallback whenever the overlay can
     * later be dismissed, because later steps use both without checks.
     */
    public void loadAndShow(final RedEnvelopeData redEnvelope, final VipCashierInfo info, final boolean animate, final DismissCallback dismissCallback) {
        // Keeps the overlay hidden until the dialog animation has loaded, so a failed download
        // never shows an empty panel.
        setVisibility(GONE);
        //加载动画1
        loadLottieZip("https://static-s.cdn.example/lequ/20220324/red_envelope_dialog.json_1648110858711.zip", dialogLottie, "red_envelope_dialog_lottie", new PayCallback() {
            @Override
            public void onSuccess(Object o) {
                setVisibility(VISIBLE);
                // Only the dialog download gates display; the background-light download below
                // reports to empty callbacks, so its failure leaves the overlay working without
                // that layer.
                showAnimated(redEnvelope, info, animate, dismissCallback);
            }

            @Override
            public void onFail(Object o) {
                //cancel counting down
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }

                if (null != dismissCallback) {
                    dismissCallback.onDismiss();
                }
                setVisibility(GONE);
            }
        });
        //加载动画2
        loadLottieZip("https://static-s.cdn.example/lequ/20220324/red_envelope_big_light.json_1648114720729.zip", backLottie, "red_envelope_big_light_lottie", new PayCallback() {
            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onFail(Object o) {

            }
        });
    }

    /**
     * The close button becomes visible here but gets its click listener only when the dialog
     * animation ends, so taps before then do nothing.
     */
    private void showAnimated(final RedEnvelopeData redEnvelope, final VipCashierInfo info, final boolean animate, final DismissCallback dismissCallback) {
        redShowPanel.setVisibility(VISIBLE);
        dialogLottie.playAnimation();
        backLottie.playAnimation();
        btnLottie.playAnimation();
        closeButton.setVisibility(VISIBLE);
        // Content is bound only after the dialog animation ends; this listener is never removed,
        // so calling this method again adds another one.
        dialogLottie.addAnimatorListener(new RedEnvelopeAnimationListener(this, animate, dismissCallback, info, redEnvelope));
    }

    /**
     * Bundles the show arguments so the click, countdown and timeout helpers can all dismiss with
     * the same animate flag and callback.
     */
    static class RedEnvelopeAnimationListener implements Animator.AnimatorListener {
        final VipRedEnvelopeView owner;
        final boolean animate;
        final DismissCallback dismissCallback;
        final VipCashierInfo info;
        final RedEnvelopeData envelope;

        RedEnvelopeAnimationListener(VipRedEnvelopeView owner, boolean animate, DismissCallback dismissCallback, VipCashierInfo info, RedEnvelopeData envelope) {
            this.owner = owner;
            this.animate = animate;
            this.dismissCallback = dismissCallback;
            this.info = info;
            this.envelope = envelope;
        }

        public void onAnimationStart(Animator animator) {

        }

        public void onAnimationEnd(Animator animator) {
            owner.closeButton.setOnClickListener(new CloseClickListener(this));

            // info is dereferenced for the pingback at the end of this method without a null
            // check, so it must be non-null by the time the animation ends.
            owner.title.setText(envelope.title);
            owner.title.setColor(0xfff43b4f, 0xffcc1835);

            owner.subtitleText.setText(envelope.subtitle);

            owner.actionButton.setText(envelope.buttonText);
            owner.symbolText.setVisibility(View.VISIBLE);

            owner.badgeIcon.setVisibility(View.VISIBLE);

            // The two divider lines use mirrored gradients, transparent to opaque and opaque to
            // transparent, so they fade out away from the default time text.
            ViewBackgroundUtils.setGradientBackground(owner.defaultTimeLine1, 0x00ff533f, 0xffff533f);
            ViewBackgroundUtils.setGradientBackground(owner.defaultTimeLine2, 0xffff533f, 0x00ff533f);

            owner.priceText.setText(PriceUtils.formatPrice(envelope.amount));

            owner.actionButton.setOnClickListener(new ButtonClickListener(this));

            long localTime = System.currentTimeMillis();
            // The countdown shows only when requested and the end time, in epoch milliseconds, is
            // still ahead of the device clock; otherwise the panel is hidden and the server's
            // default text is shown.
            if (envelope.showCountDown && envelope.endTime > localTime) {
                owner.countDownPanel.setVisibility(View.VISIBLE);
                owner.defaultTimeText.setText(owner.getContext().getResources().getString(R.string.p_vip_red_envelope2));

                long coolDownTime = envelope.endTime - localTime;
                // Cancels a countdown from an earlier show so two timers never write to the same
                // digit views.
                if (owner.countDownTimer != null) {
                    owner.countDownTimer.cancel();
                }

                // Fills the digits at once, because CountDownTimer's first onTick may arrive only
                // after start; for 3725000 ms left this shows 01:02:05.
                owner.updateCountdown(coolDownTime / 1000);
                // Ticks every 1000 ms for the remaining time; dividing by 1000 truncates, so 1500
                // ms left shows 00:00:01.
                owner.countDownTimer = new RedEnvelopeCountDownTimer(this, coolDownTime, 1000);
                owner.countDownTimer.start();
                ViewBackgroundUtils.setRoundCornerBackground(owner.hourText, 0xb2ff533f, 4f);
                ViewBackgroundUtils.setRoundCornerBackground(owner.minuteText, 0xb2ff533f, 4f);
                ViewBackgroundUtils.setRoundCornerBackground(owner.secondText, 0xb2ff533f, 4f);
                owner.countDownPanel.setVisibility(View.VISIBLE);
            } else {
                owner.countDownPanel.setVisibility(View.GONE);
                owner.defaultTimeText.setText(envelope.defaultTimeText);
            }
            // TimeoutHandler is bound to the main looper, so whatever message TimerUtils sends it
            // is handled on the UI thread, where it dismisses the overlay.
            TimerUtils.startTimer(10000, 10000, 0, new TimeoutHandler(this, Looper.getMainLooper()));

            VipPingback.sendRedEnvelopeShow(
                    info.pingbackTable,
                    info.pingbackType,
                    info.pingbackCode,
                    info.pingbackPosition,
                    info.pingbackIndex,
                    envelope.amount,
                    envelope.ticketId,
                    envelope.itemId,
                    envelope.planId,
                    envelope.serviceCode
            );
        }

        public void onAnimationCancel(Animator animator) {
        }

        public void onAnimationRepeat(Animator animator) {

        }

        /**
         * Closes the overlay: stops the countdown and the TimerUtils timer, dismisses, then sends
         * the close pingback only when info is present.
         */
        static class CloseClickListener implements View.OnClickListener {
            final RedEnvelopeAnimationListener listener;

            CloseClickListener(RedEnvelopeAnimationListener redEnvelopeAnimationListener) {
                this.listener = redEnvelopeAnimationListener;
            }

            @Override
            public void onClick(View view) {
                if (listener.owner.countDownTimer != null) {
                    listener.owner.countDownTimer.cancel();
                }
                // Stops the shared TimerUtils timer so its handler cannot dismiss a second time
                // after this close.
                TimerUtils.cancelTimer();
                listener.owner.dismiss(listener.animate, listener.dismissCallback);
                if (null != listener.info) {
                    VipPingback.sendRedEnvelopeCloseClick(
                            listener.info.pingbackTable,
                            listener.info.pingbackType,
                            listener.info.pingbackCode,
                            listener.info.pingbackPosition,
                            listener.info.pingbackIndex,
                            listener.envelope.amount,
                            listener.envelope.ticketId,
                            listener.envelope.itemId,
                            listener.envelope.planId,
                            listener.envelope.serviceCode
                    );
                }
            }
        }

        /**
         * Handles the action button: stops the countdown, dismisses, then sends the button-click
         * pingback.
         */
        static class ButtonClickListener implements View.OnClickListener {
            final RedEnvelopeAnimationListener listener;

            ButtonClickListener(RedEnvelopeAnimationListener redEnvelopeAnimationListener) {
                this.listener = redEnvelopeAnimationListener;
            }


            @Override
            public void onClick(View view) {
                if (listener.owner.countDownTimer != null) {
                    listener.owner.countDownTimer.cancel();
                }
                listener.owner.dismiss(listener.animate, listener.dismissCallback);
                VipPingback.sendRedEnvelopeButtonClick(
                        listener.info.pingbackTable,
                        listener.info.pingbackType,
                        listener.info.pingbackCode,
                        listener.info.pingbackPosition,
                        listener.info.pingbackIndex,
                        listener.envelope.amount,
                        listener.envelope.ticketId,
                        listener.envelope.itemId,
                        listener.envelope.planId,
                        listener.envelope.serviceCode
                );
            }
        }

        /**
         * Drives the on-screen countdown; each tick redraws the digits from the remaining whole
         * seconds.
         */
        static class RedEnvelopeCountDownTimer extends CountDownTimer {
            final RedEnvelopeAnimationListener listener;

            public RedEnvelopeCountDownTimer(RedEnvelopeAnimationListener redEnvelopeAnimationListener, long millisInFuture, long countDownInterval) {
                super(millisInFuture, countDownInterval);
                this.listener = redEnvelopeAnimationListener;
            }

            public void onTick(long millisUntilFinished) {
                listener.owner.updateCountdown(millisUntilFinished / 1000);
            }

            public void onFinish() {
                // Cancels the owner's current timer, which is this one unless a later show
                // replaced it, before dismissing on expiry.
                listener.owner.countDownTimer.cancel();
                listener.owner.dismiss(listener.animate, listener.dismissCallback);
            }
        }

        /**
         * Receives the TimerUtils message and dismisses the overlay the same way the close button
         * does, without a pingback.
         */
        static class TimeoutHandler extends Handler {
            final RedEnvelopeAnimationListener listener;

            TimeoutHandler(RedEnvelopeAnimationListener redEnvelopeAnimationListener, Looper looper) {
                super(looper);
                this.listener = redEnvelopeAnimationListener;
            }

            @Override
            public void handleMessage(Message message) {
                if (listener.owner.countDownTimer != null) {
                    listener.owner.countDownTimer.cancel();
                }
                TimerUtils.cancelTimer();
                listener.owner.dismiss(listener.animate, listener.dismissCallback);
            }
        }
    }

    //剩余秒数按 时:分:秒 两位显示
    final void updateCountdown(long seconds) {
        // Hours are not wrapped at 24, so 90000 seconds shows 25:00:00, and 360000 or more shows
        // three hour digits.
        long hours = seconds / 3600;
        long minutes = (seconds / 60) % 60;
        long secs = seconds % 60;
        // Each part below ten gets a leading zero, so 5 becomes "05" and 12 stays "12".
        if (hours >= 10) {
            this.hourText.setText(hours + "");
        } else {
            this.hourText.setText("0" + hours);
        }
        if (minutes >= 10) {
            this.minuteText.setText(minutes + "");
        } else {
            this.minuteText.setText("0" + minutes);
        }
        if (secs >= 10) {
            this.secondText.setText(secs + "");
        } else {
            this.secondText.setText("0" + secs);
        }
    }

    /**
     * dismissCallback must be non-null here, since both branches call it without a check.
     */
    final void dismiss(boolean animate, final DismissCallback dismissCallback) {
        redShowPanel.setVisibility(GONE);
        // With animate set, hiding and the callback wait for the close animation to finish;
        // otherwise they happen at once.
        if (animate) {
            closeLottie.setVisibility(VISIBLE);
            closeLottie.playAnimation();
            closeLottie.addAnimatorListener(new Animator.AnimatorListener() {
                public void onAnimationStart(Animator animator) {
                }

                public void onAnimationEnd(Animator animator) {
                    // The listener removes itself so a later dismissal does not also run this
                    // one's hide and callback.
                    closeLottie.removeAnimatorListener(this);
                    setVisibility(GONE);
                    dismissCallback.onDismiss();
                }

                public void onAnimationCancel(Animator animator) {
                }

                public void onAnimationRepeat(Animator animator) {

                }
            });
        } else {
            setVisibility(GONE);
            dismissCallback.onDismiss();
        }
    }

    public interface DismissCallback {
        void onDismiss();
    }

    /**
     * Downloads a zip, unpacks each file into memory and hands it to the given Lottie view under
     * the given cache key, reporting through callback.
     */
    private void loadLottieZip(String url, final LottieAnimationView lottieAnimationView, final String key, final PayCallback callback) {
        new HttpRequest.Builder<byte[]>()
                .url(url)
                .parser(new IResponseParser<byte[]>() {
                    @Override
                    public byte[] parse(byte[] bytes, String s) throws Exception {
                        // The parser keeps the raw response bytes, since the body is a zip and not
                        // JSON.
                        return bytes;
                    }
                })
                .genericType(byte[].class)
                .build()
                .sendRequest(new INetworkCallback<byte[]>() {
                    @Override
                    public void onErrorResponse(Exception e) {
                        callback.onFail(null);
                    }

                    @Override
                    public void onResponse(byte[] bytes) {
                        // A null or empty body counts as a failure, so the caller can clean up
                        // instead of waiting.
                        if (null == bytes || bytes.length <= 0) {
                            callback.onFail(null);
                            return;
                        }
                        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
                        ZipInputStream zipInputStream = new ZipInputStream(bis);
                        ZipEntry nextEntry;
                        try {
                            // Each file entry is loaded and reported in turn, so with several
                            // files the last one is the animation left on the view and onSuccess
                            // runs once per file; an archive with no files calls neither callback.
                            while ((nextEntry = zipInputStream.getNextEntry()) != null) {
                                if (nextEntry.isDirectory()) {
                                    continue;
                                }
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                byte[] buffer = new byte[1024];
                                int count;
                                // Reads the current entry in 1024-byte chunks until the stream
                                // returns -1 at that entry's end, buffering the whole file.
                                while ((count = zipInputStream.read(buffer, 0, buffer.length)) != -1) {
                                    baos.write(buffer, 0, count);
                                }

                                byte[] lottieBytes = baos.toByteArray();
                                baos.close();
                                ByteArrayInputStream inputStream = new ByteArrayInputStream(lottieBytes);
                                // The key lets Lottie cache the parsed composition, so reloading
                                // the same key can reuse it.
                                lottieAnimationView.setAnimation(inputStream, key);
                                callback.onSuccess(null);
                            }
                        } catch (Exception ex) {
                            // Any read or parse failure reports onFail, after any onSuccess
                            // already sent for earlier entries.
                            callback.onFail(null);
                        }
                    }
                });
    }
}
