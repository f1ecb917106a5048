/*
 * Builds login, verification, logout, timing and event reports as key/value maps and sends each
 * one as a QoS pingback through sendQosPingback. Login flows share the RequestTracer singleton:
 * reportLoginBegin resets it and starts a trace, and later calls append nodes through recordTrace.
 * Each cancel, failure or success report then reads the trace, sends a psdk_begin record followed
 * by the outcome record, hands the tracer to TraceManager and resets it. Verification reports read
 * and then clear the VerifyInfo singleton, and startTiming and stopTimingWithError share one
 * static start time.
 */
package com.iqiyi.psdk.base.utils;

import com.iqiyi.passportsdk.utils.AuthChecker;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.trace.TraceManager;
import org.velreren.basecore.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.pingback.contract.QosPingbackModel;
import org.velreren.context.QyContext;

/**
 * 登陆的pingback上报
 */
public class LoginStatistics {
	/**
	 * Acts only when the current page name is "photlogin", so other flows never send a report
	 * through this path.
	 */
	public static void reportPhotLoginFailure(String trace) {
		if (!"photlogin".equals(RequestTracer.getInstance().getPageName())) {
			return;
		}
		reportLoginFailure(trace);
	}

	public static void reportLoginBegin(String version, String biz) {
		RequestTracer tracer = RequestTracer.getInstance();
		// Resetting first keeps nodes left by an unfinished earlier flow out of this trace.
		tracer.reset();
		tracer.startTrace(biz);
		tracer.recordTrace(version);
		// TraceManager keeps its own trace under the same biz, which the cancel and success
		// reports close with endTrace.
		TraceManager.getInstance().startTrace(biz);
	}

	/**
	 * 取消登录
	 *
	 * @param version
	 */
	public static void reportLoginCancel(String version) {
		RequestTracer tracer = RequestTracer.getInstance();
		String biz = tracer.getPageId();
		// Verification flows carry page id "pverify" and report through the reportVerify methods,
		// so cancelling one sends nothing here.
		if ("pverify".equals(biz)) {//验证不统计
			PassportLog.logPassport("PBLoginStatistics--->", "biz is not match");
			return;
		}
		String bType = tracer.getPageName();
		// An empty page name means no login flow was started, and "photlogin" cancellations are
		// left out too. In both cases the tracer is not reset.
		if (StringUtils2.isEmpty(bType) || "photlogin".equals(bType)) {
			PassportLog.logPassport("PBLoginStatistics--->", "bType is + " + bType);
			return;
		}

		String name = tracer.getPageName();
		if (StringUtils2.isEmpty(name)) {
			return;
		}
		// The version is appended as the last node before the trace is read, so purl, the full
		// trace and the last node all include it.
		tracer.recordTrace(version);
		String purl = tracer.getPageTrace();
		String errorCode = tracer.getFirstErrorCode();
		String trace = tracer.getFullTrace();

		// Both records carry the full trace as rpage. The begin record uses biz "plogin", while
		// the cancel record uses the page id read above.
		sendLoginPingback(trace, "plogin", bType, "psdk_begin", "", "", "",
				true);

		sendLoginPingback(trace, biz, bType, "psdk_cancel",
				errorCode, tracer.getLastNode(), purl, true);

		//统计
		TraceManager.getInstance().endTrace(tracer);
		TraceManager.getInstance().logLoginTrace("plogin", bType, tracer, "cancel");
		// Resetting ends the flow, so a later report without a new reportLoginBegin finds an empty
		// page name and returns early.
		tracer.reset();
	}

	public static void reportLoginFailure(String version) {
		RequestTracer tracer = RequestTracer.getInstance();
		String name = tracer.getPageName();
		// Without a page name there is no flow to report, so nothing is recorded or sent.
		if (StringUtils2.isEmpty(name)) {
			return;
		}

		tracer.recordTrace(version);

		String bType = tracer.getPageName();
		String purl = tracer.getPageTrace();
		// The last node of the trace serves as the error message, and the first error code
		// recorded during the flow becomes errcode.
		String errorMsg = tracer.getLastNode();
		String trace = tracer.getFullTrace();
		String errorCode = tracer.getFirstErrorCode();

		sendLoginPingback(trace, "plogin", bType, "psdk_begin", "", "", "", true);
		sendLoginPingback(trace, "plogin", bType, "psdk_failed",
				errorCode, errorMsg, purl, true);

		//统计
		TraceManager.getInstance().onErrorInfo(tracer);
		TraceManager.getInstance().logLoginTrace("plogin", bType, tracer, "fail");
		tracer.reset();
	}

	public static void reportLoginSuccess(String version) {
		RequestTracer tracer = RequestTracer.getInstance();
		// The version is recorded before the page-name check, so it is added to the trace even
		// when nothing is sent.
		tracer.recordTrace(version);

		String name = tracer.getPageName();
		if (StringUtils2.isEmpty(name)) {
			return;
		}

		String trace = tracer.getFullTrace();

		sendLoginPingback(trace, "plogin", name, "psdk_begin",
				"", "", "", true);

		sendLoginPingback(trace, "plogin", name, "psdk_success",
				tracer.getErrorTrace(), tracer.getNodeTrace(), tracer.getPageTrace(), true);

		//统计
		TraceManager.getInstance().endTrace(tracer);
		TraceManager.getInstance().logLoginTrace("plogin", name, tracer, "success");
		tracer.reset();
	}

	public static void reportVerifyBegin(String version) {
		VerifyInfo info = VerifyInfo.getInstance();
		// The verify token becomes btype, so an empty token makes sendLoginPingback drop the
		// report. The version goes into rpage and the phone into purl.
		sendLoginPingback(version, "pverify", info.getVerifyToken(), "psdk_verify_begin", "", "",
				info.getVerifyPhone(), false);
	}

	public static void reportVerifySuccess(String version) {
		VerifyInfo info = VerifyInfo.getInstance();
		String verifyToken = info.getVerifyToken();
		String verifyPhone = info.getVerifyPhone();
		sendLoginPingback(version, "pverify", verifyToken, "psdk_verify_success",
				info.getVerifyCode(), info.getVerifyExtra(), verifyPhone, false);
		// Clearing after sending keeps this verification's code and extra from being reported by
		// the next one.
		info.clearVerify();
	}

	public static void reportLogout(boolean isSlience, String result, String pu, String referal) {
		Map<String, String> logoutPingbackContent = new HashMap<>(15);
		logoutPingbackContent.put("pu", pu);
		logoutPingbackContent.put("biz", "plogout");
		// isSlience true maps to btype "active", and false maps to "unActive".
		logoutPingbackContent.put("btype", isSlience ? "active" : "unActive");
		logoutPingbackContent.put("bresult", result);
		logoutPingbackContent.put("errcode", "");
		logoutPingbackContent.put("errinfo", PassportLog.getLogoutReason(result));
		logoutPingbackContent.put("purl", "");
		logoutPingbackContent.put("p1", "2_22_222");
		logoutPingbackContent.put("app_pkg", StringUtils2.getAppPackage());
		logoutPingbackContent.put("sdk_v", "14.1.5");
		// An empty referal is replaced by the user's hu code from PingbackSender.getHuCode.
		if (StringUtils2.isEmpty(referal)) logoutPingbackContent.put("referal", PingbackSender.getHuCode());
		else logoutPingbackContent.put("referal", referal);
		logoutPingbackContent.put("s2", LoginManager2.getInstance().getAreaCode());
		logoutPingbackContent.put("s3", LoginManager2.getInstance().getNickname());
		logoutPingbackContent.put("s4", LoginManager2.getInstance().getAvatarUrl());
		String videoVer = StringUtils2.getVideoVersion();
		if (!StringUtils.isEmpty(videoVer)) {
			logoutPingbackContent.put("v", videoVer);
		}
		sendQosPingback("11", "paspserv", logoutPingbackContent);
	}

	public static void reportPhotLoginSuccess(String trace) {
		if (!"photlogin".equals(RequestTracer.getInstance().getPageName())) {
			return;
		}
		reportLoginSuccess(trace);
	}

	public static void reportPassiveLogout(String diyReason, String pu, String huCode) {
		Map<String, String> logoutPingbackContent = new HashMap<>(8);
		logoutPingbackContent.put("u", StringUtils2.getQyId());
		logoutPingbackContent.put("pu", pu);
		logoutPingbackContent.put("agenttype", PassportSdkFacade.getPassportProfile().getAgentType());
		logoutPingbackContent.put("ptid", PassportSdkFacade.getPassportProfile().getPtid());
		logoutPingbackContent.put("p1", "8_84_840");
		logoutPingbackContent.put("hu", huCode);
		logoutPingbackContent.put("diy_reason", diyReason);
		logoutPingbackContent.put("v", StringUtils2.getAppVersion(QyContext.getAppContext()));
		// Sent with t "9" and ct "passive_logout", rather than the "11"/"paspserv" pair most
		// reports here use.
		sendQosPingback("9", "passive_logout", logoutPingbackContent);
	}


	public static void reportVerifyFailure(String errcode, String errinfo) {
		VerifyInfo info = VerifyInfo.getInstance();
		// Uses the fixed btype "psdk_provider" and an empty rpage, and takes the error code and
		// message from the arguments only.
		sendLoginPingback("", "pverify", "psdk_provider",
				"psdk_verify_failed", errcode, errinfo, "", false);
		info.clearVerify();
	}

	public static void reportVerifyFailureDetail(String rpage, String errcode, String errinfo) {
		VerifyInfo info = VerifyInfo.getInstance();
		String errorCode = errcode;
		String errorMsg = errinfo;
		// Empty arguments fall back to the code and extra held in VerifyInfo. For example, errcode
		// "" with a stored code "X" sends errcode "X".
		if (StringUtils2.isEmpty(errcode)) {
			errorCode = info.getVerifyCode();
		}
		if (StringUtils2.isEmpty(errinfo)) {
			errorMsg = info.getVerifyExtra();
		}
		sendLoginPingback(rpage, "pverify", info.getVerifyToken(), "psdk_verify_failed",
				errorCode, errorMsg, info.getVerifyPhone(), false);
		info.clearVerify();
	}

	private static void sendLoginPingback(String version, String pName, String pContent, String result, String errorCode,
	                                      String errorMsg, String purl, boolean needReferal) {
		// btype is required: a report whose pContent is empty is dropped silently, before anything
		// is logged.
		if (StringUtils2.isEmpty(pContent)) {
			return;
		}
		PassportLog.logPassport("PBLoginStatistics--->", "sendLoginPingback");
		Map<String, String> loginPingbackContent = new HashMap<>(15);
		loginPingbackContent.put("rpage", version);
		loginPingbackContent.put("biz", pName);
		loginPingbackContent.put("btype", pContent);
		loginPingbackContent.put("bresult", result);
		loginPingbackContent.put("errcode", errorCode);
		loginPingbackContent.put("errinfo", errorMsg);
		loginPingbackContent.put("purl", purl);
		loginPingbackContent.put("p1", "2_22_222");
		loginPingbackContent.put("app_pkg", StringUtils2.getAppPackage());
		loginPingbackContent.put("sdk_v", "14.1.5");
		// Only login reports ask for referal. It holds the hu code, for example "-2" when no user
		// id is known.
		if (needReferal) loginPingbackContent.put("referal", "" + PingbackSender.getHuCode());
		loginPingbackContent.put("s2", LoginManager2.getInstance().getAreaCode());
		loginPingbackContent.put("s3", LoginManager2.getInstance().getNickname());
		loginPingbackContent.put("s4", LoginManager2.getInstance().getAvatarUrl());
		String videoVer = StringUtils2.getVideoVersion();
		// The version goes into v only when it is known; otherwise the key is left out rather than
		// sent empty.
		if (!StringUtils.isEmpty(videoVer)) {
			loginPingbackContent.put("v", videoVer);
		}
		sendQosPingback("11", "paspserv", loginPingbackContent);
	}

	//短信质量上报
    public static void reportSmsQuality(String multiplyOrPetiodVerify,
                                            String likeReason){
        Map<String, String> verifyResult = new HashMap<>(12);
        verifyResult.put("biz", "smsquality");
        // btype names the kind of verification and bresult carries the reason, both passed through
        // as given.
        verifyResult.put("btype", multiplyOrPetiodVerify);
        verifyResult.put("app_pkg", StringUtils2.getAppPackage());
        verifyResult.put("sdk_v", "14.1.5");
        verifyResult.put("p1", "2_22_222");
        verifyResult.put("bresult", likeReason);
        verifyResult.put("s2", LoginManager2.getInstance().getAreaCode());
        verifyResult.put("s3", LoginManager2.getInstance().getNickname());
        verifyResult.put("s4", LoginManager2.getInstance().getAvatarUrl());
        String videoVer = StringUtils2.getVideoVersion();
        if (!StringUtils.isEmpty(videoVer)) {
            verifyResult.put("v", videoVer);
        }
        sendQosPingback("11", "paspserv", verifyResult);
    }

	// 设备指纹上报
	public static void reportFingerPingback(String flfr, String sc) {
		PassportLog.logPassport("PBLoginStatistics--->", "sendFingerPingback");
		Map<String, String> verifyResult = new HashMap<>(8);
		verifyResult.put("flfr", flfr);
		verifyResult.put("sc", sc);
		verifyResult.put("p1", "8_84_840");
		String videoVer = StringUtils2.getVideoVersion();
		if (!StringUtils.isEmpty(videoVer)) {
			verifyResult.put("v", videoVer);
		}
		// Fingerprint reports use their own ct "flfr" and carry no account fields (s2 to s4).
		sendQosPingback("11", "flfr", verifyResult);
	}

	/**
	 * Sends pingback with qos style
	 *
	 * @param t    type of qos(object identifier)
	 * @param ct   name branch of this type t
	 * @param dt   details about this ct
	 */
	private static void sendQosPingback(String t, String ct, Map<String, String> dt) {
		// Each report is one QoS model with type t, category ct and the map as extra fields,
		// marked with setGuarantee(true) before send.
		QosPingbackModel.obtain().t(t).ct(ct).extra(dt).setGuarantee(true).send();
		DebugLog.log("deliveToQos", "pingback send");
	}

	public static void reportHotLogin(String verifycode, String verifyToken, String resultMsg) {
		// Every hot-login response is recorded in the tracer. Only the exact code "A00000", or a
		// code AuthChecker accepts as an auth error, leads to a report; any other code is recorded
		// only.
		RequestTracer.getInstance().recordRequest(verifycode, verifyToken, resultMsg);
		if ("A00000".equals(verifycode)) {
			// The version node is "HotLogin" plus the code, for example "HotLoginA00000". Either
			// branch still reports only while the page name is "photlogin".
			reportPhotLoginSuccess("HotLogin" + verifycode);
		} else if (AuthChecker.isAuthErrorCode(verifycode)) {
			reportPhotLoginFailure("HotLogin");
		}
	}

	public static void reportAppInit() {
		Map<String, String> appPingbackContent = new HashMap<>(8);
		appPingbackContent.put("biz", "appfactory");
		appPingbackContent.put("btype", "pinit");
		appPingbackContent.put("app_pkg", StringUtils2.getAppPackage());
		appPingbackContent.put("sdk_v", "14.1.5");
		appPingbackContent.put("p1", "2_22_222");
		String videoVer = StringUtils2.getVideoVersion();
		if (!StringUtils.isEmpty(videoVer)) {
			appPingbackContent.put("v", videoVer);
		}
		sendQosPingback("11", "passinit", appPingbackContent);
	}


	/**
	 * 预取号结果上报
	 *
	 * @param method    btype
	 * @param result    bresult
	 * @param errorCode 错误码
	 * @param code      详细错误码
	 */
	public static void reportPrefetch(int method, int result, String errorCode, String code) {
		// method and result become btype and bresult as decimal strings, so btype is never empty
		// and the report is always passed on. For example, method 2 and result 0 give btype "2"
		// and bresult "0".
		sendLoginPingback("MobileLogin", "prefetch", method + "", result + "", errorCode, "", code, false);
	}

	/** The start of a timed request (one at a time: the check of an account). */
	private static long timingStart;

	public static void startTiming(String tag) {
		// There is one shared start time: a second startTiming before a stop overwrites it, and
		// the tag is not kept.
		timingStart = System.currentTimeMillis();
	}

	public static void stopTiming(String tag) {
		// Reports with an empty code and message, so bresult becomes "0".
		stopTimingWithError(tag, "", "");
	}

	/** Reports how long the timed request took, with the server's code and message when it failed. */
	public static void stopTimingWithError(String tag, String code, String msg) {
		// A start time of 0 means no timing is running, so a stop without a start, or a second
		// stop, sends nothing.
		if (timingStart <= 0) {
			return;
		}
		Map<String, String> timing = new HashMap<>(8);
		timing.put("biz", "timing");
		timing.put("btype", tag);
		// This is the elapsed time in milliseconds. For example, a start at 1000 and a stop at
		// 1350 give tm "350".
		timing.put("tm", String.valueOf(System.currentTimeMillis() - timingStart));
		timing.put("bresult", StringUtils.isEmpty(code) ? "0" : code);
		timing.put("msg", msg);
		// Cleared before sending, so each start yields at most one report.
		timingStart = 0;
		sendQosPingback("11", "paspserv", timing);
	}

	/** The SMS request's failure: the request, the status or error code, and its message. */
	public static void reportSmsQuality(String api, String code, String msg) {
		// Joins code and message with a colon, so "500" and "busy" give bresult "500:busy", with
		// api as btype.
		reportSmsQuality(api, code + ":" + msg);
	}

	/** A sign-in event worth a record (key: what, value: the details). */
	public static void reportEvent(String key, String value) {
		// Events carry only biz, btype and bresult, without the package, version or account fields
		// the other reports add.
		Map<String, String> event = new HashMap<>(4);
		event.put("biz", "event");
		event.put("btype", key);
		event.put("bresult", value);
		sendQosPingback("11", "paspserv", event);
	}
}
