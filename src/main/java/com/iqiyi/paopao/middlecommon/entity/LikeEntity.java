/*
 * Holds one like record (uid, icon URL, local icon path, count) and converts it three ways: to and
 * from a JSONObject, through an Android Parcel, and by Java serialization. getJSONObject and the
 * JSONObject constructor use the same key names, so the output of one can be fed to the other. The
 * Parcel writer and the Parcel constructor must keep the same field order.
 */
package com.iqiyi.paopao.middlecommon.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.iqiyi.paopao.tool.debug.PPLog;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LikeEntity implements Parcelable, Serializable {
    /**
     * Fixes the serialization id so the JVM does not compute one from the shape of the class.
     */
    private static final long serialVersionUID = 1035151399596378889L;
    private long uid;
    private String iconUrl;
    private String iconPath;
    private long count;

    /**
     * Leaves iconPath null until setIconPath, the JSON constructor or the Parcel constructor sets
     * it.
     */
    public LikeEntity(long _uid, String _iconUrl, long _count) {
        uid = _uid;
        iconUrl = _iconUrl;
        count = _count;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    /**
     * put drops the key when the value is null, so an entity built by the three-argument
     * constructor yields no iconPath key. When that JSON is read back, the JSON constructor keeps
     * iconPath null. A JSONException is only logged, and the object filled so far is still
     * returned.
     */
    public JSONObject getJSONObject() {
        JSONObject obj = null;
        obj = new JSONObject();
        try {
            obj.put("uid", uid);
            obj.put("iconUrl", iconUrl);
            obj.put("iconPath", iconPath);
            obj.put("count", count);
        } catch (JSONException e) {
            PPLog.d("DefaultListItem.toString JSONException: "
                    + e.getMessage());
        }
        return obj;
    }

    /**
     * Keys are read in order, and the first missing one other than iconUrl stops the rest; a
     * missing iconUrl stays null. If only iconPath is
     * absent, uid, iconUrl and count are already set and iconPath stays null.
     */
    public LikeEntity(JSONObject obj) {
        try {
            uid = obj.getLong("uid");
            iconUrl = obj.optString("iconUrl", null);
            count = obj.getLong("count");
            iconPath = obj.getString("iconPath");
        } catch (JSONException e) {
            PPLog.d("LikeEntity.toString JSONException: "
                    + e.getMessage());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order uid, iconUrl, iconPath, count must match the reads in LikeEntity(Parcel) one
        // for one, since a Parcel carries no field names.
        dest.writeLong(this.uid);
        dest.writeString(this.iconUrl);
        dest.writeString(this.iconPath);
        dest.writeLong(this.count);
    }

    protected LikeEntity(Parcel in) {
        this.uid = in.readLong();
        this.iconUrl = in.readString();
        this.iconPath = in.readString();
        this.count = in.readLong();
    }

    /**
     * The Android framework calls this to rebuild instances from a Parcel through the protected
     * constructor.
     */
    public static final Creator<LikeEntity> CREATOR = new Creator<LikeEntity>() {
        @Override
        public LikeEntity createFromParcel(Parcel source) {
            return new LikeEntity(source);
        }

        @Override
        public LikeEntity[] newArray(int size) {
            return new LikeEntity[size];
        }
    };
}
