/*
 * Runs a posted ActionResult on the request's main-looper handler. A null result or a code other
 * than A00000 goes to openUrl with an empty URL, which toasts and reports failure. Otherwise
 * toastType 1 shows the dialog whose confirm opens the URL, and any other value opens it at once.
 * The pingbacks and onPingBack follow right away in both cases, before any dialog choice.
 */
package com.iqiyi.vipact.request;

import com.iqiyi.basepay.log.Log2;
import com.iqiyi.vipact.pingback.PingbackSender;
import com.iqiyi.vipact.views.ReceiveSuccessDialog;

class ResultRunnable implements Runnable {
    final ActBenefitRequest2 request;
    final ActBenefitRequest2.ActionResult result;

    ResultRunnable(ActBenefitRequest2 request, ActBenefitRequest2.ActionResult result) {
        this.request = request;
        this.result = result;
    }

    @Override
    public void run() {
        if (result != null) {
            Log2.logInfo("ActBenefitRequest2", "response action errorCode==", result.code);
        }
        if (result == null || !"A00000".equals(result.code)) {
            request.openUrl("", "");
            return;
        }
        int type = result.toastType;

        // 1 弹框面板
        if (type == 1) {
            ReceiveSuccessDialog dialog = new ReceiveSuccessDialog(request.context);
            dialog.setListener(new DialogCallback(this));
            dialog.show();
        } else {
            request.openUrl(result.url, result.message);
        }

            if (request.type == 1) {
                PingbackSender.sendPingback("36", result.pingBack);
            }
            PingbackSender.sendPingback("20", result.pingBack);
            if (request.listener != null) {
                request.listener.onPingBack(result.pingBack);
            }
    }
}
