/*
 * Runs 400 ms after RedEnvelopeManager.show picks the tear flow, shows the tear view full screen
 * and connects its taps to a new TearViewCallback. It reads the manager's fields when it runs, so
 * it uses the config from the latest show call. If dismissDialog cleared the dialog during the
 * wait, it rebuilds the dialog around tearView.
 */
package com.iqiyi.vipcashier.redpackage;

import com.iqiyi.basepay.dialog.LoadingDialogFactory;
import com.iqiyi.vipcashier.model.CashierPayModel;

class TearViewRunnable implements Runnable {
    final CashierPayModel payModel;
    final RedEnvelopeManager outer;

    TearViewRunnable(RedEnvelopeManager manager, CashierPayModel payModel) {
        this.outer = manager;
        this.payModel = payModel;
    }

    public void run() {
        if ((this.outer.activity == null) || (this.outer.activity.isFinishing())) {
            return;
        }
        if (this.outer.dialog == null) {
            outer.dialog = LoadingDialogFactory.create(outer.context, outer.tearView);
        }
        outer.dialog.show();
        outer.dialog.setFullScreen();
        outer.tearView.show(outer.activity, outer.redPacketInfo.iconUrl, outer.redPacketInfo.descText, outer.redPacketInfo.tagText,
                outer.redPacketInfo.extraInfo, new TearViewCallback(this));
    }
}
