/*
 * Adds user columns and creates the SharedPreference and download tables only when the database is
 * upgraded from exactly version 102 to 103 or later. The constructor registers the instance with
 * QiyiContentProvider under "acg_migration". onCreate does nothing, so all schema work happens in
 * onUpgrade, which calls the three builders in a fixed order. Each builder repeats the same
 * version check, so an upgrade from 102 to 104 runs all three, while 101 to 103 or 103 to 104 runs
 * none. The ITable selection methods supply an empty selection and no arguments.
 */
package com.iqiyi.acg.biz.cartoon.passport;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.velreren.android.corejar.bizlog.BLog;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.db.QiyiContentProvider;

/**
 * 数据库改造，采用升级版本的方式创建表或者新增字段
 */
public class AcgMigrationTable extends DebugLog implements QiyiContentProvider.ITable {
    protected static final String TAG = "h";

    /**
     * Registration happens on construction, so creating this object is what ties it to the
     * "acg_migration" name in QiyiContentProvider; no other setup is done.
     */
    public AcgMigrationTable(Context context) {
        QiyiContentProvider.register(context, "acg_migration", this);
    }

    /**
     * Empty: a database created fresh gets none of the columns or tables below from this class,
     * because every builder runs only from onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db, QiyiContentProvider.AppAdapter.BaseDBHelper dbHelper) {
    }

    /**
     * Runs the user columns first, then the SharedPreference table, then the download table. Only
     * addUserTableColumns catches its own errors, so an exception escaping either of the later
     * steps stops whatever follows it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, QiyiContentProvider.AppAdapter.BaseDBHelper dbHelper) {
        DebugLog.log(TAG, "oldVersion is: ", oldVersion, "new Version is: " + newVersion);
        addUserTableColumns(db, oldVersion, newVersion, dbHelper);
        createSharedPreferenceTable(db, oldVersion, newVersion, dbHelper);
        createDownloadTable(db, oldVersion, newVersion, dbHelper);
    }

    /**
     * Pairs with the empty argument array below, so this table gives no row filter for updates.
     */
    @Override
    public String getSelectionForUpdate(ContentValues contentValues) {
        return "";
    }

    @Override
    public String[] getSelectionArgsForUpdate(ContentValues contentValues) {
        return new String[0];
    }

    @Override
    public boolean endRegister() {
        return false;
    }

    /**
     * Adds text columns to user_tbl one ALTER TABLE at a time. All the statements share one try
     * block, so the first one that throws skips the rest. The failure is only logged through
     * BLog.d under the PASSPORT tag, and onUpgrade then goes on to create the other tables.
     */
    private void addUserTableColumns(SQLiteDatabase db, int oldVersion, int newVersion, QiyiContentProvider.AppAdapter.BaseDBHelper dbHelper) {
        if (oldVersion == 102 && newVersion >= 103) {
            try {
                // Builds for example "alter table user_tbl add column new_vip_data_list text".
                // Added columns have no default, so existing rows read them as NULL.
                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column "
                        + "new_vip_data_list" + " text");
                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column "
                        + "user_pitd" + " text");
                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column "
                        + "user_agenttype" + " text");
                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column "
                        + "province" + " text");
                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column "
                        + "city" + " text");
                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column "
                        + "city" + " text");
            } catch (Exception e) {
                BLog.d("PASSPORT", TAG, new Object[]{"alter table for TABLE_COLUMN_55", "user_tbl", " error!"});
            }
        }
    }

    /**
     * Builds one CREATE TABLE for download_tbl and runs it together with five index statements.
     * The array holds 67 names. Index 0 is written literally as the autoincrement primary key, and
     * indexes 1 through 66 are appended in order, each followed by its type, so the table's column
     * order matches the array order.
     */
    public void createDownloadTable(SQLiteDatabase db, int oldVersion, int newVersion, QiyiContentProvider.AppAdapter.BaseDBHelper dbHelper) {
        if (oldVersion == 102 && newVersion >= 103) {
            // Positions in this array are used below as column references (columns[16] is "cid",
            // columns[13] is "episode"), so inserting or removing a name shifts every later type
            // and index assignment.
            String[] columns = new String[] {"id", "albumId", "tvId", "imgUrl", "fileName", "fileSize", "text", "status", "progress", "downloadRequestUrl", "downloadFileDir", "promptCode", "fDownloadRequestUrl", "episode", "videoDuration", "clm", "cid", "res_type", "paused_reason", "display_type", "_a_t", "year", "clicked", "isDownloadPlay", "errorCode", "f4vJsonUrl", "downloadWay", "downloadTime", "pps", "f4vSections", "_pc", "vid", "needdel", "auto", "playrc", "ctype", "sourceId", "vipVideo", "t_pano", "t_3d", "isDubi", "showDubi", "preImgUrl", "preImgRule", "preImgInterval", "plistId", "supportStar", "starInfo", "viptype", "payMark", "dl_cache_day", "dl_complete_time", "danmakuStateOnAdd", "logo_position", "logo_hidden", "cpt_r", "logo", "videoBizType", "rates", "unlock", "play_mode", "imgUrlState", "lid", "cf", "ct", "exJson", "audioVid"};
            StringBuilder createSql = new StringBuilder("create table ");
            String tableName = "download_tbl";
            createSql.append(tableName);
            createSql.append("(");
            createSql.append("id");
            // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows.
            createSql.append(" integer primary key autoincrement,");
            createSql.append(columns[1]);
            // Columns 1 through 14, 16 and 17 are NOT NULL, so an insert that omits any of them
            // fails. Column 15 (clm) and every column from 18 on accept NULL.
            createSql.append(" text not null,");
            createSql.append(columns[2]);
            createSql.append(" text not null,");
            createSql.append(columns[3]);
            createSql.append(" text not null,");
            createSql.append(columns[4]);
            createSql.append(" text not null,");
            createSql.append(columns[5]);
            // SQLite picks affinity by substring of the declared type, so "long" columns get
            // NUMERIC affinity and the "float" progress column gets REAL.
            createSql.append(" long not null,");
            createSql.append(columns[6]);
            createSql.append(" text not null,");
            createSql.append(columns[7]);
            createSql.append(" integer not null,");
            createSql.append(columns[8]);
            createSql.append(" float not null,");
            createSql.append(columns[9]);
            createSql.append(" text not null,");
            createSql.append(columns[10]);
            createSql.append(" text not null,");
            createSql.append(columns[11]);
            createSql.append(" integer not null,");
            createSql.append(columns[12]);
            createSql.append(" text not null,");
            createSql.append(columns[13]);
            createSql.append(" integer not null,");
            createSql.append(columns[14]);
            createSql.append(" long not null,");
            createSql.append(columns[15]);
            createSql.append(" text,");
            createSql.append(columns[16]);
            createSql.append(" integer not null,");
            createSql.append(columns[17]);
            createSql.append(" integer not null,");
            createSql.append(columns[18]);
            createSql.append(" integer,");
            createSql.append(columns[19]);
            createSql.append(" integer,");
            createSql.append(columns[20]);
            createSql.append(" text,");
            createSql.append(columns[21]);
            createSql.append(" text,");
            createSql.append(columns[22]);
            createSql.append(" integer,");
            createSql.append(columns[23]);
            createSql.append(" integer,");
            createSql.append(columns[24]);
            createSql.append(" text,");
            createSql.append(columns[25]);
            createSql.append(" text,");
            createSql.append(columns[26]);
            createSql.append(" integer,");
            createSql.append(columns[27]);
            createSql.append(" long,");
            createSql.append(columns[28]);
            createSql.append(" integer,");
            createSql.append(columns[29]);
            createSql.append(" blob,");
            createSql.append(columns[30]);
            createSql.append(" integer,");
            createSql.append(columns[31]);
            createSql.append(" text,");
            createSql.append(columns[32]);
            createSql.append(" integer,");
            createSql.append(columns[33]);
            createSql.append(" integer,");
            createSql.append(columns[34]);
            createSql.append(" integer,");
            createSql.append(columns[35]);
            createSql.append(" integer,");
            createSql.append(columns[36]);
            createSql.append(" text,");
            createSql.append(columns[37]);
            createSql.append(" integer,");
            createSql.append(columns[38]);
            createSql.append(" integer,");
            createSql.append(columns[39]);
            createSql.append(" integer,");
            createSql.append(columns[40]);
            createSql.append(" integer,");
            createSql.append(columns[41]);
            createSql.append(" integer,");
            createSql.append(columns[42]);
            createSql.append(" text,");
            createSql.append(columns[43]);
            createSql.append(" text,");
            createSql.append(columns[44]);
            createSql.append(" integer,");
            createSql.append(columns[45]);
            createSql.append(" text,");
            createSql.append(columns[46]);
            createSql.append(" integer,");
            createSql.append(columns[47]);
            createSql.append(" text,");
            createSql.append(columns[48]);
            createSql.append(" text,");
            createSql.append(columns[49]);
            createSql.append(" text,");
            createSql.append(columns[50]);
            createSql.append(" text,");
            createSql.append(columns[51]);
            createSql.append(" long,");
            createSql.append(columns[52]);
            createSql.append(" integer,");
            createSql.append(columns[53]);
            createSql.append(" integer,");
            createSql.append(columns[54]);
            createSql.append(" text,");
            createSql.append(columns[55]);
            createSql.append(" integer,");
            createSql.append(columns[56]);
            createSql.append(" integer,");
            createSql.append(columns[57]);
            createSql.append(" integer,");
            createSql.append(columns[58]);
            createSql.append(" text,");
            createSql.append(columns[59]);
            createSql.append(" integer,");
            createSql.append(columns[60]);
            createSql.append(" integer,");
            createSql.append(columns[61]);
            createSql.append(" integer,");
            createSql.append(columns[62]);
            createSql.append(" text,");
            createSql.append(columns[63]);
            createSql.append(" text,");
            createSql.append(columns[64]);
            createSql.append(" text,");
            createSql.append(columns[65]);
            createSql.append(" text,");
            // The last column has no trailing comma and is followed by the closing parenthesis, so
            // adding a column after it also needs a comma here.
            createSql.append(columns[66]);
            createSql.append(" text");
            createSql.append(");");
            // Index statements for cid, albumId, tvId, status and episode are concatenated into
            // one string and passed after the table statement, since an index needs its table to
            // exist first.
            StringBuilder indexSql = new StringBuilder();
            indexSql.append(QiyiContentProvider.createIndex(tableName, columns[16]));
            indexSql.append(QiyiContentProvider.createIndex(tableName, columns[1]));
            indexSql.append(QiyiContentProvider.createIndex(tableName, columns[2]));
            indexSql.append(QiyiContentProvider.createIndex(tableName, columns[7]));
            indexSql.append(QiyiContentProvider.createIndex(tableName, columns[13]));
            dbHelper.execSQL(db, createSql.toString(), indexSql.toString());
        }
    }

    /**
     * Produces "create table if not exists SharedPreference_tabl(id integer primary key, key text,
     * value text); ". Because of "if not exists", a repeat run leaves an existing table untouched.
     * The id is a plain integer primary key without AUTOINCREMENT, so the ids of deleted rows may
     * be reused.
     */
    public void createSharedPreferenceTable(SQLiteDatabase db, int oldVersion, int newVersion, QiyiContentProvider.AppAdapter.BaseDBHelper dbHelper) {
        if (oldVersion == 102 && newVersion >= 103) {
            String[] columns = new String[]{"id", "key", "value"};
            dbHelper.execSQL(db, new StringBuffer().append("create table if not exists ").append("SharedPreference_tabl")
                            .append("(").append(columns[0]).append(" integer primary key, ").append(columns[1]).append(" text, ")
                            .append(columns[2]).append(" text); ").toString());
        }
    }
}
