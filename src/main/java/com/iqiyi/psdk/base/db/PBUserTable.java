/*
 * Stores one signed-in user's profile as a row in the SQLite table user_tbl, reached through a
 * content provider, and rebuilds a UserInfo from that row. saveOrUpdate flattens a UserInfo with
 * user2ContentValues into a row whose id is always 1. Along the way it encrypts the account, phone
 * and email, and packs each VIP kind's status and surplus into one "status,surplus" string.
 * getLatestActiveUser reads back the row with the newest update_time through cursor2User, which
 * decrypts and splits those values again. The positional TABLE_COLUMNS array is the shared schema:
 * every read, write, onCreate and onUpgrade step addresses columns by index into it.
 */
package com.iqiyi.psdk.base.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.PB;
import com.iqiyi.psdk.base.crypto.EncryptUtils;
import com.iqiyi.psdk.base.utils.PBUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.db.QiyiContentProvider;

/**
 * Implements the provider's table contract: onCreate and onUpgrade build the schema, and the two
 * selection methods supply a "userAccount = ?" selection for updates.
 */
public class PBUserTable implements QiyiContentProvider.ITable {
    protected static final String TAG = "PBUserTable";
    private final Context mContext;
    /**
     * Column names are addressed only by index. Position 0 is the primary key, 9 is the sort key
     * for the newest row and 51 is the data version. Positions 2, 31, 41 and 50 hold the packed
     * status,surplus strings for the main, tennis, fun and sport VIP kinds. Appending is the only
     * change that keeps every existing index valid, and a new column must be added in both
     * onCreate and onUpgrade.
     */
    private static final String[] TABLE_COLUMNS = new String[]{
            "id",
            "userAccount",//加密
            "userPwd",//存储vip的status,surplus
            "currentDayDownloadCount",//用户当前下载次数
            "uid",
            "uname",
            "cookie_qencry",
            "deadline",
            "is_login",//USER_STATUS的ordinal
            "update_time",//保存用户信息时的时间
            "icon",//用户头像链接地址
            "vip_code",
            "vip_type",
            "type",
            "vipstatus",
            "surplus",
            "etc1",
            "etc2",
            "phone",//加密
            "area_code",
            "vip_level",
            "email",//加密
            "autoRenew",
            //tennis 相关
            "tennis_vip_type",
            "tennis_type",
            "tennis_vip_status",
            "tennis_surplus",
            "tennis_vip_level",
            "tennis_vip_autoRenew",
            "tennis_vip_deadline",
            "tennis_vip_code",
            "tennisPwd",//存储tennis vip的status,surplus
            "gender",
            //fun 相关
            "fun_vip_type",
            "fun_type",
            "fun_vip_status",
            "fun_surplus",
            "fun_vip_level",
            "fun_vip_autoRenew",
            "fun_vip_deadline",
            "fun_vip_code",
            "funPwd",//存储fun vip的status,surplus
            //sport 相关
            "sport_vip_type",
            "sport_type",
            "sport_vip_status",
            "sport_surplus",
            "sport_vip_level",
            "sport_vip_autoRenew",
            "sport_vip_deadline",
            "sport_vip_code",
            "sportPwd",//存储sport vip的status,surplus
            "dbDataVersion"//int版本控制
    };

    public PBUserTable(Context context) {
        this.mContext = context;
        // Registers this object with the content provider under user_tbl, the same name every URI
        // and SQL statement in this class uses.
        QiyiContentProvider.register(context, "user_tbl", this);
    }

    /**
     * 查询最后一个更新的的用户信息。
     */
    public static UserInfo getLatestActiveUser() {
        // Starts as an empty UserInfo. Callers get it back unchanged if the query throws, returns
        // no cursor or finds no row, or if cursor2User throws part way, because the assignment
        // below never happens in those cases.
        UserInfo activeUserInfo = new UserInfo();
        Cursor cursor = null;
        try {
            // The sort-order argument carries both the ordering and a LIMIT. update_time is
            // written as zero-padded yyyy-MM-dd HH:mm:ss text, with fields from largest to
            // smallest, so descending text order is newest first.
            cursor = PB.app().getContentResolver().query(
                    QiyiContentProvider.createUri("user_tbl"),
                    TABLE_COLUMNS,
                    null,
                    null,
                    TABLE_COLUMNS[9] + " desc" + " limit 1");

        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        if (cursor != null) {
            try {
                // Only the first row is mapped; with the limit there is at most one.
                if (cursor.moveToNext()) {
                    activeUserInfo = cursor2User(cursor);
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            } finally {
                // Closing in finally releases the cursor whether or not the mapping throws.
                cursor.close();
            }
        }
        return activeUserInfo;
    }

    /**
     * 保存用户信息。
     */
    public static long saveOrUpdate(UserInfo userInfo) {
        // A null user writes nothing and returns -1, the same value every failure below gives.
        if (userInfo == null) {
            return -1;
        }
        Uri insertUri = null;
        try {
            // Inserts the flattened row through the content resolver at the user_tbl URI.
            insertUri = PB.app().getContentResolver()
                    .insert(QiyiContentProvider.createUri("user_tbl"),
                            user2ContentValues(userInfo));
            // Returns the trailing numeric id of the returned URI. A null URI, or one whose last
            // segment isn't a number, throws here, and the catch turns that into -1.
            return ContentUris.parseId(insertUri);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    protected static ContentValues user2ContentValues(UserInfo userInfo) {
        ContentValues cv = new ContentValues();
        // A null user yields empty ContentValues.
        if (userInfo != null) {
            //设置当前db数据版本
            userInfo.setDbDataVersion(980);
            cv.put(TABLE_COLUMNS[51], userInfo.getDbDataVersion());
            // The primary key is fixed at 1, so rows written by this method can never number more
            // than one.
            cv.put(TABLE_COLUMNS[0], 1);

            String userAccount = userInfo.getUserAccount();
            // Encrypts the account only when it is non-empty. If encryption returns empty, the
            // plain value is stored instead. A null or empty account is stored as given. The
            // stored form is also what getSelectionArgsForUpdate matches on.
            if (!PBUtils.isEmpty(userAccount)) {
                String enUserAccount = EncryptUtils.encrypt(userAccount);
                if (!PBUtils.isEmpty(enUserAccount)) {
                    userAccount = enUserAccount;
                }
            }
            cv.put(TABLE_COLUMNS[1], userAccount);
            // Column 10 is set from the last icon here and overwritten below when a login response
            // exists, so in that case the response's icon is what gets saved.
            cv.put(TABLE_COLUMNS[10], userInfo.getLastIcon());
            cv.put(TABLE_COLUMNS[19], userInfo.getAreaCode());
            // Each VIP kind's status and surplus go into one combined text column (2, 31, 41, 50)
            // instead of the separate status and surplus columns. See the set*StatusAndSurplus
            // helpers for the format.
            cv.put(TABLE_COLUMNS[2], setStatusAndSurplus(userInfo));
            cv.put(TABLE_COLUMNS[31], setTennisStatusAndSurplus(userInfo));
            cv.put(TABLE_COLUMNS[41], setFunStatusAndSurplus(userInfo));
            cv.put(TABLE_COLUMNS[50], setSportStatusAndSurplus(userInfo));
            cv.put(TABLE_COLUMNS[3], userInfo.getCurrentDayDownloadCount());
            // The uid, name, cookie, icon, gender, phone, email and VIP columns are written only
            // when a login response exists; otherwise those keys are absent from the values.
            if (userInfo.getLoginResponse() != null) {
                cv.put(TABLE_COLUMNS[4], userInfo.getLoginResponse().getUserId());
                cv.put(TABLE_COLUMNS[5], userInfo.getLoginResponse().uname);
                cv.put(TABLE_COLUMNS[6], userInfo.getLoginResponse().cookie_qencry);
                cv.put(TABLE_COLUMNS[10], userInfo.getLoginResponse().icon);
                cv.put(TABLE_COLUMNS[32], userInfo.getLoginResponse().gender);

                // Uses the same encrypt-or-keep-plain pattern as the account. The value put in
                // column 18 here can still be replaced by the user object's phone further down.
                String num = userInfo.getLoginResponse().phone;
                if (!PBUtils.isEmpty(num)) {
                    String cipherNum = EncryptUtils.encrypt(num);
                    if (!PBUtils.isEmpty(cipherNum)) {
                        num = cipherNum;
                    }
                }
                cv.put(TABLE_COLUMNS[18], num);

                String email = userInfo.getLoginResponse().email;
                if (!PBUtils.isEmpty(email)) {
                    String cipherEmail = EncryptUtils.encrypt(email);
                    if (!PBUtils.isEmpty(cipherEmail)) {
                        email = cipherEmail;
                    }
                }
                cv.put(TABLE_COLUMNS[21], email);

                // Each VIP block is optional. A null block leaves its columns out of the values
                // entirely rather than writing nulls into them.
                if (userInfo.getLoginResponse().vip != null) {
                    cv.put(TABLE_COLUMNS[7], userInfo.getLoginResponse().vip.deadline);
                    cv.put(TABLE_COLUMNS[11], userInfo.getLoginResponse().vip.code);
                    cv.put(TABLE_COLUMNS[12], userInfo.getLoginResponse().vip.v_type);
                    cv.put(TABLE_COLUMNS[13], userInfo.getLoginResponse().vip.type);
                    cv.put(TABLE_COLUMNS[20], userInfo.getLoginResponse().vip.level);
                    cv.put(TABLE_COLUMNS[22], userInfo.getLoginResponse().vip.autoRenew);
                }

                if (userInfo.getLoginResponse().tennisVip != null) {
                    cv.put(TABLE_COLUMNS[23], userInfo.getLoginResponse().tennisVip.v_type);
                    cv.put(TABLE_COLUMNS[24], userInfo.getLoginResponse().tennisVip.type);
                    cv.put(TABLE_COLUMNS[27], userInfo.getLoginResponse().tennisVip.level);
                    cv.put(TABLE_COLUMNS[28], userInfo.getLoginResponse().tennisVip.autoRenew);
                    cv.put(TABLE_COLUMNS[29], userInfo.getLoginResponse().tennisVip.deadline);
                    cv.put(TABLE_COLUMNS[30], userInfo.getLoginResponse().tennisVip.code);
                }

                if (userInfo.getLoginResponse().funVip != null) {
                    cv.put(TABLE_COLUMNS[33], userInfo.getLoginResponse().funVip.v_type);
                    cv.put(TABLE_COLUMNS[34], userInfo.getLoginResponse().funVip.type);
                    cv.put(TABLE_COLUMNS[37], userInfo.getLoginResponse().funVip.level);
                    cv.put(TABLE_COLUMNS[38], userInfo.getLoginResponse().funVip.autoRenew);
                    cv.put(TABLE_COLUMNS[39], userInfo.getLoginResponse().funVip.deadline);
                    cv.put(TABLE_COLUMNS[40], userInfo.getLoginResponse().funVip.code);
                }

                if (userInfo.getLoginResponse().sportVip != null) {
                    cv.put(TABLE_COLUMNS[42], userInfo.getLoginResponse().sportVip.v_type);
                    cv.put(TABLE_COLUMNS[43], userInfo.getLoginResponse().sportVip.type);
                    cv.put(TABLE_COLUMNS[46], userInfo.getLoginResponse().sportVip.level);
                    cv.put(TABLE_COLUMNS[47], userInfo.getLoginResponse().sportVip.autoRenew);
                    cv.put(TABLE_COLUMNS[48], userInfo.getLoginResponse().sportVip.deadline);
                    cv.put(TABLE_COLUMNS[49], userInfo.getLoginResponse().sportVip.code);
                }
            }
            // The status is stored as its enum ordinal. Reordering or inserting USER_STATUS
            // constants therefore changes what existing rows decode to in cursor2User.
            cv.put(TABLE_COLUMNS[8], userInfo.getUserStatus().ordinal());
            // This timestamp is what getLatestActiveUser sorts on, so every save makes this row
            // the newest.
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            cv.put(TABLE_COLUMNS[9], sDateFormat.format(new Date()));

            // This runs after the login-response block. A non-empty phone from the user object,
            // once encrypted, replaces the one taken from the response in column 18. If encryption
            // returns empty, the earlier value stays.
            String userPhone = userInfo.getUserPhoneNum();
            if (!PBUtils.isEmpty(userPhone)) {
                String cipherPhone = EncryptUtils.encrypt(userPhone);
                if (!PBUtils.isEmpty(cipherPhone)) {
                    cv.put(TABLE_COLUMNS[18], cipherPhone);
                }
            }
            // Same override rule as the phone above, applied to email in column 21.
            String userEmail = userInfo.getUserEmail();
            if (!PBUtils.isEmpty(userEmail)) {
                String cipherEmail = EncryptUtils.encrypt(userEmail);
                if (!PBUtils.isEmpty(cipherEmail)) {
                    cv.put(TABLE_COLUMNS[21], cipherEmail);
                }
            }
        }
        return cv;
    }

    protected static UserInfo cursor2User(Cursor cursor) {
        // Fields are looked up by column name with getColumnIndex, so the cursor must include
        // every TABLE_COLUMNS entry, as the full projection in getLatestActiveUser does. A null
        // cursor yields a blank UserInfo.
        UserInfo userInfo = new UserInfo();
        if (cursor != null) {
            String userAccount;
            int dbDataVersion;
            // The version is read first because it decides whether account, phone and email are
            // decrypted. With any value other than 980, they are used exactly as stored.
            dbDataVersion = cursor.getInt(cursor.getColumnIndex(TABLE_COLUMNS[51]));
            userInfo.setDbDataVersion(dbDataVersion);
            DebugLog.d(TAG,"dbDataVersion:"+dbDataVersion);
            userAccount = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[1]));
            // If decryption returns empty, the stored text is kept as the account.
            if(dbDataVersion == 980 && !PBUtils.isEmpty(userAccount)){
                String deAccount = EncryptUtils.decrypt(userAccount);
                if (!PBUtils.isEmpty(deAccount)) {
                    userAccount = deAccount;
                }
            }
            userInfo.setUserAccount(userAccount);

            // Column 10 feeds both the last icon and loginResponse.icon, and column 19 feeds both
            // area-code fields. This mirrors how the writer fills each of those single columns.
            userInfo.setLastIcon(cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[10])));
            userInfo.setAreaCode(cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[19])));
            userInfo.setCurrentDayDownloadCount(cursor.getInt(cursor.getColumnIndex(TABLE_COLUMNS[3])));
            // The stored ordinal indexes USER_STATUS.values(). A value outside that range throws
            // ArrayIndexOutOfBoundsException, which getLatestActiveUser catches before returning
            // its empty UserInfo.
            userInfo.setUserStatus(UserInfo.USER_STATUS.values()[cursor.getInt(cursor
                    .getColumnIndex(TABLE_COLUMNS[8]))]);

            // Unlike the writer, reading always builds a LoginResponse and all four VIP objects,
            // so callers get non-null objects even when those columns were never written.
            UserInfo.LoginResponse loginResponse = new UserInfo.LoginResponse();
            userInfo.setLoginResponse(loginResponse);
            loginResponse.setUserId(cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[4])));
            loginResponse.uname = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[5]));
            loginResponse.cookie_qencry = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[6]));
            loginResponse.icon = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[10]));
            loginResponse.gender = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[32]));
            loginResponse.area_code = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[19]));
            // Phone and email follow the same version-gated decrypt, with the stored text kept
            // when decryption returns empty.
            String phone = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[18]));
            if (dbDataVersion == 980 && !PBUtils.isEmpty(phone)) {
                String dePhone = EncryptUtils.decrypt(phone);
                if (!PBUtils.isEmpty(dePhone)) {
                    phone = dePhone;
                }
            }
            loginResponse.phone = phone;
            // The decrypted phone goes to both the response and the user object, matching the two
            // sources user2ContentValues merges into column 18.
            userInfo.setUserPhoneNum(phone);
            String email = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[21]));
            if(dbDataVersion == 980 && !PBUtils.isEmpty(email)){
                String deEmail = EncryptUtils.decrypt(email);
                if (!PBUtils.isEmpty(deEmail)) {
                    email = deEmail;
                }
            }

            loginResponse.email = email;
            userInfo.setUserEmail(email);

            UserInfo.Vip vip = new UserInfo.Vip();
            loginResponse.vip = vip;
            vip.deadline = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[7]));
            vip.code = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[11]));
            vip.v_type = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[12]));
            vip.type = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[13]));
            vip.level = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[20]));
            vip.autoRenew = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[22]));
            // Status and surplus are split back out of combined column 2. For example, a stored
            // "1,30" gives status "1" and surplus "30".
            vip.status = getVipStatus(cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[2])));
            vip.surplus = getVipSurplus(cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[2])));

            UserInfo.TennisVip tennisVip = new UserInfo.TennisVip();
            loginResponse.tennisVip = tennisVip;
            tennisVip.v_type = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[23]));
            tennisVip.type = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[24]));
            // The tennis status and surplus come from combined column 31, split the same way.
            tennisVip.status = getVipStatus(cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[31])));
            tennisVip.surplus = getVipSurplus(cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[31])));
            tennisVip.level = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[27]));
            tennisVip.autoRenew = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[28]));
            tennisVip.deadline = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[29]));
            tennisVip.code = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[30]));

            UserInfo.FunVip funVip = new UserInfo.FunVip();
            loginResponse.funVip = funVip;
            funVip.v_type = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[33]));
            funVip.type = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[34]));
            // The fun status and surplus come from combined column 41.
            funVip.status = getVipStatus(cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[41])));
            funVip.surplus = getVipSurplus(cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[41])));
            funVip.level = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[37]));
            funVip.autoRenew = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[38]));
            funVip.deadline = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[39]));
            funVip.code = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[40]));

            UserInfo.SportVip sportVip = new UserInfo.SportVip();
            loginResponse.sportVip = sportVip;
            sportVip.v_type = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[42]));
            sportVip.type = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[43]));
            // The sport status and surplus come from combined column 50.
            sportVip.status = getVipStatus(cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[50])));
            sportVip.surplus = getVipSurplus(cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[50])));
            sportVip.level = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[46]));
            sportVip.autoRenew = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[47]));
            sportVip.deadline = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[48]));
            sportVip.code = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[49]));
        }
        return userInfo;
    }

    /**
     * 从vip数据库信息里解析出用户当前vip的状态
     * vip数据格式：status,surplus
     * @param vip 完整vip信息
     * @return  用户当前vip状态
     */
    private static String getVipStatus(String vip){
        try{
            // Null or empty input yields an empty status.
            if(PBUtils.isEmpty(vip)){
                return  "";
            }
            int ind = vip.indexOf(",");
            // ind > 0 requires text before the first comma. So "1,30" gives "1", ",30" gives "",
            // and "1" with no comma also gives "".
            if(ind > 0){
                return vip.substring(0, ind);
            }
        }
        catch(Exception e){
        }
        // Also reached when the substring call throws, since the catch is empty.
        return "";
    }

    /**
     * 从vip数据库信息里解析出用户当前vip距离到期的天数
     * vip数据格式：status,surplus
     * @param vip 完整vip信息
     * @return  用户当前vip距离到期的天数
     */
    private static String getVipSurplus(String vip){
        try{
            // Null or empty input yields an empty surplus.
            if(PBUtils.isEmpty(vip)){
                return  "";
            }
            int ind = vip.indexOf(",");
            // Any comma position qualifies, so ",30" gives "30" and "1," gives "". Without a
            // comma, indexOf is -1 and "" is returned. Only the first comma splits the value, so
            // "1,2,3" gives surplus "2,3".
            if(ind >= 0 && ind < vip.length()){
                return vip.substring(ind+1);
            }
        }
        catch(Exception e){
        }
        return "";
    }
    /**
     * 用户信息数据库存储内容的时候，将userInfo里的vip status和vip surplus合二为一，
     * 以status,surplus形式存储在数据库表字段userPwd中。
     * @param userInfo 用户信息
     * @return status与surplus合二为一的字符串
     */
    private static String setStatusAndSurplus(UserInfo userInfo){
        String vipstatus = "";
        // Returns an empty string when there is no login response or no main VIP object.
        if(userInfo.getLoginResponse() != null && userInfo.getLoginResponse().vip != null){
            String status = userInfo.getLoginResponse().vip.status;
            String surplus = userInfo.getLoginResponse().vip.surplus;
            // Both parts empty also gives an empty string. If only one is empty, the two are still
            // joined: status "1" with an empty surplus gives "1,", which getVipSurplus reads back
            // as "".
            if(PBUtils.isEmpty(status) && PBUtils.isEmpty(surplus)){
                return vipstatus;
            }
            vipstatus = status + "," + surplus;
        }

        return vipstatus;
    }

    /**
     * 用户信息数据库存储内容的时候，将userInfo里的Tennis vip字段status和surplus合二为一，
     * 以status,surplus形式存储在数据库字段tennisPwd中。
     * @param userInfo 用户信息
     * @return status与surplus合二为一的字符串
     */
    private static String setTennisStatusAndSurplus(UserInfo userInfo){
        String vip = "";
        // Uses the same packing rules as setStatusAndSurplus, applied to tennisVip; the result is
        // stored in column 31.
        if(userInfo.getLoginResponse() != null && userInfo.getLoginResponse().tennisVip != null){
            String status = userInfo.getLoginResponse().tennisVip.status;
            String surplus = userInfo.getLoginResponse().tennisVip.surplus;
            if(PBUtils.isEmpty(status) && PBUtils.isEmpty(surplus)){
                return vip;
            }
            vip = status + "," + surplus;
        }

        return vip;
    }

    /**
     * 用户信息数据库存储内容的时候，将userInfo里的Fun vip字段status和surplus合二为一，
     * 以status,surplus形式存储在数据库字段funPwd中。
     * @param userInfo 用户信息
     * @return status与surplus合二为一的字符串
     */
    private static String setFunStatusAndSurplus(UserInfo userInfo){
        String vip = "";
        // Uses the same packing rules, applied to funVip; the result is stored in column 41.
        if(userInfo.getLoginResponse() != null && userInfo.getLoginResponse().funVip != null){
            String status = userInfo.getLoginResponse().funVip.status;
            String surplus = userInfo.getLoginResponse().funVip.surplus;
            if(PBUtils.isEmpty(status) && PBUtils.isEmpty(surplus)){
                return vip;
            }
            vip = status + "," + surplus;
        }

        return vip;
    }

    /**
     * 用户信息数据库存储内容的时候，将userInfo里的Sport vip字段status和surplus合二为一，
     * 以status,surplus形式存储在数据库字段sportPwd中。
     * @param userInfo 用户信息
     * @return status与surplus合二为一的字符串
     */
    private static String setSportStatusAndSurplus(UserInfo userInfo){
        String vip = "";
        // Uses the same packing rules, applied to sportVip; the result is stored in column 50.
        if(userInfo.getLoginResponse() != null && userInfo.getLoginResponse().sportVip != null){
            String status = userInfo.getLoginResponse().sportVip.status;
            String surplus = userInfo.getLoginResponse().sportVip.surplus;
            if(PBUtils.isEmpty(status) && PBUtils.isEmpty(surplus)){
                return vip;
            }
            vip = status + "," + surplus;
        }

        return vip;
    }

    @Override
    public String getSelectionForUpdate(ContentValues contentValues) {
        // Updates are matched by userAccount, not by the id column.
        return TABLE_COLUMNS[1] + " = ?";
    }

    @Override
    public String[] getSelectionArgsForUpdate(ContentValues contentValues) {
        // The argument is the account as it sits in the values, which is the encrypted form
        // whenever encryption succeeded in user2ContentValues. String.valueOf turns a missing or
        // null account into the text "null", and that text is then the value matched.
        return new String[]{String.valueOf(contentValues.get(TABLE_COLUMNS[1]))};
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion,
                          QiyiContentProvider.AppAdapter.BaseDBHelper helper) {

        // Each block runs when the old schema version is at or below its threshold, so the checks
        // are cumulative. From version 75, for example, the blocks for 77, 79, 83 and 86 all run
        // in order, adding gender, the fun columns, the sport columns and dbDataVersion.
        if (oldVersion <= 50) {
            // Each block has its own try, so a failed ALTER, such as one for a column that already
            // exists, only logs, and later blocks still run.
            try {
                helper.execSQL(db, "alter table "+ "user_tbl" + " add column " + TABLE_COLUMNS[18] + " text");
            } catch (Exception e) {
                DebugLog.e(TAG, "alter table", "user_tbl", " error!");
            }
        }

        if (oldVersion <= 51) {
            try {
                helper.execSQL(db, "alter table "+ "user_tbl" + " add column " + TABLE_COLUMNS[19] + " text");
            } catch (Exception e) {
                DebugLog.e(TAG, "alter table", "user_tbl", " error!");
            }
        }

        if (oldVersion <= 64) {
            try {
                helper.execSQL(db, "alter table "+ "user_tbl" + " add column " + TABLE_COLUMNS[20] + " text");
            } catch (Exception e) {
                DebugLog.e(TAG, "alter table", "user_tbl", " error!");
            }
        }

        // Inside a multi-statement block, a failure skips that block's remaining statements. Here,
        // for example, if adding email fails, autoRenew is not added by this block.
        if (oldVersion <= 71) {
            try {
                helper.execSQL(db, "alter table "+ "user_tbl" + " add column " + TABLE_COLUMNS[21] + " text");
                helper.execSQL(db, "alter table "+ "user_tbl" + " add column " + TABLE_COLUMNS[22] + " text");
            } catch (Exception e) {
                DebugLog.e(TAG, "alter table", "user_tbl", " error!");
            }
        }

        // This adds the nine tennis columns (23 to 31), including the combined tennisPwd column
        // that cursor2User splits.
        if (oldVersion <= 73) {
            try {
                helper.execSQL(db, "alter table "+ "user_tbl" + " add column " + TABLE_COLUMNS[23] + " text");
                helper.execSQL(db, "alter table "+ "user_tbl" + " add column " + TABLE_COLUMNS[24] + " text");
                helper.execSQL(db, "alter table "+ "user_tbl" + " add column " + TABLE_COLUMNS[25] + " text");
                helper.execSQL(db, "alter table "+ "user_tbl" + " add column " + TABLE_COLUMNS[26] + " text");
                helper.execSQL(db, "alter table "+ "user_tbl" + " add column " + TABLE_COLUMNS[27] + " text");
                helper.execSQL(db, "alter table "+ "user_tbl" + " add column " + TABLE_COLUMNS[28] + " text");
                helper.execSQL(db, "alter table "+ "user_tbl" + " add column " + TABLE_COLUMNS[29] + " text");
                helper.execSQL(db, "alter table "+ "user_tbl" + " add column " + TABLE_COLUMNS[30] + " text");
                helper.execSQL(db, "alter table "+ "user_tbl" + " add column " + TABLE_COLUMNS[31] + " text");
            } catch (Exception e) {
                DebugLog.e(TAG, "alter table", "user_tbl", " error!");
            }
        }

        if (oldVersion <= 77) {
            try {
                helper.execSQL(db, "alter table "+ "user_tbl" + " add column " + TABLE_COLUMNS[32] + " text");
            } catch (Exception e) {
                DebugLog.e(TAG, "alter table", "user_tbl", " error!");
            }
        }

        // This adds the nine fun columns (33 to 41), ending with the combined funPwd column.
        if (oldVersion <= 79) {
            try {
                helper.execSQL(db, "alter table "+ "user_tbl" + " add column " + TABLE_COLUMNS[33] + " text");
                helper.execSQL(db, "alter table "+ "user_tbl" + " add column " + TABLE_COLUMNS[34] + " text");
                helper.execSQL(db, "alter table "+ "user_tbl" + " add column " + TABLE_COLUMNS[35] + " text");
                helper.execSQL(db, "alter table "+ "user_tbl" + " add column " + TABLE_COLUMNS[36] + " text");
                helper.execSQL(db, "alter table "+ "user_tbl" + " add column " + TABLE_COLUMNS[37] + " text");
                helper.execSQL(db, "alter table "+ "user_tbl" + " add column " + TABLE_COLUMNS[38] + " text");
                helper.execSQL(db, "alter table "+ "user_tbl" + " add column " + TABLE_COLUMNS[39] + " text");
                helper.execSQL(db, "alter table "+ "user_tbl" + " add column " + TABLE_COLUMNS[40] + " text");
                helper.execSQL(db, "alter table "+ "user_tbl" + " add column " + TABLE_COLUMNS[41] + " text");
            } catch (Exception e) {
                DebugLog.e(TAG, "alter table for fun", "user_tbl", " error!");
            }
        }

        // This adds the nine sport columns (42 to 50), ending with the combined sportPwd column.
        if (oldVersion <= 83) {
            try {
                helper.execSQL(db, "alter table "+ "user_tbl" + " add column " + TABLE_COLUMNS[42] + " text");
                helper.execSQL(db, "alter table "+ "user_tbl" + " add column " + TABLE_COLUMNS[43] + " text");
                helper.execSQL(db, "alter table "+ "user_tbl" + " add column " + TABLE_COLUMNS[44] + " text");
                helper.execSQL(db, "alter table "+ "user_tbl" + " add column " + TABLE_COLUMNS[45] + " text");
                helper.execSQL(db, "alter table "+ "user_tbl" + " add column " + TABLE_COLUMNS[46] + " text");
                helper.execSQL(db, "alter table "+ "user_tbl" + " add column " + TABLE_COLUMNS[47] + " text");
                helper.execSQL(db, "alter table "+ "user_tbl" + " add column " + TABLE_COLUMNS[48] + " text");
                helper.execSQL(db, "alter table "+ "user_tbl" + " add column " + TABLE_COLUMNS[49] + " text");
                helper.execSQL(db, "alter table "+ "user_tbl" + " add column " + TABLE_COLUMNS[50] + " text");
            } catch (Exception e) {
                DebugLog.e(TAG, "alter table for sport", "user_tbl", " error!");
            }
        }

        if (oldVersion <= 86) {
            try {
                // The data version is added as integer, matching its type in onCreate and the
                // getInt read in cursor2User.
                helper.execSQL(db, "alter table "+ "user_tbl" + " add column " + TABLE_COLUMNS[51] + " integer");
            } catch (Exception e) {
                DebugLog.e(TAG, "alter table for dbDataVersion", "user_tbl", " error!");
            }
        }

    }

    @Override
    public void onCreate(SQLiteDatabase db, QiyiContentProvider.AppAdapter.BaseDBHelper helper) {
        // Fresh installs get every column at once, in array order, with the same types onUpgrade
        // adds. Keeping both paths in step means any upgraded database ends with the same schema
        // as a new one.
        helper.execSQL(db, "create table "+ "user_tbl" + "(" + TABLE_COLUMNS[0] + " integer primary key" +", "
                + TABLE_COLUMNS[1] + " text"  + ", "
                + TABLE_COLUMNS[2] + " text" + ", "
                + TABLE_COLUMNS[3] + " integer" + ", "
                + TABLE_COLUMNS[4] + " text" + ", "
                + TABLE_COLUMNS[5] + " text" + ", "
                + TABLE_COLUMNS[6] + " text" + ","
                + TABLE_COLUMNS[7] + " text" + ","
                + TABLE_COLUMNS[8] + " integer" + ", "//USER_STATUS value
                + TABLE_COLUMNS[9] + " datetime" + ","
                + TABLE_COLUMNS[10] + " text" + ","
                + TABLE_COLUMNS[11] + " text" + ","
                + TABLE_COLUMNS[12] + " text" + ","
                + TABLE_COLUMNS[13] + " text" + ","
                + TABLE_COLUMNS[14] + " text" + ","
                + TABLE_COLUMNS[15] + " text" + ","
                + TABLE_COLUMNS[16] + " text" + ","
                + TABLE_COLUMNS[17] + " text" + ","
                + TABLE_COLUMNS[18] + " text" + ","
                + TABLE_COLUMNS[19] + " text" + ","
                + TABLE_COLUMNS[20] + " text" + ","
                + TABLE_COLUMNS[21] + " text" + ","
                + TABLE_COLUMNS[22] + " text" + ","
                + TABLE_COLUMNS[23] + " text" + ","
                + TABLE_COLUMNS[24] + " text" + ","
                + TABLE_COLUMNS[25] + " text" + ","
                + TABLE_COLUMNS[26] + " text" + ","
                + TABLE_COLUMNS[27] + " text" + ","
                + TABLE_COLUMNS[28] + " text" + ","
                + TABLE_COLUMNS[29] + " text" + ","
                + TABLE_COLUMNS[30] + " text" + ","
                + TABLE_COLUMNS[31] + " text" + ","
                + TABLE_COLUMNS[32] + " text" + ","
                + TABLE_COLUMNS[33] + " text" + ","
                + TABLE_COLUMNS[34] + " text" + ","
                + TABLE_COLUMNS[35] + " text" + ","
                + TABLE_COLUMNS[36] + " text" + ","
                + TABLE_COLUMNS[37] + " text" + ","
                + TABLE_COLUMNS[38] + " text" + ","
                + TABLE_COLUMNS[39] + " text" + ","
                + TABLE_COLUMNS[40] + " text" + ","
                + TABLE_COLUMNS[41] + " text" + ","
                + TABLE_COLUMNS[42] + " text" + ","
                + TABLE_COLUMNS[43] + " text" + ","
                + TABLE_COLUMNS[44] + " text" + ","
                + TABLE_COLUMNS[45] + " text" + ","
                + TABLE_COLUMNS[46] + " text" + ","
                + TABLE_COLUMNS[47] + " text" + ","
                + TABLE_COLUMNS[48] + " text" + ","
                + TABLE_COLUMNS[49] + " text" + ","
                + TABLE_COLUMNS[50] + " text" + ","
                + TABLE_COLUMNS[51] + " integer" + ");"
        );
    }

    @Override
    public boolean endRegister() {
        // Logs the call and returns false; no other work is done.
        DebugLog.log(TAG, " endRegister false");
        return false;
    }
}
