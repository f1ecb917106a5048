/*
 * Builds the network requests for the wallet balance screens: balance lookup, balance details,
 * transaction records, recharge quota and order, withdraw info and password check, SMS code, and
 * paying by balance. Each static method returns a typed Request whose parser matches its model
 * type, so the caller gets the parsed model from the same builder chain. Every request has the
 * same setup: POST, network-only cache mode with an empty key and zero time, automatic extra
 * parameters disabled, and a retry limit of 1. There are two parameter styles. One sends an opaque
 * content string plus the crypto version under w_h, and the other sends separate plain fields with
 * a caller-supplied sign.
 */
package org.velreren.android.video.pay.wallet.balance.request;

import org.velreren.android.video.basepay.request.PayServerHost;

import com.iqiyi.security.crypto.CryptoToolbox;

import org.velreren.android.video.basepay.request.BaseRequestBuilder;
import org.velreren.android.video.pay.wallet.balance.models.WBalanceDetailsModel;
import org.velreren.android.video.pay.wallet.balance.models.WBalanceModel;
import org.velreren.android.video.pay.wallet.balance.models.WBalancePayModel;
import org.velreren.android.video.pay.wallet.balance.models.WRechargeModel;
import org.velreren.android.video.pay.wallet.balance.models.WRechargeOrderModel;
import org.velreren.android.video.pay.wallet.balance.models.WSmsCodeModel;
import org.velreren.android.video.pay.wallet.balance.models.WTransactionRecordModel;
import org.velreren.android.video.pay.wallet.balance.models.WWithdrawModel;
import org.velreren.android.video.pay.wallet.balance.models.WWithdrawVerifyPwdModel;
import org.velreren.android.video.pay.wallet.balance.parsers.WBalanceDetailsParse;
import org.velreren.android.video.pay.wallet.balance.parsers.WBalanceParser;
import org.velreren.android.video.pay.wallet.balance.parsers.WBalancePayParser;
import org.velreren.android.video.pay.wallet.balance.parsers.WRechargeOrderParse;
import org.velreren.android.video.pay.wallet.balance.parsers.WRrechargeParse;
import org.velreren.android.video.pay.wallet.balance.parsers.WSmsCodeParser;
import org.velreren.android.video.pay.wallet.balance.parsers.WTransactionRecordParse;
import org.velreren.android.video.pay.wallet.balance.parsers.WWithdrawParser;
import org.velreren.android.video.pay.wallet.balance.parsers.WWithdrawVerifyPwdParser;
import org.velreren.net.Request;

/**
 * Holds only static factory methods and keeps no state, so each call builds a fresh Request and a
 * fresh parser.
 */
public class WBalanceRequestBuilder extends BaseRequestBuilder{
	
	/**
	 * strContent is sent as given under content, so any encoding must be done by the caller. w_h
	 * carries the crypto version, which is read from CryptoToolbox each time a request is built.
	 */
	public static Request<WBalanceModel> getMyBalanceReq(String strContent) {        
        return new Request.Builder<WBalanceModel>().url(PayServerHost.resolve("https://wallet.example/security/info/get")).
        		  addParam("content", strContent).
        		  addParam("w_h", CryptoToolbox.getCryptoVersion()).
        		  parser(new WBalanceParser()).
        		  method(Request.Method.POST).
	        	  cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0)
	     		  .disableAutoAddParams().maxRetry(1).build(WBalanceModel.class);
       
	}
	
	/**
	 * All six arguments go out unchanged, so sign must already be computed by the caller. page and
	 * num are sent as strings and are not checked or converted here. The final host depends on
	 * PayServerHost.resolve.
	 */
	public static Request<WBalanceDetailsModel> getBalanceDetailsReq(String type,String userId,String page,String count,String platform,String sign) {
		return new Request.Builder<WBalanceDetailsModel>()
		.url(PayServerHost.resolve("https://wallet.example/services/query/orders?"))
		.addParam("type",type)
		.addParam("uid",userId)
		.addParam("page",page)
		.addParam("num",count)
		.addParam("platform",platform)
		.addParam("sign",sign)
		.parser(new WBalanceDetailsParse())
		.method(Request.Method.POST)
		.cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0)
		.disableAutoAddParams()
		.maxRetry(1)
		.build(WBalanceDetailsModel.class);
	}
	/**
	 * Same signed-field style as the balance details request but on the trade list path. Here the
	 * user id goes out as user_id rather than uid, and count and rows are sent as separate fields.
	 */
	public static Request<WTransactionRecordModel> getTransactionRecordReq(String count,String page,String rows,String userId,String platform,String sign) {
		return new Request.Builder<WTransactionRecordModel>()
		.url(PayServerHost.resolve("https://pay.example/flow/tradelist?"))
		.addParam("count",count)
		.addParam("page",page)
		.addParam("rows",rows)
		.addParam("user_id",userId)
		.addParam("platform",platform)
		.addParam("sign",sign)
		.parser(new WTransactionRecordParse())
		.method(Request.Method.POST)
		.cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0)
		.disableAutoAddParams()
		.maxRetry(1)
		.build(WTransactionRecordModel.class);
	}
	/**
	 * Unlike the other plain-field requests, this one carries no sign; only op and user_id are
	 * sent.
	 */
	public static Request<WRechargeModel> getRechargeReq(String op,String userId) {
		return new Request.Builder<WRechargeModel>()
		.url(PayServerHost.resolve("https://wallet.example/services/query/quota"))
		.addParam("op",op)
		.addParam("user_id",userId)
		.parser(new WRrechargeParse())
		.method(Request.Method.POST)
		.cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0)
		.disableAutoAddParams()
		.maxRetry(1)
		.build(WRechargeModel.class);
	}
	/**
	 * Content-style request: the caller's prepared content goes out with the current crypto
	 * version, and WRechargeOrderParse turns the reply into a WRechargeOrderModel.
	 */
	public static Request<WRechargeOrderModel> getRechargeOrderReq(String strContent) {
        return new Request.Builder<WRechargeOrderModel>().url(PayServerHost.resolve("https://wallet.example/services/mobile/recharge.action?")).
        		  addParam("content", strContent).
        		  addParam("w_h", CryptoToolbox.getCryptoVersion()).
        		  parser(new WRechargeOrderParse()).
        		  method(Request.Method.POST).
        		  cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0)
        		  .disableAutoAddParams().maxRetry(1).build(WRechargeOrderModel.class);
        
	}
	/**
	 * Posts to the withdraw create path and parses the reply as a WWithdrawVerifyPwdModel. All
	 * inputs travel inside strContent, with w_h alongside.
	 */
	public static Request<WWithdrawVerifyPwdModel> getWithdrawVerifyPwdReq(String strContent) {
        return new Request.Builder<WWithdrawVerifyPwdModel>().url(PayServerHost.resolve("https://wallet.example/pay-service-wallet-transfer/withdraw/create?")).
        		  addParam("content", strContent).
        		  addParam("w_h", CryptoToolbox.getCryptoVersion()).
        		  parser(new WWithdrawVerifyPwdParser()).
        		  method(Request.Method.POST).
        		  cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0)
        		  .disableAutoAddParams().maxRetry(1).build(WWithdrawVerifyPwdModel.class);
        
	}
	/**
	 * The code length is passed as a string under sms_code_length. The caller supplies the
	 * template, the mobile number and a sign for these fields.
	 */
	public static Request<WSmsCodeModel> getSmsCodeReq(String uid,String sms_template,String mobile,String sms_codeLength,String sign) {
        return new Request.Builder<WSmsCodeModel>().url(PayServerHost.resolve("https://wallet.example/pay-service-sms/service/sms/send?")).
        		  addParam("uid", uid).
        		  addParam("sms_template", sms_template).
        		  addParam("mobile", mobile).
        		  addParam("sms_code_length", sms_codeLength).
        		  addParam("sign", sign).
        		  parser(new WSmsCodeParser()).
        		  method(Request.Method.POST).
        		  cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0)
        		  .disableAutoAddParams().maxRetry(1).build(WSmsCodeModel.class);
             
	}
	/**
	 * Same content plus w_h pattern with no plain fields, so every input must be packed into
	 * strContent.
	 */
	public static Request<WWithdrawModel> getWithdrawReq(String strContent) {
        return new Request.Builder<WWithdrawModel>().url(PayServerHost.resolve("https://wallet.example/pay-service-wallet-transfer/withdraw/info.action?")).
        		  addParam("content", strContent).
        		  addParam("w_h", CryptoToolbox.getCryptoVersion()).
        		  parser(new WWithdrawParser()).
        		  method(Request.Method.POST).
        		  cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0)
        		  .disableAutoAddParams().maxRetry(1).build(WWithdrawModel.class);
        
	}
	/**
	 * Posts the caller's content to the gateway path with w_h, and WBalancePayParser maps the
	 * reply to a WBalancePayModel.
	 */
	public static Request<WBalancePayModel> getPayByBalanceReq(String strContent) {
        return new Request.Builder<WBalancePayModel>().url(PayServerHost.resolve("https://wallet.example/pay/gateway.action?")).
        		  addParam("content", strContent).
        		  addParam("w_h", CryptoToolbox.getCryptoVersion()).
        		  parser(new WBalancePayParser()).
        		  method(Request.Method.POST).
        		  cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0).
        		  disableAutoAddParams().maxRetry(1).build(WBalancePayModel.class);
       
	}
	
}
