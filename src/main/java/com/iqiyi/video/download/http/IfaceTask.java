package com.iqiyi.video.download.http;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.biztrace.BizTraceManager;
import com.iqiyi.video.download.biztrace.BizTraceModel;
import com.iqiyi.video.download.module.PlayerHelper;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.velreren.context.utils.UrlAppendCommonParamTool;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.net.performance.IRequestPerformanceDataCallback;

public abstract class IfaceTask {
	protected static final String TAG = "IfaceTask";
    public static final String Q = "?";       // 问号
    public static final String AND = "&";     // 与
    public static final String EQ = "=";      // 等于
    public static final String API = "api";   // 接口参数
	public static final String QYID = "";


	/**
	 * request header to http
	 */
	private Hashtable<String, String> header = null;
	
	/**
	 * 读取请求头
	 * @return header
	 */
    protected Hashtable<String, String> getRequestHeader() {
        return header;
    }
	
	/**
	 * 设置请求头
	 * @param header
	 */
	public void setRequestHeader(Hashtable<String, String> header) {
		// The table is stored by reference, not copied. On a third-partner platform it is cleared
		// and refilled from PlayerHelper.getSecurityHeaderInfo, which changes the caller's own
		// table and requires it to be non-null. A non-Boolean answer from isThirdPartnerPlatform
		// counts as false.
		this.header = header;

		Object thirdPartner = PlayerHelper.isThirdPartnerPlatform();
		final boolean isThirdPartner = (thirdPartner instanceof Boolean) ?
				(Boolean) thirdPartner : false;
		if (isThirdPartner) {
			this.header.clear();
			Map<String, String> map = (Map<String, String>) PlayerHelper.getSecurityHeaderInfo();
			this.header.putAll(map);
		}
	}
	
	/**
	 * 获取url
	 */
    protected abstract String getUrl(Context context, Object ... params);

    /**
     * 执行请求
     */
    public void todo(Context context, String biz, ResponseCallback callback, Object ... params) {
        // Default path: no retry override, and common parameters are appended.
        todo(0, false, context, biz, callback, params);
    }
    public void todoWithoutAppendParam(int maxRetry, Context context, String biz, ResponseCallback callback, Object ... params) {
        todo(maxRetry, true, context, biz, callback, params);
    }
    public void todo(int maxRetry, boolean isWithoutAppendParam, Context context, String biz, final ResponseCallback callback, Object ... params) {
        String url = getUrl(context, params);
        // When common parameters are appended, the request also gets addNetSecIpPort. Without
        // them, reqSn and the trace id are turned off.
        if (!isWithoutAppendParam) {
            url = UrlAppendCommonParamTool.appendCommonParamsAllSafe(url, context, 3);
        }
        Request.Builder builder = new Request.Builder<String>()
                .url(url).disableAutoAddParams().method(Request.Method.GET);
        // A maxRetry of 0 or less leaves the builder's own retry setting untouched.
        if (maxRetry > 0) {
            builder.maxRetry(maxRetry);
        }
        if (isWithoutAppendParam) {
            builder.reqSn(false).addTraceId(false);
        } else {
            builder.addNetSecIpPort(true);
        }
        Hashtable<String, String> header = getRequestHeader();
        if (header != null) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                // Entries with an empty key or value are skipped rather than sent as blank
                // headers.
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }
        // start has to run before the request is sent, because it creates the trace model that
        // recordPerformance and recordTime pass to BizTraceManager.
        callback.start(url, biz);
        builder.setRequestPerformanceDataCallback(new IRequestPerformanceDataCallback() {
            @Override public void onRequestEnd(List<HashMap<String, Object>> list) {
                callback.recordPerformance(list);
            }
        });
        builder.build(String.class).sendRequest(new IHttpCallback<String>() {
            @Override public void onErrorResponse(HttpException e) {
                callback.onFailure(e);
            }

            @Override public void onResponse(String s) {
                callback.onSuccess(s);
            }
        });
    }

	public static abstract class ResponseCallback {
	    public String url;
        private BizTraceModel traceModel;
        public boolean isSuccess;
        public boolean isCancelled;

        public void start(String url, String biz) {
            this.url = url;
            this.traceModel = new BizTraceModel();
            BizTraceManager.getInstance().beginTrace(traceModel, biz);
        }
	    public void recordTime(long time, String action) {
            BizTraceManager.getInstance().recordTrace(traceModel, time, action);
	    }
	    public void recordPerformance(List<HashMap<String, Object>> data) {
            BizTraceManager.getInstance().finishTrace(traceModel, data);
        }
		public abstract void onSuccess(String object);
	    public abstract void onFailure(HttpException error);
	}
}
