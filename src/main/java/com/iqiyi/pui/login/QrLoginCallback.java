/*
 * Handles the answer to one QR-login status check. Success stops the page's polling and submits
 * the data in master mode. Failure is dropped unless the page is attached and the token is still
 * current; "cancel" fetches a new code, anything else schedules the next check.
 */
package com.iqiyi.pui.login;

import com.iqiyi.passportsdk.external.http.ICallback;

class QrLoginCallback implements ICallback<String> {

    final QrLoginPollTask pollTask;

    QrLoginCallback(QrLoginPollTask pollTask) {
        this.pollTask = pollTask;
    }

    @Override
    public void onSuccess(String data) {
        pollTask.page.stopPolling();
        if (!pollTask.page.isAdded()) return;
        pollTask.page.submitVerify(UniversalSecondVerifyPage.MODE_MASTER, data, "", true, null);
    }

    @Override
    public void onFailed(Object data) {
        if (!pollTask.page.isAdded() || pollTask.token != pollTask.page.pollToken) return;
        if ("cancel".equals(data)) {
            pollTask.page.getQrcode();
        } else {
            pollTask.page.laterIsQrcodeLogin(pollTask.token);
        }
    }
}
