/*
 * A Runnable posted to the page's handler that makes one QR-login status check for its token and
 * routes the answer to a QrLoginCallback bound to this task.
 */
package com.iqiyi.pui.login;

import com.iqiyi.passportsdk.PassportApi;

class QrLoginPollTask implements Runnable {

    final UniversalSecondVerifyPage page;

    final String token;

    QrLoginPollTask(UniversalSecondVerifyPage page, String token) {
        this.page = page;
        this.token = token;
    }

    @Override
    public void run() {
        PassportApi.checkQrcodeLogin(token, new QrLoginCallback(this));
    }
}
