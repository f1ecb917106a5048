/*
 * Shows passport messages as bubble tips anchored to a view, or as toasts. A toast goes to the
 * host's MessageNotifier when one is set, otherwise to the default toast. Large-font mode enlarges
 * bubble text and lengthens default toasts. The many short overloads at the end forward to
 * showToast or showToastRes, depending on whether they take a string or a resource id.
 */
package com.iqiyi.passportsdk.utils;

import android.widget.Toast;

import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.StringRes;

import com.iqiyi.passportsdk.hostapi.MessageNotifier;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.fontsize.FontSizeHelper;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.basecore.widget.bubble.BubbleTips1;

import psdk.otherway.PCheckBox;

public class ToastHelper {
    public static void showBubbleTips(final Activity activity, final View anchor, final @StringRes int messageRes) {

        // A missing or finishing activity shows nothing, and a missing anchor falls back to a
        // toast of the same resource.
        if (activity == null||activity.isFinishing()) return;
        if (anchor==null){
            showToastRes(activity,messageRes);
            return;
        }

        // Only a LiteAccountActivity reports its keyboard. When the keyboard shows, it is hidden
        // first and the bubble follows 200 ms later on the anchor's queue; otherwise the bubble
        // shows at once.
        boolean isShowKeyboard = false;
        if (activity instanceof LiteAccountActivity && ((LiteAccountActivity) activity).isKeyboardShowing()) {
            isShowKeyboard = true;
        }
        if (isShowKeyboard) {
            StringUtils2.hideSoftKeyboard(anchor);
            anchor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showBubble(activity,anchor,messageRes);
                }
            }, 200);
        } else {
            showBubble(activity,anchor,messageRes);
        }
    }

    /**
     * Builds a style-0 bubble with text size 21 in large-font mode. It does not take focus, allows
     * outside touches, lasts 3000 ms, and is shown at Gravity.TOP of the anchor with offsets 3 and
     * 0.
     */
    private static void showBubble(final Activity activity,  View anchor,  @StringRes  int messageRes){
        BubbleTips1.Builder builder =  new BubbleTips1.Builder(activity).setMessage(messageRes).setStyle(0);
        if (FontSizeHelper.isLargeFontMode()) {
            builder.setTextSize(21);
        }
        final BubbleTips1 tips = builder.create();
        tips.setOutsideTouchable(true);
        tips.setFocusable(false);
        tips.setDisplayTime(3000L);
        // A tap checks the anchor and dismisses the bubble only when the anchor is a PCheckBox and
        // the activity is still running; for other anchors a tap does nothing.
        tips.setmOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (anchor instanceof PCheckBox) {
                    if (!activity.isFinishing()) {
                        ((PCheckBox) anchor).setChecked(true);
                        tips.dismiss();
                    }
                }
            }
        });
        tips.show(anchor, Gravity.TOP, 3, 0);
    }
    /**
     * A MessageNotifier, when one is set, takes over. Otherwise the app's default toast is shown,
     * for longer in large-font mode.
     */
    public static void showToast(Context context, String message){
        // Read on each call, so a notifier set later takes effect.
        MessageNotifier messageNotifier = PassportSdkFacade.getMessageNotifier();
        if(messageNotifier!=null){
            messageNotifier.showMessage(context,message);
        }else {
            if (FontSizeHelper.isLargeFontMode()) {
                ToastUtils.defaultToast(context, message, Toast.LENGTH_LONG);
            } else {
                ToastUtils.defaultToast(context, message);
            }
        }
    }
    /**
     * The same routing as showToast(Context, String), for a string resource id.
     */
    public static void showToastRes(Context context, @StringRes int messageRes){
        MessageNotifier messageNotifier = PassportSdkFacade.getMessageNotifier();
        if(messageNotifier!=null){
            messageNotifier.showMessageRes(context,messageRes);
        }else {
            if (FontSizeHelper.isLargeFontMode()) {
                // Large-font mode keeps the toast up longer.
                ToastUtils.defaultToast(context, messageRes, Toast.LENGTH_LONG);
            } else {
                ToastUtils.defaultToast(context, messageRes);
            }
        }
    }

    // The same toasts under the names that the screens use.

    public static void showToast(Context context, @StringRes int messageRes) { showToastRes(context, messageRes); }
    public static void show(Context context, String message) { showToast(context, message); }
    public static void show(Context context, @StringRes int messageRes) { showToastRes(context, messageRes); }
    public static void showText(Context context, String message) { showToast(context, message); }
    public static void showToastText(Context context, String message) { showToast(context, message); }
    public static void showRes(Context context, @StringRes int messageRes) { showToastRes(context, messageRes); }
    public static void toast(Context context, String message) { showToast(context, message); }
    public static void toast(Context context, @StringRes int messageRes) { showToastRes(context, messageRes); }
    public static void toastRes(Context context, @StringRes int messageRes) { showToastRes(context, messageRes); }
    public static void toastSuccess(Context context, String message) { showToast(context, message); }
    public static void defaultToast(Context context, String message) { showToast(context, message); }
    public static void defaultToast(Context context, @StringRes int messageRes) { showToastRes(context, messageRes); }

    /** A toast of {@code message}; {@code duration} and the text size are the system toast's. */
    public static void defaultToast(Context context, String message, int duration, float textSize) {
        showToast(context, message);
    }
}
