/*
 * Data access for AccountEntity rows keyed by the uid column: a single lookup, a map of the whole
 * table and a remark-name update.
 */
package com.velreren.imsdk.db.dao;

import android.util.Log;

import com.iqiyi.x_imsdk.core.db.dao.base.BaseDao;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import com.velreren.imsdk.entity.AccountEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RosterDao extends BaseDao<AccountEntity> {


    /**
     * 根据uid获取account信息
     */
    public AccountEntity getAccount(long pid) {

        // The pid argument is matched against the uid column; null is returned when nothing
        // matches.
        AccountEntity account = null;
        try {
            account = (AccountEntity) getDBManager().selector(mEntityType)//
                    .where("uid", "=", pid)//
                    .findFirst();
        } catch (Exception e) {
            Log.e("[IMDB][RosterDao][getAccount]: ", e.getMessage());
        }

        return account;
    }

    /**
     * 获取全部account，以uid为key
     */
    public Map<Long, AccountEntity> getAllAccountsMap() {

        Map<Long, AccountEntity> accountMap = new HashMap<Long, AccountEntity>();
        try {

            List<AccountEntity> accountList = getDBManager().selector(mEntityType)//
                    .findAll();

            for (AccountEntity account : accountList) {
                // If two rows share a uid, the one later in the query result replaces the earlier
                // one in the map.
                accountMap.put(account.getUid(), account);
            }
        } catch (Exception e) {
            Log.e("[IMDB][RosterDao][getAllAccountsMap]: ", e.getMessage());
        }
        return accountMap;
    }

    public void updateRemarkName(long pid, String remarkName){
        updateByWhere(WhereBuilder.b("uid", "=", pid),//
                new KeyValue("remark_name", remarkName));
    }

}
