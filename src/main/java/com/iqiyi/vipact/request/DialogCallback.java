/*
 * Listens to the receive-success dialog: confirm opens the result URL through the request, and
 * cancel does nothing, so neither Listener callback fires.
 */
package com.iqiyi.vipact.request;

import com.iqiyi.vipact.views.ReceiveSuccessDialog;

class DialogCallback implements ReceiveSuccessDialog.ReceiveListener {
    final ResultRunnable runnable;

    DialogCallback(ResultRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onConfirm() {
        runnable.request.openUrl(runnable.result.url, runnable.result.message);
    }

    @Override
    public void onCancel() {
    }
}
