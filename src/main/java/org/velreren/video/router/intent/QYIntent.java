package org.velreren.video.router.intent;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A route to open with ActivityRouter: its url ("iqiyi://router/passport?x=1"), the extras the
 * screen gets, flags and a request code (-1: none).
 */
public class QYIntent {

    private final String mUrl;
    private Bundle mExtras;
    private int mFlags;
    private int mRequestCode = -1;

    public QYIntent(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * The url without its query: the key of the route table.
     */
    public String getPath() {
        if (mUrl == null) {
            return null;
        }
        int end = mUrl.indexOf('?');
        if (end < 0) {
            end = mUrl.indexOf('#');
        }
        return end < 0 ? mUrl : mUrl.substring(0, end);
    }

    /**
     * The url's query parameters, in their order.
     */
    public Map<String, String> getParameters() {
        Map<String, String> params = new LinkedHashMap<>();
        if (mUrl == null || mUrl.indexOf('?') < 0) {
            return params;
        }
        Uri uri = Uri.parse(mUrl);
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        return params;
    }

    /**
     * Puts a value into the extras under its own type.
     */
    public QYIntent withParams(String key, Object value) {
        Bundle extras = extras();
        if (value == null || value instanceof String) {
            extras.putString(key, (String) value);
        } else if (value instanceof Integer) {
            extras.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            extras.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            extras.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            extras.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            extras.putDouble(key, (Double) value);
        } else if (value instanceof Bundle) {
            extras.putBundle(key, (Bundle) value);
        } else if (value instanceof Parcelable) {
            extras.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            extras.putSerializable(key, (Serializable) value);
        } else {
            extras.putString(key, value.toString());
        }
        return this;
    }

    public Bundle getExtras() {
        return mExtras;
    }

    public QYIntent setExtras(Bundle extras) {
        mExtras = extras;
        return this;
    }

    public QYIntent addExtras(Bundle extras) {
        if (extras != null) {
            extras().putAll(extras);
        }
        return this;
    }

    private Bundle extras() {
        if (mExtras == null) {
            mExtras = new Bundle();
        }
        return mExtras;
    }

    public QYIntent withFlags(int flags) {
        mFlags |= flags;
        return this;
    }

    public int getFlags() {
        return mFlags;
    }

    public QYIntent setRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    @Override
    public String toString() {
        return "QYIntent{" + mUrl + ", extras=" + mExtras + ", flags=" + mFlags + ", requestCode=" + mRequestCode + "}";
    }
}
