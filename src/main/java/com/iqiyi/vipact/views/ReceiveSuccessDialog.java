/*
 * Shows a non-cancelable success dialog with a cancel button, a confirm button and a five-second
 * countdown, and reports the outcome through ReceiveListener. show() builds the view, tears down
 * any dialog and timer left from an earlier show(), and starts a new timer. The cancel click, the
 * confirm click and the timer's end each call dismissAll before the listener, so a click also
 * stops the timer from confirming later.
 */
package com.iqiyi.vipact.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.dialog.LoadingDialogFactory;
import com.iqiyi.basepay.api.PayManager;
import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.basepay.util.TextImageHelper;
import com.iqiyi.vipact.R;

public class ReceiveSuccessDialog {
    private LoadingDialogFactory dialog;
    private Context context;
    private ReceiveListener listener;
    private CountDownTimer countDownTimer;
    private TextView confirmText;

    public ReceiveSuccessDialog(Context context) {
        // A null context falls back to the context held by PayManager's singleton.
        if (context == null) {
            this.context = PayManager.getInstance().context;
        } else {
            this.context = context;
        }
    }

    public interface ReceiveListener {
        void onConfirm();
        void onCancel();
    }

    private void dismissAll() {
        cancelTimer();
        dismissDialog();
    }

    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was not showing.
        dialog = null;
    }

    public void setListener(ReceiveListener listener) {
        this.listener = listener;
    }

    public void show() {
        View v = View.inflate(context, R.layout.vip_receive_success_dialog, null);

        // Calling show() again cancels the earlier timer and closes the earlier dialog before the
        // new one is created.
        dismissAll();
        dialog = LoadingDialogFactory.create(context, v);
        // With cancelling turned off, the buttons and the timer are the ways this code closes the
        // dialog.
        dialog.setCancelable(false);
        dialog.show();

        ImageView imageBack = (ImageView) v.findViewById(R.id.receive_icon);
        imageBack.setTag("http://img.example/vip/receive_icon.png");
        ImageLoader2.loadImage(imageBack);

        RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.receive_rl);
        TextImageHelper.setRoundBackground(rl, 0xFFFFFCF3, 16.0F);

        ImageView backImg = (ImageView) v.findViewById(R.id.receive_back);
        backImg.setTag("http://img.example/vip/receive_back.png");
        ImageLoader2.loadImage(backImg);

        TextView noText = (TextView) v.findViewById(R.id.receive_no);
        TextImageHelper.setRoundBackground(noText, 0xFFE6E6E6, 20.0F);
        noText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismissAll();
                if (listener != null) listener.onCancel();
            }
        });

        confirmText = (TextView) v.findViewById(R.id.receive_yes);
        TextImageHelper.setGradientBackground(confirmText, 0xFFFFD975, 0xFFFFB65B, 20);
        confirmText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismissAll();
                if (listener != null) listener.onConfirm();
            }
        });
        // Starting label, shown until the first tick replaces it.
        confirmText.setText("立即使用(" + "3" + "s)");

        // Ticks every 1000 ms for 5000 ms. Each tick shows one second less than what remains,
        // truncated: 4000 ms left gives (4000-1000)/1000 = 3, and 2500 ms left gives 1.
        countDownTimer = new CountDownTimer(5 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                long t = (l - 1000) / 1000;
                confirmText.setText("立即使用(" + t + "s)");
            }

            @Override
            public void onFinish() {
                // Running out of time counts as confirming, so the listener gets onConfirm even
                // without a click.
                dismissAll();
                if (listener != null) listener.onConfirm();
            }
        };
        countDownTimer.start();

    }
}
