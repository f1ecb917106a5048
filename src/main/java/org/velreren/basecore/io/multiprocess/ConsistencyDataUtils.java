package org.velreren.basecore.io.multiprocess;

import android.content.ContentValues;
import android.content.Context;

import org.velreren.basecore.db.QiyiContentProvider;
import org.velreren.basecore.utils.ExceptionUtils;

/**
 * Writes a value that every process shares (see {@link ConsistencyDataOperator}).
 */
public class ConsistencyDataUtils {

    public static void setValue(Context context, String key, String value) {
        if (context == null || key == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(ConsistencyDataOperator.COLUMN_KEY, key);
        values.put(ConsistencyDataOperator.COLUMN_VALUE, value);
        try {
            context.getContentResolver().insert(
                    QiyiContentProvider.createUri(ConsistencyDataOperator.TABLE_NAME), values);
        } catch (RuntimeException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }
}
