/*
 * Sends third-party login requests and returns each request URL right after handing the request to
 * the shared HTTP client. The two login methods record a platform tag and an action in LoginFlow,
 * send without extra common params, and log each response code to RequestTracer. Code P01119
 * repeats the same call with the same arguments, while any other code goes to
 * ThirdpartyLogin.handleLoginResult with that flow's login type. A network failure gives onFailed
 * with empty strings and reports the exception. getAtokenAndPhoneUrl only sends a request and
 * leaves the response to the caller's callback.
 */
package com.iqiyi.passportsdk.thirdparty;

import com.iqiyi.psdk.base.PassportSdkFacade;

import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.iface.IfaceGetAtokenAndPhoneTask;
import com.iqiyi.passportsdk.thirdparty.iface.IfaceMi2QiyiAuthcookie;
import com.iqiyi.passportsdk.thirdparty.iface.IfaceWeixinLoginTask;
import com.iqiyi.psdk.base.utils.PBExceptionReporter;
import com.iqiyi.psdk.base.utils.LoginStatistics;
import com.iqiyi.psdk.base.utils.RequestTracer;
import com.iqiyi.psdk.base.utils.PBVerifyRecord;

import org.json.JSONObject;

public class ThirdpartyApi {
    public static String getXiaomiLoginUrl(final String openID, final String accessToken, final ThirdpartyLoginCallback callback) {
        // The same parser object supplies the URL built from openID and accessToken and also
        // parses the reply.
        IfaceMi2QiyiAuthcookie parser = new IfaceMi2QiyiAuthcookie();
        String requestUrl = parser.getUrl(openID, accessToken);
        LoginFlow.getInstance().setLoginPlatform("pxiaomi");
        LoginFlow.getInstance().setLoginAction("xm_sso.action");
        HttpRequest request = HttpRequest.create(UserInfo.LoginResponse.class)
                .url(requestUrl)
                .parser(parser)
                .disableAddOtherParams()
                .callback(new ICallback<UserInfo.LoginResponse>() {
					@Override
					public void onSuccess(UserInfo.LoginResponse loginResponse) {
						RequestTracer.getInstance().recordRequest(loginResponse.code, loginResponse.msg, "xm_sso.action");
						if ("P01119".equals(loginResponse.code)) {
							// The repeat re-enters this method, so LoginFlow is set again and a
							// fresh request is sent.
							getXiaomiLoginUrl(openID, accessToken, callback);
						} else {
							// 30 identifies this flow to handleLoginResult, which derives the
							// cookie login source from it.
							ThirdpartyLogin.handleLoginResult("xm_sso.action", 30, loginResponse.code, loginResponse.msg, callback);
						}
					}

					@Override
					public void onFailed(Object e) {
						callback.onFailed("", "");
						PBExceptionReporter.reportForAction("", e, "xm_sso.action");
					}
				});
        PassportSdkFacade.getHttpClient().request(request);
        return requestUrl;
    }

    public static String getWeixinLoginUrl(final String code, final ThirdpartyLoginCallback callback) {
        IfaceWeixinLoginTask parser = new IfaceWeixinLoginTask();
        String requestUrl = parser.getUrl();
        LoginFlow.getInstance().setLoginAction("weixin_callback.action");
        LoginFlow.getInstance().setLoginPlatform("pwechat");
        // A verification record is started on each call and finished with the response code, so a
        // P01119 repeat starts a new one.
        PBVerifyRecord verifyRecord = PBVerifyRecord.create();
        verifyRecord.start("pwechat", "weixin_callback.action");
        LoginStatistics.reportLoginBegin("", "pwechat");
        // Unlike the other login method, this one sends the code as params, with method(1) and
        // maxRetry(1).
        HttpRequest request = HttpRequest.create(UserInfo.LoginResponse.class)
                .url(requestUrl)
                .method(1)
                .params(parser.getNameValue(code))
                .parser(parser)
                .maxRetry(1)
                .disableAddOtherParams()
                .callback(new ICallback<UserInfo.LoginResponse>() {
					@Override
					public void onSuccess(UserInfo.LoginResponse loginResponse) {
						verifyRecord.finish(loginResponse.code, loginResponse.msg);
						RequestTracer.getInstance().recordRequest(loginResponse.code, loginResponse.msg, "weixin_callback.action");
						if ("P01119".equals(loginResponse.code)) {
							// Before repeating, P01119 records a verification failure detail that
							// includes the code.
							LoginStatistics.reportVerifyFailureDetail("", code, loginResponse.msg);
							getWeixinLoginUrl(code, callback);
						} else {
							ThirdpartyLogin.handleLoginResult("weixin_callback.action", 29, loginResponse.code, loginResponse.msg, callback);
						}
					}

					@Override
					public void onFailed(Object e) {
						// The caller is told first, and then the exception is reported twice: once
						// generally and once tagged with the action.
						callback.onFailed("", "");
						PBExceptionReporter.report("", e);
						PBExceptionReporter.reportForAction("", e, "weixin_callback.action");
					}
				});
        PassportSdkFacade.getHttpClient().request(request);
        return requestUrl;
    }

    public static String getAtokenAndPhoneUrl(ICallback<JSONObject> callback) {
        IfaceGetAtokenAndPhoneTask parser = new IfaceGetAtokenAndPhoneTask();
        String requestUrl = parser.getUrl();
        HttpRequest request = HttpRequest.create(JSONObject.class)
                .url(requestUrl)
                .parser(parser)
                .maxRetry(1)
                .disableAddOtherParams()
                .callback(callback);
        PassportSdkFacade.getHttpClient().request(request);
        return requestUrl;
    }
}
