/*
 * Lets a Binder be handed out where a Cursor is expected. The cursor has a single "bridge" column
 * and no rows, and the binder travels in its extras Bundle under KEY_BRIDGE; getBridge reads it
 * back and returns null for a null cursor.
 */
package com.iqiyi.cable;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.IBinder;
import androidx.core.app.BundleCompat;

public class CableBridgeCursor extends MatrixCursor {

    private static final String[] COLUMN_NAMES = new String[] {"bridge"};

    private Bundle mExtras = new Bundle();

    private CableBridgeCursor(String[] columnNames, IBinder bridge) {
        super(columnNames);
        BundleCompat.putBinder(mExtras, "KEY_BRIDGE", bridge);
    }

    static MatrixCursor create(IBinder bridge) {
        return new CableBridgeCursor(COLUMN_NAMES, bridge);
    }

    static IBinder getBridge(Cursor cursor) {
        if (cursor != null) {
            return BundleCompat.getBinder(cursor.getExtras(), "KEY_BRIDGE");
        }
        return null;
    }

    /**
     * Returning the bundle built in the constructor is what exposes the binder to getBridge.
     */
    @Override
    public Bundle getExtras() {
        return mExtras;
    }
}
