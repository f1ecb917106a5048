/*
 * Holds a live subscription response: its code, its message, and a map of string keys to integers
 * that only toString reads.
 */
package org.velreren.android.corejar.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 直播订阅返回信息
 * 
 */

public class LiveSubscriptResult{

	public String code;//返回码
	private Map<String, Integer> data = new HashMap<String, Integer>();
	public String msg;//对应码的返回提示信息
	
	@Override
	public String toString(){
		return "LiveSubscriptResult:{code:"+ code + " data:" + data + "msg" + msg + "}";
	}
}
