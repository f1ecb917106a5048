/*
 * A base for JSON models and parsers that provides null-tolerant readers of typed values from
 * org.json objects and arrays. The scalar readers return their default (0, 0L, "" or false unless
 * one is given) when the object is null, the key is empty, or the value is missing or not
 * convertible, because the opt accessors don't throw on a bad key. The object and array readers
 * return null when the entry is absent or the container is null.
 */
package org.velreren.android.video.basepay.parser;

import org.json.JSONArray;
import org.json.JSONObject;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;

/**
 * PayBaseModel and PayBaseParser extend this class to share the readers.
 */
abstract class JSONBaseModel {
    protected long readLong(JSONObject obj, String key) {
        return readLong(obj, key, 0l);
    }

    /**
     * The default is replaced only when a convertible value exists; for example, {"n":"12"} gives
     * 12, while {"n":"x"} or a missing "n" gives the default.
     */
    protected long readLong(JSONObject obj, String key, long defalt) {
        if (obj != null && !BaseCoreUtil.isEmpty(key)) {
            try {
                defalt = obj.optLong(key, defalt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return defalt;
    }

    protected int readInt(JSONObject obj, String key) {
        return readInt(obj, key, 0);
    }

    /**
     * Numbers are converted by optInt, so a stored 3.7 reads as 3, and an unreadable value keeps
     * the default.
     */
    protected int readInt(JSONObject obj, String key, int defalt) {
        if (obj != null && !BaseCoreUtil.isEmpty(key)) {
            try {
                defalt = obj.optInt(key, defalt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return defalt;
    }

    /**
     * Reads exactly as readInt with a default does; no extra adjustment is made.
     */
    protected int readIntAdjust(JSONObject obj, String key, int defalt) {
        if (obj != null && !BaseCoreUtil.isEmpty(key)) {
            try {
                defalt = obj.optInt(key, defalt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return defalt;
    }

    /**
     * Also behaves exactly like readInt with a default.
     */
    protected int readIntForceDefaultValue(JSONObject obj, String key, int defalt) {
        if (obj != null && !BaseCoreUtil.isEmpty(key)) {
            try {
                defalt = obj.optInt(key, defalt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return defalt;
    }

    protected String readString(JSONObject obj, String key) {
        return readString(obj, key, "");
    }

    /**
     * The value read passes through BaseCoreUtil.maskNull; with a null object or an empty key, the
     * default is returned as given, without that step.
     */
    protected String readString(JSONObject obj, String key, String defalt) {
        if (obj != null && !BaseCoreUtil.isEmpty(key)) {
            try {
                defalt = obj.optString(key, defalt);
                defalt = BaseCoreUtil.maskNull(defalt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return defalt;
    }

    /**
     * A null obj throws inside the try and is caught, so the caller gets null rather than an
     * exception.
     */
    protected JSONObject readObj(JSONObject obj, String key) {
        try {
            return obj.optJSONObject(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * A null array or an index that is out of range or not an object gives null.
     */
    protected JSONObject readObj(JSONArray arr, int index) {
        try {
            return arr.optJSONObject(index);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * As with readObj, a null obj or a missing or non-array value gives null.
     */
    protected JSONArray readArr(JSONObject obj, String key) {
        try {
            return obj.optJSONArray(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    protected boolean readBoolean(JSONObject obj, String key) {
        return readBoolean(obj, key, false);
    }

    /**
     * optBoolean also accepts the strings "true" and "false" in any letter case; anything else
     * keeps def.
     */
    protected boolean readBoolean(JSONObject obj, String key, boolean def) {
        if (obj != null && !BaseCoreUtil.isEmpty(key)) {
            try {
                def = obj.optBoolean(key, def);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return def;
    }
}
