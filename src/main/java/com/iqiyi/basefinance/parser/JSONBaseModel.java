/*
 * Reads typed values out of org.json objects and arrays for model and parser subclasses, returning
 * a caller-supplied default instead of throwing. The primitive and string readers check for a null
 * object and an empty key before the lookup. They then call the matching opt* method and log any
 * exception through DbLog. The object and array readers skip that check and rely on the catch
 * alone, so a null source yields null. Each two-argument overload fixes the default to 0, 0L, an
 * empty string or false.
 */
package com.iqiyi.basefinance.parser;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.finance.fingerprintpay.utils.CommonUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state; every reader works only on its arguments.
 */
public abstract class JSONBaseModel implements Serializable {

    protected long readLong(JSONObject jsonObject, String key) {
        return readLong(jsonObject, key, 0L);
    }

    protected long readLong(JSONObject jsonObject, String key, long defaultValue) {
        if (jsonObject != null && !CommonUtils2.isEmpty(key)) {
            try {
                // optLong coerces numeric strings, so "42" reads as 42, while a missing key or
                // non-numeric text leaves the default in place.
                defaultValue = jsonObject.optLong(key, defaultValue);
            } catch (Exception e) {
                DbLog.e(e);
            }
        }
        return defaultValue;
    }

    protected int readInt(JSONObject jsonObject, String key) {
        return readInt(jsonObject, key, 0);
    }

    protected int readInt(JSONObject jsonObject, String key, int defaultValue) {
        if (jsonObject != null && !CommonUtils2.isEmpty(key)) {
            try {
                // optInt truncates fractional numbers, so 3.7 reads as 3; a missing or non-numeric
                // value keeps defaultValue.
                defaultValue = jsonObject.optInt(key, defaultValue);
            } catch (Exception e) {
                DbLog.e(e);
            }
        }
        return defaultValue;
    }

    /**
     * Same guard and lookup as readInt with a default, so it returns identical results for
     * identical input.
     */
    protected int readIntAdjust(JSONObject jsonObject, String key, int defaultValue) {
        if (jsonObject != null && !CommonUtils2.isEmpty(key)) {
            try {
                defaultValue = jsonObject.optInt(key, defaultValue);
            } catch (Exception e) {
                DbLog.e(e);
            }
        }
        return defaultValue;
    }

    /**
     * Also identical to readInt with a default: the default comes back when jsonObject is null,
     * the key is empty, or the value is absent or non-numeric.
     */
    protected int readIntForceDefaultValue(JSONObject jsonObject, String key, int defaultValue) {
        if (jsonObject != null && !CommonUtils2.isEmpty(key)) {
            try {
                defaultValue = jsonObject.optInt(key, defaultValue);
            } catch (Exception e) {
                DbLog.e(e);
            }
        }
        return defaultValue;
    }

    protected String readString(JSONObject jsonObject, String key) {
        return this.readString(jsonObject, key, "");
    }

    /**
     * Returns null, not an empty list, when tagName is missing or not an array, so callers can
     * tell absence from an empty array.
     */
    public List<String> parseArrayToListString(JSONObject jsonObject, String tagName) {
        List<String> stringList = new ArrayList();
        JSONArray jsonArray = this.readArr(jsonObject, tagName);
        if (jsonArray == null) {
            return null;
        } else {
            for (int i = 0; i < jsonArray.length(); ++i) {
                try {
                    // An element that getString rejects is skipped after its stack trace prints,
                    // so the result can be shorter than the array.
                    stringList.add(jsonArray.getString(i));
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            return stringList;
        }
    }

    protected String readString(JSONObject jsonObject, String key, String defaultValue) {
        if (jsonObject != null && !CommonUtils2.isEmpty(key)) {
            try {
                defaultValue = CommonUtils2.maskNull(jsonObject.optString(key, defaultValue));
            } catch (Exception e) {
                DbLog.e(e);
            }
        }
        return defaultValue;
    }

    protected JSONObject readObj(JSONObject jsonObject, String key) {
        JSONObject result = null;
        try {
            // There is no null check here: a null jsonObject throws inside the try, the exception
            // is logged, and null is returned.
            result = jsonObject.optJSONObject(key);
        } catch (Exception e) {
            DbLog.e(e);
        }
        return result;
    }

    protected JSONObject readObj(JSONArray array, int index) {
        JSONObject result = null;
        try {
            // An out-of-range index or a non-object element makes optJSONObject give null.
            result = array.optJSONObject(index);
        } catch (Exception e) {
            DbLog.e(e);
        }
        return result;
    }

    protected JSONArray readArr(JSONObject jsonObject, String key) {
        JSONArray result = null;
        try {
            result = jsonObject.optJSONArray(key);
        } catch (Exception e) {
            DbLog.e(e);
        }
        return result;
    }

    protected boolean readBoolean(JSONObject jsonObject, String key) {
        return this.readBoolean(jsonObject, key, false);
    }

    protected boolean readBoolean(JSONObject jsonObject, String key, boolean defaultValue) {
        if (jsonObject != null && !CommonUtils2.isEmpty(key)) {
            try {
                defaultValue = jsonObject.optBoolean(key, defaultValue);
            } catch (Exception e) {
                DbLog.e(e);
            }
        }
        return defaultValue;
    }
}
