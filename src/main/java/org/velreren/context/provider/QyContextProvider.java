package org.velreren.context.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.velreren.context.QyContext;
import org.velreren.context.mode.AreaMode;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.monitor.AppStatusMonitor;

/**
 * The main process's context values for the app's other processes, at
 * content://PACKAGE.qycontext/PATH: "common/qyid", "common/qyidv2" and "areamode" are read; an
 * update of "appstatus" reports another process's activity state to AppStatusMonitor.
 */
public class QyContextProvider extends ContentProvider {
    public static final String PATH_QYID = "common/qyid";
    public static final String PATH_QYID_V2 = "common/qyidv2";
    public static final String PATH_AREA_MODE = "areamode";
    public static final String PATH_APP_STATUS = "appstatus";

    public static String getAuthority(Context context) {
        return context.getPackageName() + ".qycontext";
    }

    public static Uri buildUri(Context context, String path) {
        return Uri.parse("content://" + getAuthority(context) + "/" + path);
    }

    /**
     * The value at path, worked out in this process: every process reads the same stored ids and
     * the same locale. Null for an unknown path.
     */
    public static Object obtain(Context context, String path) {
        Context c = context != null ? context : QyContext.getAppContext();
        if (PATH_QYID.equals(path)) {
            return QyContext.getQiyiId(c);
        }
        if (PATH_QYID_V2.equals(path)) {
            return QyContext.getQiyiIdV2(c);
        }
        if (PATH_AREA_MODE.equals(path)) {
            return new AreaMode(ModeContext.getAreaMode(), ModeContext.getSysLang());
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private static String path(Uri uri) {
        String p = uri.getPath();
        return p != null && p.startsWith("/") ? p.substring(1) : p;
    }

    /** One row, one column "value": the text of what {@link #obtain} gives for the path. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String p = path(uri);
        Object value = obtain(getContext(), p);
        if (value == null) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
        if (value instanceof AreaMode) {
            value = ((AreaMode) value).getMode().name() + "," + ((AreaMode) value).getSysLang().name();
        }
        cursor.addRow(new Object[]{String.valueOf(value)});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (PATH_APP_STATUS.equals(path(uri)) && values != null && getContext() != null) {
            AppStatusMonitor.getInstance().updateProcessActivity(getContext(), values);
            return 1;
        }
        return 0;
    }
}
