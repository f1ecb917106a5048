/*
 * Decides how a WebView SSL error is handled. For URLs the panel marks for HTTP fallback, the
 * error is cancelled and the page is reloaded over HTTP. Otherwise, if the webview_ssl preference
 * is on and the activity is alive, a dialog lets the user cancel or proceed; in every other case
 * the request is cancelled. The bridge must be set before any error arrives, since its context and
 * activity are read without a null check.
 */
package com.iqiyi.webview.legacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.iqiyi.webcontainer.utils.UrlHelper;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.Bridge;
import com.iqiyi.webview.BridgeAware;
import com.iqiyi.webview.log.Logger;
import com.iqiyi.webview.client.SslErrorCallback;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.webview.R;

public class SslErrorConfirmListener implements SslErrorCallback, BridgeAware {

    private Bridge bridge;

    private QYWebviewCorePanel panel;

    public SslErrorConfirmListener(QYWebviewCorePanel panel) {
        this.panel = panel;
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        Logger.error("SslErrorConfirmListener", "onReceivedSslError : error code = ", error.toString());
        if (panel != null && panel.existReplaceHttpSchemeUrl(error.getUrl())) {
            // The handler is cancelled before reloading, so the failed HTTPS load ends and the
            // HTTP URL replaces it.
            handler.cancel();
            view.loadUrl(UrlHelper.toHttp(error.getUrl()));
        } else {
            // The preference defaults to false, so unless it is set this path always cancels.
            boolean isSslOpen = SharedPreferencesFactory.get(bridge.getContext(), "webview_ssl", false);
            final Activity activity = bridge.getActivity();

            // A missing or finishing activity cannot host the dialog, so the load is cancelled
            // instead.
            if (isSslOpen && activity != null && !activity.isFinishing()) {
                final Dialog dialog = new Dialog(activity, R.style.customdialog);
                View dialogContent = LayoutInflater.from(activity).inflate(R.layout.webview_dialog, null);
                dialog.setContentView(dialogContent);
                dialog.show();
                // Cancel and the back key call handler.cancel, confirm calls handler.proceed, and
                // each of them also dismisses the dialog.
                dialogContent.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        handler.cancel();
                        dialog.dismiss();
                    }
                });

                dialogContent.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        handler.proceed();
                        dialog.dismiss();
                    }

                });

                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Reacting only on ACTION_UP handles a back press once instead of on both
                        // its down and up events.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                            handler.cancel();
                            dialog.dismiss();
                            return true;
                        } else
                            return false;
                    }

                });
            } else {
                handler.cancel();
            }
        }
    }

    @Override
    public void setBridge(Bridge bridge) {
        this.bridge = bridge;
    }
}
