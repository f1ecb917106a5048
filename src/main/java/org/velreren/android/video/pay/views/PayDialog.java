/*
 * Builds and shows a themed two-button payment dialog with an optional countdown in its message
 * area. The nested Builder stores text, button, style and listener settings, and create() applies
 * them to an inflated layout inside a new PayDialog. Its show listener starts a java.util.Timer
 * whose task counts ticks off the main thread and posts each count to a main-looper Handler. The
 * Handler writes the remaining value into the message view, and the dismiss listener stops the
 * timer. Call setTiemDec before showing the created dialog if a countdown is wanted.
 */
package org.velreren.android.video.pay.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.core.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import org.velreren.android.video.pay.R;

public class PayDialog extends Dialog {

    public PayDialog(Context context) {
        super(context);
    }

    public PayDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Setters only record values and return this for chaining; nothing touches views until
     * create(), so calling a setter after create() has no effect on the dialog already built.
     */
    public static class Builder {

        private Context context;
        private String message;
        private CharSequence messageCs = null;
        private String title;
        private String positiveButtonText;
        private String negativeButtonText;
        /**
         * Zero means leave the typeface style as inflated; any other value goes to setTypeface as
         * a style such as Typeface.BOLD.
         */
        private int positiveButtonStyle = 0;
        private int negativeButtonStyle = 0;
        private String positiveButtonColor;
        private String negativeButtonColor;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private DialogInterface.OnClickListener cancelButtonClickListener;
        private View contentView;
        private String messageSub;
        /**
         * When false, create() strips the button's background drawable entirely.
         */
        private boolean positiveBtnBg = true;
        private boolean negativeBtnBg = true;
        /**
         * A drawable resource id, applied only when negativeBtnBg is true and the id is non-zero.
         */
        private int negativeButtonBgId;
        /**
         * Stays null until create() runs; the button callbacks and updateTimerView all read this
         * field, so they target the most recently created dialog.
         */
        private PayDialog dialog = null;
        private static final int MSG_WHAT_TIMERUP = 10000;
        private TimerTask mTimerTask = null;
        private Timer mTimer = null;
        /**
         * Number of timer ticks since the last startTimer call; the timer thread increments it.
         */
        private int recLen = 0;
        /**
         * Starting value of the countdown; together with decPeriod it must be positive for the
         * timer to start.
         */
        private int count = 0;
        private int decPeriod = 0;

        public Builder(Context imcontext) {
            this.context = imcontext;
        }

        /**
         * Bound to the main looper so updateTimerView touches views on the UI thread even though
         * ticks come from the Timer's background thread.
         */
        private Handler mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                // stopTimer nulls mTimerTask, so tick messages already queued when the dialog is
                // dismissed are dropped here instead of updating a closed dialog.
                if (mTimerTask == null) {//timer has been stopped
                    return;
                }
                switch (msg.what) {
                    case MSG_WHAT_TIMERUP:
                        // msg.obj is the boxed recLen, so String.valueOf yields its digits and
                        // parseInt recovers the tick count.
                        if (!TextUtils.isEmpty(String.valueOf(msg.obj))) {
                            updateTimerView(Integer.parseInt(String.valueOf(msg.obj)));
                        }
                        break;
                }

            }
        };

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessageCharSequence(CharSequence message) {
            this.messageCs = message;
            return this;
        }

        public Builder setMessageSub(String message) {
            this.messageSub = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         */
        public Builder setMessage(int message) {
            // getText returns a CharSequence; the cast keeps only the String form stored in
            // message.
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * Set the Dialog title from resource
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * Set the Dialog title from String
         */

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public int getCount() {
            return count;
        }

        public int getDecPeriod() {
            return decPeriod;
        }

        /**
         * count is the starting number shown and decPeriod the tick interval in milliseconds
         * passed to Timer.schedule; the show listener reads both when the dialog appears.
         */
        public void setTiemDec(int count, int decPeriod) {
            this.count = count;
            this.decPeriod = decPeriod;
        }

        /**
         * Returns null if create() has not been called yet.
         */
        public PayDialog getPayDialog() {
            return dialog;
        }

        /**
         * Set the positive button resource and it's listener
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         */
        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnClickListener listener) {
            this.cancelButtonClickListener = listener;
            return this;

        }

        public Builder setPositiveButtonColor(String color) {
            positiveButtonColor = color;
            return this;
        }

        public Builder setNegativeButtonColor(String color) {
            negativeButtonColor = color;
            return this;
        }

        public Builder setPositiveButtonStyle(int style) {
            this.positiveButtonStyle = style;
            return this;
        }

        public Builder setNegativeButtonStyle(int style) {
            this.negativeButtonStyle = style;
            return this;
        }

        public Builder isPositiveButtonNeedBg(boolean needBg) {
            this.positiveBtnBg = needBg;
            return this;
        }

        public Builder isNegativeButtonNeedBg(boolean needBg) {
            this.negativeBtnBg = needBg;
            return this;
        }

        public Builder setNegativeButtonBg(int negativeButtonBgId) {
            this.negativeButtonBgId = negativeButtonBgId;
            return this;
        }

        /**
         * Create the custom dialog
         */

        @SuppressWarnings({"unchecked", "rawtypes", "deprecation"})
        public PayDialog create() {
            // Each create() call builds a fresh dialog and replaces the dialog field, so the timer
            // and button callbacks follow the newest instance.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            dialog = new PayDialog(context, R.style.qy_pay_dialog);
            // Taps outside the dialog do not dismiss it; only the buttons or back-press handling
            // can.
            dialog.setCanceledOnTouchOutside(false);
            // Both listeners are attached before the dialog is shown, so the countdown starts on
            // show and stops on any dismissal path.
            setDialogOnDissMissListener(dialog);
            setDialogOnShowListener(dialog);
            View layout = inflater.inflate(R.layout.qy_pay_view_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // set the confirm button

            if (!TextUtils.isEmpty(positiveButtonText)) {
                // The positive text is rendered in the view with id qy_dialog_white_btn.
                TextView btnwhite = (TextView) layout.findViewById(R.id.qy_dialog_white_btn);
                btnwhite.setText(positiveButtonText);
                if (!TextUtils.isEmpty(positiveButtonColor)) {
                    // Color.parseColor accepts forms such as "#FF8800" and throws
                    // IllegalArgumentException for an unparseable string.
                    btnwhite.setTextColor(Color.parseColor(positiveButtonColor));
                }
                if (this.positiveButtonStyle != 0) {
                    btnwhite.setTypeface(btnwhite.getTypeface(), this.positiveButtonStyle);
                }
                if (!this.positiveBtnBg) {
                    // Setting a null background removes the layout's default button drawable.
                    ViewCompat.setBackground((View) btnwhite, (Drawable) null);
                }
                if (positiveButtonClickListener != null) {

                    btnwhite.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // -1 is DialogInterface.BUTTON_POSITIVE; the listener does not dismiss
                            // the dialog, so it must call dismiss itself if the dialog should
                            // close.
                            positiveButtonClickListener.onClick(dialog, -1);
                        }
                    });
                }
            } else {
                // Without positive text the button and the divider between the two buttons are
                // both hidden, leaving the negative button alone.
                layout.findViewById(R.id.qy_dialog_white_btn).setVisibility(View.GONE);
                layout.findViewById(R.id.dialog_divider).setVisibility(View.GONE);
            }

            // set the cancel button

            if (!TextUtils.isEmpty(negativeButtonText)) {
                TextView btnorange = ((TextView) layout
                        .findViewById(R.id.qy_dialog_orange_btn));
                btnorange.setText(negativeButtonText);
                if (!TextUtils.isEmpty(negativeButtonColor)) {
                    btnorange.setTextColor(Color.parseColor(negativeButtonColor));
                }
                if (this.negativeButtonStyle != 0) {
                    btnorange.setTypeface(btnorange.getTypeface(), this.negativeButtonStyle);
                }
                if (!this.negativeBtnBg) {
                    ViewCompat.setBackground((View) btnorange, (Drawable) null);
                } else {
                    if (this.negativeButtonBgId != 0) {
                        // Resources.getDrawable without a theme is the deprecated overload covered
                        // by the method's SuppressWarnings.
                        ViewCompat.setBackground(btnorange, context.getResources().getDrawable(this.negativeButtonBgId));
                    }
                }
                if (negativeButtonClickListener != null) {
                    btnorange.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // -2 is DialogInterface.BUTTON_NEGATIVE, passed with the same dialog
                            // instance as the positive callback.
                            negativeButtonClickListener.onClick(dialog, -2);
                        }
                    });
                }
            } else {
                // Hiding the divider here too means it shows only when both buttons have text.
                layout.findViewById(R.id.qy_dialog_orange_btn).setVisibility(View.GONE);
                layout.findViewById(R.id.dialog_divider).setVisibility(View.GONE);
            }

            // set the content message
            if (!TextUtils.isEmpty(message)) {
                ((TextView) layout.findViewById(R.id.p_view_dialog_msg))
                        .setText(message);
            } else if (messageCs != null && !TextUtils.isEmpty(messageCs)) {
                ((TextView) layout.findViewById(R.id.p_view_dialog_msg))
                        .setText(messageCs);
            } else if (contentView != null) {
                // With a content view and no text, the message view is made invisible but keeps
                // its space until the block below may remove it.
                layout.findViewById(R.id.p_view_dialog_msg)
                        .setVisibility(View.INVISIBLE);
            }
            // The secondary line is shown only when it has text; otherwise GONE frees its space.
            if (!TextUtils.isEmpty(messageSub)) {
                ((TextView) layout.findViewById(R.id.p_view_dialog_msgsub))
                        .setText(messageSub);
            } else {
                layout.findViewById(R.id.p_view_dialog_msgsub).setVisibility(View.GONE);
            }
            // The custom view replaces the whole content area only when all three text fields are
            // empty; if any message is set, contentView is ignored.
            if (TextUtils.isEmpty(messageSub) && TextUtils.isEmpty(message) && TextUtils.isEmpty(messageCs)) {
                ((LinearLayout) layout.findViewById(R.id.p_view_dialog_content)).removeAllViews();
                if (contentView != null) {
                    ((LinearLayout) layout.findViewById(R.id.p_view_dialog_content)).addView(contentView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
            dialog.setContentView(layout);
            return dialog;
        }

        private void setDialogOnDissMissListener(PayDialog dialog) {
            if (dialog != null) {
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        stopTimer();
                    }
                });
            }
        }

        private void setDialogOnShowListener(PayDialog dialog) {
            if (dialog != null) {
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {

                        // Both values must be positive; with the default zeros no timer is created
                        // and the message keeps its static text.
                        if (getCount() > 0 && getDecPeriod() > 0) {
                            //start timer:
                            startTimer(0, getDecPeriod(), 0);
                        }
                    }
                });
            }
        }

        private void stopTimer() {
            try {
                // Nulling the task is what makes the Handler ignore late ticks, so it must happen
                // even if cancel throws.
                if (mTimerTask != null) {
                    mTimerTask.cancel();
                    mTimerTask = null;
                }
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void startTimer(int firstTime,
                                int period, int startValue) {
            // Resets the tick counter; the show listener always passes 0.
            recLen = startValue;
            // Cancelling a previous task keeps two tasks from posting ticks if the dialog is shown
            // again.
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }

            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread; with the initial delay of 0 the first tick fires
                    // immediately, so count 5 first shows 4.
                    recLen++;
                    Message m = new Message();
                    m.what = MSG_WHAT_TIMERUP;
                    m.obj = recLen;
                    mHandler.sendMessage(m);
                }
            };

            // A cancelled Timer cannot schedule again, so a new Timer is always created after
            // cancelling the old one.
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = new Timer();
            // Fixed-delay repetition: firstTime is the initial delay and period the gap between
            // ticks, both in milliseconds.
            mTimer.schedule(mTimerTask, firstTime, period);
        }

        private void updateTimerView(int limitTime) {
            try {
                // Writes count minus ticks into the main message view; for count 5 after three
                // ticks it displays 2, replacing any message set earlier.
                if (null != dialog && dialog.isShowing()) {
                    ((TextView) dialog.findViewById(R.id.p_view_dialog_msg)).setText(String.valueOf(getCount() - limitTime ));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
