/*
 * Stores the signed-in user both in a content-provider table named user_tbl and in a
 * shared-preferences JSON cache, and rebuilds UserInfo objects from either store. Writes run
 * saveOrUpdate → toContentValues → toFieldMap. That chain flattens a UserInfo into
 * column-name/string pairs, encrypts account, phone and email, and tags the record with
 * dbDataVersion 980. It passes the map to UserSpCache and then inserts a row unless the caller
 * says the cache already holds it. Reads in getLatestActiveUser try the cache first through
 * cursorToJsonObj and fall back to the newest database row through cursorToUser. Both readers
 * address fields through the shared COLUMNS array, so array order, the create statement and the
 * upgrade steps must stay aligned.
 */
package com.iqiyi.psdk.base.logout;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.crypto.EncryptUtils;
import com.iqiyi.psdk.base.utils.ExceptionLogger;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.StringUtils2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.db.QiyiContentProvider;

/**
 * Serves as the ITable callback object for the provider (onCreate, onUpgrade, endRegister and the
 * update selection pair), while the static helpers do the actual reading and writing. An instance
 * holds no state of its own beyond having been registered.
 */
public class UserTable implements QiyiContentProvider.ITable {
    /**
     * Column names of user_tbl in table order, 60 in all, from id at index 0 to extend_user_info
     * at index 59. Every reader and writer addresses columns by these indexes, so entries must
     * never be reordered or removed. A new column goes at the end, together with an onCreate entry
     * and an onUpgrade step. Indexes 2, 31, 41 and 50 hold the packed status,surplus string of the
     * main, tennis, fun and sport vip. Index 51 holds the dbDataVersion marker that readers check
     * before decrypting.
     */
    private static final String[] COLUMNS =
            new String[]{

                    "id", "userAccount", "userPwd", "currentDayDownloadCount",//0
                    "uid", "uname", "cookie_qencry", "deadline",//4
                    "is_login", "update_time", "icon", "vip_code", //8
                    "vip_type", "type", "vipstatus", "surplus",//12
                    "etc1", "etc2", "phone", "area_code",//16
                    "vip_level", "email", "autoRenew", "tennis_vip_type",//20
                    "tennis_type", "tennis_vip_status", "tennis_surplus", "tennis_vip_level",//24
                    "tennis_vip_autoRenew", "tennis_vip_deadline", "tennis_vip_code", "tennisPwd",//28
                    "gender", "fun_vip_type", "fun_type", "fun_vip_status",//32
                    "fun_surplus", "fun_vip_level", "fun_vip_autoRenew", "fun_vip_deadline",//36
                    "fun_vip_code", "funPwd", "sport_vip_type", "sport_type", //40
                    "sport_vip_status", "sport_surplus", "sport_vip_level", "sport_vip_autoRenew",//44
                    "sport_vip_deadline", "sport_vip_code", "sportPwd", "dbDataVersion",//48
                    "new_vip_data_list", "user_pitd", "user_agenttype", "province",//52
                    "city", "pendant_info", "bind_type",//56
                    "extend_user_info"};//59

    /**
     * Registers this instance with QiyiContentProvider under the table name user_tbl. The static
     * helpers reach the same table again through createUri("user_tbl"), so the name must match in
     * every place.
     */
    public UserTable(Context context) {
        QiyiContentProvider.register(context, "user_tbl", this);
        PassportLog.logPassport("PBUserTable--->", "PBUserTable register user_tbl");
    }

    /**
     * 获得最新登录的用户
     *
     * @param excludeDbAccess 是否不需要访问数据库
     * @return {@link UserInfo}
     */
    static UserInfo getLatestActiveUser(boolean excludeDbAccess) {
        // The shared-preferences copy wins whenever cursorToJsonObj can build a user from it. That
        // method returns null only for a missing or empty JSON object, and only that case goes on
        // to the database.
        UserInfo user = cursorToJsonObj(UserSpCache.getCachedUserInfo());
        if (user != null) {
            PassportLog.logPassport("PBUserTable--->", "getLatestActiveUser from sp success");
            return user;
        }

        UserInfo userInfo = new UserInfo();
        Cursor c = null;
        try {
            // With excludeDbAccess set, no query runs and c stays null, so the branch below
            // returns a blank user carrying an empty LoginResponse without touching the database.
            if (!excludeDbAccess) {
                // Projects every name in COLUMNS so that cursorToUser can find each column it
                // reads. The sort string update_time desc limit 1 appends the row limit to the
                // ORDER BY clause, so at most the newest row comes back. Because update_time is
                // written with fixed-width yyyy-MM-dd HH:mm:ss fields, comparing the text left to
                // right gives the same order as comparing the times.
                c = PassportSdkFacade.getAppContext().getContentResolver()
                        .query(QiyiContentProvider.createUri("user_tbl"), COLUMNS, null, null, COLUMNS[9] + " desc limit 1");
            }
            PassportLog.logPassport("PBUserTable--->", "getLatestActiveUser  cursor success");
        } catch (RuntimeException e) {
            // Any RuntimeException from the resolver query, such as an SQLiteException, is logged
            // here. c then stays null, and the method takes the blank-user branch below instead of
            // propagating the error.
            ExceptionLogger.printStackTrace(e);
            PassportLog.logPassport("PBUserTable--->", "getLatestActiveUser : " + e.getMessage());
        }

        if (c != null) {
            try {
                // Only the first row is read; the query has already ordered the rows by
                // update_time and limited them to one.
                if (c.moveToNext()) {
                    PassportLog.logPassport("PBUserTable--->", "cursor.moveToNext()");
                    // cursorToUser attaches its own LoginResponse. If it throws, for example
                    // because the stored is_login value falls outside USER_STATUS, the assignment
                    // never happens, userInfo keeps its earlier value and the error is only
                    // logged.
                    userInfo = cursorToUser(c);
                }
            } catch (Throwable e) {
                ExceptionLogger.printStackTrace(e);
                PassportLog.logPassport("PBUserTable--->", e.getMessage());
            } finally {
                // Closing in finally releases the cursor whether the row parsed cleanly or threw.
                c.close();
            }
        } else {
            // A null cursor means the query was skipped, failed or returned null. In that case the
            // caller still gets a user with a non-null, empty LoginResponse.
            userInfo.setLoginResponse(new UserInfo.LoginResponse());
        }
        PassportLog.logPassport("PBUserTable--->", "getLatestActiveUser is : " + userInfo);
        return userInfo;
    }

    /**
     * Packs the sport vip status and surplus into one status,surplus string for column 50
     * (sportPwd); on read, getFirstPart and getSecondPart split it back. With status 1 and surplus
     * 30 the result is 1,30. When there is no LoginResponse or sportVip, or StringUtils2.isEmpty
     * judges both parts empty, the result is the empty string.
     */
    public static String getSportVipInfo(UserInfo userInfo) {
        String sportvipstatus = "";
        if (userInfo.getLoginResponse() != null && userInfo.getLoginResponse().sportVip != null) {
            sportvipstatus = userInfo.getLoginResponse().sportVip.status;
            String sportSurplus = userInfo.getLoginResponse().sportVip.surplus;
            if (!StringUtils2.isEmpty(sportvipstatus) || !StringUtils2.isEmpty(sportSurplus)) {
                sportvipstatus = sportvipstatus + "," + sportSurplus;
            } else {
                sportvipstatus = "";
            }
        }
        return sportvipstatus;
    }

    /**
     * Uses the same packing as getSportVipInfo for the main vip, whose string is stored in column
     * 2 (userPwd). A single non-empty part is enough: status 2 with an empty surplus gives 2, and
     * splitting that back yields status 2 and an empty surplus.
     */
    public static String getVipInfo(UserInfo userInfo) {
        String vipstatus = "";
        if (userInfo.getLoginResponse() != null && userInfo.getLoginResponse().vip != null) {
            vipstatus = userInfo.getLoginResponse().vip.status;
            String surplus = userInfo.getLoginResponse().vip.surplus;
            if (!StringUtils2.isEmpty(vipstatus) || !StringUtils2.isEmpty(surplus)) {
                vipstatus = vipstatus + "," + surplus;
            } else {
                vipstatus = "";
            }
        }
        return vipstatus;
    }

    /**
     * Tennis counterpart of getVipInfo, written to column 31 (tennisPwd) and read back by
     * splitting at the first comma.
     */
    public static String getTennisVipInfo(UserInfo userInfo) {
        String tennisvipstatus = "";
        if (userInfo.getLoginResponse() != null && userInfo.getLoginResponse().tennisVip != null) {
            tennisvipstatus = userInfo.getLoginResponse().tennisVip.status;
            String tennisSurplus = userInfo.getLoginResponse().tennisVip.surplus;
            if (!StringUtils2.isEmpty(tennisvipstatus) || !StringUtils2.isEmpty(tennisSurplus)) {
                tennisvipstatus = tennisvipstatus + "," + tennisSurplus;
            } else {
                tennisvipstatus = "";
            }
        }
        return tennisvipstatus;
    }

    /**
     * Returns the text before the first comma. For 1,30 it returns 1, for a,b,c it returns a, and
     * for ,30 it returns the empty string. Empty input, or input with no comma at all, also gives
     * the empty string.
     */
    public static String getFirstPart(String vipinfo) {
        if (StringUtils2.isEmpty(vipinfo)) {
            return "";
        }
        if (vipinfo.contains(",")) {
            return vipinfo.substring(0, vipinfo.indexOf(","));
        }
        return "";
    }

    /**
     * Returns everything after the first comma, so later commas stay in the result: 1,30 gives 30
     * and a,b,c gives b,c. Input without a comma gives the empty string here as well, so such a
     * value yields empty for both parts.
     */
    public static String getSecondPart(String vipinfo) {
        if (StringUtils2.isEmpty(vipinfo)) {
            return "";
        }
        if (vipinfo.contains(",")) {
            return vipinfo.substring(vipinfo.indexOf(",") + 1);
        }
        return "";
    }

    /**
     * Fun counterpart of getVipInfo, written to column 41 (funPwd) and split the same way on read.
     */
    public static String getFunVipInfo(UserInfo userInfo) {
        String funvipstatus = "";
        if (userInfo.getLoginResponse() != null && userInfo.getLoginResponse().funVip != null) {
            funvipstatus = userInfo.getLoginResponse().funVip.status;
            String funSurplus = userInfo.getLoginResponse().funVip.surplus;
            if (!StringUtils2.isEmpty(funvipstatus) || !StringUtils2.isEmpty(funSurplus)) {
                funvipstatus = funvipstatus + "," + funSurplus;
            } else {
                funvipstatus = "";
            }
        }
        return funvipstatus;
    }

    /**
     * 获得json
     *
     * @param jsonString the json string
     * @return {@link JSONObject}
     */
    private static JSONObject parseJson(String jsonString) {
        if (StringUtils2.isEmpty(jsonString)) {
            return null;
        }
        // Both empty input and malformed JSON give null rather than an exception. The readers
        // therefore pass a possibly null object to JsonUtil2 for the extend_user_info fields.
        try {
            return new JSONObject(jsonString);
        } catch (JSONException e) {
            ExceptionLogger.printStackTrace(e);
            return null;
        }
    }

    /**
     * Rebuilds the vip list from the JSON array text that vipListToJson writes, using the same
     * key_ names. It never returns null: empty input and a JSONException both give a fresh empty
     * CopyOnWriteArrayList. On a parse failure, any beans already built are dropped.
     * key_longest_deadline is read as a long; every other key is read as a string.
     */
    public static List<UserInfo.VipListBean> parseVipList(String vipListStr) {
        if (StringUtils2.isEmpty(vipListStr)) {
            return new CopyOnWriteArrayList<>();
        }
        try {
            JSONArray array = new JSONArray(vipListStr);
            List<UserInfo.VipListBean> userVipList = new CopyOnWriteArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                UserInfo.VipListBean vipInfo = new UserInfo.VipListBean();
                // optJSONObject returns null for an array entry that is not a JSON object, and
                // that null is what the getters below then receive for this bean.
                JSONObject json = array.optJSONObject(i);
                vipInfo.code = JsonUtil2.getStringValue(json, "key_code");
                vipInfo.msg = JsonUtil2.getStringValue(json, "key_msg");
                vipInfo.autoRenew = JsonUtil2.getStringValue(json, "key_autorenew");
                vipInfo.level = JsonUtil2.getStringValue(json, "key_level");
                vipInfo.paidSign = JsonUtil2.getStringValue(json, "key_paid_sign");
                vipInfo.vipType = JsonUtil2.getStringValue(json, "key_vip_type");
                vipInfo.payType = JsonUtil2.getStringValue(json, "key_pay_type");

                vipInfo.status = JsonUtil2.getStringValue(json, "key_status");
                vipInfo.type = JsonUtil2.getStringValue(json, "key_type");
                vipInfo.surplus = JsonUtil2.getStringValue(json, "key_surplus");
                vipInfo.yearExpire = JsonUtil2.getStringValue(json, "key_year_expire");
                vipInfo.deadline = JsonUtil2.getStringValue(json, "key_deadline");
                vipInfo.longestDeadline = JsonUtil2.getLongValue(json, "key_longest_deadline");
                vipInfo.superscript = JsonUtil2.getStringValue(json, "key_superscript");
                userVipList.add(vipInfo);
            }
            return userVipList;
        } catch (JSONException e) {
            PassportLog.logFormatted("PASSPORT", "PBUserTable--->", e);
            return new CopyOnWriteArrayList<>();
        }
    }

    /**
     * 保存或更新用户信息
     */
    static long saveOrUpdate(UserInfo mUserInfo, boolean hasCachedInSp) {
        // A null user writes nothing to the cache or the database and returns -1.
        if (mUserInfo == null) {
            PassportLog.logPassport("PBUserTable--->", "saveOrUpdate mUserInfo is null");
            return -1;
        }
        PassportLog.logPassport("PBUserTable--->", "saveOrUpdate, hasAnotherCache is : " + hasCachedInSp);
        long result = -1;
        // 创建或者更新ContentValues对象
        ContentValues cv = toContentValues(mUserInfo);
        // 保存用户信息到数据库
        try {
            // By this point toContentValues has already refreshed the shared-preferences cache.
            // With hasCachedInSp true the user is cached but no row is inserted, and the result
            // stays -1.
            if (!hasCachedInSp) {
                // parseId reads the new row id from the last segment of the Uri that insert
                // returns. A null Uri makes it throw NullPointerException, and a non-numeric
                // segment throws NumberFormatException, which is an IllegalArgumentException. Both
                // are caught below and leave -1, as does a SecurityException from the resolver.
                result = ContentUris.parseId(PassportSdkFacade.getAppContext().getContentResolver().insert(QiyiContentProvider.createUri("user_tbl"), cv));
            }
            PassportLog.logPassport("PBUserTable--->", "saveOrUpdate result is : " + result);
        } catch (NullPointerException | IllegalArgumentException | SecurityException e) {
            ExceptionLogger.printStackTrace("PBUserTable--->", e);
            PassportLog.logPassport("PBUserTable--->", e.getMessage());
        }
        return result;
    }

    /**
     * Creates user_tbl with all 60 columns in the same order as COLUMNS, so the indexes used
     * elsewhere match table positions. id is an integer primary key, which SQLite treats as the
     * rowid. update_time is declared datetime, and currentDayDownloadCount, is_login and
     * dbDataVersion are integers; every other column is text.
     */
    @Override
    public void onCreate(SQLiteDatabase db, QiyiContentProvider.AppAdapter.BaseDBHelper dbHelper) {
        PassportLog.logPassport("PBUserTable--->", "PBUserTable onCreate");
		// This statement only builds a fresh table. Existing databases get the same columns
		// through onUpgrade, so a new column needs an entry both here and in an upgrade step.
		dbHelper.execSQL(db, "create table user_tbl(" +
                "id integer primary key, " +
                "userAccount text," +
                "userPwd text," +
                "currentDayDownloadCount integer," +
                "uid text," +
                "uname text," +
                "cookie_qencry text," +
                "deadline text," +
                "is_login integer," +
                "update_time datetime," +//10
                "icon text," +
                "vip_code text," +
                "vip_type text," +
                "type text," +
                "vipstatus text," +
                "surplus text," +
                "etc1 text," +
                "etc2 text," +
                "phone text," +
                "area_code text," +//20
                "vip_level text," +
                "email text," +
                "autoRenew text," +
                "tennis_vip_type text," +
                "tennis_type text," +
                "tennis_vip_status text," +
                "tennis_surplus text," +
                "tennis_vip_level text," +
                "tennis_vip_autoRenew text," +
                "tennis_vip_deadline text," +//30
                "tennis_vip_code text," +
                "tennisPwd text," +
                "gender text," +
                "fun_vip_type text," +
                "fun_type text," +
                "fun_vip_status text," +
                "fun_surplus text," +
                "fun_vip_level text," +
                "fun_vip_autoRenew text," +
                "fun_vip_deadline text," +//40
                "fun_vip_code text," +
                "funPwd text," +
                "sport_vip_type text," +
                "sport_type text," +
                "sport_vip_status text," +
                "sport_surplus text," +
                "sport_vip_level text," +
                "sport_vip_autoRenew text," +
                "sport_vip_deadline text," +
                "sport_vip_code text," +//50
                "sportPwd text," +
                "dbDataVersion integer," +
                "new_vip_data_list text," +
                "user_pitd text," +
                "user_agenttype text," +
                "province text," +
                "city text," +
                "pendant_info text," +
                "bind_type text," +
                "extend_user_info text);");

    }

    /**
     * 根据数据库版本升级而升级数据库
     *
     * @param db         db
     * @param oldVersion 旧版本
     * @param newVersion 新版本
     * @param dbHelper   dbHelper
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, QiyiContentProvider.AppAdapter.BaseDBHelper dbHelper) {
        // Each version threshold below adds the columns that a database of that age lacks. The
        // checks are independent ifs, not else-ifs, so an old database passes through every later
        // step. For example, oldVersion 80 skips the steps up to 79 and runs those for 83, 86, 99,
        // 100, 108, 110 and 111, ending with the full column set. newVersion is only logged, never
        // compared.
        PassportLog.logPassport("PBUserTable--->", "oldVersion is : " + oldVersion);
        // Adds phone, index 18. Each step has its own try, so a failing ALTER, for instance on a
        // column that already exists, is logged and the following steps still run.
        if (oldVersion <= 50) {
            try {
                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column " + COLUMNS[18] + " text");
            } catch (SQLException e) {
                ExceptionLogger.printStackTrace("PBUserTable--->", e);
                PassportLog.logFormatted("PASSPORT", "PBUserTable--->", "alter table ",
                        "user_tbl", " error!");
            }
        }

        // Adds area_code, index 19. The steps add indexes in rising order, matching the COLUMNS
        // layout.
        if (oldVersion <= 51) {
            try {
                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column " + COLUMNS[19] +
                        " text");
            } catch (SQLException e) {
                ExceptionLogger.printStackTrace("PBUserTable--->", e);
                PassportLog.logFormatted("PASSPORT", "PBUserTable--->", "alter table ",
                        "user_tbl", " error!");
            }
        }

        if (oldVersion <= 64) {
            try {
                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column " + COLUMNS[20] + " text");

            } catch (SQLException e) {
                ExceptionLogger.printStackTrace("PBUserTable--->", e);
                PassportLog.logFormatted("PASSPORT", "PBUserTable--->", "alter table ",
                        "user_tbl", " error!");
            }
        }

        // Two statements share one try. If adding email (21) throws, autoRenew (22) is not
        // attempted in this run.
        if (oldVersion <= 71) {
            try {
                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column " + COLUMNS[21] + " text");

                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column " + COLUMNS[22] + " text");

            } catch (SQLException e) {
                ExceptionLogger.printStackTrace("PBUserTable--->", e);
                PassportLog.logFormatted("PASSPORT", "PBUserTable--->", "alter table ",
                        "user_tbl", " error!");
            }
        }

        // Adds the nine tennis columns 23 to 31, including tennisPwd, which holds the packed
        // tennis status,surplus. A failure partway through leaves the later columns of this block
        // unadded, because they share one try.
        if (oldVersion <= 73) {
            try {
                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column " + COLUMNS[23] + " text");

                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column " + COLUMNS[24] + " text");

                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column " + COLUMNS[25] + " text");

                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column " + COLUMNS[26] + " text");

                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column " + COLUMNS[27] + " text");

                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column " + COLUMNS[28] + " text");

                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column " + COLUMNS[29] + " text");

                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column " + COLUMNS[30] + " text");

                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column " + COLUMNS[31] + " text");

            } catch (SQLException e) {
                ExceptionLogger.printStackTrace("PBUserTable--->", e);
                PassportLog.logFormatted("PASSPORT", "PBUserTable--->", "alter table ",
                        "user_tbl", " error!");
            }
        }

        // Adds gender, index 32, which both readers use for LoginResponse.gender.
        if (oldVersion <= 77) {
            try {
                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column " + COLUMNS[32] + " text");
            } catch (SQLException e) {
                ExceptionLogger.printStackTrace("PBUserTable--->", e);
                PassportLog.logFormatted("PASSPORT", "PBUserTable--->", "alter table ",
                        "user_tbl", " error!");
            }
        }

        // Adds the fun columns 33 to 41. funPwd at 41 carries the packed fun status,surplus.
        if (oldVersion <= 79) {
            try {
                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column " + COLUMNS[33] + " text");

                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column " + COLUMNS[34] + " text");

                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column " + COLUMNS[35] + " text");

                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column " + COLUMNS[36] + " text");

                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column " + COLUMNS[37] + " text");

                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column " + COLUMNS[38] + " text");

                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column " + COLUMNS[39] + " text");

                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column " + COLUMNS[40] + " text");

                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column " + COLUMNS[41] + " text");

            } catch (SQLException e) {
                ExceptionLogger.printStackTrace("PBUserTable--->", e);
                PassportLog.logFormatted("PASSPORT", "PBUserTable--->", "alter table for fun",
                        "user_tbl", " error!");
            }
        }

        // Adds the sport columns 42 to 50. sportPwd at 50 carries the packed sport status,surplus.
        if (oldVersion <= 83) {
            try {
                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column " + COLUMNS[42] + " text");

                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column " + COLUMNS[43] + " text");

                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column " + COLUMNS[44] + " text");

                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column " + COLUMNS[45] + " text");

                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column " + COLUMNS[46] + " text");

                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column " + COLUMNS[47] + " text");

                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column " + COLUMNS[48] + " text");

                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column " + COLUMNS[49] + " text");

                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column " + COLUMNS[50] + " text");

            } catch (SQLException e) {
                ExceptionLogger.printStackTrace("PBUserTable--->", e);
                PassportLog.logFormatted("PASSPORT", "PBUserTable--->", "alter table for sport",
                        "user_tbl", " error!");
            }
        }

        // Adds dbDataVersion (51) as an integer, matching onCreate. Rows written before this
        // column existed carry no 980 marker, so the readers take their account, phone and email
        // as stored, without decrypting.
        if (oldVersion <= 86) {
            try {
                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column " + COLUMNS[51] + " integer");
            } catch (SQLException e) {
                ExceptionLogger.printStackTrace("PBUserTable--->", e);
                PassportLog.logFormatted("PASSPORT", "PBUserTable--->", "alter table for dbDataVersion",
                        "user_tbl", " error!");
            }
        }

        // Adds new_vip_data_list (52), user_pitd (53) and user_agenttype (54), again under one
        // shared try.
        if (oldVersion <= 99) {
            try {
                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column " + COLUMNS[52] + " text");
                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column " + COLUMNS[53] + " text");
                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column " + COLUMNS[54] + " text");
            } catch (SQLException e) {
                ExceptionLogger.printStackTrace("PBUserTable--->", e);
                PassportLog.logFormatted("PASSPORT", "PBUserTable--->", "alter table for dbDataVersion",
                        "user_tbl", " error!");
            }
        }

        // province and city are added by literal name; the strings match COLUMNS[55] and
        // COLUMNS[56].
        if (oldVersion <= 100) {
            try {
                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column province text");
                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column city text");
            } catch (SQLException e) {
                ExceptionLogger.printStackTrace("PBUserTable--->", e);
                PassportLog.logFormatted("PASSPORT", "PBUserTable--->", "alter table for TABLE_COLUMN_55",
                        "user_tbl", " error!");
            }
        }

        // From here on the thresholds use < instead of <=. For example, oldVersion 108 skips
        // pendant_info but still gets bind_type and extend_user_info.
        if (oldVersion < 108) {
            try {
                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column pendant_info text");
            } catch (SQLException e) {
                ExceptionLogger.printStackTrace("PBUserTable--->", e);
                PassportLog.logFormatted("PASSPORT", "PBUserTable--->", "alter table for TABLE_COLUMN_57",
                        "user_tbl", " error!");
            }
        }
        // Adds bind_type, COLUMNS[58].
        if (oldVersion < 110) {
            try {
                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column bind_type text");
            } catch (SQLException e) {
                ExceptionLogger.printStackTrace("PBUserTable--->", e);
                PassportLog.logFormatted("PASSPORT", "PBUserTable--->", "alter table for TABLE_COLUMN_58",
                        "user_tbl", " error!");
            }
        }
        // Adds extend_user_info (59). It holds the JSON object with key_jointime, key_degrade and
        // key_enc_uid that toFieldMap builds.
        if (oldVersion < 111) {
            try {
                dbHelper.execSQL(db, "alter table " + "user_tbl" + " add column extend_user_info text");
            } catch (SQLException e) {
                ExceptionLogger.printStackTrace("PBUserTable--->", e);
                PassportLog.logFormatted("PASSPORT", "PBUserTable--->", "alter table for TABLE_COLUMN_59",
                        "user_tbl", " error!");
            }
        }
    }

    @Override
    public boolean endRegister() {
        PassportLog.logPassport("PBUserTable--->", "PBUserTable endRegister false");
        return false;
    }

    /**
     * Rows to update are matched on userAccount (COLUMNS[1]) with a single placeholder, whose
     * value comes from getSelectionArgsForUpdate. The values argument is not used here.
     */
    @Override
    public String getSelectionForUpdate(ContentValues values) {
        return new StringBuilder().append(COLUMNS[1]).append(" = ?").toString();
    }

    /**
     * Takes the userAccount entry from the values being written. toFieldMap stores that value
     * encrypted when encryption succeeds, so the match is made against the stored encrypted form.
     * A missing entry becomes the text null through String.valueOf.
     */
    @Override
    public String[] getSelectionArgsForUpdate(ContentValues values) {
        return new String[]{String.valueOf(values.get(COLUMNS[1]))};
    }

    /**
     * spCache Json 直接转 UserInfo 对象，按其中存放的 dbVersion 判断是否需要解码。
     *
     * @param spCacheObj json cache
     * @return {@link UserInfo}，json 为空时返回 null
     */
    static UserInfo cursorToJsonObj(JSONObject spCacheObj) {
        // Keys are looked up by column name, the same names toFieldMap passes to
        // UserSpCache.saveUserInfo, so the COLUMNS indexes apply here just as they do for a
        // cursor. A null or empty object returns null, which getLatestActiveUser treats as a cache
        // miss.
        if (spCacheObj == null || spCacheObj.length() == 0) {
            PassportLog.logPassport("PBUserTable--->", "cursor2UserFromJson failed, as json is null or length == 0");
            return null;
        }
        UserInfo user = new UserInfo();

        // 获取该缓存的 dbVersion
        int dbDataVersion = JsonUtil2.getIntValue(spCacheObj, COLUMNS[51]);
        user.setDbDataVersion(dbDataVersion);
        PassportLog.logPassport("PBUserTable--->", "dbDataVersion: " + dbDataVersion);

        String userAccount = JsonUtil2.getStringValue(spCacheObj, COLUMNS[1]);
        // Only records tagged 980, the value toFieldMap always writes, are decrypted. If
        // decryption yields an empty string, the stored text is kept as is, just as the writer
        // keeps plaintext when encryption yields an empty string.
        if (dbDataVersion == 980 && !StringUtils2.isEmpty(userAccount)) {
            String result = EncryptUtils.decrypt(userAccount);
            if (!StringUtils2.isEmpty(result)) {
                userAccount = result;
            }
        }
        user.setUserAccount(userAccount);

        // Column 10 feeds both setLastIcon and LoginResponse.icon, and column 19 feeds both
        // setAreaCode and LoginResponse.area_code. toFieldMap writes these two columns only from
        // the top-level getters.
        user.setLastIcon(JsonUtil2.getStringValue(spCacheObj, COLUMNS[10]));
        user.setAreaCode(JsonUtil2.getStringValue(spCacheObj, COLUMNS[19]));
        user.setCurrentDayDownloadCount(JsonUtil2.getIntValue(spCacheObj, COLUMNS[3]));

        // is_login holds a USER_STATUS ordinal that indexes values() directly. A number outside
        // the enum's range throws ArrayIndexOutOfBoundsException, and reordering the enum would
        // change what every stored number means.
        user.setUserStatus(UserInfo.USER_STATUS.values()[JsonUtil2.getIntValue(spCacheObj, COLUMNS[8])]);

        // A fresh LoginResponse is always attached, so a user built from the cache never has a
        // null one.
        user.setLoginResponse(new UserInfo.LoginResponse());
        user.getLoginResponse().setUserId(JsonUtil2.getStringValue(spCacheObj, COLUMNS[4]));
        user.getLoginResponse().uname = JsonUtil2.getStringValue(spCacheObj, COLUMNS[5]);
        user.getLoginResponse().cookie_qencry = JsonUtil2.getStringValue(spCacheObj, COLUMNS[6]);
        user.getLoginResponse().icon = JsonUtil2.getStringValue(spCacheObj, COLUMNS[10]);
        user.getLoginResponse().gender = JsonUtil2.getStringValue(spCacheObj, COLUMNS[32]);
        user.getLoginResponse().area_code = JsonUtil2.getStringValue(spCacheObj, COLUMNS[19]);
        user.getLoginResponse().province = JsonUtil2.getStringValue(spCacheObj, "province");
        user.getLoginResponse().city = JsonUtil2.getStringValue(spCacheObj, "city");
        // Phone and email follow the same rule as the account: they are decrypted only under
        // marker 980, and the raw text is kept when decryption comes back empty.
        String phone = JsonUtil2.getStringValue(spCacheObj, COLUMNS[18]);
        if (dbDataVersion == 980 && !StringUtils2.isEmpty(phone)) {
            String result = EncryptUtils.decrypt(phone);
            if (!StringUtils2.isEmpty(result)) {
                phone = result;
            }
        }
        // The phone goes into both LoginResponse.phone and setUserPhoneNum. On write, column 18
        // may have come from either source, with the top-level number taking precedence when
        // present.
        user.getLoginResponse().phone = phone;
        user.setUserPhoneNum(phone);

        String email = JsonUtil2.getStringValue(spCacheObj, COLUMNS[21]);
        if (dbDataVersion == 980 && !StringUtils2.isEmpty(email)) {
            String result = EncryptUtils.decrypt(email);
            if (!StringUtils2.isEmpty(result)) {
                email = result;
            }
        }
        user.getLoginResponse().email = email;
        user.setUserEmail(email);

        // Each vip object is created fresh, even when all of its columns are empty, so vip,
        // tennisVip, funVip and sportVip are never null after this method.
        user.getLoginResponse().vip = new UserInfo.Vip();
        user.getLoginResponse().vip.deadline = JsonUtil2.getStringValue(spCacheObj, COLUMNS[7]);
        user.getLoginResponse().vip.code = JsonUtil2.getStringValue(spCacheObj, COLUMNS[11]);
        user.getLoginResponse().vip.vipType = JsonUtil2.getStringValue(spCacheObj, COLUMNS[12]);
        user.getLoginResponse().vip.type = JsonUtil2.getStringValue(spCacheObj, COLUMNS[13]);
        user.getLoginResponse().vip.level = JsonUtil2.getStringValue(spCacheObj, COLUMNS[20]);
        user.getLoginResponse().vip.autoRenew = JsonUtil2.getStringValue(spCacheObj, COLUMNS[22]);
        // status and surplus are split out of column 2 at its first comma, reversing getVipInfo.
        // For example, 1,30 becomes status 1 and surplus 30.
        user.getLoginResponse().vip.status = getFirstPart(JsonUtil2.getStringValue(spCacheObj, COLUMNS[2]));
        user.getLoginResponse().vip.surplus = getSecondPart(JsonUtil2.getStringValue(spCacheObj, COLUMNS[2]));

        user.getLoginResponse().tennisVip = new UserInfo.TennisVip();
        user.getLoginResponse().tennisVip.vipType = JsonUtil2.getStringValue(spCacheObj, COLUMNS[23]);
        user.getLoginResponse().tennisVip.type = JsonUtil2.getStringValue(spCacheObj, COLUMNS[24]);
        // The tennis status and surplus come from splitting column 31, where getTennisVipInfo
        // packed them.
        user.getLoginResponse().tennisVip.status = getFirstPart(JsonUtil2.getStringValue(spCacheObj, COLUMNS[31]));
        user.getLoginResponse().tennisVip.surplus = getSecondPart(JsonUtil2.getStringValue(spCacheObj, COLUMNS[31]));
        user.getLoginResponse().tennisVip.level = JsonUtil2.getStringValue(spCacheObj, COLUMNS[27]);
        user.getLoginResponse().tennisVip.autoRenew = JsonUtil2.getStringValue(spCacheObj, COLUMNS[28]);
        user.getLoginResponse().tennisVip.deadline = JsonUtil2.getStringValue(spCacheObj, COLUMNS[29]);
        user.getLoginResponse().tennisVip.code = JsonUtil2.getStringValue(spCacheObj, COLUMNS[30]);

        user.getLoginResponse().funVip = new UserInfo.FunVip();
        user.getLoginResponse().funVip.vipType = JsonUtil2.getStringValue(spCacheObj, COLUMNS[33]);
        user.getLoginResponse().funVip.type = JsonUtil2.getStringValue(spCacheObj, COLUMNS[34]);
        // The fun status and surplus come from splitting column 41, where getFunVipInfo packed
        // them.
        user.getLoginResponse().funVip.status = getFirstPart(JsonUtil2.getStringValue(spCacheObj, COLUMNS[41]));
        user.getLoginResponse().funVip.surplus = getSecondPart(JsonUtil2.getStringValue(spCacheObj, COLUMNS[41]));
        user.getLoginResponse().funVip.level = JsonUtil2.getStringValue(spCacheObj, COLUMNS[37]);
        user.getLoginResponse().funVip.autoRenew = JsonUtil2.getStringValue(spCacheObj, COLUMNS[38]);
        user.getLoginResponse().funVip.deadline = JsonUtil2.getStringValue(spCacheObj, COLUMNS[39]);
        user.getLoginResponse().funVip.code = JsonUtil2.getStringValue(spCacheObj, COLUMNS[40]);

        user.getLoginResponse().sportVip = new UserInfo.SportVip();
        user.getLoginResponse().sportVip.vipType = JsonUtil2.getStringValue(spCacheObj, COLUMNS[42]);
        user.getLoginResponse().sportVip.type = JsonUtil2.getStringValue(spCacheObj, COLUMNS[43]);
        // The sport status and surplus come from splitting column 50, where getSportVipInfo packed
        // them.
        user.getLoginResponse().sportVip.status = getFirstPart(JsonUtil2.getStringValue(spCacheObj, COLUMNS[50]));
        user.getLoginResponse().sportVip.surplus = getSecondPart(JsonUtil2.getStringValue(spCacheObj, COLUMNS[50]));
        user.getLoginResponse().sportVip.level = JsonUtil2.getStringValue(spCacheObj, COLUMNS[46]);
        user.getLoginResponse().sportVip.autoRenew = JsonUtil2.getStringValue(spCacheObj, COLUMNS[47]);
        user.getLoginResponse().sportVip.deadline = JsonUtil2.getStringValue(spCacheObj, COLUMNS[48]);
        user.getLoginResponse().sportVip.code = JsonUtil2.getStringValue(spCacheObj, COLUMNS[49]);
        // The vip list text goes through parseVipList, so empty or malformed JSON gives an empty
        // list, never null.
        user.getLoginResponse().mVipList = parseVipList(JsonUtil2.getStringValue(spCacheObj, COLUMNS[52]));
        user.getLoginResponse().ptid = JsonUtil2.getStringValue(spCacheObj, COLUMNS[53]);
        user.getLoginResponse().agenttype = JsonUtil2.getStringValue(spCacheObj, COLUMNS[54]);
        user.getLoginResponse().pendantInfo = JsonUtil2.getStringValue(spCacheObj, COLUMNS[57]);
        user.getLoginResponse().bind_type = JsonUtil2.getStringValue(spCacheObj, COLUMNS[58]);

        // extend_user_info holds a JSON object. parseJson gives null when it is empty or
        // malformed, and the reads below then fall back to false for key_degrade and the empty
        // string for key_enc_uid.
        JSONObject jsonObject = parseJson(JsonUtil2.getStringValue(spCacheObj, COLUMNS[59]));
        user.getLoginResponse().jointime = JsonUtil2.getLongValue(jsonObject, "key_jointime");
        user.getLoginResponse().isDegrade = JsonUtil2.getBooleanOrDefault(jsonObject, "key_degrade", false);
        user.getLoginResponse().setEncUid(JsonUtil2.getStringOrDefault(jsonObject, "key_enc_uid", ""));

        PassportLog.logPassport("PBUserTable--->", "cursor2UserFromJson success");

        return user;

    }

    /**
     * vipList 列表转为 Json 字符串
     *
     * @param list the vip list bean
     * @return  String vip list
     */
    public static String vipListToJson(List<UserInfo.VipListBean> list) {
        // Serializes the vip list into JSON array text using the key_ names that parseVipList
        // reads. Null or empty input gives the empty string, which parseVipList turns back into an
        // empty list.
        if (list == null || list.size() <= 0) {
            return "";
        }
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            UserInfo.VipListBean dBean = list.get(i);
            // A JSONException for one bean drops only that bean, and the loop continues with the
            // next. put with a null value removes the key instead of storing it, so null fields
            // are simply absent from that object.
            try {
                jsonObject.put("key_code", dBean.code);
                jsonObject.put("key_msg", dBean.msg);
                jsonObject.put("key_autorenew", dBean.autoRenew);
                jsonObject.put("key_level", dBean.level);
                jsonObject.put("key_paid_sign", dBean.paidSign);
                jsonObject.put("key_vip_type", dBean.vipType);
                jsonObject.put("key_pay_type", dBean.payType);
                jsonObject.put("key_status", dBean.status);
                jsonObject.put("key_type", dBean.type);
                jsonObject.put("key_surplus", dBean.surplus);
                jsonObject.put("key_year_expire", dBean.yearExpire);
                jsonObject.put("key_deadline", dBean.deadline);

                jsonObject.put("key_superscript", dBean.superscript);
                jsonObject.put("key_longest_deadline", dBean.longestDeadline);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                PassportLog.logFormatted("PASSPORT", "PBUserTable--->", e);
            }
        }
        // String.valueOf yields the array's compact JSON text, which goes into column 52 and the
        // cache.
        return String.valueOf(jsonArray);
    }

    /**
     * userInfo 转为{@link ContentValues}
     *
     * @param userInfo     userInfo
     * @return {@link ContentValues}
     * call {@link #saveOrUpdate(UserInfo, boolean)}
     */
    private static ContentValues toContentValues(UserInfo userInfo) {
        // Builds the field map once and uses it for both stores. The shared-preferences cache is
        // written first, before any database work, so it is refreshed even when saveOrUpdate later
        // skips the insert or the insert fails.
        HashMap<String, String> fieldMap = toFieldMap(userInfo);
        // 使用 sp 缓存 HashMap.
        UserSpCache.saveUserInfo(fieldMap);

        // 将较新的 UserInfo  存进 ContentValues
        ContentValues cv = new ContentValues();
        // Every value goes in as a string, including id, dbDataVersion, the download count and the
        // status ordinal. SQLite's column affinity stores numeric text in the integer columns as
        // integers. The map is empty only for a null user, which saveOrUpdate already turns away.
        if (fieldMap.size() > 0) {
            for (String key : fieldMap.keySet()) {
                cv.put(key, fieldMap.get(key));
            }
        }
        return cv;
    }

    /**
     * Flattens a UserInfo into column-name to string pairs for both the cache and the table; a
     * null user yields an empty map. When a nested object such as the LoginResponse or one vip
     * kind is missing, its keys are simply left out of the map.
     */
    static HashMap<String, String> toFieldMap(UserInfo mUserInfo) {
        HashMap<String, String> userInfoMap = new HashMap<>();
        if (mUserInfo != null) {

            // 新版的需要再 column 中添加额外的信息.
            mUserInfo.setDbDataVersion(980);
            // setDbDataVersion(980) changes the caller's UserInfo as well as the stored marker.
            // 980 is the value both readers test before decrypting account, phone and email.
            userInfoMap.put(COLUMNS[51], String.valueOf(mUserInfo.getDbDataVersion()));

            // Every record is written with id 1.
            userInfoMap.put(COLUMNS[0], String.valueOf(1));

            String UserAccount = mUserInfo.getUserAccount();
            if (!StringUtils2.isEmpty(UserAccount)) {
                // When encryption yields an empty string, the plain account is stored instead,
                // still under marker 980. Readers then keep that value, because its decryption
                // comes back empty.
                String result = EncryptUtils.encrypt(UserAccount);
                if (!StringUtils2.isEmpty(result)) {
                    UserAccount = result;
                }
            }
            userInfoMap.put(COLUMNS[1], UserAccount);
            userInfoMap.put(COLUMNS[10], mUserInfo.getLastIcon());
            userInfoMap.put(COLUMNS[19], mUserInfo.getAreaCode());
            // Each of the four vip kinds goes into a single packed status,surplus column (2, 31,
            // 41 and 50). These are written even when no LoginResponse exists, in which case each
            // is the empty string.
            String vipInfo = getVipInfo(mUserInfo);
            userInfoMap.put(COLUMNS[2], vipInfo);
            String tennisinfo = getTennisVipInfo(mUserInfo);
            userInfoMap.put(COLUMNS[31], tennisinfo);
            String funInfo = getFunVipInfo(mUserInfo);
            userInfoMap.put(COLUMNS[41], funInfo);
            String sportInfo = getSportVipInfo(mUserInfo);
            userInfoMap.put(COLUMNS[50], sportInfo);
            userInfoMap.put(COLUMNS[3], String.valueOf(mUserInfo.getCurrentDayDownloadCount()));

            long jointime;
            boolean isDegrade;
            String encUid;
            // Without a LoginResponse, the login, contact and vip-detail keys are left out. The
            // extend object below then records jointime 0, degrade false and an empty enc uid.
            if (mUserInfo.getLoginResponse() != null) {
                userInfoMap.put(COLUMNS[4], mUserInfo.getLoginResponse().getUserId());
                userInfoMap.put(COLUMNS[5], mUserInfo.getLoginResponse().uname);
                userInfoMap.put(COLUMNS[6], mUserInfo.getLoginResponse().cookie_qencry);
                userInfoMap.put(COLUMNS[32], mUserInfo.getLoginResponse().gender);
                userInfoMap.put("province", mUserInfo.getLoginResponse().province);
                userInfoMap.put("city", mUserInfo.getLoginResponse().city);

                // The phone from LoginResponse is encrypted and stored first. Further down, the
                // top-level phone number overwrites column 18 when it is non-empty and encrypts
                // successfully.
                String phone = mUserInfo.getLoginResponse().phone;
                if (!StringUtils2.isEmpty(phone)) {
                    String result = EncryptUtils.encrypt(phone);
                    if (!StringUtils2.isEmpty(result)) {
                        phone = result;
                    }
                }

                userInfoMap.put(COLUMNS[18], phone);

                String email = mUserInfo.getLoginResponse().email;
                if (!StringUtils2.isEmpty(email)) {
                    String result = EncryptUtils.encrypt(email);
                    if (!StringUtils2.isEmpty(result)) {
                        email = result;
                    }
                }

                userInfoMap.put(COLUMNS[21], email);

                // Each vip block is written only when that object exists; the packed
                // status,surplus for it was already added above.
                if (mUserInfo.getLoginResponse().vip != null) {
                    userInfoMap.put(COLUMNS[7], mUserInfo.getLoginResponse().vip.deadline);
                    userInfoMap.put(COLUMNS[11], mUserInfo.getLoginResponse().vip.code);
                    userInfoMap.put(COLUMNS[12], mUserInfo.getLoginResponse().vip.vipType);
                    userInfoMap.put(COLUMNS[13], mUserInfo.getLoginResponse().vip.type);
                    userInfoMap.put(COLUMNS[20], mUserInfo.getLoginResponse().vip.level);
                    userInfoMap.put(COLUMNS[22], mUserInfo.getLoginResponse().vip.autoRenew);
                }
                if (mUserInfo.getLoginResponse().tennisVip != null) {
                    userInfoMap.put(COLUMNS[23], mUserInfo.getLoginResponse().tennisVip.vipType);
                    userInfoMap.put(COLUMNS[24], mUserInfo.getLoginResponse().tennisVip.type);
                    userInfoMap.put(COLUMNS[27], mUserInfo.getLoginResponse().tennisVip.level);
                    userInfoMap.put(COLUMNS[28], mUserInfo.getLoginResponse().tennisVip.autoRenew);
                    userInfoMap.put(COLUMNS[29], mUserInfo.getLoginResponse().tennisVip.deadline);
                    userInfoMap.put(COLUMNS[30], mUserInfo.getLoginResponse().tennisVip.code);
                }
                if (mUserInfo.getLoginResponse().funVip != null) {
                    userInfoMap.put(COLUMNS[33], mUserInfo.getLoginResponse().funVip.vipType);
                    userInfoMap.put(COLUMNS[34], mUserInfo.getLoginResponse().funVip.type);
                    userInfoMap.put(COLUMNS[37], mUserInfo.getLoginResponse().funVip.level);
                    userInfoMap.put(COLUMNS[38], mUserInfo.getLoginResponse().funVip.autoRenew);
                    userInfoMap.put(COLUMNS[39], mUserInfo.getLoginResponse().funVip.deadline);
                    userInfoMap.put(COLUMNS[40], mUserInfo.getLoginResponse().funVip.code);
                }
                if (mUserInfo.getLoginResponse().sportVip != null) {
                    userInfoMap.put(COLUMNS[42], mUserInfo.getLoginResponse().sportVip.vipType);
                    userInfoMap.put(COLUMNS[43], mUserInfo.getLoginResponse().sportVip.type);
                    userInfoMap.put(COLUMNS[46], mUserInfo.getLoginResponse().sportVip.level);
                    userInfoMap.put(COLUMNS[47], mUserInfo.getLoginResponse().sportVip.autoRenew);
                    userInfoMap.put(COLUMNS[48], mUserInfo.getLoginResponse().sportVip.deadline);
                    userInfoMap.put(COLUMNS[49], mUserInfo.getLoginResponse().sportVip.code);
                }
                // The vip list is stored as JSON text from vipListToJson, which is the empty
                // string when the list is null or empty.
                userInfoMap.put(COLUMNS[52], vipListToJson(mUserInfo.getLoginResponse().mVipList));
                userInfoMap.put(COLUMNS[53], mUserInfo.getLoginResponse().ptid);
                userInfoMap.put(COLUMNS[54], mUserInfo.getLoginResponse().agenttype);
                userInfoMap.put(COLUMNS[57], mUserInfo.getLoginResponse().pendantInfo);
                userInfoMap.put(COLUMNS[58], mUserInfo.getLoginResponse().bind_type);
                jointime = mUserInfo.getLoginResponse().jointime;
                isDegrade = mUserInfo.getLoginResponse().isDegrade;
                encUid = mUserInfo.getLoginResponse().getEncUid();
            } else {
                encUid = "";
                jointime = 0L;
                isDegrade = false;
            }

            // jointime, the degrade flag and the enc uid share one JSON object in
            // extend_user_info, so more values of this kind can be added under new keys without a
            // schema change. If building the object throws, the key is left out of the map.
            JSONObject extendJsonObject = new JSONObject();
            try {
                extendJsonObject.put("key_jointime", jointime);
                extendJsonObject.put("key_degrade", isDegrade);
                extendJsonObject.put("key_enc_uid", encUid);
                userInfoMap.put(COLUMNS[59], String.valueOf(extendJsonObject));
            } catch (JSONException e) {
                ExceptionLogger.printStackTrace(e);
            }

            // 当前用户的状态，用户切换
            userInfoMap.put(COLUMNS[8], String.valueOf(mUserInfo.getUserStatus().ordinal()));
            // 更新时间
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // The fixed-width yyyy-MM-dd HH:mm:ss format lets the text sort update_time desc in
            // getLatestActiveUser pick the most recent save. SimpleDateFormat is created per call,
            // so no instance is shared between threads.
            userInfoMap.put(COLUMNS[9], format.format(new Date()));

            // 电话邮箱只加密后存进去
            String userPhoneNumber = mUserInfo.getUserPhoneNum();
            // This runs after the LoginResponse phone and email were stored. A non-empty top-level
            // phone number or email therefore replaces them in columns 18 and 21, while an empty
            // value or a failed encryption leaves the earlier entry in place.
            if (!StringUtils2.isEmpty(userPhoneNumber)) {
                String encrypt = EncryptUtils.encrypt(userPhoneNumber);
                if (!StringUtils2.isEmpty(encrypt)) {
                    userInfoMap.put(COLUMNS[18], encrypt);
                }
            }
            String email1 = mUserInfo.getUserEmail();
            if (!StringUtils2.isEmpty(email1)) {
                String encrypt = EncryptUtils.encrypt(email1);
                if (!StringUtils2.isEmpty(encrypt)) {
                    userInfoMap.put(COLUMNS[21], encrypt);
                }
            }
        }

        return userInfoMap;
    }

    /**
     * Cursor 转为用户信息，按 dbDataVersion 判断是否需要解码
     *
     * @param c the cursor
     * @return 用户信息
     */
    protected static UserInfo cursorToUser(Cursor c) {
        // Mirrors cursorToJsonObj but reads the current row of a cursor. The cursor must already
        // be positioned on a row and must include every name in COLUMNS, as the projection in
        // getLatestActiveUser does. getColumnIndex returns -1 for any name the cursor lacks.
        UserInfo user = new UserInfo();
        // The LoginResponse is attached before the null check, so even a null cursor returns a
        // user with an empty LoginResponse.
        user.setLoginResponse(new UserInfo.LoginResponse());
        if (c != null) {
            // dbDataVersion decides decryption exactly as in the cache path: only 980 leads to
            // decrypting the account, phone and email.
            int dbDataVersion = c.getInt(c.getColumnIndex(COLUMNS[51]));
            user.setDbDataVersion(dbDataVersion);
            PassportLog.logPassport("PBUserTable--->", "dbDataVersion: " + dbDataVersion);
            String userAccount = c.getString(c.getColumnIndex(COLUMNS[1]));
            if (dbDataVersion == 980 && !StringUtils2.isEmpty(userAccount)) {
                String result = EncryptUtils.decrypt(userAccount);
                if (!StringUtils2.isEmpty(result)) {
                    userAccount = result;
                }
            }
            user.setUserAccount(userAccount);
            user.setLastIcon(c.getString(c.getColumnIndex(COLUMNS[10])));
            user.setAreaCode(c.getString(c.getColumnIndex(COLUMNS[19])));
            user.setCurrentDayDownloadCount(c.getInt(c.getColumnIndex(COLUMNS[3])));

            // is_login is mapped back through USER_STATUS.values(); the same range rule applies as
            // in cursorToJsonObj.
            user.setUserStatus(UserInfo.USER_STATUS.values()[c.getInt(c.getColumnIndex(COLUMNS[8]))]);

            user.getLoginResponse().setUserId(c.getString(c.getColumnIndex(COLUMNS[4])));
            user.getLoginResponse().uname = c.getString(c.getColumnIndex(COLUMNS[5]));
            user.getLoginResponse().cookie_qencry = c.getString(c.getColumnIndex(COLUMNS[6]));
            user.getLoginResponse().icon = c.getString(c.getColumnIndex(COLUMNS[10]));
            user.getLoginResponse().gender = c.getString(c.getColumnIndex(COLUMNS[32]));
            user.getLoginResponse().area_code = c.getString(c.getColumnIndex(COLUMNS[19]));
            user.getLoginResponse().province = c.getString(c.getColumnIndex("province"));
            user.getLoginResponse().city = c.getString(c.getColumnIndex("city"));
            String phone = c.getString(c.getColumnIndex(COLUMNS[18]));
            if (dbDataVersion == 980 && !StringUtils2.isEmpty(phone)) {
                String result = EncryptUtils.decrypt(phone);
                if (!StringUtils2.isEmpty(result)) {
                    phone = result;
                }
            }
            user.getLoginResponse().phone = phone;
            user.setUserPhoneNum(phone);
            String email = c.getString(c.getColumnIndex(COLUMNS[21]));
            if (dbDataVersion == 980 && !StringUtils2.isEmpty(email)) {
                String result = EncryptUtils.decrypt(email);
                if (!StringUtils2.isEmpty(result)) {
                    email = result;
                }
            }
            user.getLoginResponse().email = email;
            user.setUserEmail(email);

            user.getLoginResponse().vip = new UserInfo.Vip();
            user.getLoginResponse().vip.deadline = c.getString(c.getColumnIndex(COLUMNS[7]));
            user.getLoginResponse().vip.code = c.getString(c.getColumnIndex(COLUMNS[11]));
            user.getLoginResponse().vip.vipType = c.getString(c.getColumnIndex(COLUMNS[12]));
            user.getLoginResponse().vip.type = c.getString(c.getColumnIndex(COLUMNS[13]));
            user.getLoginResponse().vip.level = c.getString(c.getColumnIndex(COLUMNS[20]));
            user.getLoginResponse().vip.autoRenew = c.getString(c.getColumnIndex(COLUMNS[22]));
            // The main vip status and surplus are split from column 2. For example, 3,15 becomes
            // status 3 and surplus 15, and a value without a comma leaves both empty.
            user.getLoginResponse().vip.status = getFirstPart(c.getString(c.getColumnIndex(COLUMNS[2])));
            user.getLoginResponse().vip.surplus = getSecondPart(c.getString(c.getColumnIndex(COLUMNS[2])));

            user.getLoginResponse().tennisVip = new UserInfo.TennisVip();
            user.getLoginResponse().tennisVip.vipType = c.getString(c.getColumnIndex(COLUMNS[23]));
            user.getLoginResponse().tennisVip.type = c.getString(c.getColumnIndex(COLUMNS[24]));
            user.getLoginResponse().tennisVip.status = getFirstPart(c.getString(c.getColumnIndex(COLUMNS[31])));
            user.getLoginResponse().tennisVip.surplus = getSecondPart(c.getString(c.getColumnIndex(COLUMNS[31])));
            user.getLoginResponse().tennisVip.level = c.getString(c.getColumnIndex(COLUMNS[27]));
            user.getLoginResponse().tennisVip.autoRenew = c.getString(c.getColumnIndex(COLUMNS[28]));
            user.getLoginResponse().tennisVip.deadline = c.getString(c.getColumnIndex(COLUMNS[29]));
            user.getLoginResponse().tennisVip.code = c.getString(c.getColumnIndex(COLUMNS[30]));

            user.getLoginResponse().funVip = new UserInfo.FunVip();
            user.getLoginResponse().funVip.vipType = c.getString(c.getColumnIndex(COLUMNS[33]));
            user.getLoginResponse().funVip.type = c.getString(c.getColumnIndex(COLUMNS[34]));
            user.getLoginResponse().funVip.status = getFirstPart(c.getString(c.getColumnIndex(COLUMNS[41])));
            user.getLoginResponse().funVip.surplus = getSecondPart(c.getString(c.getColumnIndex(COLUMNS[41])));
            user.getLoginResponse().funVip.level = c.getString(c.getColumnIndex(COLUMNS[37]));
            user.getLoginResponse().funVip.autoRenew = c.getString(c.getColumnIndex(COLUMNS[38]));
            user.getLoginResponse().funVip.deadline = c.getString(c.getColumnIndex(COLUMNS[39]));
            user.getLoginResponse().funVip.code = c.getString(c.getColumnIndex(COLUMNS[40]));

            user.getLoginResponse().sportVip = new UserInfo.SportVip();
            user.getLoginResponse().sportVip.vipType = c.getString(c.getColumnIndex(COLUMNS[42]));
            user.getLoginResponse().sportVip.type = c.getString(c.getColumnIndex(COLUMNS[43]));
            user.getLoginResponse().sportVip.status = getFirstPart(c.getString(c.getColumnIndex(COLUMNS[50])));
            user.getLoginResponse().sportVip.surplus = getSecondPart(c.getString(c.getColumnIndex(COLUMNS[50])));
            user.getLoginResponse().sportVip.level = c.getString(c.getColumnIndex(COLUMNS[46]));
            user.getLoginResponse().sportVip.autoRenew = c.getString(c.getColumnIndex(COLUMNS[47]));
            user.getLoginResponse().sportVip.deadline = c.getString(c.getColumnIndex(COLUMNS[48]));
            user.getLoginResponse().sportVip.code = c.getString(c.getColumnIndex(COLUMNS[49]));

            // The vip list goes through parseVipList, giving an empty list for empty or malformed
            // text. ptid, agent type, pendant info and bind type are copied as stored.
            user.getLoginResponse().mVipList = parseVipList(c.getString(c.getColumnIndex(COLUMNS[52])));
            user.getLoginResponse().ptid = c.getString(c.getColumnIndex(COLUMNS[53]));
            user.getLoginResponse().agenttype = c.getString(c.getColumnIndex(COLUMNS[54]));
            user.getLoginResponse().pendantInfo = c.getString(c.getColumnIndex(COLUMNS[57]));
            user.getLoginResponse().bind_type = c.getString(c.getColumnIndex(COLUMNS[58]));

            // extend_user_info is parsed the same way as in the cache path, with false and the
            // empty string as the fallbacks for degrade and enc uid when the JSON is empty or
            // malformed.
            JSONObject jsonObject = parseJson(c.getString(c.getColumnIndex(COLUMNS[59])));
            user.getLoginResponse().jointime = JsonUtil2.getLongValue(jsonObject, "key_jointime");
            user.getLoginResponse().isDegrade = JsonUtil2.getBooleanOrDefault(jsonObject, "key_degrade", false);
            user.getLoginResponse().setEncUid(JsonUtil2.getStringOrDefault(jsonObject, "key_enc_uid", ""));
            PassportLog.logPassport("PBUserTable--->", "cursor2User success");
        }
        return user;
    }

}
