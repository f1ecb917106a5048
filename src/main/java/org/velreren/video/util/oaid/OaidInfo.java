/*
 * Holds one snapshot of device ids (oaid, vaid, aaid) with the SDK init result, a support flag, a
 * timestamp and an SDK signature. It crosses processes as a Parcelable and becomes text as JSON.
 * toString writes the same keys that the JSONObject constructor reads, so a stored string can
 * rebuild the snapshot. update merges a newer snapshot into this one field by field.
 * sdkSignChanged tells callers whether a stored snapshot came from a different build, app version
 * or SDK version.
 */
package org.velreren.video.util.oaid;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.DeviceId;
import org.velreren.video.security.MD5Util;
import org.velreren.basecore.utils.ApkUtil;

public class OaidInfo implements Parcelable {
    /**
     * -1 means no result has been recorded; update copies only values above zero, so 0 or a
     * negative result never replaces it.
     */
    public int sdkInitResult = -1;
    public boolean isSupport = false;
    public String oaid = "";
    public String vaid = "";
    public String aaid = "";
    /**
     * -1 means unset; update accepts only a positive time.
     */
    public long timeStamp = -1;
    //标记本地sdk基本信息，发版本或修改时，需更新SDK签名
    public String sdkSign = "";

    public OaidInfo(Parcel in) {
        readFromParcel(in);
    }

    public OaidInfo() {

    }

    public OaidInfo(JSONObject obj) {
        // optInt gives 0 for a missing key rather than the field default of -1, and optString
        // gives "" for a missing id.
        sdkInitResult = obj.optInt("sdkInitResult");
        isSupport = obj.optBoolean("isSupport");
        oaid = obj.optString("oaid");
        vaid = obj.optString("vaid");
        aaid = obj.optString("aaid");
        timeStamp = obj.optLong("timeStamp", -1);
        sdkSign = obj.optString("sdkSign", "");
    }

    /**
     * 得到SDK的标记，Build指纹(为空时取系统版本) + apk版本 + apk版本号 + sdk版本 的MD5
     */
    public static String getSdkSign(Context context) {
        // For example, with an empty fingerprint and release "10", the hashed text is "10_<apk
        // version>_<version code>_<sdk version>". A change in any of these parts gives a different
        // hash.
        StringBuilder builder = new StringBuilder();
        if(TextUtils.isEmpty(Build.FINGERPRINT)) {
            builder.append(Build.VERSION.RELEASE);
        } else {
            builder.append(Build.FINGERPRINT);
        }

        builder.append("_")
                .append(ApkUtil.getApkVersion(context))
                .append("_")
                .append(ApkUtil.getApkVersionCode(context))
                .append("_")
                .append(DeviceId.getSdkVersion());
        String chkSum = MD5Util.toMd5(builder.toString());
        return chkSum;
    }

    //是否存在任一ID
    protected boolean hasId() {
        return !TextUtils.isEmpty(oaid) || !TextUtils.isEmpty(vaid) || !TextUtils.isEmpty(aaid);
    }

    /**
     * Copies only non-empty ids and positive numbers from info, so an unset field there never
     * erases a known value here. For example, oaid "A" merged with info.oaid "" stays "A". On a
     * null info it returns null and changes nothing; otherwise it returns this.
     */
    protected OaidInfo update(@Nullable OaidInfo info) {
        if (info == null) {
            return null;
        }
        try {
            if (!TextUtils.isEmpty(info.oaid)) {
                oaid = info.oaid;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            if (!TextUtils.isEmpty(info.vaid)) {
                vaid = info.vaid;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            if (!TextUtils.isEmpty(info.aaid)) {
                aaid = info.aaid;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            if (info.sdkInitResult > 0) {
                sdkInitResult = info.sdkInitResult;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Recomputed from the merged oaid rather than copied, so isSupport is true exactly when an
        // oaid is held after the merge.
        isSupport = !TextUtils.isEmpty(oaid);

        try {
            if (!TextUtils.isEmpty(info.sdkSign)) {
                sdkSign = info.sdkSign;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            if (info.timeStamp > 0) {
                timeStamp = info.timeStamp;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return this;
    }

    public boolean sdkSignChanged(Context context) {
        // True whenever the stored signature differs from the current one, including when it is
        // still "".
        return !TextUtils.equals(getSdkSign(context), sdkSign);
    }

    public void readFromParcel(Parcel source) {
        // Reads in the same order writeToParcel writes; reordering one method without the other
        // shifts every later field.
        sdkInitResult = source.readInt();
        isSupport = source.readInt() > 0;
        oaid = source.readString();
        vaid = source.readString();
        aaid = source.readString();
        timeStamp = source.readLong();
        sdkSign = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sdkInitResult);
        // The boolean travels as 1 or 0 and is read back as value > 0.
        dest.writeInt(isSupport ? 1 : 0);
        dest.writeString(oaid);
        dest.writeString(vaid);
        dest.writeString(aaid);
        dest.writeLong(timeStamp);
        dest.writeString(sdkSign);
    }

    @Override
    public String toString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("sdkInitResult", sdkInitResult);
            obj.put("isSupport", isSupport);
            obj.put("oaid", oaid);
            obj.put("vaid", vaid);
            obj.put("aaid", aaid);
            obj.put("timeStamp", timeStamp);
            obj.put("sdkSign", sdkSign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public static final Creator<OaidInfo> CREATOR = new Creator<OaidInfo>() {
        @Override
        public OaidInfo createFromParcel(Parcel in) {
            return new OaidInfo(in);
        }

        @Override
        public OaidInfo[] newArray(int size) {
            return new OaidInfo[size];
        }
    };
}
