/*
 * Handles navigation and certificate errors for a payment WebView. URLs that begin with the custom
 * scheme prefix are handed to whatever activity can view them, and every other non-null URL is
 * loaded back into the same WebView. On an SSL error a dialog asks the user whether to continue.
 * The SslErrorHandler proceeds on the positive button and cancels on the negative button, on
 * dialog cancel, or when the dialog cannot be shown.
 */
package com.velreren.financesdk.forpay.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velreren.financesdk.forpay.R;
import com.iqiyi.basepay.log.DbLog;

public class PayWebViewClient extends WebViewClient {
    private Activity mActivity;

    public PayWebViewClient(Activity activity) {
        mActivity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView perform its default handling for a null URL.
        if (url == null)
            return false;
        try {
            // 打开新的activity时，用是否有"iqiyi://"这个字段来判断
            if (url.startsWith("iqiyi://")) {
                // 直接调起原生的页面
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mActivity.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            // If parsing the URL or starting the activity throws, the navigation is still reported
            // as handled, so nothing is loaded.
            return true;
        }

        // Loading here and returning true keeps ordinary links inside this WebView rather than
        // passing them to another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onReceivedSslError(final WebView webView, final SslErrorHandler handler, SslError error) {
        DbLog.i("PayWebViewClient", error.toString());
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
            builder.setTitle(R.string.p_process_webview_ssl_dialog_title);
            builder.setMessage(R.string.p_process_webview_ssl_dialog_message);
            builder.setPositiveButton(R.string.p_process_webview_ssl_dialog_positive_btn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.p_process_webview_ssl_dialog_negative_btn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                    dialog.dismiss();
                }
            });
            // Dismissing the dialog without pressing a button still resolves the handler, so the
            // page load is not left waiting for a decision.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    handler.cancel();
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } catch (Exception e) {
            DbLog.e(e);
            // If building or showing the dialog throws, the load is cancelled rather than
            // continued.
            handler.cancel();
        }
    }
}
