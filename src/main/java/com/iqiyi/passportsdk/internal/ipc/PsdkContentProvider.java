package com.iqiyi.passportsdk.internal.ipc;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.registry.UserManager;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.utils.ExceptionLogger;

/**
 * Lives in the main process and hands the current user to the app's other processes, which read
 * it with {@link #queryUserInfo()} (the facade's getCurrentUser outside the main process).
 */
public class PsdkContentProvider extends ContentProvider {
    static final String METHOD_GET_USER = "getCurrentUser";
    static final String KEY_USER = "userInfo";

    public static String authority(Context context) {
        return context.getPackageName() + ".passport.provider";
    }

    /** The main process's current user; a logged-out user when the main process cannot answer. */
    public static UserInfo queryUserInfo() {
        Context context = PassportSdkFacade.getAppContext();
        try {
            Bundle reply = context.getContentResolver().call(Uri.parse("content://" + authority(context)),
                    METHOD_GET_USER, null, null);
            if (reply != null) {
                reply.setClassLoader(UserInfo.class.getClassLoader());
                UserInfo user = reply.getParcelable(KEY_USER);
                if (user != null) {
                    return user;
                }
            }
        } catch (RuntimeException e) {
            ExceptionLogger.printStackTrace(e);
        }
        return new UserInfo();
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!METHOD_GET_USER.equals(method)) {
            return null;
        }
        Bundle reply = new Bundle();
        reply.putParcelable(KEY_USER, UserManager.getInstance().getUserInfo());
        return reply;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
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
        return 0;
    }
}
