package com.iqiyi.acg.biz.cartoon.invite;

import com.iqiyi.acg.biz.cartoon.model.ActiveInviteCodeData;
import com.iqiyi.acg.biz.cartoon.model.GetInviteCodeData;

/**
 * What the invite page shows for InvitePresenter's answers.
 */
public interface InviteCallback {
    void showInviteInfo(GetInviteCodeData.Data data);

    void showActiveSuccess(ActiveInviteCodeData.Data data);

    void showError(String msg);
}
