/*
 * Database access for account entities. It looks up a single account by uid and builds a uid-keyed
 * map of all stored accounts, logging any error and returning a default.
 */
package com.iqiyi.x_imsdk.core.db.dao;

import android.util.Log;

import com.iqiyi.x_imsdk.core.db.dao.base.BaseDao;
import com.velreren.imsdk.entity.AccountEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RosterDao extends BaseDao<AccountEntity> {

    /**
     * Returns null when no row has this uid or when the query fails.
     */
    public AccountEntity getAccount(long uid) {
        AccountEntity account = null;
        try {
            account = getDBManager().selector(mEntityType).where("uid", "=", uid).findFirst();
        } catch (Exception e) {
            Log.e("[IMDB][RosterDao][getAccount]: ", e.getMessage());
        }

        return account;
    }

    /**
     * If several rows share a uid, the last one read wins. If an error happens partway, the
     * accounts added before it are still returned, and the map is empty if the query itself fails.
     */
    public Map<Long, AccountEntity> getAllAccountsMap() {
        List<AccountEntity> list = new ArrayList<>();
        Map<Long, AccountEntity> map = new HashMap<>();
        try {
            list = getDBManager().selector(mEntityType).findAll();
            for(AccountEntity account : list) {
                map.put(account.getUid(), account);
            }
        } catch (Exception e) {
            Log.e("[IMDB][RosterDao][getAllAccountsMap]: ", e.getMessage());
        }
        return map;
    }

}
