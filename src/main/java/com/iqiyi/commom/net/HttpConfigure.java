/*
 * Holds fixed HTTP defaults: 5000 ms socket and connect timeouts and 5 retries, with no setters.
 */
package com.iqiyi.commom.net;

public class HttpConfigure {
	private int mHttpSoTimeOut = 5000;
	private int mHttpConnectTimeOut = 5000;
	private int mHttpRetryTimes = 5;

	public int getHttpSoTimeOutTime(){
		return mHttpSoTimeOut;
	}

	public int getHttpConnectTimeOutTime(){
		return mHttpConnectTimeOut;
	}

	public int getHttpRetryTimes(){
		return mHttpRetryTimes;
	}
}
