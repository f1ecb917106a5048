/*
 * Content provider that exposes this process's Bridge binder. query ignores its arguments and
 * returns a BridgeCursor holding Bridge.getInstance(), and every other data operation throws
 * UnsupportedOperationException. getUri builds the URI a caller should query for a given process:
 * one form for the main process and one per sub-process alias. onCreate initializes Cable with the
 * provider's context, and the nested P0 to P29 classes add nothing, giving thirty distinct
 * provider classes.
 */
package com.iqiyi.cable;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.iqiyi.cable.util.ProcessUtils;

@SuppressLint("Registered")
public class CableProvider extends ContentProvider {

    private static final String CONTENT_URI_MAIN = "content://%s.cable/bridge";
    private static final String CONTENT_URI_SUB = "content://%s.cable.%s/bridge";

    /**
     * Keeps only the part after the last ':' and turns dots into underscores. For example,
     * "com.app:push.worker" becomes "push_worker", "com.app:remote" becomes "remote", and
     * "com.app" becomes "com_app".
     */
    private static String getSimpleProcessNameAlias(String processName) {
        if (processName.contains(":")) {
            processName = processName.substring(processName.lastIndexOf(":") + 1);
        }

        if (processName.contains(".")) {
            processName = processName.replaceAll("\\.", "_");
        }
        return processName;
    }

    public static Uri getUri(String processName) {
        String uriMask;
        // isMainProcess decides which form is used; main-process names get no alias.
        if (!ProcessUtils.isMainProcess(Cable.getContext(), processName)) {

            uriMask = getSimpleProcessNameAlias(processName);
        } else {

            uriMask = null;
        }
        String packageName = Cable.getContext().getPackageName();
        // An empty alias, for example from a name ending in ':', also falls back to the main URI.
        if (TextUtils.isEmpty(uriMask)) {
            return Uri.parse(String.format(CONTENT_URI_MAIN, packageName));
        } else {
            return Uri.parse(String.format(CONTENT_URI_SUB, packageName, uriMask));
        }
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public String getType(@NonNull Uri uri) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public boolean onCreate() {
        // Runs when the provider is created, so Cable has a context before any query reaches this
        // process.
        Cable.init(getContext());
        return false;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // URI, projection and selection are not consulted; every query gets a new cursor around
        // the same Bridge singleton.
        return BridgeCursor.create(Bridge.getInstance());
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }


    // Empty subclasses, each declarable as its own provider
    @Keep
    public static class P0 extends CableProvider {
    }

    @Keep
    public static class P1 extends CableProvider {
    }

    @Keep
    public static class P2 extends CableProvider {
    }

    @Keep
    public static class P3 extends CableProvider {
    }

    @Keep
    public static class P4 extends CableProvider {
    }

    @Keep
    public static class P5 extends CableProvider {
    }

    @Keep
    public static class P6 extends CableProvider {
    }

    @Keep
    public static class P7 extends CableProvider {
    }

    @Keep
    public static class P8 extends CableProvider {
    }

    @Keep
    public static class P9 extends CableProvider {
    }

    @Keep
    public static class P10 extends CableProvider {
    }

    @Keep
    public static class P11 extends CableProvider {
    }

    @Keep
    public static class P12 extends CableProvider {
    }

    @Keep
    public static class P13 extends CableProvider {
    }

    @Keep
    public static class P14 extends CableProvider {
    }

    @Keep
    public static class P15 extends CableProvider {
    }

    @Keep
    public static class P16 extends CableProvider {
    }

    @Keep
    public static class P17 extends CableProvider {
    }

    @Keep
    public static class P18 extends CableProvider {
    }

    @Keep
    public static class P19 extends CableProvider {
    }

    @Keep
    public static class P20 extends CableProvider {
    }

    @Keep
    public static class P21 extends CableProvider {
    }

    @Keep
    public static class P22 extends CableProvider {
    }

    @Keep
    public static class P23 extends CableProvider {
    }

    @Keep
    public static class P24 extends CableProvider {
    }

    @Keep
    public static class P25 extends CableProvider {
    }

    @Keep
    public static class P26 extends CableProvider {
    }

    @Keep
    public static class P27 extends CableProvider {
    }

    @Keep
    public static class P28 extends CableProvider {
    }

    @Keep
    public static class P29 extends CableProvider {
    }
}
