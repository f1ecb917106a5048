package com.iqiyi.acg.runtime.baseutils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import androidx.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.acg.runtime.R;
import com.velreren.danmaku.utils.UIUtils;

public class ToastUtils {
    /**
     * The offset is converted from 75dp once, when the class loads.
     */
    private static final int DEFAULT_Y_OFFSET = UIUtils.dip2px(75f);

    public static void defaultToast(Context context, String text) {
        doToast(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * A null context drops the toast before the string resource is looked up.
     */
    public static void defaultToast(Context context, @StringRes int textResId) {
        if (context != null) {
            doToast(context, context.getString(textResId), Toast.LENGTH_SHORT);
        }
    }

    public static void defaultToast(Context context, String text, int duration) {
        doToast(context, text, duration);
    }

    public static void defaultToast(Context context, int textResId, int duration) {
        if (context != null) {
            doToast(context, context.getString(textResId), duration);
        }
    }

    private static void doToast(Context context, CharSequence text, int duration) {
        if (context == null) {
            return;
        }
        Toast toast = newInstance(context);
        // Activity contexts use their inflater directly. Other contexts get a clone bound to the
        // same context.
        LayoutInflater layoutInflater = (context instanceof Activity) ? LayoutInflater.from(context)
                : LayoutInflater.from(context).cloneInContext(context);
        View view = layoutInflater.inflate(R.layout.toast_tips_default, null);
        TextView textView = (TextView) view.findViewById(R.id.message);
        textView.setText(text);
        toast.setView(view);
        toast.setDuration(duration);
        // Bottom-centred and raised by DEFAULT_Y_OFFSET pixels.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, DEFAULT_Y_OFFSET);
        toast.show();
    }

    /**
     * The image is centred and uses the Toast's default duration.
     */
    /** A bottom-centred text toast that is shown at once; same as {@link #defaultToast(Context, String)}. */
    public static void show(Context context, CharSequence text) {
        doToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showText(Context context, CharSequence text) {
        doToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, CharSequence text) {
        doToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        doToast(context, text, duration);
    }

    public static void showRes(Context context, @StringRes int textResId) {
        defaultToast(context, textResId);
    }

    public static void showToastRes(Context context, @StringRes int textResId) {
        defaultToast(context, textResId);
    }

    /** A text toast at the given gravity and offsets, shown at once. */
    public static void defaultToast(Context context, CharSequence text, int duration, int gravity, int xOffset,
                                    int yOffset) {
        Toast toast = makeText(context, text, duration);
        if (toast != null) {
            toast.setGravity(gravity, xOffset, yOffset);
            toast.show();
        }
    }

    /** As above; text is a string resource id (an Integer) or any text. */
    public static void defaultToast(Context context, Object text, int duration, int gravity, int xOffset,
                                    int yOffset) {
        if (context != null && text != null) {
            defaultToast(context, text instanceof Integer ? context.getString((Integer) text) : text.toString(),
                    duration, gravity, xOffset, yOffset);
        }
    }

    /** A text toast in the default look, not shown yet; null without a context. */
    public static Toast makeText(Context context, CharSequence text, int duration) {
        if (context == null) {
            return null;
        }
        Toast toast = newInstance(context);
        View view = LayoutInflater.from(context).inflate(R.layout.toast_tips_default, null);
        ((TextView) view.findViewById(R.id.message)).setText(text);
        toast.setView(view);
        toast.setDuration(duration);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, DEFAULT_Y_OFFSET);
        return toast;
    }

    /** A short text toast placed at gravity, offset vertically by offset pixels; not shown yet. */
    public static Toast makeTextByLocation(Context context, CharSequence text, int gravity, int offset) {
        Toast toast = makeText(context, text, Toast.LENGTH_SHORT);
        if (toast != null) {
            toast.setGravity(gravity, 0, offset);
        }
        return toast;
    }

    /** A new empty toast of the right kind for this platform. */
    public static Toast newToast(Context context) {
        return newInstance(context);
    }

    public static void showImageToast(Context context, int resId) {
        Toast toast = newInstance(context);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(resId);
        toast.setView(imageView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /** A text toast at gravity and offsets, returned after it is shown (null without a context). */
    public static Toast defaultToastReturnInstance(Context context, CharSequence text, int duration, int gravity,
                                                   int xOffset, int yOffset) {
        Toast toast = makeText(context, text, duration);
        if (toast != null) {
            toast.setGravity(gravity, xOffset, yOffset);
            toast.show();
        }
        return toast;
    }

    /** A short text toast in the default place, shown at once and returned. */
    public static Toast defaultToastReturnInstance(Context context, CharSequence text) {
        return defaultToastReturnInstance(context, text, Toast.LENGTH_SHORT, Gravity.BOTTOM | Gravity.CENTER, 0,
                DEFAULT_Y_OFFSET);
    }

    /** Same as {@link #makeTextByLocation}, with a duration; the name callers use. */
    public static Toast makeTextByLoaction(Context context, CharSequence text, int duration, int gravity) {
        Toast toast = makeText(context, text, duration);
        if (toast != null) {
            toast.setGravity(gravity, 0, 0);
        }
        return toast;
    }

    /** Shows text at once in the default look; nothing without the app context. */
    public static void showDirect(CharSequence text) {
        doToast(com.iqiyi.acg.runtime.animation.AppGlobals.appContext, text, Toast.LENGTH_SHORT);
    }

    /**
     * The toast of a known state, in the default place. Type 0 (and any unknown type) tells that the
     * network is unavailable.
     */
    public static void toastCustomView(Context context, int type) {
        toastCustomViewVipDownload(context, type, DEFAULT_Y_OFFSET);
    }

    /** As {@link #toastCustomView}, raised by yOffset pixels from the bottom. */
    public static void toastCustomViewVipDownload(Context context, int type, int yOffset) {
        if (context == null) {
            return;
        }
        defaultToast(context, context.getString(R.string.loadingView_network_not_available), Toast.LENGTH_SHORT,
                Gravity.BOTTOM | Gravity.CENTER, 0, yOffset);
    }

    /**
     * A toast inflated from layoutId: text goes into the TextView textViewId, and the image iconResId
     * (when not 0) into the ImageView iconViewId (when not 0); backgroundResId (when not 0) is the
     * view's background. Shown at once.
     */
    public static Toast baseToast(Context context, int layoutId, int iconViewId, int iconResId, int backgroundResId,
                                  CharSequence text, int textViewId, int duration, int gravity, int xOffset,
                                  int yOffset) {
        if (context == null) {
            return null;
        }
        Toast toast = newInstance(context);
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        View textView = view.findViewById(textViewId);
        if (textView instanceof TextView) {
            ((TextView) textView).setText(text);
        }
        if (iconViewId != 0 && iconResId != 0) {
            View icon = view.findViewById(iconViewId);
            if (icon instanceof ImageView) {
                ((ImageView) icon).setImageResource(iconResId);
            }
        }
        if (backgroundResId != 0) {
            view.setBackgroundResource(backgroundResId);
        }
        toast.setView(view);
        toast.setDuration(duration);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
        return toast;
    }

    private static Toast newInstance(Context context) {
        // Only API 25 (N_MR1) gets a NougatToast. Every other level builds a plain Toast.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            return new NougatToast(context);
        }
        return new Toast(context);
    }
}
