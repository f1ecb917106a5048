/*
 * Tear-open red-packet overlay that confirms on a tap on its background image, its panel or its OK
 * button, closes on its close button, and confirms by itself after six seconds. show() fills in
 * the texts it is given, binds the clicks, restarts the timer and starts the OK button animation.
 * Every exit goes through dismiss(int), which hides the view and stops the timer before turning
 * result 1 into onConfirm and any other value into onClose.
 */
package com.iqiyi.vipact.views;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.basepay.view.LinearTextView;
import com.iqiyi.vipact.R;
import com.iqiyi.vipact.util.FontHelper;

public class VipTearRedPackageView extends RelativeLayout {

    private View rootView;
    private ImageView backImage;
    private ImageView closeButton;
    private LinearTextView redText1;
    private TextView redText2;
    private TextView redText4;
    private TextView okButton;
    private RelativeLayout backPanel;
    private CountDownTimer countDownTimer;
    private TearRedListener listener;
    private VipAnimationView okButtonAnim;

    private Activity activity;

    public VipTearRedPackageView(Context context) {
        super(context);
        initViews();
    }

    public VipTearRedPackageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VipTearRedPackageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Cancels the timer without clearing the field; startCountdown assigns a new timer right after
     * calling this.
     */
    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.vip_tear_red_package, this);
        backImage = rootView.findViewById(R.id.back_img);
        closeButton = rootView.findViewById(R.id.close_btn);
        redText1 = rootView.findViewById(R.id.txt_red1);
        redText2 = rootView.findViewById(R.id.txt_red2);
        redText4 = rootView.findViewById(R.id.txt_red4);
        okButton = rootView.findViewById(R.id.ok_button);
        backPanel = rootView.findViewById(R.id.back_pannel);
        okButtonAnim = rootView.findViewById(R.id.ok_button_anim);
    }

    /**
     * All three targets share one listener, so a tap on any of them confirms. The null checks skip
     * views the layout does not provide.
     */
    private void bindConfirmClicks() {
        View.OnClickListener confirmClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss(1);
            }
        };

        if (backImage != null) {
            backImage.setOnClickListener(confirmClick);
        }
        if (backPanel != null) {
            backPanel.setOnClickListener(confirmClick);
        }
        if (okButton != null) {
            okButton.setOnClickListener(confirmClick);
        }
    }

    private void bindCloseClick() {
        if (closeButton != null) {
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss(0);
                }
            });
        }
    }

    private void startButtonAnim() {
        // Skipped while a run is in progress, so calling show() again does not restart the
        // animation.
        if (okButtonAnim != null && !okButtonAnim.animating) {
            okButtonAnim.startAnimation(okButton);
        }
    }

    public interface TearRedListener {
        void onConfirm();
        void onClose();
    }

    public void show(Activity activity, String tip, String btnText, String url, String addText, TearRedListener listener) {
        this.listener = listener;
        this.activity = activity;
        if (!TextUtils.isEmpty("http://img.example/vip/tear_red_back.png")) {
            backImage.setTag("http://img.example/vip/tear_red_back.png");
            ImageLoader2.loadImage(backImage);
        }
        // An empty or null value leaves the layout's own text in place; btnText and addText follow
        // the same rule.
        if (!TextUtils.isEmpty(tip)) {
            redText1.setText(tip);
            // The two colors are handed to LinearTextView along with the tip text.
            redText1.setColor(0xFFFEE8AE, 0xFFFFD57B);
        }
        if (!TextUtils.isEmpty(btnText)) {
            redText2.setText(btnText);
        }
        if (!TextUtils.isEmpty(addText)) {
            // The black font is set only when addText is present, just before its text.
            FontHelper.setBlackFont(redText4.getContext(), redText4);
            redText4.setText(addText);
        }

        bindConfirmClicks();
        bindCloseClick();
        startCountdown();
        startButtonAnim();
    }

    private void startCountdown() {
        // Cancelling first means a repeated show() leaves only the newest timer able to fire
        // dismiss(1).
        cancelTimer();
        // The 1000 ms tick does nothing; only the finish at 6000 ms acts, and it confirms.
        countDownTimer = new CountDownTimer(6 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                dismiss(1);
            }
        };
        countDownTimer.start();
    }

    private void dismiss(int result) {
        // Hiding and cancelling come before the listener, so a click also stops the pending
        // timeout from confirming again later.
        setVisibility(GONE);
        cancelTimer();
        if (listener != null) {
            // 1 comes from the confirm clicks and the timeout, and 0 comes from the close button.
            if (result == 1) listener.onConfirm();
            else listener.onClose();
        }
    }
}
