package com.iqiyi.psdk.base.utils;

import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.logout.SharedPrefs;

import org.json.JSONObject;
import org.velreren.context.utils.UrlAppendCommonParamTool;

/**
 * Mobile Pingback协议辅助类
 */
public class PingbackSender {
	/**
	 * Sends pingback with block element
	 *
	 * @param rseat is used to indicate what the seat clicked is
	 * @param block is used to specify the area of mobile screen
	 * @param rpage indicates which page the area is in
	 */
	public static void sendPagePingback(String rseat, String block, String rpage) {
		sendSeatPingback(rseat, block, rpage, "");
	}

	public static void sendRpagePingback(String rseat, String rpage) {
		sendPingbackWithRseat("http://pingback.example/act/2_22_222?", rpage, rseat, "Passport", "", true);
	}

    public static void sendHuPingback(String rpage){
        sendPingbackWithRseat("http://pingback.example/act/2_22_222?", rpage, null, "","",false);
    }

	public static void sendPingback21(String rpage, String rseat) {
		sendPingbackWithTime("http://pingback.example/act/2_22_222?", rpage, "", rseat, "", true, "21");
	}

	/** How long a step of page rpage took (rtime, ms), under the step's name. */
	public static void sendStepTime(String rpage, String step, String rtime) {
		buildPingbackUrl("http://pingback.example/act/2_22_222?", rpage, step, "", "", true, "30", rtime, "0", false, "");
	}

	public static void sendEmbedPingback(String rpage, String rtime) {
		buildPingbackUrl("http://pingback.example/act/2_22_222?", rpage, "", "", "", true, "30", rtime, "0", false, "");
	}

	public static void sendSeatPingback(String rseat, String block, String rpage, String mcnt) {
		sendPingbackWithRseat("http://pingback.example/act/2_22_222?", rpage, rseat, block, mcnt, false);
	}

	/**
	 * 发送rseat的pingback
	 *
	 * @param rseat  点击区域
	 * @param block  区块
	 * @param rpage  页面
	 */
	public static void sendPingbackWithSeat(String rseat, String block, String rpage) {
		sendPingbackWithRseat("http://pingback.example/act/2_22_222?", rpage, rseat, block, "", true);
	}

	/**
	 * 发送rpage的pingback信息
	 *
	 * @param rpage
	 * @param fc
	 */
	public static void sendPingbackWithFc(String rpage, String fc) {
		sendPingbackWithRseat("http://pingback.example/act/2_22_222?", rpage, null, "", fc, false);
	}

	public static void sendPingbackDefault(String rpage) {
		sendPingbackWithRseat("http://pingback.example/act/2_22_222?", rpage, null, "", "", true);
	}

	/**
	 * Sends pingback with rseat element
	 *
	 * @param rseat is used to indicate what the seat clicked is
	 * @param rpage indicates which page the area is in
	 */
	public static void sendPassportPingback(String rseat, String rpage) {
		sendPingbackWithRseat("http://pingback.example/act/2_22_222?", rpage, rseat, "Passport", "", false);
	}

	public static void sendVipPingback(String rpage) {
		buildPingbackUrl("http://pingback.example/act/2_22_222?", rpage, "", "", "", true, "22", "", "", true, "");
	}

	/**
	 * Sends pingback with rseat element
	 *
	 * @param rpage  indicates the page name, the key field of pingback
	 * @param rseat  is used to indicate what the seat clicked is
	 * @param block  indicates the area name on mobile screen which contains the seat
	 * @param mcnt   describes the seat details
	 * @param refer  true to append mcnt=login_embed
	 */
	public static void sendPingbackWithRpage(String rpage, String rseat, String block, String mcnt, boolean refer) {
		sendPingbackWithRseat("http://pingback.example/act/2_22_222?", rpage, rseat, block, mcnt, refer);
	}

	/**
	 * @param url    pingback url
	 * @param rseat  is used to indicate what the seat clicked is
	 * @param rpage  indicates which page the area is in, the key field of pingback
	 * @param block  is used to specify the area of mobile screen
	 * @param mcnt   describes details of a seat
	 * @param addFmt true to append mcnt=login_embed
	 */
	public static void sendPingbackWithRseat(String url, String rpage, String rseat, String block, String mcnt, boolean addFmt) {
		String format = "21";
		if (!StringUtils2.isEmpty(rseat)) {
			format = "20";
		} else if (!StringUtils2.isEmpty(block)) {
			format = "21";
		} else {
			format = "22";
		}
		sendPingbackWithTime(url, rpage, rseat, block, mcnt, addFmt, format);
	}

	/**
	 * send pingback to agreed handler which been registered before.
	 *
	 * @param type      pingback type
	 * @param rpage     pingback item what page
	 * @param blockName appoint block name
	 * @param seatName  appoint seat name
	 * @param time      used as bstp
	 * @param mcnt      used as fc
	 */
	public static void sendPingbackWithBlock(String type, String rpage, String blockName, String seatName,
											 String time, String mcnt) {
		buildPingbackUrl("http://pingback.example/act/2_22_222?", rpage, seatName, blockName, "", true, type, "", time, false, mcnt);
	}

	/**
	 * @param url      pingback url
	 * @param rpage    indicates which page the area is in, the key field of pingback
	 * @param rseat    is used to indicate what the seat clicked is
	 * @param block    is used to specify the area of mobile screen
	 * @param mcnt     describes details of a seat
	 * @param hasFtype true to append mcnt=login_embed
	 * @param format   type of pingback
	 */
	private static void sendPingbackWithTime(String url, String rpage, String rseat, String block, String mcnt,
											 boolean hasFtype, String format) {
		buildPingbackUrl(url, rpage, rseat, block, mcnt, hasFtype, format, "", "0", false, "");
	}

	/**
	 * @param rpage 页面标识,只传输页面标识
	 * @param stats 步骤串,支持多个
	 */
	public static void sendStatPingback(String rpage, String... stats) {
		StringBuilder sb = new StringBuilder(100);
		sb.append("psprt");
		sb.append("_");
		for (String stat : stats) {
			if (stat != null) {
				sb.append(stat);
				sb.append("_");
			}
		}
		sb.deleteCharAt(sb.length() - 1);
		String rseat = sb.toString();
		sendRpagePingback(rseat, rpage);
	}

	public static String getVipType() {
		if (PassportSdkFacade.isLogin() && PBUtil.isVipUser()) {
			UserInfo.VipInfo vipInfo = PassportSdkFacade.getCurrentUser().getLoginResponse().vip;
			if (vipInfo != null)
				return vipInfo.vipType;
		}
		return "";
	}

	/**
	 * mod=tw_s 台湾简体
	 * mod=tw_t 台湾繁体
	 * mod=cn_t 中国繁体
	 * mod=cn_s 中国简体
	 *
	 * @return
	 */
	private static String getLangCode() {
		if ("tw".equals(PassportSdkFacade.getPassportProfile().getRegion())) {
			if ("zh_CN".equals(PassportSdkFacade.getPassportProfile().getLang())) {
				return "tw_s";
			} else if ("zh_TW".equals(PassportSdkFacade.getPassportProfile().getLang())) {
				return "tw_t";
			}
		} else if ("cn".equals(PassportSdkFacade.getPassportProfile().getRegion())) {
			if ("zh_CN".equals(PassportSdkFacade.getPassportProfile().getLang())) {
				return "cn_s";
			} else if ("zh_TW".equals(PassportSdkFacade.getPassportProfile().getLang())) {
				return "cn_t";
			}
		}
		return null;
	}

	public static String nullToZero(String value) {
		return StringUtils2.isEmpty(value) ? "0" : value;
	}

	/**
	 * 发送异常需要后台服务器介入的pingback
	 *
	 * @param rpage     uri
	 * @param seatname  fc
	 * @param blockname sc
	 * @param mcnt      ec
	 */
	public static void sendAbnormalPingback(String rpage, String seatname, String blockname, String mcnt, String permission, String operator, String oprr, String sys) {
		PassportLog.logPassport("PBPingback--->", "abnormalPingback");

		StringBuilder builder = new StringBuilder("http://pingback.example/v5/yhy/stderr?");
		builder.append("p1=").append(StringUtils2.urlEncode(PassportSdkFacade.getPassportProfile().getPingbackP1())).append("&");
		builder.append("u=").append(StringUtils2.urlEncode(StringUtils2.getQyIdV2())).append("&");
		builder.append("pu=").append(StringUtils2.urlEncode(PassportSdkFacade.isLogin() ? PBUtil.getUserId2() : "")).append("&");
		builder.append("os=").append(StringUtils2.urlEncode(StringUtils2.getOsVersion())).append("&");
		builder.append("v=").append(StringUtils2.urlEncode(StringUtils2.getAppVersion(PassportSdkFacade.getAppContext()))).append("&");
		builder.append("net_work=").append(StringUtils2.urlEncode(StringUtils2.getNetworkType(PassportSdkFacade.getAppContext()) + "")).append("&");
		builder.append("ua_model=").append(StringUtils2.urlEncode(StringUtils2.getDeviceModel())).append("&");
		builder.append("ptid=").append(StringUtils2.urlEncode(PassportSdkFacade.getPassportProfile().getPtid())).append("&");
		builder.append("agenttype=").append(StringUtils2.urlEncode(PassportSdkFacade.getPassportProfile().getAgentType())).append("&");
		builder.append("md=").append(StringUtils2.urlEncode((PassportSdkFacade.getConfig().isMdRestricted() && !PassportSdkFacade.getConfig().isMdGranted()) ? String.valueOf(false) : String.valueOf(true))).append("&");
		builder.append("uri=").append(StringUtils2.urlEncode(rpage)).append("&");
		builder.append("fc=").append(StringUtils2.urlEncode(seatname)).append("&");
		builder.append("sc=").append(StringUtils2.urlEncode(blockname)).append("&");
		builder.append("ec=").append(StringUtils2.urlEncode(mcnt)).append("&");
		builder.append("emsg=").append(StringUtils2.urlEncode(permission)).append("&");
		builder.append("operator=").append(operator).append("&");
		builder.append("oprr=").append(oprr).append("&");
		builder.append("sys=").append(sys);

		HttpRequest request = HttpRequest.create(JSONObject.class)
				.method(0)
				.url(UrlAppendCommonParamTool.appendCommonParamsAllSafe(builder, PassportSdkFacade.getAppContext(), 3).toString())
				.disableAddOtherParams()
				.callback(null);
		PassportSdkFacade.getHttpClient().request(request);
	}

	public static void sendPingbackInt(int flfr, String sc) {
		LoginStatistics.reportFingerPingback(String.valueOf(flfr), sc);
	}


	/**
	 * 上报本机号码登录相关的pingback.
	 *
	 * @param mop   登录渠道
	 * @param stage 当前的阶段
	 * @param ret   标示是否正常成功登录
	 * @param sc    为空时上报NIL
	 */
	public static void sendMobileLoginFailPingback(int mop, int stage, int ret, String sc) {
		PassportLog.logPassport("PBPingback--->", "sendMobileLoginFailPingback");
		if (StringUtils2.isEmpty(sc)) sc = "NIL";
		StringBuilder builder = new StringBuilder("http://pingback.example/qos?");
		builder.append("t=11").append("&ct=okf");
		builder.append("&p1=8_84_840").append("&agenttype=").append(StringUtils2.urlEncode(PassportSdkFacade.getPassportProfile().getAgentType())).append("&");
		builder.append("v=").append(StringUtils2.urlEncode(StringUtils2.getAppVersion(PassportSdkFacade.getAppContext())));
		builder.append("&u=").append(StringUtils2.urlEncode(StringUtils2.getQyIdV2()));
		builder.append("&mop=").append(StringUtils2.urlEncode(String.valueOf(mop)));
		builder.append("&stage=").append(StringUtils2.urlEncode(String.valueOf(stage)));
		builder.append("&ret=").append(StringUtils2.urlEncode(String.valueOf(ret))).append("&sc=").append(StringUtils2.urlEncode(sc));
		HttpRequest request = HttpRequest.create(JSONObject.class)
				.method(0)
				.url(UrlAppendCommonParamTool.appendCommonParamsAllSafe(builder, PassportSdkFacade.getAppContext(), 3).toString())
				.disableAddOtherParams()
				.callback(null);
		PassportSdkFacade.getHttpClient().request(request);
	}

	/**
	 * 返回用户的hu值: 未登录为-2, 没有会员类型为-1
	 *
	 * @return String
	 */
	public static String getHuCode() {
		//未登录用户的logcode=-2
		if (StringUtils2.isEmpty(PBUtil.getUserId2())) return "-2";

		if (PBUtil.isVipMember()) {
			return "3";
		} else if (PBUtil.isVipTypeActive("4")) {
			return "4";
		} else if (PBUtil.isVipTypeActive("58")) {
			return "58";
		} else {
			String vip = PBUtil.getAllVipTypes();
			return StringUtils2.isEmpty(vip) ? "-1" : vip;
		}
	}

	/**
	 * app启动状态上报,同一时段内只发送一次
	 */
	public static void sendLaunchState() {
		long time = SharedPrefs.getLong("sendLaunchState_last_time", 0L,
				"com.iqiyi.passportsdk.SharedPreferences");
		boolean sameperiod = StringUtils2.isSamePeriod(time, System.currentTimeMillis());
		if (sameperiod) return;
		LoginStatistics.reportAppInit();
		final StringBuilder builder = new StringBuilder("http://pingback.example/v5/yhy/signin");
		builder.append("?");
		builder.append("u=").append(StringUtils2.urlEncode(StringUtils2.getQyId())).append("&");
		builder.append("ptid=").append(PassportSdkFacade.getPassportProfile().getPtid()).append("&");
		builder.append("agenttype=").append(PassportSdkFacade.getPassportProfile().getAgentType()).append("&");
		builder.append("device_type=").append(StringUtils2.getDeviceModel()).append("&");
		builder.append("v=").append(StringUtils2.getAppVersion(PassportSdkFacade.getAppContext()));
		builder.append("&qyidv2=").append(StringUtils2.getQyIdV2());
		StringUtils2.mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				String userId = PassportSdkFacade.isLogin() ? PBUtil.getUserId2() : "";
				builder.append("&pu=").append(nullToZero(userId)).append("&");
				builder.append("stime=").append(System.currentTimeMillis());
				if (PassportSdkFacade.isLogin())
					builder.append("&vtype=").append(PBUtil.hasSpecialVipTypes() ? "1" : "0");
				PassportSdkFacade.getConfig().sendPingback(String.valueOf(builder));
				SharedPrefs.putLong("sendLaunchState_last_time", System.currentTimeMillis(),
						"com.iqiyi.passportsdk.SharedPreferences");
			}
		}, 3000);
	}

	/**
	 * @param url    pingback url
	 * @param rpage  indicates the page name, the key field of pingback
	 * @param rseat  is used to indicate what the seat clicked is
	 * @param block  indicates the area name on mobile screen which contains the seat
	 * @param mcnt   describes the seat details
	 * @param addFmt true to append mcnt=login_embed
	 * @param type   type of pingback
	 */
	private static void buildPingbackUrl(String url, String rpage, String rseat,
										 String block, String mcnt, boolean addFmt, String type, String rtime, String bstp, boolean addVipType, String fc) {
		if (PassportSdkFacade.getConfig() == null)
			return;
		StringBuilder param = new StringBuilder(url);
		UserInfo user = PassportSdkFacade.getCurrentUser();
		long time = System.currentTimeMillis();

		param.append("t=").append(type);
		param.append("&bstp=").append(bstp);
		param.append("&p1=").append(PassportSdkFacade.getPassportProfile().getPingbackP1());
		param.append("&u=").append(StringUtils2.urlEncode(StringUtils2.getQyId()));
		param.append("&pu=").append(user.getLoginResponse() == null ? "0" : nullToZero(user.getLoginResponse().getUserId()));
		param.append("&v=").append(StringUtils2.getAppVersion(PassportSdkFacade.getAppContext()));
		param.append("&stime=").append(time);
		param.append("&rn=").append(time);
		param.append("&hu=").append(getHuCode());
		param.append("&mcnt=").append(mcnt);
		param.append("&qyidv2=").append(StringUtils2.getQyIdV2());
		param.append("&mod=").append(getLangCode());
		param.append("&s2=").append(LoginManager2.getInstance().getAreaCode());
		param.append("&s3=").append(LoginManager2.getInstance().getNickname());
		param.append("&s4=").append(LoginManager2.getInstance().getAvatarUrl());

		if (!StringUtils2.isEmpty(rpage)) {
			param.append("&rpage=");
			param.append(rpage);
		}

		if (!StringUtils2.isEmpty(rseat)) {
			param.append("&rseat=");
			param.append(rseat);
		}

		if (!StringUtils2.isEmpty(block)) {
			param.append("&block=");
			param.append(block);
		}

		if (addFmt) {
			param.append("&mcnt=login_embed");
		}

		if (!StringUtils2.isEmpty(rtime)) {
			param.append("&rtime=");
			param.append(rtime);
		}

		if (!StringUtils2.isEmpty(LoginManager2.getInstance().getAuthCode())) {
			param.append("&r_ftype=");
			param.append(LoginManager2.getInstance().getAuthCode());
		}

		if (!StringUtils2.isEmpty(LoginManager2.getInstance().getPreviousAccount())) {
			param.append("&ce=");
			param.append(LoginManager2.getInstance().getPreviousAccount());
		}

		if (addVipType) {
			param.append("&r=").append(getVipType());
		}
		if (!StringUtils2.isEmpty(fc)) {
			param.append("&fc=").append(fc);
		}
		PassportSdkFacade.getConfig().sendPingback(param.toString());
	}

	// The forms the screens call: clicks (rseat on rpage, in a block), page and block shows
	// (type 22 and 21) and the typed forms (type, rpage, block, rseat, mcnt, fc, rtime).

	private static final String URL = "http://pingback.example/act/2_22_222?";

	public static void sendClick(String rseat, String rpage) {
		sendPassportPingback(rseat, rpage);
	}

	public static void sendClick(String rseat, String block, String rpage) {
		sendPagePingback(rseat, block, rpage);
	}

	public static void clickPingback(String rseat, String block, String rpage) {
		sendPagePingback(rseat, block, rpage);
	}

	public static void clickPingbackWithRpage(String rpage, String rseat) {
		sendPassportPingback(rseat, rpage);
	}

	public static void sendBlockClick(String rseat, String block, String rpage) {
		sendPagePingback(rseat, block, rpage);
	}

	public static void sendCloseClick(String rseat, String rpage) {
		sendPassportPingback(rseat, rpage);
	}

	public static void sendRseatClick(String rseat, String rpage) {
		sendPassportPingback(rseat, rpage);
	}

	public static void sendRpageStat(String rpage, String rseat) {
		sendRpagePingback(rseat, rpage);
	}

	/** A step of the sign-in flow (code sent, code wrong ...), as a Passport stat. */
	public static void sendCodeStat(String stat) {
		sendStatPingback("", stat);
	}

	public static void sendPage(String rpage) {
		sendPingbackDefault(rpage);
	}

	public static void sendPageShow(String rpage) {
		sendPingbackDefault(rpage);
	}

	public static void sendPageShowPingback(String rpage) {
		sendPingbackDefault(rpage);
	}

	public static void sendShow(String rpage) {
		sendPingbackDefault(rpage);
	}

	public static void sendShowPingback(String rpage) {
		sendPingbackDefault(rpage);
	}

	public static void sendSimplePingback(String rpage) {
		sendPingbackDefault(rpage);
	}

	public static void sendDefaultPingback(String rpage) {
		sendPingbackDefault(rpage);
	}

	public static void sendEvent(String rpage) {
		sendPingbackDefault(rpage);
	}

	public static void sendShowPingback(String rpage, String block) {
		sendBlockPingback(rpage, block);
	}

	/** A block shown on rpage (type 21). */
	public static void sendBlockPingback(String rpage, String block) {
		sendPingbackWithBlock("21", rpage, block, "", "0", "");
	}

	public static void sendBlockShow(String rpage, String block) {
		sendBlockPingback(rpage, block);
	}

	public static void sendBlockShow(String block, String seat, String rpage) {
		sendPingbackWithBlock("21", rpage, block, seat, "0", "");
	}

	public static void sendBlock(String block, String rpage) {
		sendBlockPingback(rpage, block);
	}

	/** The page opened; sendPageEnd reports how long it stayed (rtime, ms). */
	public static void sendPageStart(String rpage) {
		sendPingbackWithBlock("22", rpage, "", "", "0", "");
	}

	public static void sendPageEnd(String rpage, String rtime) {
		sendEmbedPingback(rpage, rtime);
	}

	public static void send(String type, String rpage, String block, String rseat, String time, String mcnt) {
		sendPingbackWithBlock(type, rpage, block, rseat, time, mcnt);
	}

	public static void sendPingback(String type, String rpage, String block, String rseat, String time, String mcnt) {
		sendPingbackWithBlock(type, rpage, block, rseat, time, mcnt);
	}

	public static void send(String type, String rpage, String block, String rseat, String mcnt, String fc,
							String rtime, String extra) {
		buildPingbackUrl(URL, rpage, rseat, block, mcnt, true, type, rtime, "0", false, fc);
	}

	public static void sendPingback(String type, String rpage, String block, String rseat, String mcnt, String fc,
									String rtime, String extra) {
		send(type, rpage, block, rseat, mcnt, fc, rtime, extra);
	}

	public static void sendLogoutPingback(String type, String rpage, String block, String rseat, String mcnt,
										  String fc, String rtime, String reason) {
		send(type, rpage, block, rseat, mcnt, fc, rtime, reason);
	}

	public static void sendPingbackWithExtras(String type, String rseat, String block, String rpage, String mcnt,
											  String fc, String rtime, String extra) {
		send(type, rpage, block, rseat, mcnt, fc, rtime, extra);
	}
}
