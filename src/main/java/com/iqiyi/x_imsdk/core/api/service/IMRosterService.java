/*
 * Account service contract: it reads and writes locally stored accounts by uid, and fetches an
 * account remotely while updating it.
 */
package com.iqiyi.x_imsdk.core.api.service;

import android.content.Context;

import com.velreren.imsdk.api.callback.IMUICallbacks;
import com.velreren.imsdk.entity.AccountEntity;

public interface IMRosterService {
    void updateAccount(AccountEntity accountEntity);
    AccountEntity getAccount(long uid);
    void fetchAndUpdateAccount(Context context, long uid, IMUICallbacks.UIResponseCallback<AccountEntity> responseCallback);
}
