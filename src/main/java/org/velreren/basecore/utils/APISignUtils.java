/*
 * Computes a request signature from a parameter map and a secret key.
 */
package org.velreren.basecore.utils;

import android.text.TextUtils;

import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.velreren.basecore.algorithm.MD5Algorithm;

public class APISignUtils {
	/**
	 * 将参数（去掉 sign）按键排序，拼成 key=value| 形式，末尾追加密钥后取 MD5
	 */
	public static String sign(Map<String, String> map, String key) {

		// Copying into a TreeMap sorts the keys and leaves the caller's map untouched; for {b=2,
		// a=1, sign=x} and key k the hashed text is a=1|b=2|k.
		Map<String, String> valueMap = new TreeMap<String, String>(map);
		valueMap.remove("sign");
		
		StringBuilder builder = new StringBuilder();
		
		for (String curKey : valueMap.keySet()) {
			String val = valueMap.get(curKey);
			if(TextUtils.isEmpty(val)){
				val = "";
			}
			
			builder.append(curKey).append("=").append(val).append("|");
			
		}
		builder.append(key);
		
		
		
		return MD5Algorithm.md5(builder.toString());
	}
}
