/*
 * Serves the plugin side of IPC through IPCDelegate, answering in two ways. User and download
 * settings are read from two cached Parcelable snapshots that setIPCDataUser and
 * setIPCData4Appstore replace, while device and client details come from the static QyContext
 * helpers. Actions such as starting playback or returning picture or voice data build an IPCBean,
 * set its what field to an IPCPlugNative.IPCDataEnum ordinal, attach a payload and pass it to
 * IpcPlugin.getInstances().notifyIPC. The nested classes are those payloads, and each one writes
 * and reads its fields in one fixed order.
 */
package org.velreren.android.plugin.ipc;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.basecore.utils.ExceptionUtils;

import java.util.List;

import org.velreren.android.video.controllerlayer.plugininterface.IPCDelegate;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.utils.ApkInfoUtil;

public class IPCDataCenter implements IPCDelegate{

	/**
	 * Never null: the constructor creates one and setIPCDataUser ignores null, so every user
	 * getter can dereference it directly.
	 */
	private IPCDataUser mIPCDataUser;
	
	private IPCData4Appstore mIPCData4Appstore;
	
	/**
	 * Creates empty snapshots so the getters work before any setter runs; until then getUid
	 * returns null, isLogin returns false and getHCDNDownloadType returns 1.
	 */
	public IPCDataCenter() {
		this.mIPCDataUser = new IPCDataUser();
		this.mIPCData4Appstore = new IPCData4Appstore();
	}
	
	@Override
	public String getparam_mkey_phone() {
		return AppConstants.param_mkey_phone;
	}

	@Override
	public Context getRemoteServiceContext() {
		return QyContext.sAppContext;
	}
	@Override
	public String getImei(Context context) {
		return QyContext.getIMEI(context);
	}

	@Override
	public String getPlatform(Context context) {
		// Returns one of two fixed strings, chosen by whether ApkInfoUtil.isQiyiPackage accepts
		// the given context.
		return ApkInfoUtil.isQiyiPackage(context)?"bb136ff4276771f3":"8ba4236a8d9dfb4e";
	}

	@Override
	public String getMacAddress(Context context) {
		return QyContext.getEncodedMacAddress(context);
	}

	@Override
	public String getClientVersion(Context context) {
		return QyContext.getClientVersion(context);
	}

	@Override
	public String getUuid() {
		return QyContext.getOpenUDID(QyContext.sAppContext);
	}

	@Override
	public String getUid() {
		// Like the other user getters, reads whichever snapshot the last non-null setIPCDataUser
		// call installed, so the values are only as fresh as that call.
		return this.mIPCDataUser.userId;
	}
	
	@Override
	public String getCookieQencry() {
		return this.mIPCDataUser.cookie_qencry;
	}

	@Override
	public String getUIcon() {
		return this.mIPCDataUser.icon;
	}

	@Override
	public String getUName() {
		return this.mIPCDataUser.uname;
	}

	@Override
	public boolean isLogin() {
		return this.mIPCDataUser.isLogin;
	}

	@Override
	public boolean isVip() {
		return this.mIPCDataUser.isVip;
	}

	
	@Override
	public void doPlay(String aid, String tid, Object[] obs, Object[] fcArgs) {
		IPCBean mIPCBean = new IPCBean();
		mIPCBean.what = IPCPlugNative.IPCDataEnum.PLAY.ordinal();
		// All four checks must pass before the casts below. With fcArgs = {"5", "abc"} the result
		// is _pc 5 and ctype "abc"; with a null array, fewer than two entries or a non-String
		// entry, the result is -1 and "".
		if((fcArgs!=null) && (fcArgs.length>1) && fcArgs[0] instanceof String && fcArgs[1] instanceof String) {
			int _pc = -1;
			try {
				// If parsing fails, for example with fcArgs[0] = "x", the exception is logged, _pc
				// keeps -1, and fcArgs[1] is still used as ctype.
				_pc = Integer.parseInt(((String)fcArgs[0]));
			} catch (NumberFormatException mE) {
				ExceptionUtils.printStackTrace(mE);
			}
			mIPCBean.mIPCDataForPlay = new IPCDataForPlay(aid, tid, _pc, (String)fcArgs[1]);
		}else{
			mIPCBean.mIPCDataForPlay = new IPCDataForPlay(aid, tid, -1, "");
		}
		// Hands the finished bean to the plugin singleton, which carries it across the process
		// boundary.
		IpcPlugin.getInstances().notifyIPC(mIPCBean);
	}

	@Override
	public String getAccount() {
		return this.mIPCDataUser.account;
	}

	@Override
	public void retPPQData(String path, int pictureWidth, int pictureHeight) {
		IPCBean mIPCBean = new IPCBean();
		mIPCBean.what = IPCPlugNative.IPCDataEnum.RETPPQ.ordinal();
		mIPCBean.mIPCDataForRetPPQ = new IPCDataForRetPPQ(path, pictureWidth, pictureHeight);
		IpcPlugin.getInstances().notifyIPC(mIPCBean);
	}

	@Override
	public String getPhone() {
		return this.mIPCDataUser.phone;
	}

	@Override
	public String getEmail() {
		return this.mIPCDataUser.email;
	}

	@Override
	public String getAccountType() {
		return this.mIPCDataUser.accountType;
	}
	
	@Override
	public void retVoiceData(List dataList) {
		IPCBean mIPCBean = new IPCBean();
		mIPCBean.what = IPCPlugNative.IPCDataEnum.RETVOICE.ordinal();
		mIPCBean.voiceDataList = dataList;
		IpcPlugin.getInstances().notifyIPC(mIPCBean);
	}
	
	@Override
	public String getHCDNlibPath() {
		return this.mIPCData4Appstore.HCDNlibPath;
	}

	@Override
	public int getHCDNDownloadType() {
		return this.mIPCData4Appstore.hcdnDownloadType;
	}
	
	/**
	 * A null argument leaves the current snapshot in place, which keeps mIPCDataUser non-null.
	 */
	public void setIPCDataUser(IPCDataUser mIPCDataUser){
		if(null != mIPCDataUser){
			this.mIPCDataUser = mIPCDataUser;
		}
	}
	
	/**
	 * Ignores null in the same way, so getHCDNlibPath and getHCDNDownloadType always have an
	 * object to read.
	 */
	public void setIPCData4Appstore(IPCData4Appstore mIPCData4Appstore){
		if(null != mIPCData4Appstore){
			this.mIPCData4Appstore = mIPCData4Appstore;
		}
	}
	
	/**
	 * Parcelable holder for the HCDN library path and download type, which are read through
	 * getHCDNlibPath and getHCDNDownloadType.
	 */
	public static class IPCData4Appstore implements Parcelable{
		public String HCDNlibPath;
		/**
		 * The default of 1 applies only to instances built with the no-arg constructor; the Parcel
		 * constructor replaces it with the value that was written.
		 */
		public int hcdnDownloadType = 1;

		public IPCData4Appstore() {
		}

		public IPCData4Appstore(Parcel source) {
			HCDNlibPath = source.readString();
			hcdnDownloadType = source.readInt();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(HCDNlibPath);
			dest.writeInt(hcdnDownloadType);
		}

		public static final Parcelable.Creator<IPCData4Appstore> CREATOR = new Parcelable.Creator<IPCData4Appstore>() {

			@Override
			public IPCData4Appstore createFromParcel(Parcel source) {
				return new IPCData4Appstore(source);
			}

			@Override
			public IPCData4Appstore[] newArray(int size) {
				return new IPCData4Appstore[size];
			}
		};
	}
	
	/**
	 * Parcelable payload for a RETPPQ reply, holding a path and an integer width and height,
	 * written and read in that order.
	 */
	public static class IPCDataForRetPPQ implements Parcelable
	{
		public String path;
		public int width;
		public int height;

		public IPCDataForRetPPQ(Parcel source) {
			path = source.readString();
			width = source.readInt();
			height = source.readInt();
		}

		public IPCDataForRetPPQ(String path, int width, int height) {
			super();
			this.path = path;
			this.width = width;
			this.height = height;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(path);
			dest.writeInt(width);
			dest.writeInt(height);
		}

		public static final Parcelable.Creator<IPCDataForRetPPQ> CREATOR = new Parcelable.Creator<IPCDataForRetPPQ>() {

			@Override
			public IPCDataForRetPPQ createFromParcel(Parcel source) {
				return new IPCDataForRetPPQ(source);
			}

			@Override
			public IPCDataForRetPPQ[] newArray(int size) {
				return new IPCDataForRetPPQ[size];
			}
		};
	}
	
	/**
	 * Parcelable payload for a PLAY request; the field defaults of -1 and "" are always
	 * overwritten, because both constructors assign all four fields.
	 */
	public static class IPCDataForPlay implements Parcelable
	{
		public String aid;
		public String tid;
		public int _pc = -1;
		public String ctype = "";

		public IPCDataForPlay(Parcel source) {
			aid = source.readString();
			tid = source.readString();
			_pc = source.readInt();
			ctype = source.readString();
		}

		public IPCDataForPlay(String aid, String tid, int _pc, String ctype) {
			super();
			this.aid = aid;
			this.tid = tid;
			this._pc = _pc;
			this.ctype = ctype;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(aid);
			dest.writeString(tid);
			dest.writeInt(_pc);
			dest.writeString(ctype);
		}

		public static final Parcelable.Creator<IPCDataForPlay> CREATOR = new Parcelable.Creator<IPCDataForPlay>() {

			@Override
			public IPCDataForPlay createFromParcel(Parcel source) {
				return new IPCDataForPlay(source);
			}

			@Override
			public IPCDataForPlay[] newArray(int size) {
				return new IPCDataForPlay[size];
			}
		};
	}
	
	/**
	 * Parcelable snapshot of the user's login state and profile strings, installed through
	 * setIPCDataUser and read by the user getters of IPCDataCenter.
	 */
	public static class IPCDataUser implements Parcelable {
		public boolean isLogin;
		public boolean isVip;
		public String cookie_qencry;
		public String icon;
		public String uname;
		public String userId;
		public String account;
		public String phone;
		public String email;
		public String accountType;
		public String gender;

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * The write order here differs from the order in which the fields are declared, and the
		 * Parcel constructor below follows this order rather than the declarations, so both must
		 * change together.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(isLogin ? 1:0);
			dest.writeString(uname);
			dest.writeString(icon);
			dest.writeString(cookie_qencry);
			dest.writeString(userId);
			dest.writeString(account);
			dest.writeString(phone);
			dest.writeInt(isVip ? 1:0);
			dest.writeString(email);
			dest.writeString(accountType);
			dest.writeString(gender);
		}

		public IPCDataUser() {
		}

		public IPCDataUser(Parcel source) {
			isLogin = source.readInt() == 1;
			uname = source.readString();
			icon = source.readString();
			cookie_qencry = source.readString();
			userId = source.readString();
			account = source.readString();
			phone = source.readString();
			isVip = source.readInt() == 1;
			email = source.readString();
			accountType = source.readString();
			gender = source.readString();
		}

		public static final Parcelable.Creator<IPCDataUser> CREATOR = new Parcelable.Creator<IPCDataUser>() {

			@Override
			public IPCDataUser createFromParcel(Parcel source) {
				return new IPCDataUser(source);
			}

			@Override
			public IPCDataUser[] newArray(int size) {
				return new IPCDataUser[size];
			}
		};
	}
}
