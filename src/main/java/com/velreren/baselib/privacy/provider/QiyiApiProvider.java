package com.velreren.baselib.privacy.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.baselib.privacy.PrivacyInternal;

import org.velreren.basecore.utils.ExceptionUtils;

/**
 * Serves the main process's privacy values to the app's other processes, so that only the main
 * process reads them from the system. A path names the value ("string/getPhAndId",
 * "pkginfo/getPhPkgInfo?flag=PACKAGE,FLAGS", ...); {@link #getValue} asks for it through
 * ContentResolver.call and gets a String (or a PackageInfo) back.
 */
public class QiyiApiProvider extends ContentProvider {
    private static final String METHOD_GET = "get";
    private static final String KEY_VALUE = "value";

    public static String getAuthority(Context context) {
        return context.getPackageName() + ".privacy.api";
    }

    /** The provider's URI for the path. */
    public static Uri getUri(Context context, String path) {
        return Uri.parse("content://" + getAuthority(context) + "/" + path);
    }

    /** The value at path as the main process answers it; null when it cannot be had. */
    public static Object getValue(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            Bundle bundle = context.getContentResolver().call(getUri(context, ""), METHOD_GET, path, null);
            if (bundle == null) {
                return null;
            }
            bundle.setClassLoader(QiyiApiProvider.class.getClassLoader());
            return bundle.get(KEY_VALUE);
        } catch (RuntimeException e) {
            ExceptionUtils.printStackTrace(e);
            return null;
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!METHOD_GET.equals(method) || arg == null || getContext() == null) {
            return null;
        }
        Uri uri = Uri.parse("content://x/" + arg);
        String path = uri.getPath() == null ? "" : uri.getPath().substring(1);
        Context context = getContext();
        Bundle out = new Bundle();
        switch (path) {
            case "string/getPhAndId":
                out.putString(KEY_VALUE, PrivacyInternal.getPhAndId(context));
                break;
            case "string/getPhDevId":
                out.putString(KEY_VALUE, PrivacyInternal.getPhDevId(context));
                break;
            case "string/getPhIme":
                out.putString(KEY_VALUE, PrivacyInternal.getPhIme(context));
                break;
            case "string/getPhMei":
                out.putString(KEY_VALUE, PrivacyInternal.getPhMei(context));
                break;
            case "string/getPhSimSerialNum":
                out.putString(KEY_VALUE, PrivacyInternal.getPhSimSerialNum(context));
                break;
            case "string/getPhSubId":
                out.putString(KEY_VALUE, PrivacyInternal.getPhSubId(context));
                break;
            case "string/getPhWifiMac":
                out.putString(KEY_VALUE, PrivacyInternal.getPhWifiMac(context));
                break;
            case "string/getSSID":
                out.putString(KEY_VALUE, PrivacyInternal.getPhSSID(context));
                break;
            case "string/getBSSID":
                out.putString(KEY_VALUE, PrivacyInternal.getPhBSSID(context));
                break;
            case "string/getPhGps":
                out.putString(KEY_VALUE, PrivacyInternal.getPhGps(context));
                break;
            case "string/getPhBdGps":
                out.putString(KEY_VALUE, PrivacyInternal.getPhBdGps(context));
                break;
            case "string/getPhNetType":
                out.putString(KEY_VALUE, String.valueOf(PrivacyInternal.getPhNetType(context)));
                break;
            case "string/getPhWhiteMac":
                out.putString(KEY_VALUE, PrivacyInternal.getPhWhiteMac(context, uri.getQueryParameter("interfaceName")));
                break;
            case "pkginfo/getPhPkgInfo": {
                String flag = uri.getQueryParameter("flag");
                int comma = flag == null ? -1 : flag.lastIndexOf(',');
                if (comma <= 0) {
                    return null;
                }
                try {
                    out.putParcelable(KEY_VALUE, PrivacyInternal.getPhPkgInfo(context, flag.substring(0, comma),
                            Integer.parseInt(flag.substring(comma + 1))));
                } catch (NumberFormatException e) {
                    return null;
                }
                break;
            }
            default:
                return null;
        }
        return out;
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
