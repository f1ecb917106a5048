/*
 * WebViewClient for the pay web page that leaves URL loading to the default behaviour and asks the
 * user how to handle a certificate error.
 */
package org.velreren.android.video.pay.views.webview;

import android.content.DialogInterface;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.views.PayDialog;

public class PayWebViewClient extends WebViewClient {

    private static final String TAG = "PayWebViewClient";

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        return super.shouldOverrideUrlLoading(webView, webResourceRequest);
    }

    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
        // Error details are logged only when debug logging is on.
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, error.toString());
        }
        try {
            // The WebView holds the load until proceed or cancel is called, so each branch below
            // ends in one of them.
            PayDialog.Builder builder = new PayDialog.Builder(view.getContext());
            builder.setTitle(R.string.p_process_webview_ssl_dialog_title);
            builder.setMessage(R.string.p_process_webview_ssl_dialog_message);
            builder.setPositiveButton(R.string.p_process_webview_ssl_dialog_positive_btn, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // Continues loading the page despite the certificate error.
                            handler.proceed();
                            dialog.dismiss();
                        }
                    });

            builder.setNegativeButton(R.string.p_process_webview_ssl_dialog_negative_btn, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                            dialog.dismiss();
                        }
                    });

            // Cancelling the dialog without pressing a button is treated like the negative choice.
            builder.setOnCancelListener(new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                    dialog.dismiss();
                }
            });

            builder.create().show();
        } catch (Exception e){
            e.printStackTrace();
            handler.cancel();
        }
    }

}
