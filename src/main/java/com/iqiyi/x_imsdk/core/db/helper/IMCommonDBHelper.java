/*
 * Holds one process-wide database in static state: open builds an xUtils-style configuration at
 * version 2 and creates the manager, and close releases it and clears it. The isOpen flag turns
 * repeated opens or closes into no-ops. The file name is the name passed to open, or, when that is
 * empty, an MD5 digest derived from the logged-in user, plus ".db". BaseDao reads the manager
 * through getDbManager.
 */
package com.iqiyi.x_imsdk.core.db.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.velreren.imsdk.config.ClientManager;
import com.velreren.imsdk.db.utils.DBUtil;
import com.velreren.imsdk.db.utils.DbManager;
import org.xutils.ex.DbException;
import com.velreren.imsdk.entity.AccountEntity;
import com.iqiyi.x_imsdk.core.users.IMUserInfoUtils;
import com.iqiyi.x_imsdk.core.utils.EncoderUtils;

import java.io.IOException;

public class IMCommonDBHelper{
    private static DbManager.DaoConfig daoConfig;
    private static DbManager dbManager;
    private static boolean isOpen;
    private static String sDbName;

    /**
     * For a logged-in user with prefix "p" and id 42, this hashes "p42"; with no login it hashes a
     * fixed anonymous string.
     */
    public static String generateDbName() {
        boolean hasUserLogin = IMUserInfoUtils.hasUserLogin();
        return EncoderUtils.encodeMD5(hasUserLogin ? String.valueOf(ClientManager.getConfig().getIdPrefix() + IMUserInfoUtils.getUserId()) : "anonymous115");
    }

    public static String getDbName() {
        // Because open stores its argument here first, open(ctx, "") or a null name falls through
        // to a generated, user-based name.
        if (TextUtils.isEmpty(sDbName)) {
            sDbName = generateDbName();
        }
        return sDbName;
    }

    public synchronized static DbManager getDbManager() {
        return dbManager;
    }

    public static void open(Context context, String dbName) {
        Log.d("IMCommonDBHelper", "open db: " + dbName + ", before status: " + isOpen);
        // A second open is ignored even when it passes a different name; close must come first.
        if (isOpen) {
            return;
        }
        sDbName = dbName;
        daoConfig = new DbManager.DaoConfig()
                .setAppContext(context)
                .setDbName(getDbName() + ".db")
                .setDbVersion(2)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                    }
                })
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                        // Only databases created at version 1 get the remark_name column added to
                        // the account table.
                        if (oldVersion < 2) {
                            try {
                                db.addColumn(AccountEntity.class, "remark_name");
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
        dbManager = DBUtil.getDb(daoConfig);
        isOpen = true;
    }

    /**
     * uid is used only in the log line.
     */
    public static void close(String uid) {
        Log.d("IMCommonDBHelper", "close db: " + uid + ", status: " + isOpen);
        if (!isOpen) {
            return;
        }
        try {
            dbManager.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // With this null, BaseDao's lookup falls back to DbHelper's database on its next call.
        dbManager = null;
        isOpen = false;
    }
}
