/*
 * Creates a DbHelper from the given Context and keeps it privately.
 */
package com.iqiyi.acg.rn.core.modules.dbModule;

import android.content.Context;


public class DbManager {
    private DbHelper dbHelper;
    public DbManager(Context context){
        dbHelper=new DbHelper(context);
    }
}
