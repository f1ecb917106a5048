/*
 * Builds the network requests for the monthly auto-renew payment feature: status and rights
 * queries, opening, the two-step cancel flow, removing or binding a pay type, privilege info, and
 * a second group for the "tw" variant. Every factory is static and stateless; each reads the
 * current user's token, UID or name from UserInfoTools and device, version and language values
 * from ContextUtil at call time. Each factory returns a configured but unsent Request whose parser
 * turns the response into the matching model, and the caller must execute it. URLs pass through
 * PayServerHost.resolve before use.
 */
package org.velreren.android.video.pay.monthly.request;

import org.velreren.android.video.basepay.request.PayServerHost;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.android.video.basepay.encryption.Md5Tools;
import org.velreren.android.video.basepay.request.BaseRequestBuilder;
import org.velreren.android.video.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.basepay.util.ContextUtil;
import org.velreren.android.video.pay.monthly.models.MonthLyTwStatus;
import org.velreren.android.video.pay.monthly.models.MonthlyBannerTw;
import org.velreren.android.video.pay.monthly.models.MonthlyBindResult;
import org.velreren.android.video.pay.monthly.models.MonthlyCancelResult;
import org.velreren.android.video.pay.monthly.models.MonthlyCancelStepOneResult;
import org.velreren.android.video.pay.monthly.models.MonthlyCancelStepTwoResult;
import org.velreren.android.video.pay.monthly.models.MonthlyOpenResult;
import org.velreren.android.video.pay.monthly.models.MonthlyRights;
import org.velreren.android.video.pay.monthly.models.MonthlyStatus;
import org.velreren.android.video.pay.monthly.models.PrivilegeInfo;
import org.velreren.android.video.pay.monthly.models.PrivilegeInfoTw;
import org.velreren.android.video.pay.monthly.parsers.MonthLyTwStatusParser;
import org.velreren.android.video.pay.monthly.parsers.MonthlyBannerTwParser;
import org.velreren.android.video.pay.monthly.parsers.MonthlyBindResultParser;
import org.velreren.android.video.pay.monthly.parsers.MonthlyCancelResultParser;
import org.velreren.android.video.pay.monthly.parsers.MonthlyCancelStepOneResultParser;
import org.velreren.android.video.pay.monthly.parsers.MonthlyCancelStepTwoResultParser;
import org.velreren.android.video.pay.monthly.parsers.MonthlyOpenResultParser;
import org.velreren.android.video.pay.monthly.parsers.MonthlyRightsParser;
import org.velreren.android.video.pay.monthly.parsers.MonthlyStatusParser;
import org.velreren.android.video.pay.monthly.parsers.PrivilegeInfoParser;
import org.velreren.android.video.pay.monthly.parsers.PrivilegeInfoTwParser;
import org.velreren.android.video.pay.order.constants.VipPlatformCode;
import org.velreren.net.Request;

/**
 * Static factory holder only. The private constructor at the bottom stops instances, so callers
 * use the class-level methods directly.
 */
public class MonthlyRequestBuilder extends BaseRequestBuilder {

  //获取月付基本信息  
  public static Request<MonthlyStatus> getMonthlyStatus(Context context){
      // Because of disableAutoAddParams, only the parameters listed here go on the query. Client
      // version is encoded twice: once prefixed with "Gphone" as partner, once plain as
      // app_version. The three timeouts are 10*1000 = 10,000 ms each. The cache mode is ONLY_NET
      // with an empty key and zero duration, like every request in this class.
      Request<MonthlyStatus> request = new Request.Builder<MonthlyStatus>()
          .url (PayServerHost.resolve("http://service.example/services/vip-query-api/autoRenewStatusCk.action"))
          .addParam("uid", UserInfoTools.getUID())
          .addParam("version", "1.0")
          .addParam("P00001", UserInfoTools.getUserToken())
          .addParam("layCode", "8cadb7c09c17b318")
          
          .addParam("app_lm", "cn")
          .addParam("platform",VipPlatformCode.getBossPlatform(context))
          .addParam("partner", "Gphone"+ BaseCoreUtil.encoding(ContextUtil.getClientVersion(context)))
          .addParam("lang", ContextUtil.getSysLangString())
          .addParam("device_id", ContextUtil.getQiyiId(context))
          .addParam("app_version", BaseCoreUtil.encoding(ContextUtil.getClientVersion(context)))
          .parser(new MonthlyStatusParser())
          .cacheMode(Request.CACHE_MODE.ONLY_NET,"",0)
          .timeOut(10*1000, 10*1000,10*1000)  
          .method(Request.Method.GET).disableAutoAddParams().build(MonthlyStatus.class);
      // Nothing is sent here; the caller owns executing the request and handling the MonthlyStatus
      // result.
      return request;
  }
  
  public static Request<MonthlyRights>  getMonthlyRights(Context context, int type){
      // The base URL already ends in '?', so appendCommonParams can add its query pairs directly.
      // Its returned buffer is reassigned to sb before the URL is read.
      StringBuffer sb = new StringBuffer("http://iface.example/aggregate/3.0/manage_monthly_payment?");
      sb = ContextUtil.appendCommonParams(sb, context);
      Request<MonthlyRights>  request = new Request.Builder<MonthlyRights>()
                                        .url (PayServerHost.resolve(sb.toString()))
                                        .addParam("auto_renew", String.valueOf(type))
                                        .parser(new MonthlyRightsParser())
                                        .method(Request.Method.GET)
                                        .cacheMode(Request.CACHE_MODE.ONLY_NET,"",0)
                                        .timeOut(10*1000, 10*1000,10*1000)
                                        .build(MonthlyRights.class);
      
      return request;
      
  }
  
  //开通自动续费
    public static Request<MonthlyOpenResult> openMonthly(Context context){
        // The string to sign joins the token, platform and username in this fixed order. These are
        // the same three values sent below as P00001, platform and username. Changing either the
        // order or the values changes the digest.
        String sign = "P00001="+UserInfoTools.getUserToken()+
                "&platform="+VipPlatformCode.getBossPlatform(context)+
                "&username="+UserInfoTools.getUserName();
        // A fixed suffix is appended after the query-style text and before hashing, so the digest
        // covers both parts.
        sign = sign + "SIGN_KEY_PLACEHOLDER";
        // Only the MD5 digest is sent, as the sign parameter; the raw signed string never goes on
        // the request.
        String md5String = Md5Tools.md5(sign);
           Request<MonthlyOpenResult> request = new Request.Builder<MonthlyOpenResult>()
            .url (PayServerHost.resolve("http://service.example/services/gphoneAutoRenew.action"))
            .addParam("P00001", UserInfoTools.getUserToken())
            .addParam("username", UserInfoTools.getUserName())
            .addParam("platform",VipPlatformCode.getBossPlatform(context))
            .addParam("sign", md5String)
            .parser(new MonthlyOpenResultParser())
            .cacheMode(Request.CACHE_MODE.ONLY_NET,"",0)
            .timeOut(10*1000, 10*1000,10*1000)  
            .method(Request.Method.GET).disableAutoAddParams().build(MonthlyOpenResult.class);
        return request;
    }
    
    //获取续费代码-共2步 step one
    public static Request<MonthlyCancelStepOneResult> cancelMonthlyStepOneRequest(Context context){
        // This is step one of the two-step cancel flow. It hits the same endpoint and code as
        // cancelMothlyStepTwoRequest. The two differ only in cover_category ("3" here, "4" there)
        // and in the parser and result type.
        Request<MonthlyCancelStepOneResult> request = new Request.Builder<MonthlyCancelStepOneResult>()
            .url (PayServerHost.resolve("http://activity.example/interact/api/show"))
            .addParam("P00001", UserInfoTools.getUserToken())
            .addParam("code", "904b8d94221dea0e")
            .addParam("platform",VipPlatformCode.getBossPlatform(context))
            .addParam("deviceID", ContextUtil.getQiyiId(context))
            .addParam("version", BaseCoreUtil.encoding(ContextUtil.getClientVersion(context)))
            .addParam("lang", ContextUtil.getSysLangString())
            .addParam("app_lm", "cn")
            .addParam("cover_category", "3")
            .parser(new MonthlyCancelStepOneResultParser())
            .cacheMode(Request.CACHE_MODE.ONLY_NET,"",0)
            .timeOut(10*1000, 10*1000,10*1000)  
            .method(Request.Method.GET).disableAutoAddParams().build(MonthlyCancelStepOneResult.class);
        return request;
    
    }
    
   //关闭自动续费
    public static Request<MonthlyCancelResult> cancelMonthly(Context context){
        // This closes auto-renew in one call and sends mod "cn" with a fixed version "1.0". Its
        // parameter set differs from the step-one and step-two requests, which use another
        // endpoint.
        Request<MonthlyCancelResult> request = new Request.Builder<MonthlyCancelResult>()
            .url (PayServerHost.resolve("http://service.example/services/cancelAllautoRenew.action"))
            .addParam("P00001", UserInfoTools.getUserToken())
            .addParam("app_version", BaseCoreUtil.encoding(ContextUtil.getClientVersion(context)))
            .addParam("device_id", ContextUtil.getQiyiId(context))
            .addParam("mod","cn")
            .addParam("version", "1.0")
            .addParam("platform", VipPlatformCode.getBossPlatform(context))
            .parser(new MonthlyCancelResultParser())
            .cacheMode(Request.CACHE_MODE.ONLY_NET,"",0)
            .timeOut(10*1000, 10*1000,10*1000)  
            .method(Request.Method.GET).disableAutoAddParams().build(MonthlyCancelResult.class);
        return request;
    }
    
    /**
     * Step two of the cancel flow. It matches step one except cover_category is "4" and the
     * response is parsed into MonthlyCancelStepTwoResult.
     */
    public static Request<MonthlyCancelStepTwoResult> cancelMothlyStepTwoRequest(Context context){
        Request<MonthlyCancelStepTwoResult> request = new Request.Builder<MonthlyCancelStepTwoResult>()
            .url (PayServerHost.resolve("http://activity.example/interact/api/show"))
            .addParam("P00001", UserInfoTools.getUserToken())
            .addParam("code", "904b8d94221dea0e")
            .addParam("platform",VipPlatformCode.getBossPlatform(context))
            .addParam("deviceID", ContextUtil.getQiyiId(context))
            .addParam("version", BaseCoreUtil.encoding(ContextUtil.getClientVersion(context)))
            .addParam("lang", ContextUtil.getSysLangString())
            .addParam("app_lm", "cn")
            .addParam("cover_category", "4")
            .parser(new MonthlyCancelStepTwoResultParser())
            .cacheMode(Request.CACHE_MODE.ONLY_NET,"",0)
            .timeOut(10*1000, 10*1000,10*1000)  
            .method(Request.Method.GET).disableAutoAddParams().build(MonthlyCancelStepTwoResult.class);
        return request;
    
    }
    /**
     * 取消自动续费
     */
    public static Request<MonthlyCancelResult> removePayType(int type){
        // Needs no Context; every value comes from UserInfoTools, ContextUtil statics or the
        // argument. op is fixed at "0", and type is sent as the decimal text of the int. The
        // result reuses MonthlyCancelResultParser, as cancelMonthly does.
        return new Request.Builder<MonthlyCancelResult>()
            .url (PayServerHost.resolve("http://service.example/services/autoRenew.action"))
            .addParam("P00001", UserInfoTools.getUserToken())
            .addParam("cid", ContextUtil.get_Param_mkey_phone())
            .addParam("op", "0")
            .addParam("type", String.valueOf(type))
            .parser(new MonthlyCancelResultParser())
            .cacheMode(Request.CACHE_MODE.ONLY_NET,"",0)
            .timeOut(10*1000, 10*1000,10*1000)  
            .method(Request.Method.GET).disableAutoAddParams().build(MonthlyCancelResult.class); 
    }

   /**
    * 绑定其他支付方式
    */
    public static Request<MonthlyBindResult> bindPaytype(String url){
        // The caller-supplied URL is used whole after resolve, and no parameters are added. Any
        // query the bind call needs must already be inside url, since auto-added parameters are
        // also disabled.
        return new Request.Builder<MonthlyBindResult>()
                .url (PayServerHost.resolve(url))
                .parser(new MonthlyBindResultParser())
                .cacheMode(Request.CACHE_MODE.ONLY_NET,"",0)
                .timeOut(10*1000, 10*1000,10*1000)  
                .method(Request.Method.GET).disableAutoAddParams().build(MonthlyBindResult.class);
     
    }
    
    public static Request<PrivilegeInfo> getPrivilegeInfo(Context context){
        // Sends the token, device id, platform, encoded client version and a fixed interfaceCode.
        // disableAutoAddParams is not called here, unlike most requests above.
        Request<PrivilegeInfo> request = new Request.Builder<PrivilegeInfo>()
            .url (PayServerHost.resolve("http://activity.example/api/process.action"))
            .addParam("P00001", UserInfoTools.getUserToken())
            .addParam("deviceID", ContextUtil.getQiyiId(context))
            .addParam("platform",VipPlatformCode.getBossPlatform(context))
            .addParam("version", BaseCoreUtil.encoding(ContextUtil.getClientVersion(context)))
            .addParam("interfaceCode", "82ecf89fe294bf31")
            .parser(new PrivilegeInfoParser())
            .cacheMode(Request.CACHE_MODE.ONLY_NET,"",0)
            .timeOut(10*1000, 10*1000,10*1000)  
            .method(Request.Method.GET).build(PrivilegeInfo.class);
        return request;
    }
    
    /*****************************************tw request*************************************************/
    public static Request<MonthLyTwStatus> getMonthlyTwStatusRequest(String qygduid){
        // qygduid is sent under the name "locale". TextUtils.isEmpty is true for null and for "",
        // so both become "" and addParam never receives null.
        Request<MonthLyTwStatus> request = new Request.Builder<MonthLyTwStatus>()
            .url (PayServerHost.resolve("http://service.example/services/autoRenewStatus.action"))
            .addParam("uid", UserInfoTools.getUID())
            .addParam("locale", TextUtils.isEmpty(qygduid)?"":qygduid)
            .parser(new MonthLyTwStatusParser())
            .cacheMode(Request.CACHE_MODE.ONLY_NET,"",0)
            .timeOut(10*1000, 10*1000,10*1000)  
            .method(Request.Method.GET).build(MonthLyTwStatus.class);
        return request;
    }
    
    public static Request<MonthlyBannerTw> getMonthlyTwBannerRequest(Context context){
        // The host and path are appended separately, and ContextUtil.appendCommonParams is then
        // called with this buffer. Unlike the rights and cancel-info builders, its return value is
        // not reassigned here.
        StringBuffer sb = new StringBuffer();
        sb.append("http://iface.example/");
        sb.append("aggregate/3.0/autopay_tw_banner");
        ContextUtil.appendCommonParams(sb, context);
        Request<MonthlyBannerTw> request = new Request.Builder<MonthlyBannerTw>()
            .url (PayServerHost.resolve(sb.toString()))
            .parser(new MonthlyBannerTwParser())
            .cacheMode(Request.CACHE_MODE.ONLY_NET,"",0)
            .timeOut(10*1000, 10*1000,10*1000)
            .method(Request.Method.GET).build(MonthlyBannerTw.class);
        return request;
    }
    
    public static String getCancelMonthlyReqUrl(String authcookie, String duttype, String paytype, String platform, String uid, String sign){
        // Returns a plain URL string, not a Request, and PayServerHost.resolve is not applied.
        // Each value is appended exactly as given, in a fixed order. For example, authcookie "a",
        // duttype "1", paytype "2", platform "p", uid "u", sign "s" yield
        // "...?auth_cookie=a&dut_type=1&pay_type=2&platform=p&uid=u&sign=s".
        StringBuffer sb = new StringBuffer();
        sb.append("https://account.example/pay/dut/unbindForGash.action?");
        sb.append("auth_cookie").append("=").append(authcookie).append("&");
        sb.append("dut_type").append("=").append(duttype).append("&");
        sb.append("pay_type").append("=").append(paytype).append("&");
        sb.append("platform").append("=").append(platform).append("&");
        sb.append("uid").append("=").append(uid).append("&");
        // sign is last, so no trailing '&' follows. A null argument anywhere is appended by
        // StringBuffer as the text "null".
        sb.append("sign").append("=").append(sign);
        return sb.toString();
    }
    
    public static Request<MonthlyCancelResult> getCancelOneAutoRenewTW(int type){
        // Same endpoint, op "0" and type encoding as removePayType, but without the cid parameter.
        // The result uses the same cancel parser.
        Request<MonthlyCancelResult> request = new Request.Builder<MonthlyCancelResult>()
                .url (PayServerHost.resolve("http://service.example/services/autoRenew.action"))
                .addParam("P00001", UserInfoTools.getUserToken())
                .addParam("type", String.valueOf(type))
                .addParam("op", "0")
                .parser(new MonthlyCancelResultParser())
                .cacheMode(Request.CACHE_MODE.ONLY_NET,"",0)
                .timeOut(10*1000, 10*1000,10*1000)
                .method(Request.Method.GET).disableAutoAddParams().build(MonthlyCancelResult.class);
            return request;
    }
    
    public static Request<PrivilegeInfoTw> getCancelAutorenewInfo(Context context){
        // The path ends in '?' before the common parameters are appended. The reassigned buffer is
        // then resolved and parsed into PrivilegeInfoTw.
        StringBuffer sb = new StringBuffer("http://iface.example/");
        sb.append("aggregate/3.0/cancel_autorenew?");
        sb = ContextUtil.appendCommonParams(sb, context);
        Request<PrivilegeInfoTw> request = new Request.Builder<PrivilegeInfoTw>()
            .url (PayServerHost.resolve(sb.toString()))
            .parser(new PrivilegeInfoTwParser())
            .method(Request.Method.GET)
            .cacheMode(Request.CACHE_MODE.ONLY_NET,"",0)
            .timeOut(10*1000, 10*1000,10*1000)
            .build(PrivilegeInfoTw.class);
        return request;
    }
    
    /**
     * Private and empty, so the class cannot be instantiated or subclassed from outside; all
     * access is through the static factories.
     */
    private MonthlyRequestBuilder(){
        
    }


}
