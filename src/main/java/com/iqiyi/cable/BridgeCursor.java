/*
 * Carries a binder from a content provider to its caller inside a cursor. create puts the binder
 * into the cursor's extras under a fixed key, and extractBinder reads it back from the cursor a
 * query returned. The cursor itself has one column and no rows.
 */
package com.iqiyi.cable;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.BundleCompat;

public class BridgeCursor extends MatrixCursor {

    private static final String[] COLUMNS = { "bridge" };
    private Bundle extras = new Bundle();

    /**
     * Overridden so that callers see the extras bundle holding the binder.
     */
    @Override
    public Bundle getExtras() {
        return extras;
    }

    private BridgeCursor(String[] columnNames, IBinder binder) {
        super(columnNames);
        BundleCompat.putBinder(extras, "KEY_BRIDGE", binder);
    }

    static MatrixCursor create(IBinder binder) {
        return new BridgeCursor(COLUMNS, binder);
    }

    /**
     * A null cursor, such as one from a failed query, yields a null binder.
     */
    static IBinder extractBinder(Cursor result) {
        if (result != null) {
            return BundleCompat.getBinder(result.getExtras(), "KEY_BRIDGE");
        } else {
            return null;
        }
    }


}
