/*
 * Packs one cross-process request or reply into a Parcelable so it can travel over Android IPC;
 * the integer what picks the kind of request and the other public fields carry whatever that kind
 * needs. The Parcel constructor and writeToParcel read and write every field in one fixed order,
 * which is the only thing tying the bytes to the fields, so the two must always change together.
 * getCurrentIPCEnum turns what back into an IPCPlugNative.IPCDataEnum constant. toString and
 * toJsonStr render the same fields as text for logging or transport.
 */
package org.velreren.android.plugin.ipc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.iqiyi.passportsdk.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.corejar.model.Game;
import org.velreren.android.plugin.plugins.videotransfer.VideoTransferDownloadObj;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.module.download.exbean.DownloadAPK;

public class IPCBean implements Parcelable
{
	/**
	 * Holds the ordinal of an IPCPlugNative.IPCDataEnum constant, as set by senders such as
	 * IPCDataCenter.doPlay, and is decoded by getCurrentIPCEnum; both sides therefore depend on
	 * the order in which the enum declares its constants.
	 */
	public int what;
	public int args;
	public boolean isLogin;
	public String cookie_qencry;
	public String pakName;
	public int requestCode;
	public String file_path;
	public String transcode_dir;
	public Intent intent;
	public IPCDataCenter.IPCDataUser mIPCDataUser;
	public IPCDataCenter.IPCDataForPlay mIPCDataForPlay;
	public String gpsInfo;
	public IPCDataCenter.IPCDataForRetPPQ mIPCDataForRetPPQ;
	public String shareJson;
	public int pageId;
	public int count;
	public int type;
	public String url_icon;
	public String uid;
	public String userAccount;
	public String aid;
	public String searchSource;
	public int loginType;
	public String appstore_msg;
	public boolean isQiyi;//是否是奇异包
	public String apkPath;
	public String apkName;
	public String qpid;
	public boolean flag;
	public String url;
	public String title;
	public boolean isActive;
	public boolean isFromAppstore;
	public Game game;
	public String ppjson;
	public String methodName;
	public int paopaoStatuSwitch;
	/**
	 * Created here rather than left null because the Parcel constructor fills it in place with
	 * readStringList instead of assigning a new list.
	 */
	public List voiceDataList = new ArrayList();
	public IPCDataCenter.IPCData4Appstore mIPCData4Appstore;
	public List<DownloadAPK> mDownloadApks;
	/**
	 * Stays -1 only on beans built with the no-arg constructor; the Parcel constructor overwrites
	 * it with whatever value the sender wrote.
	 */
	public int action_type = -1;
	public boolean gameDownloadFlag = false;
	/**
	 * 设备id
	 */
	public String deviceID;
	
	public String pushMsg;
	
	public ShareBean shareBean;
	public String shareToast;
	public Bundle shareQQBundle;
	public Intent shareRespIntent;
	/**
	 * Must already exist when the Parcel constructor runs, because readStringList adds entries to
	 * this list rather than returning one.
	 */
	public List<String> mDownloadKeys = new ArrayList<String>();
	public VideoTransferDownloadObj mVideoTransferDownloadObj;
	public UserInfo userInfo;

	/**
	 * Starts with every field at its default, so callers set only the fields their kind of request
	 * needs before sending.
	 */
	public IPCBean() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them, and a Parcel has no field
	 * names, so inserting, removing or reordering one read shifts every later value onto the wrong
	 * field.
	 */
	public IPCBean(Parcel source) {
		what = source.readInt();
		args = source.readInt();
		// Booleans travel as ints; only the value 1 reads back as true, so any other int becomes
		// false.
		isLogin = source.readInt()==1?true:false;
		cookie_qencry = source.readString();
		pakName = source.readString();
		requestCode = source.readInt();
		file_path = source.readString();
		transcode_dir = source.readString();
		intent = source.readParcelable(Intent.class.getClassLoader());
		mIPCDataUser = source.readParcelable(IPCDataCenter.IPCDataUser.class.getClassLoader());
		mIPCDataForPlay = source.readParcelable(IPCDataCenter.IPCDataForPlay.class.getClassLoader());
		mIPCDataForRetPPQ = source.readParcelable(IPCDataCenter.IPCDataForRetPPQ.class.getClassLoader());
		gpsInfo = source.readString();
		shareJson = source.readString();
		pageId = source.readInt();
		count = source.readInt();
		type = source.readInt();
		url_icon = source.readString();
		uid = source.readString();
		userAccount = source.readString();
		aid = source.readString();
		searchSource = source.readString();
		loginType = source.readInt();
		appstore_msg = source.readString();
		isQiyi = source.readInt()==1?true:false;
		apkPath = source.readString();
		apkName = source.readString();
		qpid = source.readString();
		flag = source.readInt()==1?true:false;
		url = source.readString();
		title = source.readString();
		isActive = source.readInt()==1?true:false;
		isFromAppstore = source.readInt()==1?true:false;
		game = source.readParcelable(Game.class.getClassLoader());
		ppjson = source.readString();
		methodName = source.readString();
		paopaoStatuSwitch = source.readInt();
		// Works only because the field initializer has already created the list; the strings are
		// added to that existing object.
		source.readStringList(voiceDataList);
		mIPCData4Appstore = source.readParcelable(IPCDataCenter.IPCData4Appstore.class.getClassLoader());
		deviceID = source.readString();
		pushMsg = source.readString();
		// Unlike the string lists, this read returns a new list that replaces the field, and the
		// DownloadAPK class loader lets the list elements be rebuilt in this process.
		mDownloadApks = source.readArrayList(DownloadAPK.class.getClassLoader());
		action_type = source.readInt();
		gameDownloadFlag = source.readInt() == 1;
		shareBean = source.readParcelable(ShareBean.class.getClassLoader());
		shareToast = source.readString();
		shareQQBundle = source.readParcelable(Bundle.class.getClassLoader());
		shareRespIntent = source.readParcelable(Intent.class.getClassLoader());
		source.readStringList(mDownloadKeys);
		mVideoTransferDownloadObj = source.readParcelable(VideoTransferDownloadObj.class.getClassLoader());
		userInfo = source.readParcelable(UserInfo.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		// Returns 0 to report that no file descriptors are flagged in the flattened contents.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Mirrors the Parcel constructor step for step; each write here must sit at the same
		// position as its read there.
		dest.writeInt(what);
		dest.writeInt(args);
		// Writes 1 for true and 0 for false, which the constructor's comparison with 1 decodes.
		if(isLogin){
			dest.writeInt(1);
		} else {
			dest.writeInt(0);
		}
		dest.writeString(cookie_qencry);
		dest.writeString(pakName);
		dest.writeInt(requestCode);
		dest.writeString(file_path);
		dest.writeString(transcode_dir);
		dest.writeParcelable(intent, flags);
		dest.writeParcelable(mIPCDataUser, flags);
		dest.writeParcelable(mIPCDataForPlay, flags);
		dest.writeParcelable(mIPCDataForRetPPQ, flags);
		dest.writeString(gpsInfo);
		dest.writeString(shareJson);
		dest.writeInt(pageId);
		dest.writeInt(count);
		dest.writeInt(type);
		dest.writeString(url_icon);
		dest.writeString(uid);
		dest.writeString(userAccount);
		dest.writeString(aid);
		dest.writeString(searchSource);
		dest.writeInt(loginType);
		dest.writeString(appstore_msg);
		if(isQiyi){
			dest.writeInt(1);
		} else {
			dest.writeInt(0);
		}
		dest.writeString(apkPath);
		dest.writeString(apkName);
		dest.writeString(qpid);
		if(flag){
			dest.writeInt(1);
		} else {
			dest.writeInt(0);
		}
		dest.writeString(url);
		dest.writeString(title);
		if(isActive){
			dest.writeInt(1);
		} else {
			dest.writeInt(0);
		}
		if(isFromAppstore){
			dest.writeInt(1);
		} else {
			dest.writeInt(0);
		}
		dest.writeParcelable(game, flags);
		dest.writeString(ppjson);
		dest.writeString(methodName);
		dest.writeInt(paopaoStatuSwitch);
		dest.writeStringList(voiceDataList);
		dest.writeParcelable(mIPCData4Appstore, flags);
		dest.writeString(deviceID);
		dest.writeString(pushMsg);
		// Written as a generic list so that readArrayList at the matching position in the
		// constructor can rebuild it.
		dest.writeList(mDownloadApks);
		dest.writeInt(action_type);
		// Uses the same 1 or 0 encoding as the other booleans, in a shorter form.
		dest.writeInt(gameDownloadFlag ? 1 : 0);
		dest.writeParcelable(shareBean, flags);
		dest.writeString(shareToast);
		dest.writeParcelable(shareQQBundle, flags);
		dest.writeParcelable(shareRespIntent, flags);
		dest.writeStringList(mDownloadKeys);
		dest.writeParcelable(mVideoTransferDownloadObj, flags);
		dest.writeParcelable(userInfo, flags);
	}

	/**
	 * Android uses this static field to rebuild beans on the receiving side, and createFromParcel
	 * simply hands the parcel to the Parcel constructor.
	 */
	public static final Parcelable.Creator<IPCBean> CREATOR = new Parcelable.Creator<IPCBean>() {

		@Override
		public IPCBean createFromParcel(Parcel source) {
			return new IPCBean(source);
		}

		@Override
		public IPCBean[] newArray(int size) {
			return new IPCBean[size];
		}
	};
	
	/**
	 * Finds the enum constant by a linear scan comparing each ordinal with what, instead of
	 * indexing values() directly, so an out-of-range what cannot throw.
	 */
	public IPCPlugNative.IPCDataEnum getCurrentIPCEnum(){
		IPCPlugNative.IPCDataEnum[] mIPCDataEnums = IPCPlugNative.IPCDataEnum.values();
		for(IPCPlugNative.IPCDataEnum element : mIPCDataEnums){
			// For example, what = 2 returns the third declared constant.
			if(element.ordinal() == what){
				return element;
			}
		}
		// Reached when no ordinal matches, such as what = -1 or a value at or beyond the number of
		// constants.
		return IPCPlugNative.IPCDataEnum.DEFAULT;
	}
	
	@Override
	public String toString() {
		// Lists every field with its value, so nested objects appear through their own toString
		// results.
		return "IPCBean{what=" + what + ", args=" + args + ", isLogin="
				+ isLogin + ", cookie_qencry='" + cookie_qencry + "', pakName='"
				+ pakName + "', requestCode=" + requestCode + ", file_path='"
				+ file_path + "', transcode_dir='" + transcode_dir + "', intent="
				+ intent + ", mIPCDataUser=" + mIPCDataUser
				+ ", mIPCDataForPlay=" + mIPCDataForPlay + ", gpsInfo='"
				+ gpsInfo + "', mIPCDataForRetPPQ=" + mIPCDataForRetPPQ
				+ ", shareJson='" + shareJson + "', pageId=" + pageId
				+ ", count=" + count + ", type=" + type + ", url_icon='"
				+ url_icon + "', uid='" + uid + "', userAccount='" + userAccount
				+ "', aid='" + aid + "', isFromAppstore=" + isFromAppstore + ", searchSource='" + searchSource + "', loginType=" + loginType + ", appstore_msg='" + appstore_msg +"', isQiyi=" + isQiyi
				+ ", apkPath='" + apkPath + "', apkName='" + apkName
				+ "', qpid='" + qpid + "', flag=" + flag + ", url='" + url
				+ "', title='" + title + "', isActive=" + isActive + ", game="
				+ game + ", ppjson='" + ppjson + "', methodName='" + methodName + "', paopaoStatuSwitch=" + paopaoStatuSwitch
				+ ", voiceDataList=" + voiceDataList + ", mIPCData4Appstore=" + mIPCData4Appstore + ", mDownloadApks=" + mDownloadApks + ", action_type=" + action_type
				+ ", gameDownloadFlag=" + gameDownloadFlag + ", deviceID='" + deviceID + "', pushMsg='"+ pushMsg +"', shareBean="+shareBean+", shareToast='"+shareToast+"', shareQQBundle="+shareQQBundle+", shareRespIntent="+shareRespIntent+", mDownloadKeys="+mDownloadKeys+", mVideoTransferDownloadObj="+mVideoTransferDownloadObj+", userInfo="+userInfo + "}";
	}
	
	/**
	 * Builds a flat JSON object whose keys are the field names; primitives and strings are stored
	 * as they are, while nested objects and lists are stored as their toString text.
	 */
	public String toJsonStr() {
		try {
			// Each put returns the same JSONObject, so the calls chain; a null value passed to put
			// removes that key, so null fields are simply absent from the output.
			return new JSONObject()
					.put("what", what).put("args", args).put("isLogin", isLogin).put("cookie_qencry", cookie_qencry)
					.put("pakName", pakName).put("requestCode", requestCode).put("file_path", file_path).put("transcode_dir",transcode_dir)
					.put("intent", toString(intent)).put("mIPCDataUser", toString(mIPCDataUser)).put("mIPCDataForPlay",	toString(mIPCDataForPlay))
					.put("gpsInfo", gpsInfo).put("mIPCDataForRetPPQ", toString(mIPCDataForRetPPQ)).put("shareJson", shareJson).put("pageId", pageId)
					.put("count", count).put("type", type).put("url_icon", url_icon).put("uid", uid).put("userAccount", userAccount)
					.put("aid", aid).put("isFromAppstore", isFromAppstore).put("searchSource", searchSource).put("loginType", loginType).put("appstore_msg", appstore_msg)
					.put("isQiyi", isQiyi).put("apkPath", apkPath).put("apkName", apkName).put("qpid", qpid).put("flag", flag)
					.put("url", url).put("title", title).put("isActive", isActive).put("game", toString(game)).put("ppjson", ppjson)
					.put("methodName", methodName).put("paopaoStatuSwitch", paopaoStatuSwitch).put("voiceDataList", toString(voiceDataList)).put("mIPCData4Appstore", toString(mIPCData4Appstore))
					.put("mDownloadApks", toString(mDownloadApks)).put("action_type", action_type).put("gameDownloadFlag", gameDownloadFlag).put("deviceID", deviceID)
					.put("pushMsg", pushMsg).put("shareBean", toString(shareBean)).put("shareToast", shareToast).put("shareQQBundle", toString(shareQQBundle)).put("shareRespIntent", toString(shareRespIntent))
					.put("mDownloadKeys", toString(mDownloadKeys)).put("mVideoTransferDownloadObj", toString(mVideoTransferDownloadObj)).put("userInfo", toString(userInfo))
					.toString();
		} catch (JSONException e) {
			// The exception is logged and the method falls through to return an empty object
			// instead of throwing.
			ExceptionUtils.printStackTrace(e);
		}
		// Returned only when building the JSON failed, so callers always get a JSON text.
		return "{}";
	}

	/**
	 * Converts a possibly null object to its text form, passing null through so that toJsonStr
	 * leaves out that key.
	 */
	private static String toString(Object o) {
		return o == null ? null : o.toString();
	}
}
