/*
 * Groups WebView-related helpers. One opens a URL in the pay web view through ApiConfig. Another
 * fills an empty primaryCpuAbi on the app's ApplicationInfo by reflection when the device supports
 * armeabi. A third asks the user how to handle an SSL error. The helpers stand alone and share no
 * state.
 */
package com.iqiyi.basepay.util;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;

import com.iqiyi.basepay.R;
import com.iqiyi.basepay.api.bean.QYPayWebviewBean;
import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.log.Log2;

import java.lang.reflect.Field;
import com.iqiyi.psdk.base.utils.StringUtils2;

public class WebUtil {
    public static void openUrl(Context context, String url) {
        // A null context or an empty URL is only logged at debug level; nothing is opened.
        if (context == null || StringUtils2.isEmpty(url)) {
            Log2.logDebug("jumpToUrl", "context=", context, ",url=" + url);
            return;
        }
        ApiConfig.openWebPay(context, new QYPayWebviewBean.Builder().setUrl(url).build());
    }

    /**
     * Compares the ABI name exactly against the device's list of supported ABIs.
     */
    @TargetApi(21)
    private static boolean isAbiSupported(String abi) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Build.SUPPORTED_ABIS is only available from API 21; older devices are treated as supported.
            return true;
        }

        for (String supportedAbi : Build.SUPPORTED_ABIS) {
            if (TextUtils.equals(supportedAbi, abi)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills an empty primaryCpuAbi of the application info via reflection.
     */
    public static void fixPrimaryCpuAbi(final Context context) {
        // Without a context or an ApplicationInfo there is nothing to patch.
        if (context == null || context.getApplicationInfo() == null) {
            return;
        }
        final ApplicationInfo applicationInfo = context.getApplicationInfo();
        try {
            // getField finds public fields only. When the field is absent, NoSuchFieldException is
            // caught and logged below, and the info is left unchanged.
            Field primaryCpuAbiField = applicationInfo.getClass().getField("primaryCpuAbi");
            if (primaryCpuAbiField != null) {
                primaryCpuAbiField.setAccessible(true);
                String primaryCpuAbi = (String) primaryCpuAbiField.get(applicationInfo);
                // An existing non-empty value is never overwritten.
                if (StringUtils2.isEmpty(primaryCpuAbi)) {
                    overrideCpuAbi(primaryCpuAbiField, applicationInfo);
                }
                primaryCpuAbiField.setAccessible(false);
            }
        } catch (NoSuchFieldException e) {
            Log2.logException(e);
        } catch (IllegalAccessException e) {
            Log2.logException(e);
        } catch (Exception e) {
            Log2.logException(e);
        }
    }

    /**
     * Sets the field to armeabi when the device supports that ABI.
     */
    public static void overrideCpuAbi(Field field, ApplicationInfo applicationInfo) throws IllegalAccessException {
        // When armeabi is not among the supported ABIs, the field stays empty.
        if (isAbiSupported("armeabi")) {
            field.set(applicationInfo, "armeabi");
        }
    }

    /**
     * Lets the user choose whether to continue despite the SSL error.
     */
    public static void showSslErrorDialog(final Context context, final SslErrorHandler handler) {
        // Each way out of the dialog answers the handler once with proceed or cancel, so the
        // WebView's pending load is resolved. The context must be able to show a dialog, such as
        // an Activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.p_process_webview_ssl_dialog_title));
        builder.setMessage(context.getString(R.string.p_process_webview_ssl_dialog_message));
        builder.setPositiveButton(
                context.getString(R.string.p_process_webview_ssl_dialog_positive_btn),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Continues the load despite the error, then closes the dialog.
                        handler.proceed();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(
                context.getString(R.string.p_process_webview_ssl_dialog_negative_btn),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                        dialog.dismiss();
                    }
                });
        // Handles cancellation, such as a back press, which fires neither button listener; without
        // this the handler would get no answer.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                handler.cancel();
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
