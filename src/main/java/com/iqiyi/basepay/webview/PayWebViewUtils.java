/*
 * Holds two WebView helpers. One fills in an empty primaryCpuAbi on the app's ApplicationInfo
 * through reflection. The other asks the user how to handle an SSL certificate error.
 * checkAndSetAbiInfo reads the field and, only when it is empty, calls updatePrimaryCpuAbi, which
 * writes "armeabi" if supportAbi accepts it. processWebViewSslError shows a dialog whose choices
 * call proceed or cancel on the given SslErrorHandler.
 */
package com.iqiyi.basepay.webview;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;

import com.iqiyi.basepay.R;
import com.iqiyi.basepay.log.DbLog;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;

import java.lang.reflect.Field;

public class PayWebViewUtils {

    public static void checkAndSetAbiInfo(Context context) {
        // A null context or a null ApplicationInfo makes the method a no-op.
        if (context != null && context.getApplicationInfo() != null) {
            ApplicationInfo info = context.getApplicationInfo();
            Field primaryCpuAbi;
            try {
                // getField finds only public fields, including inherited ones. When the field is
                // absent it throws NoSuchFieldException, which is logged below, and nothing
                // changes.
                primaryCpuAbi = info.getClass().getField(
                        "primaryCpuAbi");
                if (primaryCpuAbi != null) {
                    primaryCpuAbi.setAccessible(true);
                    String abi = (String) primaryCpuAbi.get(info);
                    if (BaseCoreUtil.isEmpty(abi)) {
                        updatePrimaryCpuAbi(primaryCpuAbi, info);
                    }
                    // Accessibility is turned off again after the read and any write. On the
                    // exception paths it is not reset.
                    primaryCpuAbi.setAccessible(false);
                }
            } catch (NoSuchFieldException e) {
                DbLog.e(e);
            } catch (IllegalAccessException e) {
                DbLog.e(e);
            } catch (Exception e) {
                DbLog.e(e);
            }
        }
    }

    public static void updatePrimaryCpuAbi(Field field,
                                            ApplicationInfo info) throws IllegalAccessException {
        // Nothing is written when the device does not list armeabi, so the field stays empty.
        if (supportAbi("armeabi")) {
            field.set(info, "armeabi");
        }
    }

    @TargetApi(21)
    private static boolean supportAbi(String abi) {
        // Build.SUPPORTED_ABIS exists only from API 21, so older releases are accepted without a
        // check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return true;

        String[] abis = Build.SUPPORTED_ABIS;
        for (String mAbi : abis) {
            // TextUtils.equals compares by content and tolerates nulls.
            if (TextUtils.equals(mAbi, abi)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 处理webview证书问题的dialog
     */
    public static void processWebViewSslError(Context context, final SslErrorHandler handler) {

        // The dialog needs a context that can host a window, typically an Activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.p_process_webview_ssl_dialog_title));
        builder.setMessage(context.getString(R.string.p_process_webview_ssl_dialog_message));
        builder.setPositiveButton(context.getString(R.string.p_process_webview_ssl_dialog_positive_btn),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(context.getString(R.string.p_process_webview_ssl_dialog_negative_btn),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                        dialog.dismiss();
                    }
                });
        // Closing the dialog with back or an outside touch also cancels the handler, so each way
        // the dialog closes through the builder gives the handler an answer.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                handler.cancel();
                dialog.dismiss();
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.show();
    }
}
