/*
 * Builds the network requests for the wallet payment-password and security screens, each parsed
 * into its own model class. Every static method fills a Request.Builder with an address resolved
 * through PayServerHost, a parser matching the model type and ONLY_NET caching, then returns the
 * built Request. Most wallet endpoints take one content string plus the CryptoToolbox version
 * under w_h. The passport and verification-code endpoints take separate fields instead. The class
 * keeps no state, so the methods can be called in any order and any number of times.
 */
package org.velreren.android.video.pay.wallet.pwd.request;

import org.velreren.android.video.basepay.request.PayServerHost;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.security.crypto.CryptoToolbox;

import java.util.TreeMap;

import com.iqiyi.psdk.base.internal.PBEncrypt;
import com.velreren.financesdk.forpay.util.RSAEncryptTools;
import org.velreren.android.video.basepay.request.BaseRequestBuilder;
import org.velreren.android.video.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.wallet.pwd.models.WGetMsgCodeModel;
import org.velreren.android.video.pay.wallet.pwd.models.WPassportGetMsgCodeModel;
import org.velreren.android.video.pay.wallet.pwd.models.WPassportVerifySmsCodeModel;
import org.velreren.android.video.pay.wallet.pwd.models.WResetPwdModel;
import org.velreren.android.video.pay.wallet.pwd.models.WSecuritySettingModel;
import org.velreren.android.video.pay.wallet.pwd.models.WSetPwdModel;
import org.velreren.android.video.pay.wallet.pwd.models.WVerifyBankCardModel;
import org.velreren.android.video.pay.wallet.pwd.models.WVerifyHasBindBankCardModel;
import org.velreren.android.video.pay.wallet.pwd.models.WVerifyIdNumberModel;
import org.velreren.android.video.pay.wallet.pwd.models.WVerifyMsgCodeModel;
import org.velreren.android.video.pay.wallet.pwd.models.WVerifyVcodeModel;
import org.velreren.android.video.pay.wallet.pwd.parsers.WGetMsgCodeParser;
import org.velreren.android.video.pay.wallet.pwd.parsers.WPassportGetMsgCodeParse;
import org.velreren.android.video.pay.wallet.pwd.parsers.WPassportVerifySmsCodeParse;
import org.velreren.android.video.pay.wallet.pwd.parsers.WResetPwdParse;
import org.velreren.android.video.pay.wallet.pwd.parsers.WSecuritySettingParser;
import org.velreren.android.video.pay.wallet.pwd.parsers.WSetPwdParse;
import org.velreren.android.video.pay.wallet.pwd.parsers.WVerifyBankCardParser;
import org.velreren.android.video.pay.wallet.pwd.parsers.WVerifyHasBindBankCardParser;
import org.velreren.android.video.pay.wallet.pwd.parsers.WVerifyIdNumberParse;
import org.velreren.android.video.pay.wallet.pwd.parsers.WVerifyMsgCodeParser;
import org.velreren.android.video.pay.wallet.pwd.parsers.WVerifyVcodeParse;
import org.velreren.net.Request;

public class WPwdRequetBuilder extends BaseRequestBuilder {

	/**
	 * Sends the caller's JSON as content with the crypto version as w_h. disableAutoAddParams
	 * keeps the builder from adding its own parameters, and maxRetry(1) sets the retry limit to
	 * one. The identity, set, modify, retrieve, validate and card lookup builders below repeat
	 * this shape with a different path and parser.
	 */
	public static Request<WSecuritySettingModel> getUserSecurityInfoReq(String payItemJson){
		return  new Request.Builder<WSecuritySettingModel>()
				.url(PayServerHost.resolve("https://wallet.example/services/query/securityInfo.action?"))
				.addParam("content", payItemJson)
				.addParam("w_h", CryptoToolbox.getCryptoVersion())
				.parser(new WSecuritySettingParser())
				.method(Request.Method.POST)
				.cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0)
				.disableAutoAddParams()
				.maxRetry(1).build(WSecuritySettingModel.class);
	}

	/**
	 * Passport overload of getMsgCodeReq. It works from a sorted parameter map that must already
	 * hold cellphoneNumber and may hold vcode. The caller's map is changed: qd_sg is put into it
	 * before the request is built.
	 */
	public static Request<WPassportGetMsgCodeModel> getMsgCodeReq(
			Context context, TreeMap<String, String> params){
		// The put has to come before encrypParams below so that the encrypted qd_sc is made from a
		// map that already contains the same qd_sg also sent in clear.
		String qd_sg = PBEncrypt.getQd_sg();
		params.put("qd_sg", qd_sg);
		// requestType, serviceId, area_code, agenttype and ptid are fixed literals on every call.
		// QC005 is whatever BaseCoreUtil.getIMEI returns for this context.
		Request.Builder<WPassportGetMsgCodeModel> build = new Request.Builder<WPassportGetMsgCodeModel>()
				.url(PayServerHost.resolve("https://passport.example/apis/phone/secure_send_cellphone_authcode.action"))
	   			.addParam("qd_sg", qd_sg)
	   			.addParam("qd_sc", RSAEncryptTools.encrypParams(context, params))
	   			.addParam("requestType", "19")
				.addParam("cellphoneNumber", params.get("cellphoneNumber"))
				.addParam("authcookie",UserInfoTools.getUserAuthCookie())
	   			.addParam("serviceId", "1")
	   			.addParam("area_code", "86")
	   			.addParam("agenttype", "21")
	   			.addParam("QC005", BaseCoreUtil.getIMEI(context))
	   			.addParam("ptid", "02022171010000000000")
	   			.parser(new WPassportGetMsgCodeParse())
	   			.method(Request.Method.POST)
                .cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0)
                .disableAutoAddParams();
		// vcode is added as a plain field only when non-empty. For example, a map with no vcode
		// key, or with vcode set to "", produces a request with no vcode parameter.
		if(!TextUtils.isEmpty(params.get("vcode"))){
			build.addParam("vcode", params.get("vcode"));
		}
	   	return build.build(WPassportGetMsgCodeModel.class);
	}

	/**
	 * Sends the entered code and the QC005 value as a GET query. Unlike the POST builders, it
	 * neither calls disableAutoAddParams nor maxRetry, so the builder's defaults apply.
	 */
	public static Request<WVerifyVcodeModel> getVerifyVcodeReq(Context context, String vcode){
		return  new Request.Builder<WVerifyVcodeModel>()
				.url(PayServerHost.resolve("https://vcode.example/apis/inner/verify_vcode.action?"))
				.addParam("vcode",vcode)
				.addParam("QC005", BaseCoreUtil.getIMEI(context))
				.parser(new WVerifyVcodeParse())
				.method(Request.Method.GET)
                .cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0)
                .build(WVerifyVcodeModel.class);
	}

	/**
	 * Uses the current user's auth cookie, with the same requestType, serviceId and agenttype
	 * literals as the passport SMS request above. It is sent as GET with the builder's default
	 * parameter and retry settings.
	 */
	public static Request<WPassportVerifySmsCodeModel> getVerifySmsCodeReq(Context context, String phone, String code){
		return  new Request.Builder<WPassportVerifySmsCodeModel>()
				.url(PayServerHost.resolve("https://passport.example/apis/phone/verify_mobile_authcode.action?"))
				.addParam("authcookie", UserInfoTools.getUserAuthCookie())
				.addParam("cellphoneNumber",phone)
				.addParam("authCode", code)
				.addParam("QC005", BaseCoreUtil.getIMEI(context))
				.addParam("requestType", "19")
				.addParam("serviceId", "1")
				.addParam("agenttype", "21")
				.parser(new WPassportVerifySmsCodeParse())
				.method(Request.Method.GET)
                .cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0)
                .build(WPassportVerifySmsCodeModel.class);
	}

	/**
	 * Same content and w_h shape, parsed by WVerifyIdNumberParse into WVerifyIdNumberModel.
	 */
	public static Request<WVerifyIdNumberModel> getVerifyUserInfoReq(String jsonStr){
		return new Request.Builder<WVerifyIdNumberModel>()
				.url(PayServerHost.resolve("https://wallet.example/services/sec/validateIdentity.action?"))
				.addParam("content", jsonStr)
				.addParam("w_h", CryptoToolbox.getCryptoVersion())
				.parser(new WVerifyIdNumberParse())
				.method(Request.Method.POST)
                .cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0)
    			.disableAutoAddParams()
                .maxRetry(1).build(WVerifyIdNumberModel.class);
	}

	/**
	 * getSetPwdReq, getReSetPwdReq and getForgetPwdReq differ only in their path. All three use
	 * WSetPwdParse and return Request<WSetPwdModel>, so callers handle their results with one
	 * model type.
	 */
	public static Request<WSetPwdModel> getSetPwdReq(String payItemJson){
		return  new Request.Builder<WSetPwdModel>()
				.url(PayServerHost.resolve("https://wallet.example/services/sec/set.action"))
				.addParam("content", payItemJson)
				.addParam("w_h", CryptoToolbox.getCryptoVersion())
				.parser(new WSetPwdParse())
				.method(Request.Method.POST)
                .cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0)
				.disableAutoAddParams()
				.maxRetry(1).build(WSetPwdModel.class);
    }

	public static Request<WSetPwdModel> getReSetPwdReq(String payItemJson){
		return  new Request.Builder<WSetPwdModel>()
				.url(PayServerHost.resolve("https://wallet.example/services/sec/modify.action"))
				.addParam("content", payItemJson)
				.addParam("w_h", CryptoToolbox.getCryptoVersion())
				.parser(new WSetPwdParse())
				.method(Request.Method.POST)
                .cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0)
				.disableAutoAddParams()
				.maxRetry(1).build(WSetPwdModel.class);
    }

    public static Request<WSetPwdModel> getForgetPwdReq(String payItemJson){
		return  new Request.Builder<WSetPwdModel>()
				.url(PayServerHost.resolve("https://wallet.example/services/sec/retrieve.action"))
				.addParam("content", payItemJson)
				.addParam("w_h", CryptoToolbox.getCryptoVersion())
				.parser(new WSetPwdParse())
				.method(Request.Method.POST)
                .cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0)
				.disableAutoAddParams()
				.maxRetry(1).build(WSetPwdModel.class);
    }

	/**
	 * Same shape as the three builders above, but the response is parsed as WResetPwdModel rather
	 * than WSetPwdModel.
	 */
	public static Request<WResetPwdModel> getVerifyOriginPwdReq(String payItemJson){
		return new Request.Builder<WResetPwdModel>()
				.url(PayServerHost.resolve("https://wallet.example/services/sec/validate.action?"))
				.addParam("content", payItemJson)
				.addParam("w_h", CryptoToolbox.getCryptoVersion())
				.parser(new WResetPwdParse())
				.method(Request.Method.POST)
                .cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0)
				.disableAutoAddParams()
				.maxRetry(1).build(WResetPwdModel.class);
	}

	/**
	 * The auth cookie, user id, device id and version arrive as arguments and go out as separate
	 * form fields. No content wrapper is used and no w_h value is added.
	 */
	public static Request<WVerifyHasBindBankCardModel> getVerifyHasBindBankCardReq(String authcookie,String user_id,String device_id,String version){
		return new Request.Builder<WVerifyHasBindBankCardModel>()
				.url(PayServerHost.resolve("https://wallet.example/security/card/pwd"))
				.addParam("authcookie", authcookie)
				.addParam("user_id", user_id)
				.addParam("device_id",device_id)
				.addParam("version", version)
				.parser(new WVerifyHasBindBankCardParser())
				.method(Request.Method.POST)
				.cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0)
				.disableAutoAddParams()
				.maxRetry(1).build(WVerifyHasBindBankCardModel.class);
	}
	/**
	 * Card lookup follows the content plus w_h shape, parsed by WVerifyBankCardParser.
	 */
	public static Request<WVerifyBankCardModel> getVerifyBankCardInfoReq(String payItemJson){
		return new Request.Builder<WVerifyBankCardModel>()
				.url(PayServerHost.resolve("https://wallet.example/security/card/get"))
				.addParam("content", payItemJson)
				.addParam("w_h", CryptoToolbox.getCryptoVersion())
				.parser(new WVerifyBankCardParser())
				.method(Request.Method.POST)
                .cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0)
				.disableAutoAddParams()
				.maxRetry(1).build(WVerifyBankCardModel.class);
	}
	/**
	 * String overload of getMsgCodeReq. The whole payload is the caller's content string, so none
	 * of the qd_sg, qd_sc, fixed passport fields or vcode handling of the map overload take part.
	 */
	public static Request<WGetMsgCodeModel> getMsgCodeReq(String payItemJson){
		return new Request.Builder<WGetMsgCodeModel>()
				.url(PayServerHost.resolve("https://wallet.example/security/card/sendsms"))
				.addParam("content", payItemJson)
				.addParam("w_h", CryptoToolbox.getCryptoVersion())
				.parser(new WGetMsgCodeParser())
				.method(Request.Method.POST)
                .cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0)
				.disableAutoAddParams()
				.maxRetry(1).build(WGetMsgCodeModel.class);
	}

	/**
	 * All seven arguments go out as plain form fields named after the parameters. Since every
	 * parameter is a String, swapping two at a call site, e.g. sms_key and sms_code, still
	 * compiles but sends each value under the wrong name.
	 */
	public static Request<WVerifyMsgCodeModel> getVerifyMsgCodeReq(String user_id,
																	  String user_card_id,
																	  String sms_key,
																 	  String sms_code,
																 	  String user_mobile,
																 	  String device_id,
																 	  String version){
		return new Request.Builder<WVerifyMsgCodeModel>()
				.url(PayServerHost.resolve("https://wallet.example/security/card/verifyCode"))
				.addParam("user_id", user_id)
				.addParam("user_card_id", user_card_id)
				.addParam("sms_key", sms_key)
				.addParam("sms_code", sms_code)
				.addParam("user_mobile", user_mobile)
				.addParam("device_id", device_id)
				.addParam("version", version)
				.parser(new WVerifyMsgCodeParser())
				.method(Request.Method.POST)
                .cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0)
				.disableAutoAddParams()
				.maxRetry(1).build(WVerifyMsgCodeModel.class);
	}
}
