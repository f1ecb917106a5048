/*
 * Shows an unlock prompt: bindData fills its title and subtitle and starts a six-second countdown,
 * and a button tap or the end of the countdown becomes either an unlock request or a close. The
 * constructors inflate the layout and wire the close and confirm buttons to onButtonClick with
 * codes 0 and 1. The timer's ticks refresh the time label, and its finish acts like pressing
 * confirm. onButtonClick always stops the timer first, then either sends the request through
 * requestUnlock or calls the registered callback's onClose. Outcomes reach the host only through
 * UnlockCallback.
 */
package com.iqiyi.commoncashier.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.model.ShortExchangeData;
import com.iqiyi.commoncashier.model.ShortProgramData;
import com.iqiyi.payment.model.ShortUnlockParams;

import com.iqiyi.commoncashier.request.CashierRequests;

import com.velreren.net.adapter.INetworkCallback;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;

public class ShortUnlockDialog extends RelativeLayout {
    private View rootView;
    private ImageView backgroundImage;
    private ImageView closeButton;
    private TextView titleText;
    private TextView subtitleText;
    private TextView unlockButton;
    private TextView timeText;
    /**
     * Null until bindData first starts the countdown, and cancelCountdown does nothing while it is
     * null.
     */
    private CountDownTimer countdownTimer;
    /**
     * Required for any button action, because onButtonClick ignores taps and the countdown's end
     * while it is null.
     */
    private UnlockCallback callback;
    /**
     * Set by bindData; when it is null, requestUnlock sends nothing, so confirm only stops the
     * timer.
     */
    private ShortUnlockParams unlockModel;
    private Context context;

    /**
     * The label is set to the full 6000 ms before the timer starts, so it shows six seconds at
     * once instead of waiting for the first tick, which comes 1000 ms later.
     */
    private void startCountdown() {
        updateTimeText(6000);

        this.countdownTimer = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ShortUnlockDialog.this.updateTimeText(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // unlock automatically when the countdown ends
                ShortUnlockDialog.this.onButtonClick(1);
            }
        };

        countdownTimer.start();
    }

    /**
     * Captures buttonType, so one listener class serves both buttons with a fixed code each.
     */
    private View.OnClickListener createClickListener(final int buttonType) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShortUnlockDialog.this.onButtonClick(buttonType);
            }
        };
    }

    // buttonType 1 requests the unlock, anything else closes
    private void onButtonClick(int buttonType) {
        // Cancelling first keeps onFinish from firing a second unlock after a manual tap, and it
        // also blanks the countdown label.
        cancelCountdown();

        // With no callback registered nothing is requested or closed, although the timer has
        // already been stopped.
        if (callback != null) {
            switch (buttonType) {
                case 1:
                    requestUnlock(unlockModel);
                    break;
                case 0:
                    default:
                        callback.onClose();
                        break;
            }
        }
    }

    private void initViews() {
        // Inflating with this view as the root attaches the layout to the dialog itself, so the
        // lookups below search its children.
        this.rootView = LayoutInflater.from(this.getContext()).inflate(R.layout.p_short_unlock_dialog, this);
        this.backgroundImage = this.rootView.findViewById(R.id.unlock_back);
        // The tag is set before loadImage receives the view, which is given no other argument to
        // load from.
        this.backgroundImage.setTag("https://images.example/unlock_background.png");
        ImageLoader2.loadImage(backgroundImage);
        this.closeButton = this.rootView.findViewById(R.id.close_btn);
        this.titleText = this.rootView.findViewById(R.id.unlock_title);
        this.subtitleText = this.rootView.findViewById(R.id.unlock_sub_title);
        this.unlockButton = this.rootView.findViewById(R.id.unlock_btn);
        this.timeText = this.rootView.findViewById(R.id.unlock_time);

        this.closeButton.setOnClickListener(createClickListener(0));
        this.unlockButton.setOnClickListener(createClickListener(1));
    }

    private void requestUnlock(ShortUnlockParams unlockData) {
        if (unlockData == null) {
            return;
        }

        // The callback field is read again when the response arrives, not captured at the tap.
        CashierRequests.shortVipContinuePlay(unlockData)
                .sendRequest(new INetworkCallback<ShortExchangeData>() {
                    @Override
                    public void onResponse(ShortExchangeData response) {
                        // A null response or a callback cleared since the tap goes down the error
                        // path, which itself reports nothing when callback is null. A failed
                        // response passes on the server's msg.
                        if (response == null || callback == null) {
                            onErrorResponse(null);
                        } else if (response.isRequestSuccess()) {
                            callback.onResult(true, "");
                        } else {
                            callback.onResult(false, response.msg);
                        }
                    }

                    @Override
                    public void onErrorResponse(Exception exception) {
                        if (callback != null) {
                            // Network errors and null responses share this one fixed failure
                            // message.
                            callback.onResult(false, "解锁失败，请继续尝试");
                        }
                    }
                });
    }

    /**
     * Whole seconds come from integer division, so 5400 ms shows 5 and anything from 1 to 999 ms
     * shows 0, while zero or less clears the label.
     */
    private void updateTimeText(long timeMillis) {
        if (timeText != null) {
            if (timeMillis > 0) {
                this.timeText.setText(timeMillis / 1000 + "秒后解锁");
            } else {
                this.timeText.setText("");
            }
        }
    }

    /**
     * The label is cleared only if a timer was ever created, so calling this before any bind
     * leaves the view untouched.
     */
    public void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            updateTimeText(0L);
        }
    }

    /**
     * Unless the whole chain down to exchangePopUpInfo is present, nothing happens: the view is
     * not shown, unlockData is not stored and no timer starts.
     */
    public void bindData(ShortProgramData data, ShortUnlockParams unlockData) {
        if (data == null || data.data == null || data.data.exchangeRightInfo == null || data.data.exchangeRightInfo.exchangePopUpInfo == null) {
            return;
        }

        this.unlockModel = unlockData;

        this.setVisibility(VISIBLE);

        ShortProgramData.ExchangePopUpInfoBean popUpInfo = data.data.exchangeRightInfo.exchangePopUpInfo;
        String titleTextString = popUpInfo.title;
        ShortProgramData.RichTextRange range = popUpInfo.textRange;

        // The title is coloured in three parts only when the range fits: location must lie inside
        // the string, and location plus length must not pass its end. For a 10-character title
        // with location 3 and length 4, characters 0 to 2 get the outer colour, 3 to 6 the
        // highlight and 7 to 9 the outer colour again. With location 8 and length 4 the check
        // fails, and the plain title is shown.
        if (!BaseCoreUtil.isEmpty(titleTextString) && range != null && titleTextString.length() > range.location && titleTextString.length() >= range.length && titleTextString.length() >= (range.location + range.length)) {
            SpannableString spannableString = new SpannableString(titleTextString);

            // 设置前半段文本颜色
            spannableString.setSpan(new ForegroundColorSpan(0xE6000000), 0, range.location, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 设置指定范围的文本颜色
            spannableString.setSpan(new ForegroundColorSpan(0xFFFF192D), range.location, range.location + range.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 设置后半段文本颜色
            spannableString.setSpan(new ForegroundColorSpan(0xE6000000), range.location + range.length, titleTextString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            titleText.setText(spannableString);
        } else {
            // Also reached for an empty or null title, which is passed to setText unchanged.
            titleText.setText(titleTextString);
        }

        subtitleText.setText(data.data.exchangeRightInfo.exchangePopUpInfo.subtitle);

        unlockButton.setText("确认");

        // The countdown starts only after all text is bound.
        startCountdown();
    }

    public void setUnlockCallback(UnlockCallback callback) {
        this.callback = callback;
    }

    /**
     * onClose answers the close button. onResult is called with a success flag for each unlock
     * request that gets a response or an error, carrying an empty message on success.
     */
    public interface UnlockCallback {
        void onClose();

        void onResult(Boolean resultSuccess, String resultMessage);
    }

    /**
     * Each constructor inflates and wires the views at once, so listeners exist before bindData is
     * called.
     */
    public ShortUnlockDialog(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ShortUnlockDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public ShortUnlockDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }
}
