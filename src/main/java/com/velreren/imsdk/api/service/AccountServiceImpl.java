/*
 * Implements AccountService by sending local reads and writes to an injected RosterDao and remote
 * fetches to RosterHttpHelper. Until setRosterDao has been called, getAccount returns null and
 * saveAccount does nothing.
 */
package com.velreren.imsdk.api.service;

import android.content.Context;

import com.velreren.imsdk.api.callback.IMUICallbacks;
import com.velreren.imsdk.db.dao.RosterDao;
import com.velreren.imsdk.entity.AccountEntity;
import com.velreren.imsdk.http.helper.RosterHttpHelper;

public class AccountServiceImpl implements AccountService {
    private RosterDao rosterDao;

    public AccountServiceImpl setRosterDao(RosterDao rosterDao){
        this.rosterDao = rosterDao;
        return this;
    }
    @Override
    public AccountEntity getAccount(long pid) {
        return rosterDao!=null?rosterDao.getAccount(pid):null;
    }

    @Override
    public void saveAccount(AccountEntity en) {
        if(rosterDao!=null){
            // A positive id takes the update path; an id of zero or below goes through replace
            // instead.
            if(en.getId()>0){
                rosterDao.update(en);
            }else{
                rosterDao.replace(en);
            }
        }
    }

    @Override
    public void fetchAccount(Context context, long pid, IMUICallbacks.UIResponseCallback<AccountEntity> callback) {
        // Does not use rosterDao, so it works even before setRosterDao is called.
        RosterHttpHelper.fetchAndUpdateAccount(context, pid, callback);
    }
}
