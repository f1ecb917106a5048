/*
 * Holds one process-wide database handle whose file is named per user. open builds the config,
 * which sets the file name, schema version 2 and an upgrade step that adds a column to the account
 * table, and then opens the database once. Later open calls are ignored until close releases the
 * handle and clears the flag. When logged in, the name is the MD5 of the user's prefixed uid;
 * otherwise it is the MD5 of a fixed anonymous id. Each account therefore gets its own file.
 */
package com.velreren.imsdk.database;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.velreren.imsdk.account.UserInfo2;
import com.velreren.imsdk.config.ClientManager;
import com.velreren.imsdk.db.utils.DBUtil;
import com.velreren.imsdk.db.utils.DbManager;
import org.xutils.ex.DbException;
import com.velreren.imsdk.entity.AccountEntity;
import com.iqiyi.x_imsdk.core.utils.EncoderUtils;

import java.io.IOException;

public class DbHelper {

    private static DbManager.DaoConfig daoConfig;
    private static boolean opened;
    private static DbManager db;
    private static String dbName;

    public static String buildDbName() {
        // The login check reads the stored cookie, and the config's id prefix is joined to the uid
        // before hashing.
        String sessionId = UserInfo2.isLoggedIn() ? String.valueOf(ClientManager.getConfig().getIdPrefix() + UserInfo2.getUid()) : "anonymous115";
        return EncoderUtils.encodeMD5(sessionId);
    }

    public static synchronized DbManager getDb() {
        // Returns null before open and after close.
        return db;
    }

    public static String getDbName() {
        // Builds the name lazily and caches it; the cached value stays until open overwrites it.
        if (TextUtils.isEmpty(dbName)) {
            dbName = buildDbName();
        }
        return dbName;
    }

    public static void open(Context context, String dbName) {
        AcgLog2.verbose("IMCommonDBHelper", "open db: " + dbName + ", before status: " + opened, new Object[0]);
        // When the database is already open, the passed name is ignored, so switching users needs
        // close first.
        if(opened)
            return;

        // If the given name is null or empty, getDbName below derives one from the login state
        // instead.
        DbHelper.dbName = dbName;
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
                        // Moving up from version 1 adds the remark_name column to the
                        // AccountEntity table; a failure is printed and the upgrade continues.
                        if (oldVersion < 2) {
                            try {
                                db.addColumn(AccountEntity.class, "remark_name");
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
        db = DBUtil.getDb(daoConfig);
        // The flag is set only after DBUtil has returned the handle.
        opened = true;
    }

    public static void close(String caller) {
        AcgLog2.verbose("IMCommonDBHelper", "close db: " + caller + ", status: " + opened, new Object[0]);
        if(!opened) return;
        try {
            db.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The handle and flag are reset even if close throws. dbName is kept, so a later open with
        // an empty name reuses it.
        db = null;
        opened = false;
    }
}
