/*
 * Builds the unsent HTTP requests behind the VIP cashier: checkout page data for the default,
 * "oversea" and tw stores, a per-vipType receive call, a multi-vipType query and a retain-data
 * lookup. Each static method resolves its URL through PayServerHost and adds the user's auth
 * cookie under "P00001". It also adds platform and client values read from the shared utility
 * classes, attaches the parser that matches the result type, and returns the built HttpRequest.
 * Callers send the request and get the parsed model in their callback.
 */
package com.iqiyi.pay.vip.request;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.api.utils.PayVipInfoUtils;
import com.iqiyi.basepay.request.BaseRequestBuilder;
import com.iqiyi.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.pay.baidu.BaiduUserInfoTools;
import com.iqiyi.pay.vip.models.GetQiyiguoTvInfo;
import com.iqiyi.vipcashier.model.MoreVipData;
import com.iqiyi.pay.vip.models.RetainData;
import com.iqiyi.pay.vip.models.VipPayData;
import com.iqiyi.pay.vip.parsers.GetQYGTvParser;
import com.iqiyi.vipcashier.parser.MoreVipDataParser;
import com.iqiyi.pay.vip.parsers.RetainDataParser;
import com.iqiyi.pay.vip.parsers.VipPayDataParser;
import com.iqiyi.pay.vip.request.params.VipPayDataParams;
import com.velreren.net.adapter.HttpRequest;
import org.velreren.android.video.basepay.request.PayServerHost;

import java.net.URLEncoder;

/**
 * Holds only static factory methods, so no state is kept between calls.
 */
public class VipRequestBuilder extends BaseRequestBuilder {
	/**
	 * curAreaType picks the endpoint here and, below, the app_lm and version values, so both
	 * checks must stay in step. curAreaType has no default in VipPayDataParams, so a null value
	 * throws NullPointerException at the first equals.
	 */
	public static HttpRequest<VipPayData> getCnPageData(@NonNull VipPayDataParams Params) {
		String path = "";
		if (Params.curAreaType.equals("oversea")) {
			path = "client/store/mobile/overseaCheckout.action";
		} else {
			path = "client/store/mobile/androidCheckout.action";
		}
		String url = PayServerHost.resolve("https://i.vip.paystore.example/" + path);

		HttpRequest.Builder<VipPayData> builder = new HttpRequest.Builder<VipPayData>();
		builder.url(url);
		builder.addParam("pid", Params.pid);
		builder.addParam("amount", Params.amount);
		builder.addParam("aid", Params.aid);
		builder.addParam("platform", PayVipInfoUtils.getBossPlatform());
		builder.addParam("couponCode", Params.couponCode);
		builder.addParam("P00001", UserInfoTools.getUserAuthCookie());
		builder.addParam("useCoupon", Params.useCoupon);
		builder.addParam("phone", UserInfoTools.getUserPhone());
		builder.addParam("pass_uid", BaiduUserInfoTools.getBduid());
		builder.addParam("fc", Params.fc);
		builder.addParam("fv", Params.fv);
		builder.addParam("device_id", PayBaseInfoUtils.getQiyiId());
		builder.addParam("selectMonthsShowType", "1");
		builder.addParam("serviceCode", Params.serviceCode);
		builder.addParam("vipType", Params.vipType);
		builder.addParam("payAutoRenew", Params.payAutoRenew);
		builder.addParam("clientVersion", PayBaseInfoUtils.getClientVersion());
		builder.addParam("cuid", UserInfoTools.getUID());
		builder.addParam("lang", "zh_CN");
		// The model string is URL-encoded before it is added, while getRetainData adds it as it
		// is.
		builder.addParam("cellphoneModel", URLEncoder.encode(BaseCoreUtil.getMobileModel()));
		builder.addParam("dfp", PayBaseInfoUtils.getDfp());
		builder.parser(new VipPayDataParser());
		builder.genericType(VipPayData.class);
		builder.method(HttpRequest.Method.POST);
		builder.retryTime(1);

		// "oversea" sends app_lm "oversea" with version "1.0", and every other area type sends
		// "cn" with "5.0". Adding them after the parser and method settings works because params
		// only need to be in place before build().
		if (Params.curAreaType.equals("oversea")) {
			builder.addParam("app_lm", "oversea");
			builder.addParam("version", "1.0");
		} else {
			builder.addParam("app_lm", "cn");
			builder.addParam("version", "5.0");
		}
		return builder.build();
	}

	/**
	 * Builds the tw checkout request without reading curAreaType: lang, app_lm and version are
	 * fixed to zh_TW, tw and 7.0. It sends fr, agenttype, ptid and authType instead of the phone
	 * and device values, and sets connect, write and read timeouts of 20000, 5000 and 5000.
	 */
	public static HttpRequest<VipPayData> getTwPageData(@NonNull VipPayDataParams params) {

		HttpRequest.Builder<VipPayData> builder = new HttpRequest.Builder<>();
		String url = PayServerHost.resolve("https://i.vip.paystore.example/client/store/mobile/tw_subscribe.action");
		builder.url(url);
		builder.addParam("cversion", PayBaseInfoUtils.getClientVersion());
		builder.addParam("serviceCode", params.serviceCode);
		builder.addParam("pid", params.pid);
		builder.addParam("amount", params.amount);
		builder.addParam("P00001", UserInfoTools.getUserAuthCookie());
		builder.addParam("uid", UserInfoTools.getUID());
		builder.addParam("aid", params.aid);
		builder.addParam("fc", params.fc);
		builder.addParam("fr", params.fr);
		builder.addParam("couponCode", params.couponCode);
		builder.addParam("useCoupon", params.useCoupon);
		builder.addParam("version", "7.0");
		builder.addParam("platform", PayVipInfoUtils.getBossPlatform());
		builder.addParam("type", "json");
		builder.addParam("lang", "zh_TW");
		builder.addParam("app_lm", "tw");
		builder.addParam("selectMonthsShowType", "1");
		builder.addParam("payAutoRenew", params.payAutoRenew);
		builder.addParam("agenttype", PayBaseInfoUtils.getAgentType());
		builder.addParam("ptid", PayBaseInfoUtils.getPtid());
		builder.addParam("authType", "1");
		builder.method(HttpRequest.Method.POST);
		builder.connectTimeout(20000);
		builder.writeTimeout(5000);
		builder.readTimeout(5000);
		builder.retryTime(1);
		builder.genericType(VipPayData.class);
		builder.parser(new VipPayDataParser());
		return builder.build();
	}


	/**
	 * VipJumpUtil.getTennis calls this with "7" and treats the codes "A00000" and "Q00382" in the
	 * parsed GetQiyiguoTvInfo as success.
	 */
	public static HttpRequest<GetQiyiguoTvInfo> buildGetQygTvRequest(String vipType) {
		HttpRequest.Builder<GetQiyiguoTvInfo> builder = new HttpRequest.Builder<GetQiyiguoTvInfo>();
		String url = PayServerHost.resolve("https://i.vip.paystore.example/api/external/present/receive.action");
		builder.url(url);
		builder.addParam("P00001", UserInfoTools.getUserAuthCookie());
		builder.addParam("vipType", vipType);
		builder.addParam("platform", PayVipInfoUtils.getBossPlatform());
		builder.method(HttpRequest.Method.POST);
		builder.genericType(GetQiyiguoTvInfo.class);
		builder.parser(new GetQYGTvParser());
		return builder.build();
	}

	/**
	 * Queries several vip types in one call, always with the cn locale values, and
	 * MoreVipDataParser turns the reply into MoreVipData.
	 */
	public static HttpRequest<MoreVipData> getMoreVip(String vipType) {
		HttpRequest.Builder<MoreVipData> builder = new HttpRequest.Builder<>();
		String url = PayServerHost.resolve("https://i.vip.paystore.example/client/store/queryMultiVipTypeInfo.action");
		builder.url(url);
		builder.addParam("P00001", UserInfoTools.getUserAuthCookie());
		builder.addParam("vipType", vipType);
		builder.addParam("platform", PayVipInfoUtils.getBossPlatform());
		builder.addParam("clientVersion", PayBaseInfoUtils.getClientVersion());
		builder.addParam("version", "1.0");
		builder.addParam("lang", "zh_CN");
		builder.addParam("app_lm", "cn");
		builder.addParam("device_id", PayBaseInfoUtils.getQiyiId());
		builder.method(HttpRequest.Method.POST);
		builder.genericType(MoreVipData.class);
		builder.parser(new MoreVipDataParser());
		return builder.build();
	}

	/**
	 * The only GET request here goes to a different host, with 10000 set for every timeout, and
	 * mCashType is sent as cash_type. The client version is passed through BaseCoreUtil.encoding
	 * before it is added.
	 */
	public static HttpRequest<RetainData> getRetainData(String mCashType) {
		HttpRequest.Builder<RetainData> builder = new HttpRequest.Builder<>();
		builder.url(PayServerHost.resolve("https://act.vip.example/interact/api/v2/show"));
		builder.addParam("P00001", UserInfoTools.getUserAuthCookie());
		builder.addParam("platform", PayVipInfoUtils.getBossPlatform());
		builder.addParam("deviceID", PayBaseInfoUtils.getQiyiId());
		builder.addParam("version", BaseCoreUtil.encoding(PayBaseInfoUtils.getClientVersion()));
		builder.addParam("interfaceCode", "a625761c1ef11138");
		builder.addParam("cash_type", mCashType);
		builder.addParam("cellphoneModel", BaseCoreUtil.getMobileModel());
		builder.parser(new RetainDataParser());
		builder.connectTimeout(10000);
		builder.readTimeout(10000);
		builder.writeTimeout(10000);
		builder.method(HttpRequest.Method.GET);
		builder.genericType(RetainData.class);
		// lang and app_lm follow the global PayVipInfoUtils.isTwMode() flag rather than a
		// parameter, so the same call yields zh_TW/tw or zh_CN/cn.
		if (PayVipInfoUtils.isTwMode()) {
			builder.addParam("lang", "zh_TW");
			builder.addParam("app_lm", "tw");
		} else {
			builder.addParam("lang", "zh_CN");
			builder.addParam("app_lm", "cn");
		}
		return builder.build();
	}
}
