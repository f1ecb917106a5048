/*
 * Names the dedicated skin store and its keys, and offers two maintenance steps on that store:
 * removing all stored skin records, and copying them once from the app's default preferences.
 */
package org.velreren.video.qyskin.utils;

import android.content.Context;

import com.iqiyi.datastorage.DataStorage;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class SkinStorageUtils {
    public static final String TAG = "QYSkinManager";

    public static final String SKIN_SP_NAME = "QIYI_SKIN";

    public static final String SP_KEY_QY_SKIN_LIST = "SP_KEY_QY_SKIN_LIST";

    public static final String SP_KEY_QY_SKIN_USED = "SP_KEY_QY_SKIN_USED";

    private static final String SP_KEY_HOLIDAY_SKIN_TW = "SP_KEY_HOLIDAY_SKIN_TW";
    private static final String SP_KEY_HOLIDAY_SKIN = "SP_KEY_HOLIDAY_SKIN";

    private static final String SP_KEY_MIGRATE_V980 = "SP_KEY_MIGRATE_V980";

    private SkinStorageUtils() {
    }

    /**
     * Removes the four skin records but not the migration flag, so a later migrate call does not
     * copy the old default-preference values back.
     */
    public static void clearAllSkinInfo() {
        DataStorage.get(SKIN_SP_NAME).remove(SP_KEY_QY_SKIN_USED);
        DataStorage.get(SKIN_SP_NAME).remove(SP_KEY_QY_SKIN_LIST);
        DataStorage.get(SKIN_SP_NAME).remove(SP_KEY_HOLIDAY_SKIN_TW);
        DataStorage.get(SKIN_SP_NAME).remove(SP_KEY_HOLIDAY_SKIN);
    }

    /**
     * 将默认sp中的皮肤数据迁移到独立的QIYI_SKIN sp中，只迁移一次
     */
    public static void migrate() {
        Context context = QyContext.getAppContext();
        // Any flag value other than "1", including the empty default, triggers the copy.
        if (!"1".equals(DataStorage.get(SKIN_SP_NAME).getString(SP_KEY_MIGRATE_V980, ""))) {
            DebugLog.d(TAG, "Migrate sp data from default to QIYI_SKIN !!!");
            // Values are copied even when they are absent from the old preferences, so the store
            // receives "" for the list and holiday keys and "-1" for the used skin, overwriting
            // whatever it held.
            final String skinList = SharedPreferencesFactory.get(context, SP_KEY_QY_SKIN_LIST, "");
            DataStorage.get(SKIN_SP_NAME).put(SP_KEY_QY_SKIN_LIST, skinList);
            final String skinUsed = SharedPreferencesFactory.get(context, SP_KEY_QY_SKIN_USED, "-1");
            DataStorage.get(SKIN_SP_NAME).put(SP_KEY_QY_SKIN_USED, skinUsed);
            final String holidaySkin = SharedPreferencesFactory.get(context, SP_KEY_HOLIDAY_SKIN, "");
            DataStorage.get(SKIN_SP_NAME).put(SP_KEY_HOLIDAY_SKIN, holidaySkin);
            final String holidaySkinTW = SharedPreferencesFactory.get(context, SP_KEY_HOLIDAY_SKIN_TW, "");
            DataStorage.get(SKIN_SP_NAME).put(SP_KEY_HOLIDAY_SKIN_TW, holidaySkinTW);
            // The flag is written last, so if the copy stops partway, the next call repeats it.
            DataStorage.get(SKIN_SP_NAME).put(SP_KEY_MIGRATE_V980, "1");
        }
    }
}
