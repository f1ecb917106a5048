/*
 * Builds three network requests for the VIP order flow. Two are GET requests that fetch
 * subscription page data into VipPayData; they use different endpoints and parameter sets. The
 * third fetches GetQiyiguoTvInfo. Each URL is passed through PayServerHost.resolve, and each
 * request uses the ONLY_NET cache mode. The class holds no state: callers fill a VipPayDataParams
 * and pass it with a Context, which supplies platform, device id and client version. The methods
 * only build the Request and never send it.
 */
package org.velreren.android.video.pay.order.request;

import org.velreren.android.video.basepay.request.PayServerHost;

import android.content.Context;

import org.velreren.android.video.basepay.request.BaseRequestBuilder;
import org.velreren.android.video.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.basepay.util.ContextUtil;
import org.velreren.android.video.pay.order.constants.VipPlatformCode;
import org.velreren.android.video.pay.order.models.GetQiyiguoTvInfo;
import org.velreren.android.video.pay.order.models.VipPayData;
import org.velreren.android.video.pay.order.parsers.GetQYGTvParser;
import org.velreren.android.video.pay.order.parsers.VipPayDataParser;
import org.velreren.android.video.pay.order.request.params.VipPayDataParams;
import org.velreren.net.Request;

public class VipRequestBuilder extends BaseRequestBuilder {
	/**
	 * The private constructor leaves the static factory methods as the only way to use the class.
	 */
	private VipRequestBuilder() {
	}

	/**
	 * Builds the page-data request that sends version "3.0". Most values come from params, but
	 * platform, device_id, clientVersion and cuid are read at build time from the Context and
	 * UserInfoTools. As a result, params.platform and params.version are never sent. This is the
	 * only request here that calls disableAutoAddParams. It allows one retry and parses the reply
	 * with VipPayDataParser.
	 */
	public static Request<VipPayData> getCnPageData(Context context, VipPayDataParams params) {
		 return new Request.Builder<VipPayData>()
		           .url(PayServerHost.resolve("https://i.vip.paystore.example/client/store/mobile/andriodSubscribe.action"))
		           .addParam("pid", params.pid)
		           .addParam("amount", params.amount)
		           .addParam("platform", VipPlatformCode.getBossPlatform(context))
		           .addParam("couponCode", params.couponCode)
		           .addParam("version", "3.0")
		           .addParam("P00001", params.P00001)
		           .addParam("useCoupon", params.useCoupon)
		           .addParam("phone", params.phone)
		           .addParam("pass_uid", params.pass_uid)
		           .addParam("fc", params.fc)
		           .addParam("device_id", BaseCoreUtil.getIMEI(context))
		           .addParam("selectMonthsShowType", "1")
		           .addParam("serviceCode", params.serviceCode)
		           .addParam("vipType", params.vipType)
		           .addParam("payAutoRenew", params.payAutoRenew)
		           .addParam("clientVersion", ContextUtil.getClientVersion(context))
		           .addParam("cuid", UserInfoTools.getUID())
		           .parser(new VipPayDataParser())
		           .method(Request.Method.GET)
		           .cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0)
		           .disableAutoAddParams()
		           .maxRetry(1)
		           .build(VipPayData.class);
	}

	/**
	 * This variant sends version "5.0" and type=json, and names the client version cversion
	 * instead of clientVersion. It adds uid, aid and fr from params but omits device_id, phone,
	 * pass_uid, vipType and cuid. It is the only request here that calls timeOut, with 20000, 5000
	 * and 5000. It does not disable auto-added parameters.
	 */
	public static Request<VipPayData> getTwPageData(Context context, VipPayDataParams params) {
		return new Request.Builder<VipPayData>()
                   .url(PayServerHost.resolve("https://i.vip.paystore.example/client/store/mobile/tw_subscribe.action"))
                   .addParam("cversion", ContextUtil.getClientVersion(context))
                   .addParam("serviceCode", params.serviceCode)
                   .addParam("pid", params.pid)
                   .addParam("amount", params.amount)
                   .addParam("P00001", params.P00001)
                   .addParam("uid", params.uid)
                   .addParam("aid", params.aid)
                   .addParam("fc", params.fc)
                   .addParam("fr", params.fr)
                   .addParam("couponCode", params.couponCode)
                   .addParam("useCoupon", params.useCoupon)
                   .addParam("version", "5.0")
                   .addParam("platform", VipPlatformCode.getBossPlatform(context))
                   .addParam("type", "json")
                   .addParam("selectMonthsShowType", "1")
                   .addParam("payAutoRenew", params.payAutoRenew)
                   .method(Request.Method.GET)
		           .cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0)
		           .timeOut(20000, 5000, 5000)
		           .parser(new VipPayDataParser())
		           .maxRetry(1)
		           .build(VipPayData.class);
	}

	/**
	 * P00001 is read from UserInfoTools.getUserToken rather than passed in, vipType comes from the
	 * caller and platform from the Context. No maxRetry or timeOut is set, so the builder's
	 * defaults apply. GetQYGTvParser turns the reply into GetQiyiguoTvInfo.
	 */
	public static Request<GetQiyiguoTvInfo> buildGetQygTvRequest(Context ctx, String vipTypeParam) {
		return new Request.Builder<GetQiyiguoTvInfo>()
				.url(PayServerHost.resolve("https://i.vip.paystore.example/api/external/present/receive.action"))
				.addParam("P00001", UserInfoTools.getUserToken())
				.addParam("vipType", vipTypeParam)
                .addParam("platform", VipPlatformCode.getBossPlatform(ctx))
				.method(Request.Method.GET)
				.cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0)
				.parser(new GetQYGTvParser())
				.build(GetQiyiguoTvInfo.class);
	}
}
