/*
 * Shows a small centered loading dialog with optional text and a custom progress drawable, in a
 * white or black style chosen at construction. onCreate inflates the shared loading layout and
 * styles it for that choice. When a positive delay is set, a timer dismisses the dialog after that
 * many milliseconds. show resizes the window to 150 by 140 dp after the base show. dismiss logs
 * any failure instead of throwing, then clears the stored settings through init.
 */
package org.velreren.android.video.pay.views;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import com.iqiyi.pushsdk.log.DebugLog;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.R;

public class SquareToastLoading extends AlertDialog{
    public final static int WHITE_STYLE = 0 ;
    public final static int BLACK_STYLE = 1 ;
    View loadingView;
    String mDisplayedText;
    int mDisplayedDrawable;
    /**
     * Only WHITE_STYLE and BLACK_STYLE build a content view; with any other value onCreate sets
     * none.
     */
    int mWhichStyle;
    /**
     * Delay in milliseconds before automatic dismissal; zero or a negative value disables it.
     */
    int mDelayTime;
    Context context;
    public SquareToastLoading(Context context, String DisplayedText, int DisplayedDrawable, int delayTime, int whichStyle) {
        super(context);
        this.context = context;
        this.mWhichStyle = whichStyle ;
        setDisplayedText(DisplayedText) ;
        setDisplayedDrawable(DisplayedDrawable) ;
        setDelayTime(delayTime) ;
    }
    public void setDisplayedText(String DisplayedText) {
        mDisplayedText = DisplayedText;
    }
    public void setDisplayedDrawable(int DisplayedDrawable) {
        mDisplayedDrawable = DisplayedDrawable;
    }
    public void setDelayTime(int delayTime) {
        mDelayTime = delayTime;
    }
    /**
     * Resets every setting to an empty or -1 value, which disables the text, the custom drawable
     * and the timer. dismiss calls this, so a reused instance needs its setters called again
     * before it is shown.
     */
    public void init() {
        loadingView = null;
        mDisplayedText = "";
        mDisplayedDrawable = -1;
        mWhichStyle = -1 ;
        mDelayTime = -1 ;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState) ;
        // onCreate runs once per dialog, so the style read here fixes the look for the dialog's
        // life even if init later changes mWhichStyle.
        switch (mWhichStyle) {
            case WHITE_STYLE:
                createWhiteView();
                break;
            case BLACK_STYLE:
                createBlackView();
                break ;
        }
    }


    private void createWhiteView() {
        getWindow().setGravity(Gravity.CENTER);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawableResource(R.drawable.corner_radius_15dp_white);
        loadingView = View.inflate(context, R.layout.pay_dialog_common_loading, null);
        loadingView.setVisibility(View.VISIBLE);
        // Empty or null text leaves the layout's own text in place; the white style colors any
        // given text grey.
        if (!TextUtils.isEmpty(mDisplayedText)) {
            TextView text = (TextView) loadingView.findViewById(R.id.loadingtext);
            text.setText(mDisplayedText);
            text.setTextColor(context.getResources().getColor(R.color.p_color_999999));
        }
        // Only a positive resource id replaces the progress bar's indeterminate drawable; the -1
        // set by init keeps the layout default.
        if (mDisplayedDrawable > 0) {
            ProgressBar progressBar = (ProgressBar) loadingView.findViewById(R.id.progressbar);
            progressBar.setIndeterminateDrawable(context.getResources().getDrawable(mDisplayedDrawable));
        }
        setContentView(loadingView);
        // The task cancels its own timer before dismissing, so the timer thread ends after this
        // single run.
        if (mDelayTime > 0) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    timer.cancel();
                    dismiss();
                }
            }, mDelayTime);
        }
    }

    private void createBlackView() {
        // Unlike the white style, the black style turns off the dimming of content behind the
        // dialog.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setGravity(Gravity.CENTER);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawableResource(R.drawable.corner_radius_15dp_black);
        loadingView = View.inflate(context, R.layout.pay_dialog_common_loading, null);
        loadingView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(mDisplayedText)) {
            TextView text = (TextView) loadingView.findViewById(R.id.loadingtext);
            text.setText(mDisplayedText);
            text.setTextColor(context.getResources().getColor(R.color.white));
        }
        if (mDisplayedDrawable > 0) {
            ProgressBar progressBar = (ProgressBar) loadingView.findViewById(R.id.progressbar);
            progressBar.setIndeterminateDrawable(context.getResources().getDrawable(mDisplayedDrawable));
        }
        setContentView(loadingView);
        if (mDelayTime > 0) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    timer.cancel();
                    dismiss();
                }
            }, mDelayTime);
        }
    }




    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            DebugLog.i("Pay::SquareToastLoading", "Dismiss Failed", e.getMessage());
        }
        init();
    }

    @Override
    public void show() {
        try {
            super.show();
            // The resize happens after super.show, on the window the show has set up: 150 dp wide
            // by 140 dp tall, converted to pixels.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = BaseCoreUtil.dip2px(150);
            lp.height = BaseCoreUtil.dip2px(140);
            getWindow().setAttributes(lp);

            // loadingView is null when the style was neither white nor black, or after init has
            // cleared it.
            if(loadingView != null) {
                setView(loadingView,0,0,0,0);
            }
        } catch (Exception e) {
            DebugLog.i("Pay::SquareToastLoading", "Show Failed ", e.getMessage());
        }
    }
}
