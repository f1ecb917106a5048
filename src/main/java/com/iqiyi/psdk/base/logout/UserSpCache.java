/*
 * Keeps the user's info as one JSON string under key_user_info in the big-string store and turns
 * it back into a JSONObject on read. Outside the main app process reading is always allowed;
 * inside it, reading depends on PassportSpHelper.isUserInfoFromSp().
 */
package com.iqiyi.psdk.base.logout;

import android.content.Context;

import com.iqiyi.psdk.base.utils.ExceptionLogger;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.StringUtils2;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.storage.StorageCheckor;

import com.iqiyi.psdk.base.PassportSdkFacade;

public class UserSpCache {

    public static void saveUserInfo(HashMap<String, String> userInfoJson) {

        // Only null is rejected; an empty map still overwrites the stored value with "{}".
        if (userInfoJson == null ) {
            PassportLog.logPassport("PBUserSpStore--->", "userInfoJson is null or size is 0, so return");
            return;
        }

        // Each map entry becomes a JSON string field, so {"uid":"1"} is stored as that exact JSON
        // text.
        String userInfo = String.valueOf(new JSONObject(userInfoJson));

        PassportLog.logPassport("PBUserSpStore--->", "saveUserInfo is : " + userInfo);

        SharedPrefs.putBigString("key_user_info", userInfo);
    }

    private static boolean isReadFromSp()
    {
        boolean isReadFromSp = true;
        if (StringUtils2.isMainApp(PassportSdkFacade.getAppContext()))
        {
            isReadFromSp = PassportSpHelper.isUserInfoFromSp();
        }

        return isReadFromSp;
    }

    public static JSONObject getCachedUserInfo()
    {
        if(!isReadFromSp())
        {
            PassportLog.logPassport("PBUserSpStore--->", "isReadUserInfoFromSp return false, so not read userinfo from sp");
            return null;
        }
        String userInfoStr = SharedPrefs.getBigString("key_user_info", "");
        PassportLog.logPassport("PBUserSpStore--->", "getCacheUserInfo is : " + userInfoStr);

        JSONObject infoJson = null;

        // A missing key yields the empty default and a malformed string is only logged, so both
        // end in null, the same result as when reading is disabled.
        if (!StringUtils2.isBlank(userInfoStr))
        {
            try
            {
                infoJson = new JSONObject(userInfoStr);
            } catch (JSONException e) {
                PassportLog.logPassport("PBUserSpStore--->", "getCacheUserInfo failed");
                ExceptionLogger.printStackTrace(e);
            }

        }

        return infoJson;
    }

    /**
     * Resolves the internal files directory for path through StorageCheckor with the given
     * context.
     */
    public static File getInternalFilesDir(Context context, String path) {
        return StorageCheckor.getInternalStorageFilesDir(context, path);
    }
}
