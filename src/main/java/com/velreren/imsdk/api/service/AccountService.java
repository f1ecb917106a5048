/*
 * Declares account operations: local lookup and save of an AccountEntity, plus an asynchronous
 * fetch answered through a UI callback.
 */
package com.velreren.imsdk.api.service;

import android.content.Context;

import com.velreren.imsdk.api.callback.IMUICallbacks;
import com.velreren.imsdk.entity.AccountEntity;

public interface AccountService {
    AccountEntity getAccount(long pid);

    void saveAccount(AccountEntity en);

    void fetchAccount(Context context, long pid, final IMUICallbacks.UIResponseCallback<AccountEntity> callback);
}
