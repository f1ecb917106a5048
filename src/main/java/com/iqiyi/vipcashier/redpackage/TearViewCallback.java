/*
 * Handles the two user actions on the tear view for one TearViewRunnable and reaches the manager's
 * state through runnable.outer. Both actions do nothing once the activity is null or finishing.
 * Otherwise they close the dialog and send a pingback. onClose then reports result 2 to the
 * listener, while onConfirm joins the configured codes and passes them to requestRedPackets with
 * action 1.
 */
package com.iqiyi.vipcashier.redpackage;

import com.iqiyi.vipact.views.VipTearRedPackageView;

class TearViewCallback implements VipTearRedPackageView.TearRedListener {
    final TearViewRunnable runnable;

    TearViewCallback(TearViewRunnable runnable) {
        this.runnable = runnable;
    }

    public void onClose() {
        if ((this.runnable.outer.activity == null) || (this.runnable.outer.activity.isFinishing())) {
            return;
        }
        this.runnable.outer.dismissDialog();
        RedPackagePingback.sendBlockClose(this.runnable.payModel.pingbackExt, this.runnable.outer.redPacketInfo);
        if (this.runnable.outer.listener != null) {
            this.runnable.outer.listener.onResult(2);
        }
    }

    public void onConfirm() {
        if ((this.runnable.outer.activity == null) || (this.runnable.outer.activity.isFinishing())) {
            return;
        }
        this.runnable.outer.dismissDialog();
        RedPackagePingback.sendBlockOpen(this.runnable.payModel.pingbackExt, this.runnable.outer.redPacketInfo);
        String codes = this.runnable.outer.redPacketInfo.channelCode;
        // defaultCount sets how many codes are sent: 1 or less sends channelCode alone, 2 adds
        // vipTypeName, and 3 or more also adds currencySymbol, for example A,B,C.
        if (this.runnable.outer.redPacketInfo.defaultCount >= 2) {
            codes = codes + "," + this.runnable.outer.redPacketInfo.vipTypeName;
        }
        if (this.runnable.outer.redPacketInfo.defaultCount >= 3) {
            codes = codes + "," + this.runnable.outer.redPacketInfo.currencySymbol;
        }
        this.runnable.outer.requestRedPackets(this.runnable.payModel.blockType, codes, 1);
    }
}
