package com.velreren.imsdk.db.utils;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import org.xutils.x;

/**
 * Opens the IM's databases through xUtils (whose database module the IM's DAO layer is written
 * against: selectors, where builders, key values, table annotations).
 */
public class DBUtil {

    /**
     * The database the config names, created or upgraded as needed; null when it cannot be opened
     * (the DAOs then answer their empty values).
     */
    public static DbManager getDb(final DbManager.DaoConfig config) {
        Context context = config.getAppContext();
        // x.app() throws until xUtils is started, and a second init keeps the first application.
        if (context != null && context.getApplicationContext() instanceof Application) {
            x.Ext.init((Application) context.getApplicationContext());
        }
        final DbManager[] holder = new DbManager[1];
        org.xutils.DbManager.DaoConfig xConfig = new org.xutils.DbManager.DaoConfig()
                .setDbName(config.getDbName())
                .setDbVersion(config.getDbVersion())
                .setDbUpgradeListener(new org.xutils.DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(org.xutils.DbManager db, int oldVersion, int newVersion) {
                        if (config.getDbUpgradeListener() != null) {
                            config.getDbUpgradeListener().onUpgrade(wrap(holder, db), oldVersion, newVersion);
                        }
                    }
                })
                .setDbOpenListener(new org.xutils.DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(org.xutils.DbManager db) {
                        if (config.getDbOpenListener() != null) {
                            config.getDbOpenListener().onDbOpened(wrap(holder, db));
                        }
                    }
                });
        try {
            return wrap(holder, x.getDb(xConfig));
        } catch (Exception e) {
            Log.e("[IMDB][DBUtil][getDb]: ", String.valueOf(e.getMessage()));
            return null;
        }
    }

    private static DbManager wrap(DbManager[] holder, org.xutils.DbManager db) {
        if (holder[0] == null) {
            holder[0] = new DbManager(db);
        }
        return holder[0];
    }
}
