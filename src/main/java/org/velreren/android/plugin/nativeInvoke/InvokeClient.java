/*
 * Receives requests from plugins and turns each into a message for a host module (client,
 * passport, player, share) or a call into helper classes for the app store and downloads. IPC
 * requests enter through handleMessage(IPCBean), which switches on the request kind and always
 * passes the application context from QyContext. Some methods take raw JSON instead and parse it
 * into PlayData, SharedData or PayData first. Play requests all end in playVideo, and share
 * requests end in a ShareBean sent to the share module. Plugin-to-plugin messages are routed by
 * package name through PluginActionFactory.
 */
package org.velreren.android.plugin.nativeInvoke;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.plugin.common.PluginActionFactory;
import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.common.PluginDeliverData;
import org.velreren.android.plugin.common.PluginHostInteraction;
import org.velreren.android.plugin.common.commonData.PayData;
import org.velreren.android.plugin.common.commonData.PlayData;
import org.velreren.android.plugin.common.commonData.SharedData;
import org.velreren.android.plugin.common.commonData.StringData;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.plugins.appstore.AppStoreUtilsHelper;
import org.velreren.android.plugin.plugins.videotransfer.VideoTransferDownloadObj;
import org.velreren.android.plugin.utils.DownloadPluginHelper;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.download.exbean.ParamBean;
import org.velreren.video.module.download.exbean._SD;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;

/**
 * Holds no state except the log tag, so each call builds its own beans and bundles and can be made
 * on a fresh instance.
 */
public class InvokeClient implements InvokeClientInf { 
	private static final String TAG = "InvokeClient";

	public InvokeClient() {
		
	}

	/**
	 * A null bean is ignored. Every branch hands the handler QyContext.sAppContext rather than a
	 * caller's context, so handlers that need an Activity get only the application context from
	 * this path.
	 */
	public void handleMessage(IPCBean data) {
		if (data != null) {
			switch (data.getCurrentIPCEnum()) {
			case START:
				// START only logs; nothing is launched from this branch.
				DebugLog.log("plugin", "在主进程进行调起插件");

				break;

			case PLAY:
				DebugLog.log("plugin", "在主进程调起播放器");
				invokeStartPlayer(QyContext.sAppContext, data);

				break;

			case SEARCH: 
				 invokeSearch(QyContext.sAppContext, data);
				
				break;

			case SHAREWX:
				invokeShareWX(QyContext.sAppContext, data);
				break; 
				
			case SHAREPANEL:
				invokeSharePanel(QyContext.sAppContext, data);
				break; 

			case NOTIFYLANPUSHDOWNLOAD:
				invokeNotifyLANPushDownload(QyContext.sAppContext, data);
				break;

			case ALERTINSTALLDAILOG:
				invokeAlertInstallDailog(QyContext.sAppContext, data);
				break;
				
			case OPENHTML5:
				invokeOpenHtml5(QyContext.sAppContext, data);
				break;
				
			case OPENAPPHOMEPAGE:
				invokeOpenAppHomePage(QyContext.sAppContext, data);
				break;

			case REGISTER:
				invokeRegister(QyContext.sAppContext, data);
				break;

			case LOGIN:
				invokeLogin(QyContext.sAppContext, data);
				break;

			case LOGOUT:
				// Logout reads only the context, so null is passed instead of the bean.
				invokeLogout(QyContext.sAppContext, null);
				break;

			case APPSTORE_ALERT_MESSAGE:
				invokeAlertAppStoreMessage(QyContext.sAppContext,data);
				break;

			case ADDGAMEDOWNLOAD:
				invokeAddDownloadTask(QyContext.sAppContext, data);
				break;

			case STARTORSTOP:
				invokeStartOrStop(QyContext.sAppContext, data);
				break;
				
			case STOPALLORSTARTALL:
				invokeStopOrStartAll(QyContext.sAppContext,data);
				break;
				
			case DELETE:
				invokeDeleteDownloadTask(QyContext.sAppContext,data);
				break;
				
			case UPDATEDOWNLOAD:
				invokeUpdateDownloadTask(QyContext.sAppContext,data);
				break;
				
			case DOWNLOADPAUSE:
				invokePauseDownloadTask(QyContext.sAppContext, data);
				break;
				
			case VIDEO_TRANSFER_DELETE:
				invokeDelDownloadTaskFromVideoTransfer(QyContext.sAppContext,data);
				break;
				
			case VIDEO_TRANSFER_ADD:
				invokeAddDownloadTaskFromVideoTransfer(QyContext.sAppContext, data);
				break;
				
			case VIDEO_TRANSFER_UPDATE:
				invokeUpdateDownloadTaskFromVideoTransfer(QyContext.sAppContext,data);
				break;
			case VIDEO_TRANSFER_FEEDBACK:
				invokeFeedbackFromVideoTransfer();
				break;
			case VIDEO_TRANSFER_SETTINGS:
				invokeSettingsFromVideoTransfer();
				break;
			case VIDEO_TRANSFER_DOWNLOAD_UI:
				invokeDownloadUIFromVideoTransfer();
				break;
			case VIDEO_TRANSFER_LOCAL_VIDEO_UI:
				invokeLocalVideoUIFromVideoTransfer();
				break;
			// Unknown request kinds are dropped silently.
			default:
				break;
			}
		}
	}

	/**
	 * 视频传输进入到app设置页面
	 */
	public void invokeSettingsFromVideoTransfer() {
		// Like the other no-argument video-transfer navigation methods, this sends a bare
		// ClientExBean with only its code set: no context and no bundle.
		ICommunication<ClientExBean> clientCommunication = ModuleManager.getInstance().getClientModule();
		ClientExBean exbean = new ClientExBean(133);

		clientCommunication.sendDataToModule(exbean);
	}

	/**
	 * 视频传输进入到下载管理界面
	 */
	public void invokeDownloadUIFromVideoTransfer() {
		ICommunication<ClientExBean> clientCommunication = ModuleManager.getInstance().getClientModule();
		ClientExBean exbean = new ClientExBean(134);
		clientCommunication.sendDataToModule(exbean);

	}

	/**
	 * 视频传输进入到本地视频界面
	 */
	public void invokeLocalVideoUIFromVideoTransfer() {
		ICommunication<ClientExBean> clientCommunication = ModuleManager.getInstance().getClientModule();
		ClientExBean exbean = new ClientExBean(136);
		clientCommunication.sendDataToModule(exbean);

	}
	
	/**
	 * 提示应用商店消息
	 * 
	 * @param context
	 * @param data
	 */
	@Override
	public void invokeAlertAppStoreMessage(Context context,IPCBean data) {
		// There is no null check, so data must be non-null here; both title and message are passed
		// straight through to the helper.
		AppStoreUtilsHelper.getAppDownloadStatus(context, data.title, data.appstore_msg);
	}

	/**
	 * 注册
	 * 
	 * @param mContext
	 */
	@Override
	public void invokeRegister(Context mContext,IPCBean data) {
		// Nothing is sent when the context is null. The whole IPCBean goes in the bundle as a
		// Parcelable under "data", so the client module reads the request fields from it rather
		// than from separate keys.
		if (null != mContext) {
			ICommunication<ClientExBean> clientCommunication = ModuleManager.getInstance().getClientModule();
			ClientExBean exbean = new ClientExBean(138);
			Bundle bundle = new Bundle();
			bundle.putParcelable("data", data);
			exbean.mContext = mContext;
			exbean.mBundle = bundle;
			clientCommunication.sendDataToModule(exbean);
		}
	}

	@Override
	public void invokeLogin(Context mContext,IPCBean data) {
		// Same shape as invokeRegister: skipped on a null context, bean parcelled under "data",
		// but sent with a different ClientExBean code.
		if (null != mContext) {
			ICommunication<ClientExBean> clientCommunication = ModuleManager.getInstance().getClientModule();
			ClientExBean exbean = new ClientExBean(139);
			Bundle bundle = new Bundle();
			bundle.putParcelable("data", data);
			exbean.mContext = mContext;
			exbean.mBundle = bundle;
			clientCommunication.sendDataToModule(exbean);
		}

	}
	
	/**
	 * 搜索
	 * @param mContext
	 * @param data
	 */
	@Override
	public void invokeSearch(Context mContext,IPCBean data) {
		// Unlike register and login, the search overloads do not check the context for null. The
		// IPCBean overload parcels the whole bean under "data".
		ICommunication<ClientExBean> clientCommunication = ModuleManager.getInstance().getClientModule();
		ClientExBean exbean = new ClientExBean(135);
		Bundle bundle = new Bundle();  
		bundle.putParcelable("data", data);  
		exbean.mContext = mContext;
		exbean.mBundle = bundle;
		clientCommunication.sendDataToModule(exbean);
	}
	
	/**
	 * 搜索
	 * 
	 * @param mContext
	 * @param data
	 */
	@Override
	public void invokeSearch(Context mContext,String  data) {
		// The String overload stores the raw text under the same "data" key but uses a different
		// ClientExBean code, so the receiver can tell the two payload types apart.
		ICommunication<ClientExBean> clientCommunication = ModuleManager.getInstance().getClientModule();
		ClientExBean exbean = new ClientExBean(140);
		Bundle bundle = new Bundle();
		bundle.putString("data", data);  
		exbean.mContext = mContext;
		exbean.mBundle = bundle;
		clientCommunication.sendDataToModule(exbean);
	}
	
	/**
	 * 添加到下载队列
	 * @param context
	 * @param data
	 */
	@Deprecated
	public void invokeAddDownloadTask(Context context,IPCBean data) {
		
	}
	/**
	 * 开始或停止
	 * @param context
	 * @param data
	 */
	public void invokeStartOrStop(Context context,IPCBean data) {
		
	}
	/**
	 * 全部开始或停止
	 * @param context
	 * @param data
	 */
	@Deprecated
	public void invokeStopOrStartAll(Context context,IPCBean data) {
		
	}
	/**
	 * 删除下载的文件
	 * @param context
	 * @param data
	 */
	@Deprecated
	public void invokeDeleteDownloadTask(Context context,IPCBean data) {
		
	}
	/**
	 * 更新下载
	 * @param context
	 * @param data
	 */
	@Deprecated
	public void invokeUpdateDownloadTask(Context context,IPCBean data) {
		
	}
	/**
	 * 暂停下载
	 * @param context
	 * @param data
	 */
	@Deprecated
	public void invokePauseDownloadTask(Context context, IPCBean data) {
		
	}
	
	/**
	 * 视频传输删除下载
	 * @param context
	 * @param data
	 */
	public void invokeDelDownloadTaskFromVideoTransfer(Context context, IPCBean data) {
		// The context is only null-checked and not otherwise used. A null or empty key list ends
		// the call without reaching the download helper.
		if (context != null && data != null) {
			List<String> downloadKeys = data.mDownloadKeys;
			List<_SD> downloadObjs = new ArrayList<_SD>();
			if (!StringUtils.isEmptyList(downloadKeys) ) {
				// Each key becomes a _SD carrying only its aid, and all of them are deleted in one
				// batched call.
				for (String aid : downloadKeys) {
					_SD obj = new _SD();
					obj.aid = aid;
					downloadObjs.add(obj);

				}
				DownloadPluginHelper.delDownloadTaskFromVideoTransfer(downloadObjs);
			}

		}
	}
	
	
	/**
	 * 视频传输更新下载
	 * @param context
	 * @param data
	 */
	public void invokeUpdateDownloadTaskFromVideoTransfer(Context context,IPCBean data) {
		// The context is checked for null but not used afterwards.
		if (context!= null && data != null) {
			List<String> downloadKeys = data.mDownloadKeys;
			if (!StringUtils.isEmptyList(downloadKeys)) {
				// Each key gets its own update call with the same count and type. count is turned
				// into text, so a count of 3 is sent as "3".
				for (String string : downloadKeys) {
					DownloadPluginHelper.updateDownloadTaskFromVideoTransfer(string, String.valueOf(data.count),data.type);
				}
			}
		} 
	}

	/**
	 * 视频传输取反馈
	 */
	public void invokeFeedbackFromVideoTransfer() {
		// Sends only the code, with no context or bundle, like the other video-transfer navigation
		// calls.
		ICommunication<ClientExBean> clientCommunication = ModuleManager.getInstance().getClientModule();
		ClientExBean exbean = new ClientExBean(137);
		clientCommunication.sendDataToModule(exbean);
	}

	/**
	 * 视频传输添加到下载
	 * @param context
	 * @param data
	 */
	public void invokeAddDownloadTaskFromVideoTransfer(Context context, IPCBean data) {
		DebugLog.log("billsong_transfer","invokeAddDownloadTaskFromVideoTransfer");
		// A null context, a null bean or a null download object ends the call quietly.
		if (context!= null && data != null) {
			DebugLog.log("billsong_transfer","invokeAddDownloadTaskFromVideoTransfer 判空ok");
			VideoTransferDownloadObj downloadobject = data.mVideoTransferDownloadObj;
			if (downloadobject != null) {
				DebugLog.log("billsong_transfer","invokeAddDownloadTaskFromVideoTransfer downloadobject!=null");
				// Field names differ between the two objects: tid goes to tvid, length to fileSize
				// and vid to _v. All other fields copy across by the same name.
				ParamBean paramObj = new ParamBean();
				paramObj.aid = downloadobject.aid;
				paramObj.tvid = downloadobject.tid;
				paramObj.fileDir = downloadobject.fileDir;
				paramObj.fileName = downloadobject.fileName;
				paramObj.imgUrl = downloadobject.imgUrl;
				paramObj.title = downloadobject.title;
				paramObj.subTitle = downloadobject.subTitle;
				paramObj.fileSize = downloadobject.length;
				paramObj.cid = downloadobject.cid;
				paramObj.clm = downloadobject.clm; 
				paramObj._v = downloadobject.vid; 
				paramObj.displayType = downloadobject.displayType; 
				// When the download service is not yet initialised, the task is passed to the bind
				// call instead of being added directly. That branch casts the context to Activity,
				// so callers must supply an Activity there or the cast throws ClassCastException.
				if (!DownloadPluginHelper.isDownloadInited()) { 
					DownloadPluginHelper.bindDownloadService((Activity)context, paramObj);
				} else { 
					DownloadPluginHelper.addTransferTask(paramObj);
				}

			}
		}
	}

	/**
	 * 注销
	 * @param context
	 * @param data
	 */
	@Override
	public void invokeLogout(Context context,IPCBean data) {
		// data is ignored; logout only needs a non-null context before sending the passport
		// message.
		if (context!= null) {
			ModuleManager.getInstance().getPassportModule().sendDataToModule(PassportExBean.obtain(201));
		}
		
	}
	
	/**
	 * 开始播放视频
	 * 
	 * @param context
	 * @param data
	 */
	@Override
	public void invokeStartPlayer(Context context, IPCBean data) {
		// App store requests use the top-level aid. All other requests read from mIPCDataForPlay,
		// which must then be non-null.
		if (data.isFromAppstore) {
			AppStoreUtilsHelper.openPlayer(context, data.aid);
		} else {
			String aid = data.mIPCDataForPlay.aid;
			// An empty album id ends the call without notifying the client or starting playback.
			if (!TextUtils.isEmpty(aid)) {
				PlayData playData = new PlayData();
				playData.setaObj_id(aid);
				playData.setaObj_pc(data.mIPCDataForPlay._pc);
				playData.setaObj_ctype(data.mIPCDataForPlay.ctype);
				playData.settObj_id(data.mIPCDataForPlay.tid);
				// The fc value is fixed here rather than taken from the request.
				playData.setFc("9ee873db0647fb8d");
				// The client module is notified before the player message is built, the same order
				// used by both plugin play paths.
				ModuleManager.getInstance().getClientModule().sendDataToModule(new ClientExBean(141));
				playVideo(context, playData);
			}
		}

	}
	/**
	 * 不检查会员权限，直接播放
	 * @param context
	 * @param playData
	 */
	private void invokeStartPlayerForNoCheckVip(Context context, PlayData playData) {
		// An empty album id returns before anything is sent.
		if (TextUtils.isEmpty(playData.getaObj_id())) {
			return;
		}
		ModuleManager.getInstance().getClientModule().sendDataToModule(new ClientExBean(141));
		// This path replaces any fc parsed from the plugin JSON with the fixed value. That is the
		// only difference from invokeStartPlayForPluginCheckVip.
		playData.setFc("9ee873db0647fb8d");
		//播放视频
		playVideo(context, playData);
	}

	/**
	 * 输入播放参数
	 * 
	 * @param context
	 * @param playData
	 */
	private void invokeStartPlayForPluginCheckVip(Context context, PlayData playData) {
		// Keeps whatever fc came from the parsed JSON, unlike the no-check path, which overwrites
		// it.
		if (TextUtils.isEmpty(playData.getaObj_id())) {
			return;
		}
		ModuleManager.getInstance().getClientModule().sendDataToModule(new ClientExBean(141));
		//播放视频
		playVideo(context, playData);
	}

	/**
	 * 得到播放视频的统计信息
	 *
	 * @param playData
	 *            播放视频数据对象
	 * @return 播放统计信息
	 */
	private String getPlayerStatistics(PlayData playData){
		JSONObject object = new JSONObject();
		// A null PlayData yields "{}", so the player always gets a JSON string.
		if (playData == null) return object.toString();
		try{
			// The first three fields fall back to 0 when the text is not an integer, so a value of
			// "abc" is stored as 0.
			object.put("fromType", StringUtils.toInt(playData.getmForStatistics_0(), 0));
			object.put("fromSubType", StringUtils.toInt(playData.getmForStatistics_1(), 0));
			object.put("categoryId", StringUtils.toInt(playData.getmForStatistics_2(), 0));
			object.put("leafCategoryId", playData.getmForStatistics_3());
			object.put("cardInfo", playData.getmForStatistics_4());
			object.put("fromCategoryId", playData.getmForStatistics_5());
			// If field 8 is not JSON-object text, this constructor throws JSONException. That is
			// caught below, so the result keeps the six keys already put and lacks albumExtInfo.
			JSONObject albumExtInfo = new JSONObject(playData.getForStatistics_8());
			albumExtInfo.put("pos", playData.getmForStatistics_6());
			albumExtInfo.put("rtype", playData.getmForStatistics_7());
			// albumExtInfo is stored as a serialized string inside the outer object, not as a
			// nested object, so readers must parse it a second time.
			object.put("albumExtInfo", albumExtInfo.toString());
		}catch (JSONException e){
			//JSONObject 运行的时候可能会JSONException 的error
			e.printStackTrace();
		}
		return object.toString();
	}

	/**
	 * 播放视频
	 *
	 * @param context  Context
	 * @param playData 播放所需数据
	 */
	private void playVideo(Context context, PlayData playData) {
		/*
		 * 发送数据到 PlayerModule
		 */
		ICommunication<PlayerExBean> videoPlayerModule = ModuleManager.getInstance().getPlayerModule();
		// 获取播放器需要的数据
		PlayerExBean bean = PlayerExBean.obtain(105, context);
		// Statistics are computed first from the same PlayData, then every play field is copied
		// onto the pooled bean.
		bean.mStatisticsStr = getPlayerStatistics(playData);
		bean.fc = playData.getFc();
		bean.aid = playData.getaObj_id();
		bean.plist_id = playData.getaObj_plist_id();
		bean.ctype = playData.getaObj_ctype();
		bean._pc = playData.getaObj_pc();
		bean.load_img = playData.getaObj_load_img();
		// Resource checking is requested on every play sent through this method.
		bean.isCheckRC = true;
		bean.tvid = playData.gettObj_id();
		videoPlayerModule.sendDataToModule(bean);
	}

	/**
	 * 开始播放视频
	 * 
	 * @param context
	 * @param playParamJson
	 *            json数据
	 */
	@Override
	public void invokeStartPlayerForPlugin(Context context,
			String playParamJson) {
		// The plugin JSON is parsed once, and the source suffix picks one of three paths.
		PlayData playData = (PlayData) new PlayData().parseData(playParamJson);
		String fromSource = playData.getFromSource();
		if(!TextUtils.isEmpty(fromSource)) {
			// Sources ending in the tickets package take the no-check path, which also forces the
			// fixed fc.
			if(fromSource.endsWith("org.velreren.android.tickets")) {
				invokeStartPlayerForNoCheckVip(context, playData);
				return; 
			} else if(fromSource.endsWith("tv.pps.appstore")){
				AppStoreUtilsHelper.openPlayer(context, playData.getaObj_id());
				return;
			}
		}
		// Any other source, including an empty one, takes the check path with the parsed fc kept.
		invokeStartPlayForPluginCheckVip(context, playData);
	}

	/**
	 * 分 享到微信
	 * 
	 * @param context
	 * @param data
	 */
	@Override
	public void invokeShareWX(Context context, IPCBean data) {
		//调用分享微信
		String shareJson = data.shareJson;
		// data must be non-null; its shareJson is passed through unchanged, and shareWeixin
		// ignores an empty string.
		shareWeixin(context, shareJson);
	}

	@Override
	public void invokeShare(Context context, String shareJson) {
		// Type 0 goes to the single-channel share and type 1 to the custom panel. Any other type
		// is dropped without sending anything.
		SharedData shareData = new SharedData().parseData(shareJson);
		if(shareData.getType() == 0){
			invokeShareWX(context, shareData.getJson());
		} else if(shareData.getType() == 1){
			invokeSharePanel(context, shareData.getJson(), shareData.getShareData());
		}
	}
	
	/**
	 * 分享到微信
	 * @param context
	 * @param shareJson 含 title、text、url、pic、type 字段的json
	 */
	private void invokeShareWX(Context context, String shareJson){
		// Exists so invokeShare can route string JSON into the same shareWeixin path used by the
		// IPC overload.
		shareWeixin(context, shareJson);
		
	}
	
	/**
	 * 调起自定义分享面板
	 * @param context
	 * @param shareJson
	 * @param shareData
	 */
	private void invokeSharePanel(Context context, String shareJson, final String shareData) {
		DebugLog.d("invokeSharePanel", shareJson);
		// Empty JSON does nothing. Any parse or send failure is caught at the end and only
		// printed.
		if (!StringUtils.isEmpty(shareJson)) {
			try {
				JSONObject json = new JSONObject(shareJson);
				String text = json.optString("text"); // 分享的文字
				String url = json.optString("url"); // 分享的url
				String bitmapUrl = json.optString("pic"); // 分享图片的url
				String title = json.optString("title"); // 分享的title
				// optString returns "" for missing keys, so every text field here is non-null,
				// while share_type defaults to 1.
				int shareType = json.optInt("share_type", 1); // 分享类型，默认是1
				String from = json.optString("from");
				ShareBean shareBean = new ShareBean();
				shareBean.setTitle(title);
				
				
				shareBean.setUrl("" + url.replaceAll("\\s*", ""));
				shareBean.setBitmapUrl(bitmapUrl);
				shareBean.setDes(text);
				shareBean.setShareType(shareType);
				shareBean.setChannelType(1);
				String shareLocation = json.optString("location");
				shareBean.setShareLocation(shareLocation);
				shareBean.setPlatform(json.optString("platform"));
				
				String c1 = json.optString("C1");
				String tvid = json.optString("tvid");
				String r = json.optString("aid");
				shareBean.setC1(c1);
				shareBean.setTvid(tvid);
				shareBean.setR(r);
				
				final String plug = json.optString("plug");
				shareBean.setFrom(plug);
				// Each known plugin package maps to a fixed shrtp value; unknown packages leave
				// shrtp unset.
				if ("org.velreren.android.tickets".equals(plug)) {// 门票
					shareBean.setShrtp("5");
				} else if ("com.iqiyi.ishow".equals(plug)) {// 秀场
					shareBean.setShrtp("10");
				} else if ("com.velreren.video.reader".equals(plug)) {// 阅读
					shareBean.setShrtp("11");
				} else if ("com.velreren.cartoon".equals(plug)) {// 动漫
					shareBean.setShrtp("12");
				} 
				
				// The location check runs after the package check, so it overrides shrtp: tickets
				// with location "2202_2" ends with "7", not "5". Only "2202_1" attaches the extra
				// shareData.
				if ("2202_1".equals(shareLocation)) {
					shareBean.setPaopaoFeedShareData(shareData);
					shareBean.setShrtp("8");
				} else if ("2202_2".equals(shareLocation)) {
					shareBean.setShrtp("7");
				}
				
				String[] customizedSharedItems = null;
				
				String wxTitle = json.optString("wxTitle");
				String wxText = json.optString("wxText");
				String wxFriendTitle = json.optString("wxFriendTitle");
				String wxFriendText = json.optString("wxFriendText");
				String wbTitle = json.optString("wbTitle");
				String wbText = json.optString("wbText");
				String qqTitle = json.optString("qqTitle");
				String qqText = json.optString("qqText");
				String zoneTitle = json.optString("zoneTitle");
				String zoneText = json.optString("zoneText");
				String aliTitle = json.optString("aliTitle");
				String aliText = json.optString("aliText");
				
				JSONArray customizedSharedItemsJA = json.optJSONArray("customizedSharedItems");
				
				// A missing or empty array leaves the customized items unset instead of setting an
				// empty array.
				if(customizedSharedItemsJA != null && customizedSharedItemsJA.length() != 0){
					customizedSharedItems = jsonArray2StringArray(customizedSharedItemsJA);
					shareBean.setCustomizedSharedItems(customizedSharedItems);
				}
				
				shareBean.setWxTitle(wxTitle);
				shareBean.setWxText(wxText);
				shareBean.setWxFriendTitle(wxFriendTitle);
				shareBean.setWxFriendText(wxFriendText);
				shareBean.setWbTitle(wbTitle);
				shareBean.setWbText(wbText);
				shareBean.setQqTitle(qqTitle);
				shareBean.setQqText(qqText);
				shareBean.setZoneTitle(zoneTitle);
				shareBean.setZoneText(zoneText);
				shareBean.setAliTitle(aliTitle);
				shareBean.setAliText(aliText);
				
				shareBean.setShareResultListener(new ShareBean.IonShareResultListener() {

					@Override
					public void onShareResult(int shareResult,
							String platform, String des) {
						// plug and from are captured at panel time, so the result goes back to the
						// plugin that asked for the share along with its original from value.
						translateResultToPlug(plug, shareResult, platform, from);
						DebugLog.d(TAG, "shareResult---->:",
								String.valueOf(shareResult),
								"platform---->:", platform);
					}
				});
				// The caller's context is attached directly to the bean before it is sent to the
				// share module.
				shareBean.context = context;
				ICommunication<ShareBean> shareModule = ModuleManager.getInstance().getShareModule();
				shareModule.sendDataToModule(shareBean);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void translateResultToPlug(String plug, int shareResult,
			String platform, String from) {
		PluginHostInteraction pluginHostInteraction = new PluginHostInteraction();
		PluginDeliverData deliverData = new PluginDeliverData();
		deliverData.setPackageName(plug);
		StringData stringData = new StringData(32);
		JSONObject jsonObject = new JSONObject();
		try {
			// putOpt skips null values, so a null platform is omitted instead of stored. The share
			// result is sent as text, so 1 becomes "1".
			jsonObject.putOpt("package_name", plug);
			jsonObject.putOpt("share_result", String.valueOf(shareResult));
			jsonObject.putOpt("platform", platform);
			jsonObject.putOpt("from", from);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		stringData.setStringData(jsonObject.toString());
		deliverData.setData(stringData.toJson());

		// Delivery is addressed by the package name set on deliverData and always uses the
		// application context.
		pluginHostInteraction.hostDeliverToPlugin(QyContext.sAppContext, deliverData);
	}
	
	public void invokeSharePanel(Context context, IPCBean data) {
		String shareJson = data.shareJson;
		// No null check on data here. An empty shareJson sends nothing, and JSON errors are caught
		// and printed.
		if (!StringUtils.isEmpty(shareJson)) {
			try {
				JSONObject json = new JSONObject(shareJson);
				String text = json.optString("text"); //分享的文字
				String url = json.optString("url"); //分享的url
				String bitmapUrl = json.optString("pic"); //分享图片的url
				String title = json.optString("title"); //分享的title 
				
				
				ShareBean shareBean = new ShareBean();
				shareBean.setTitle(title);
				
				try {
					// Percent-escapes are decoded before whitespace is stripped, so "a%20b"
					// becomes "a b" and then "ab". If decoding throws, the raw url is kept with
					// its whitespace.
					url = URLDecoder.decode(url, "UTF-8");
					url = url.replaceAll("\\s*", "");
				} catch (Exception e) {
					e.printStackTrace();
				} 
				shareBean.setUrl("" + url);
				shareBean.setBitmapUrl(bitmapUrl);
				shareBean.setDes(text);
				// Share type and channel are fixed at 1 here, unlike the private panel, which
				// reads share_type from the JSON.
				shareBean.setShareType(1);
				shareBean.setChannelType(1);

				String wxTitle = json.optString("wxTitle");
				String wxText = json.optString("wxText");
				String wxFriendTitle = json.optString("wxFriendTitle");
				String wxFriendText = json.optString("wxFriendText");
				String wbTitle = json.optString("wbTitle");
				String wbText = json.optString("wbText");
				 
				shareBean.setWxTitle(wxTitle);
				shareBean.setWxText(wxText);
				shareBean.setWxFriendTitle(wxFriendTitle);
				shareBean.setWxFriendText(wxFriendText);
				shareBean.setWbTitle(wbTitle);
				shareBean.setWbText(wbText);
				shareBean.context = context;
				ICommunication<ShareBean> shareModule = ModuleManager.getInstance().getShareModule();
				shareModule.sendDataToModule(shareBean);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}

	/**
	 * 通知局域网内的广播下载
	 * 
	 * @param context
	 * @param data
	 */
	@Override
	@Deprecated
	public void invokeNotifyLANPushDownload(Context context,IPCBean data) {
		// The context is unused; only the app store message is broadcast.
		AppStoreUtilsHelper.notifyAll(data.appstore_msg);

	}

	/**
	 * 弹出安装提示框
	 * 
	 * @param context
	 */
	@Override
	@Deprecated
	public void invokeAlertInstallDailog(Context context,IPCBean data) { 
		// All install fields come from the bean, which must be non-null.
		AppStoreUtilsHelper.popInstallGame(context, data.apkPath, data.apkName, data.qpid, data.flag);
	}

	@Override
	public void invokeOpenAppHomePage(Context context,IPCBean data) { 
		// A null context skips the call; data is then read without its own null check.
		if (context != null) {
			AppStoreUtilsHelper.invokeOpenAppHomePage(context, data.isQiyi); 
		}
	}

	@Override
	public void invokeOpenHtml5(Context context,IPCBean data) {
		if (context != null) {

			// isActive picks the active page, which also takes the title; otherwise the forum page
			// gets only the URL.
			if (data.isActive) {
				AppStoreUtilsHelper.openActivePage(context, data.url, data.title);
			} else {
				AppStoreUtilsHelper.openForumPage(context, data.url); 
			}
		}
	}

	/**
	 * 添加支付记录
	 * @param key	包名
	 * @param jsonData	支付数据json
	 */
	public static void addPayRecord(final String key, final String jsonData) {
		// Empty key or JSON, or a null parse result, returns without sending anything.
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(jsonData)) return;
		PayData payData = (PayData) new PayData().parseData(jsonData);
		if (payData == null) return;
		ICommunication<ClientExBean> clientCommunication = ModuleManager.getInstance().getClientModule();
		Bundle bundle = new Bundle();
		bundle.putString("pkg", key);
		bundle.putString("paytype", payData.getPayType());
		bundle.putString("orderId", payData.getOrderId());
		// Only the bundle is set on this bean. No context is attached, since the method is static
		// and receives none.
		ClientExBean exbean = new ClientExBean(142);
		exbean.mBundle = bundle;
		clientCommunication.sendDataToModule(exbean);
	}

	public PluginDeliverData handleMessage(PluginDeliverData data) {
		// The action is chosen by the package name carried in the data, and its result is returned
		// as is.
		PluginBaseAction baseAction = PluginActionFactory.getInstance().createPluginAction(data.getPackageName());

		if (baseAction != null) {
			PluginDeliverData retData = baseAction.handlerMessage(data.getData());
			return retData;
		} else {
			// When the factory has no action for the package, a bare action handles the message.
			// Its exit hook exits that package, and it has an empty startPlugin.
			return new PluginBaseAction() {
				@Override
				protected void doExit() {
					super.exit(data.getPackageName());
				}

				@Override
				public void startPlugin(Context context, Intent intent, IPCBean IPCBean) {
				}

			}.handlerMessage(data.getData());
		}
	}

	
	public PluginDeliverData hostToPluginHandleMessage(PluginDeliverData data) {
		PluginBaseAction baseAction = PluginActionFactory.getInstance().createPluginAction(data.getPackageName());
		if (baseAction != null) {
			PluginDeliverData retData = baseAction.handlerToPluginMessage(data.getData());
			return retData;
		}
		// Unlike handleMessage, an unknown package gets no fallback action here and the caller
		// receives null.
		return null;
	}

	private String[] jsonArray2StringArray(JSONArray array) {
		
		int len = array.length();
		String[] strings = new String[len];
		
		for(int i=0;i<len;i++){
			// Each element is turned into text with toString, so a number 3 becomes "3"; a JSON
			// null element would make opt return null here.
			strings[i] = array.opt(i).toString();
		}
		
		return strings;
		
	}

	/**
	 * 分享到微信的tab
     */
    private void shareWeixin(final Context context, String shareJson){
        // Empty JSON sends nothing. Any exception from parsing or sending is caught and printed.
        if(!StringUtils.isEmpty(shareJson)){
            try {
                JSONObject json = new JSONObject(shareJson);
                // The null defaults make missing keys null rather than "", so absent fields stay
                // unset on the bean.
                String text = json.optString("text", null); //分享的文字
                String url = json.optString("url", null); //分享的url
                String bitmapUrl = json.optString("pic", null); //分享图片的url
                String title = json.optString("title", null); //分享的title
                String type = json.optString("type", null); //1:朋友圈
                ShareBean shareBean = new ShareBean();
                shareBean.setTitle(title);
                // A missing url becomes "", and a present one is decoded and stripped of
                // whitespace by replaceUrlEmpty.
                shareBean.setUrl(url == null ? "" : "" + replaceUrlEmpty(url));
                shareBean.setBitmapUrl(bitmapUrl);
                shareBean.setDes(text);
                shareBean.setShareType(1);
                // type is trimmed and parsed when StringUtils accepts it as an integer; otherwise
                // the channel defaults to 1. So " 0 " gives 0 and "x" gives 1.
                shareBean.setChannelType((StringUtils.isInteger(type != null ? type.trim() : type)) ? Integer.parseInt(type.trim()) : 1);
                // Channel 0 maps to "wechat" and 1 to "wechatpyq". Case 1 falls into the empty
                // default, and other numbers leave the platform unset.
                switch (shareBean.getChannelType()) {
                    case 0:
                        shareBean.setPlatform("wechat");
                        break;
                    case 1:
                        shareBean.setPlatform("wechatpyq");
                    default:
                        break;
                }
                shareBean.context = context;
                ICommunication<ShareBean> shareModule = ModuleManager.getInstance().getShareModule();
                shareModule.sendDataToModule(shareBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decodes percent-escapes with UTF-8, then removes all whitespace. "a%20b" comes out as "ab".
     */
    private String replaceUrlEmpty(String url) {
        String destUrl = null;
        try {
            destUrl = URLDecoder.decode(url, "UTF-8");
            destUrl = destUrl.replaceAll("\\s*", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If decoding throws, destUrl is still null, and that null is what gets returned.
        return destUrl;
    }

}
