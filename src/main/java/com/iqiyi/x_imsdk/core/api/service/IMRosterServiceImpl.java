/*
 * Implements account lookups and writes on top of RosterDao, which is set through a chained
 * setter, and delegates remote fetching to RosterHttpHelper. Each local operation does nothing, or
 * returns null, when no DAO has been set.
 */
package com.iqiyi.x_imsdk.core.api.service;

import android.content.Context;

import com.velreren.imsdk.api.callback.IMUICallbacks;
import com.iqiyi.x_imsdk.core.db.dao.RosterDao;
import com.velreren.imsdk.entity.AccountEntity;
import com.iqiyi.x_imsdk.core.http.helper.RosterHttpHelper;

public class IMRosterServiceImpl implements IMRosterService {

    private RosterDao mRosterDao;

    public IMRosterServiceImpl setRosterDao(RosterDao rosterDao) {
        mRosterDao = rosterDao;
        return this;
    }

    @Override
    public AccountEntity getAccount(long uid) {
        if(mRosterDao!=null) {
            return mRosterDao.getAccount(uid);
        }
        return null;
    }

    @Override
    public void updateAccount(AccountEntity accountEntity) {
        if(mRosterDao!=null) {
            if(accountEntity.getId()>0) {
                mRosterDao.update(accountEntity);
            } else {
                mRosterDao.replace(accountEntity);
            }
        }
    }

    @Override
    public void fetchAndUpdateAccount(Context context, long uid, IMUICallbacks.UIResponseCallback<AccountEntity> responseCallback) {
        RosterHttpHelper.fetchAndUpdateAccount(context, uid, responseCallback);
    }
}
