/*
 * Describes one cast device. Identity is the uuid alone, because equals, hashCode and compareTo
 * all use it. Capability flags sit in marketChannelBitmap and are read through mask and value
 * pairs, and a device counts as a cloud device when cloudType is set. The object round-trips in
 * two ways: as JSON through fromJsonString and toJsonString with matching keys, and as a Parcel
 * whose write and read order must match field by field.
 */
package org.teldetix.video.qimo.businessdata;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import org.teldetix.video.qimo.ParcelTool;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

/**
 * 投屏设备信息.
 */
@Keep
public class QimoDevicesDesc implements Parcelable, Comparable<QimoDevicesDesc> {

	/**
	 * A mask selects a field, and that field must equal the value exactly. For example, bitmap
	 * 0x00010200 gives 0x00010000 under this mask, so VIP play is valid; 0x00030200 gives
	 * 0x00030000, which is not equal, so it is invalid even though the value's bit is set.
	 */
	public static final long MASK_CHANNEL_VIP_VALID = 0x000F0000L;	/**< VIP video play*/
	public static final long VALUE_CHANNEL_VIP_VALID = 0x00010000L;

	/**
	 * Bits 8 to 15 must read exactly 0x02, so 0x00000200 is a VIP device and 0x00000300 is not.
	 */
	public static final long MASK_CHANNEL_DEVICE_VIP = 0x0000FF00L;	/**< is VIP device*/
	public static final long VALUE_CHANNEL_DEVICE_VIP = 0x00000200L;

    @SuppressWarnings("java:S1104")
	public boolean connected = false;
    @SuppressWarnings("java:S1104")
	public int type = -1;
    @SuppressWarnings("java:S1104")
	public String uuid = "";
    @SuppressWarnings("java:S1104")
	public String name = "";
    /**
     * Same default that fromJsonString uses when the manufacturer key is missing.
     */
    @SuppressWarnings("java:S1104")
	public String manufacturer = "noMaInfo";
    @SuppressWarnings("java:S1104")
	public String devIconResName = "";
    @SuppressWarnings("java:S1104")
	public String popIcon = "";
    @SuppressWarnings("java:S1104")
	public String ipAddr = "";
	/**
	 *
	 * 设备相关能力
	 * Bit 位参考 MASK_CHANNEL_VIP_VALID ，MASK_CHANNEL_DEVICE_VIP
	 *
	 */
	protected long marketChannelBitmap = 0;
    @SuppressWarnings("java:S1104")
	public String modelname = "";   // 设备对应的型号

    @SuppressWarnings("java:S1104")
	protected String upc = "";
    @SuppressWarnings("java:S1104")
	protected String cloudType = ""; // 云设备类型
    @SuppressWarnings("java:S1104")
	protected boolean cloudOnline = false;  // 云设备在线状态
    @SuppressWarnings("java:S1104")
	protected String cloudUid = "";   // 云设备 所属 账号 id 
	/**
	 * Stays -1 until set, and fromJsonString also falls back to -1 when the key is absent.
	 */
	public int mDeviceType = -1;
	public int mDeviceVersion = -1;
	public int mQiYiVersion = -1;
	public boolean mIsLld = false;

	/**
	 * Starts true, and JSON without an mIsOnline key also yields true.
	 */
	protected boolean mIsOnline = true;
	protected String mSoftVersion = "";

	/**
	 * Leaves every default in place; fields are then filled through fromJsonString or direct
	 * assignment.
	 */
	public QimoDevicesDesc() {
    }

    @Override
    public int hashCode() {
    	// Agrees with equals, which also compares only uuid, so hash-based sets keep one entry per
    	// uuid.
    	return uuid.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
    	if(this == obj)
    		return true;
    	// Requires an exact class match, so a subclass instance never equals a QimoDevicesDesc
    	// even when the uuids match.
    	if(obj != null && QimoDevicesDesc.class == obj.getClass())
    		return uuid.equals(((QimoDevicesDesc)obj).uuid);

    	return false;
    }

	/**
	 * Is qimo device supporting VIP functions.
	 */
	public boolean isDeviceVip() {
		return (marketChannelBitmap & MASK_CHANNEL_DEVICE_VIP) == VALUE_CHANNEL_DEVICE_VIP;
	}

    /**
	 * Is qimo device can interact with VIP functions.
     */
	public boolean isDeviceVipValid() {
		// Valid VIP play counts only on a device that is itself VIP, so a bitmap of 0x00010000
		// alone returns false.
		if (!isDeviceVip()) {
			return false;
		}

        return (marketChannelBitmap & MASK_CHANNEL_VIP_VALID) == VALUE_CHANNEL_VIP_VALID;
    }

    /**
     * Keys read with has keep the current field value when absent, while the opt reads further
     * down reset their fields to defaults when absent, so partial JSON applied to an existing
     * object updates the two groups differently.
     */
    public void fromJsonString(String jsonString) {
    	// Malformed JSON, or a present key of the wrong type such as a non-boolean connected,
    	// throws; the catch only logs it, and fields assigned before the failing key keep their
    	// new values.
    	try {
			JSONObject json = new JSONObject(jsonString);
			if (json.has("uuid")) {
				uuid = json.getString("uuid");
			}
			if (json.has("name")) {
				name = json.getString("name");
			}
			if (json.has("connected")) {
				connected = json.getBoolean("connected");
			}
			if (json.has("type")) {
				type = json.getInt("type");
			}
			if (json.has("devIconResName")) {
				devIconResName = json.getString("devIconResName");
			}
			if (json.has("popIcon")) {
				popIcon = json.getString("popIcon");
			}
			if (json.has("ipAddr")) {
				ipAddr = json.getString("ipAddr");
			}
			if (json.has("modelname")) {
				modelname = json.getString("modelname");
			}
			manufacturer = json.optString("manufacturer", "noMaInfo");
			// The bitmap is stored under the JSON key marketChannel, the same key toJsonString
			// writes, so it survives a round trip.
			marketChannelBitmap = json.optLong("marketChannel", 0);

			upc = json.optString("upc", "");
			cloudType = json.optString("cloudType", "");
			cloudOnline = json.optBoolean("cloudOnline", false);
			cloudUid = json.optString("cloudUid", "");

			mDeviceType = json.optInt("mDeviceType", -1);
			mDeviceVersion = json.optInt("mDeviceVersion", -1);
			mIsLld = json.optBoolean("mIsLld", false);
			mQiYiVersion = json.optInt("mQiYiVersion", -1);

			mIsOnline = json.optBoolean("mIsOnline", true);
			mSoftVersion = json.optString("mSoftVersion", "");

		} catch (JSONException e) {
			DebugLog.w("QimoDevicesDesc", "fromJsonString # catch EXCEPTION: ", e.toString());
			ExceptionUtils.printStackTrace(e);
		}
    }

    /**
     * Writes all 20 keys that fromJsonString reads, including the has-guarded ones.
     */
    public String toJsonString() {
    	JSONStringer jsonStringer = new JSONStringer();

    	try {
    		jsonStringer.object();
    		jsonStringer.key("uuid").value(uuid);
    		jsonStringer.key("name").value(name);
    		jsonStringer.key("connected").value(connected);

    		jsonStringer.key("type").value(type);
    		jsonStringer.key("devIconResName").value(devIconResName);
    		jsonStringer.key("popIcon").value(popIcon);
    		jsonStringer.key("ipAddr").value(ipAddr);
    		jsonStringer.key("manufacturer").value(manufacturer);
    		jsonStringer.key("marketChannel").value(marketChannelBitmap);
    		jsonStringer.key("modelname").value(modelname);
    		jsonStringer.key("upc").value(upc);
    		jsonStringer.key("cloudType").value(cloudType);
    		jsonStringer.key("cloudOnline").value(cloudOnline);
    		jsonStringer.key("cloudUid").value(cloudUid);

    		jsonStringer.key("mDeviceType").value(mDeviceType);
    		jsonStringer.key("mDeviceVersion").value(mDeviceVersion);
    		jsonStringer.key("mIsLld").value(mIsLld);
    		jsonStringer.key("mQiYiVersion").value(mQiYiVersion);

			jsonStringer.key("mIsOnline").value(mIsOnline);
			jsonStringer.key("mSoftVersion").value(mSoftVersion);

    		jsonStringer.endObject();
		} catch (JSONException e) {
			DebugLog.w("QimoDevicesDesc", "toJsonString # catch EXCEPTION: ", e.toString());
			ExceptionUtils.printStackTrace(e);
		}

    	return jsonStringer.toString();
    }

    public String getSoftVersion() {
		return mSoftVersion;
	}

    public void setUpc(String localUPC) {
        upc = localUPC;
    }

    public String getUpc() {
        return upc;
    }

    public boolean isOnline() {
		return mIsOnline;
	}

	public void setOnline(boolean mIsOnline) {
		this.mIsOnline = mIsOnline;
	}

	public boolean isCloudDevice() {
        // A device counts as cloud exactly when cloudType is non-empty; TextUtils also treats null
        // as empty.
        return !TextUtils.isEmpty(cloudType);
    }

    public String getCloudUid() {
        // Non-cloud devices fall back to uuid, so an empty cloudType with uuid "abc" returns
        // "abc".
        return isCloudDevice()? cloudUid : uuid;
    }

    public String getCloudType() {
        return cloudType;
    }

    public boolean isCloudOnline() {
        return cloudOnline;
    }

	public long getMarketChannelBitmap() {
		return marketChannelBitmap;
	}

	public void setSoftVersion(String mSoftVersion) {
		this.mSoftVersion = mSoftVersion;
	}

	@Override
    public String toString() {
    	// Leaves out manufacturer, ipAddr and marketChannelBitmap.
    	return "QimoDevicesDesc [uuid=" + uuid + ", name=" + name + ", connected=" + connected + ", type=" + type
				+ ", icon=" + devIconResName + ", pop=" + popIcon + ", modelname =" + modelname + ", upc =" + upc
				+ ", cloudType =" + cloudType + ", cloudOnline =" + cloudOnline + ", cloudUid =" + cloudUid
				+ ", mDeviceType =" + mDeviceType + ", mDeviceVersion =" + mDeviceVersion + ", mQiYiVersion =" + mQiYiVersion
				+ ", mIsLld =" + mIsLld
				+ ", mIsOnline =" + mIsOnline + ", mSoftVersion =" + mSoftVersion
				+ "]";
	}


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor field by field. Booleans go through
        // ParcelTool on both sides, and a new field must be added at the same position in both
        // methods.
        ParcelTool.writeBooleanToParcel(dest, connected);
        dest.writeInt(type);
        dest.writeString(uuid);
        dest.writeString(name);
        dest.writeString(manufacturer);
        dest.writeString(devIconResName);
        dest.writeString(popIcon);
        dest.writeString(ipAddr);
        dest.writeLong(marketChannelBitmap);
        dest.writeString(modelname);
        dest.writeString(upc);
        dest.writeString(cloudType);
        ParcelTool.writeBooleanToParcel(dest, cloudOnline);
        dest.writeString(cloudUid);

        dest.writeInt(mDeviceType);
        dest.writeInt(mDeviceVersion);
		ParcelTool.writeBooleanToParcel(dest, mIsLld);
		dest.writeInt(mQiYiVersion);

		ParcelTool.writeBooleanToParcel(dest, mIsOnline);
		dest.writeString(mSoftVersion);
    }

    @Override
    public int compareTo(QimoDevicesDesc another) {
        // Orders devices by uuid in String order, consistent with equals.
        return uuid.compareTo(another.uuid);
    }

    /**
     * Called by CREATOR; the read sequence mirrors writeToParcel down to the last two fields,
     * mIsOnline and mSoftVersion.
     */
    protected QimoDevicesDesc(Parcel in) {
        this.connected = ParcelTool.readBooleanFromParcel(in);
        this.type = in.readInt();
        this.uuid = in.readString();
        this.name = in.readString();
        this.manufacturer = in.readString();
        this.devIconResName = in.readString();
        this.popIcon = in.readString();
        this.ipAddr = in.readString();
        this.marketChannelBitmap = in.readLong();
        this.modelname = in.readString();
        this.upc = in.readString();
        this.cloudType = in.readString();
        this.cloudOnline = ParcelTool.readBooleanFromParcel(in);
        this.cloudUid = in.readString();
        this.mDeviceType = in.readInt();
        this.mDeviceVersion = in.readInt();
        this.mIsLld = ParcelTool.readBooleanFromParcel(in);
        this.mQiYiVersion = in.readInt();

		this.mIsOnline = ParcelTool.readBooleanFromParcel(in);
		this.mSoftVersion = in.readString();
    }

    /**
     * Android uses this to rebuild devices and device arrays from a Parcel.
     */
    public static final Parcelable.Creator<QimoDevicesDesc> CREATOR = new Parcelable.Creator<QimoDevicesDesc>() {
        public QimoDevicesDesc createFromParcel(Parcel source) {
            return new QimoDevicesDesc(source);
        }

        public QimoDevicesDesc[] newArray(int size) {
            return new QimoDevicesDesc[size];
        }
    };
}
