/*
 * Represents one option in a vote: its id, its text, a vote count, how often the current user has
 * voted for it, and an optional picture url. It can be filled by Gson, by the constructors or from
 * a JSONObject, turned back into JSON with getJSONObject or getTextObject, and passed on as a
 * Parcelable or through Java serialization.
 */
package com.iqiyi.paopao.middlecommon.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.paopao.tool.debug.PPLog;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VoteOptionEntity  implements Parcelable, Serializable {
    private static final long serialVersionUID = -8685078001970931201L;

    public VoteOptionEntity() {

    }


    /**
     * Both value constructors set the four core fields; only the five-argument one sets picUrl,
     * which otherwise stays null.
     */
    public VoteOptionEntity(String oid, String text, long showNum, int userJoinTimes) {
        super();
        this.oid = oid;
        this.text = text;
        this.showNum = showNum;
        this.userJoinTimes = userJoinTimes;
    }

    public VoteOptionEntity(String oid, String text, long showNum, int userJoinTimes, String picUrl) {
        super();
        this.oid = oid;
        this.text = text;
        this.showNum = showNum;
        this.userJoinTimes = userJoinTimes;
        this.picUrl = picUrl;
    }


    //投票选项ID
    public String oid;
    //投票选项描述
    public String text;
    //投票选项权重，默认为0
    @SerializedName("voteCnt")
    public long showNum;
    //用户已经对此项投票次数
    public int userJoinTimes;
    //图片投票使用
    public String picUrl;
	public String getOid() {
		return oid;
	}
	public void setOid(String oid) {
		this.oid = oid;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public long getShowNum() {
		return showNum;
	}
	public void setShowNum(long showNum) {
		this.showNum = showNum;
	}
	public int getUserJoinTimes() {
		return userJoinTimes;
	}
	public void setUserJoinTimes(int userJoinTimes) {
		this.userJoinTimes = userJoinTimes;
	}

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * Writes showNum under the key "showNum", not the "voteCnt" name Gson uses, so the result
     * matches the JSONObject constructor below but not a Gson mapping of this class. With
     * org.json, a null oid, text or picUrl removes that key instead of storing null. A
     * JSONException is only logged, and whatever was put before it is still returned.
     */
    public JSONObject getJSONObject(){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("oid",this.oid);
            jsonObject.put("text",this.text);
            jsonObject.put("showNum",this.showNum);
            jsonObject.put("userJoinTimes",this.userJoinTimes);
            jsonObject.put("picUrl",this.picUrl);
        } catch (JSONException e) {
            PPLog.d("getJSONObject.toString JSONException: "+e.getMessage());
        }
        return jsonObject;
    }

    /**
     * Returns an object with only the text key, logging rather than throwing on failure.
     */
    public JSONObject getTextObject(){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("text",this.text);
        } catch (JSONException e) {
            PPLog.d("getTextObject.toString JSONException: "+e.getMessage());
        }
        return jsonObject;
    }

    /**
     * A null argument leaves every field at its default (null strings, zeros). Otherwise missing
     * keys give empty strings for oid, text and picUrl and 0 for the counts; for example,
     * {"oid":"7","showNum":3} gives oid "7", text "", showNum 3, userJoinTimes 0 and picUrl "".
     */
    public VoteOptionEntity(JSONObject jsonObject){
        if (jsonObject != null){
            this.oid = jsonObject.optString("oid");
            this.text = jsonObject.optString("text");
            this.showNum = jsonObject.optLong("showNum");
            this.userJoinTimes = jsonObject.optInt("userJoinTimes");
            this.picUrl = jsonObject.optString("picUrl");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.oid);
        dest.writeString(this.text);
        dest.writeLong(this.showNum);
        dest.writeInt(this.userJoinTimes);
        dest.writeString(this.picUrl);
    }

    protected VoteOptionEntity(Parcel in) {
        this.oid = in.readString();
        this.text = in.readString();
        this.showNum = in.readLong();
        this.userJoinTimes = in.readInt();
        this.picUrl = in.readString();
    }

    public static final Creator<VoteOptionEntity> CREATOR = new Creator<VoteOptionEntity>() {
        @Override
        public VoteOptionEntity createFromParcel(Parcel in) {
            return new VoteOptionEntity(in);
        }

        @Override
        public VoteOptionEntity[] newArray(int size) {
            return new VoteOptionEntity[size];
        }
    };
}
