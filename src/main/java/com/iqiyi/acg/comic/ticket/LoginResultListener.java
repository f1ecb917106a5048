package com.iqiyi.acg.comic.ticket;

import com.iqiyi.acg.runtime.basemodules.ChargeResultCallback;

/**
 * Charge result callback for the dialog. A result of 0 does nothing.
 */
class LoginResultListener implements ChargeResultCallback {
    final RewardGiftVoteDialog dialog;

    LoginResultListener(RewardGiftVoteDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResult(int result) {
        if (result != 0) {
            dialog.viewModel.getCoinCount();
        }
    }
}
