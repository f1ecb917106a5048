/*
 * Reads a serialized ErrorCodeInfoReturn from a content-provider table and opens
 * BannedUserActivity. getErrorCodeInfo queries the "obj" column of the row whose _id is the number
 * mapped to ERROR_CODE_INFO_KEY. blob2ErrorCodeInfo then deserializes that blob with
 * CommonUtils.byteArray2Object. Any exception along this path is printed and turned into a null
 * result. startBannedUserActivity launches the screen by an explicit component and finishes the
 * caller.
 */
package org.velreren.android.video.banneduser;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

import org.velreren.basecore.concurrentInfo.ErrorCodeInfoReturn;
import org.velreren.basecore.db.QiyiContentProvider;
import org.velreren.basecore.utils.CommonUtils;

public class PayBannedUserTool {

    public static final String FEED_BACK_HOT_QUESTION_KEY = "FEED_BACK_HOT_QUESTION_KEY";
    public static final String FEED_BACK_MORE_QUESTION_KEY = "FEED_BACK_MORE_QUESTION_KEY ";
    public static final String TABLE_NAME = "deliver_table";
    /**
     * Index 0 is the id column used in the where clause, and index 1 is the blob column that is
     * read.
     */
    public static final String[] TABLE_COLUMNS = { "_id", "obj", "failure" };
    private static final String HELP_INFO_KEY = "HELP_INFO_KEY";
    private static final String ERROR_CODE_INFO_KEY = "ERROR_CODE_INFO_KEY";
    private static final String ACTION_TO_BANNEDUSER_ACTIVITY = "org.velreren.android.video.banneduser.BannedUserActivity";

    /**
     * Maps keys to row ids in deliver_table. In this class only the ERROR_CODE_INFO_KEY entry,
     * value 7, is looked up.
     */
    private static Map<String, Integer> dictionaryMap;

    static {
        dictionaryMap = new HashMap<>();
        dictionaryMap.put(HELP_INFO_KEY, 4);
        dictionaryMap.put(ERROR_CODE_INFO_KEY, 7);
        dictionaryMap.put(FEED_BACK_HOT_QUESTION_KEY, 8);
        dictionaryMap.put(FEED_BACK_MORE_QUESTION_KEY, 9);
    }

    public static ErrorCodeInfoReturn getErrorCodeInfo(Context context) {
        ErrorCodeInfoReturn errorCodeInfoReturn =null;
            // Builds the clause "_id=7" by concatenation, with no selection arguments.
            String where = TABLE_COLUMNS[0] + "=" + dictionaryMap.get(ERROR_CODE_INFO_KEY);
            try {
                Cursor cursor = context.getContentResolver()
                        .query(QiyiContentProvider.createUri(TABLE_NAME),
                                new String[]{TABLE_COLUMNS[1]}, where, null, null);
                // The cursor is closed inside blob2ErrorCodeInfo, in its finally block.
                errorCodeInfoReturn = blob2ErrorCodeInfo(cursor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        return errorCodeInfoReturn;
    }

    private static ErrorCodeInfoReturn blob2ErrorCodeInfo(Cursor cursor) {
        byte[] byteArray = null;
        if (cursor != null) {
            try {
                // Only the first row is read; any further rows are ignored.
                if (cursor.moveToNext()) {
                    byteArray = cursor.getBlob(cursor.getColumnIndex(TABLE_COLUMNS[1]));
                }
            } finally {
                cursor.close();
            }
        }
        ErrorCodeInfoReturn object2Obj = null;
        try {
            // A blob that deserializes to another type throws ClassCastException, which the catch
            // turns into null.
            object2Obj = (ErrorCodeInfoReturn) (byteArray == null ? null : CommonUtils
                    .byteArray2Object(byteArray));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object2Obj;
    }

    public static void startBannedUserActivity(Activity activity) {
        Intent intent = new Intent();
        // The component uses the caller's package name, so the activity class must be registered
        // under that package.
        intent.setComponent(new ComponentName(activity.getPackageName(), ACTION_TO_BANNEDUSER_ACTIVITY));
        activity.startActivity(intent);
        activity.finish();
    }
}
