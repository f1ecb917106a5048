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
import com.velreren.baselib.utils.ui.UIUtils;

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
    public static void showImageToast(Context context, int resId) {
        Toast toast = newInstance(context);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(resId);
        toast.setView(imageView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private static Toast newInstance(Context context) {
        // Only API 25 (N_MR1) gets a NougatToast. Every other level builds a plain Toast.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            return new NougatToast(context);
        }
        return new Toast(context);
    }
}
