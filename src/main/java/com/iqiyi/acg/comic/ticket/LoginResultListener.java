package com.iqiyi.acg.comic.ticket;

import com.iqiyi.acg.runtime.basemodules.ResultCallback;

/**
 * Charge result callback for the dialog. A result of 0 does nothing; any other result reloads the coin balance.
 */
class LoginResultListener implements ResultCallback {
    final RewardGiftVoteDialog dialog;

    LoginResultListener(RewardGiftVoteDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResult(int result) {
        if (result != 0) {
            dialog.viewModel.getCoinBalance();
        }
    }
}
