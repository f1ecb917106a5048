package org.velreren.android.video.pay.wallet.utils;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;

/**
 * json数据获取工具类
 */
public class WJsonUtils {
	/**
	 * 该方法用于从参数map中取得按key排序的json格式的字符串
	 * 
	 * @param paramMap
	 *            待转换的map
	 * @return Json格式的字符串
	 */

	public static String toJson(Map<String, String> paramMap) {
		// A null map gives "". An exception while building the object also leaves "".
		String json = "";
		if (paramMap == null) {
			return json;
		} else {
			Set<String> paramKey = paramMap.keySet();
			String[] tempKey = new String[paramKey.size()];
			paramKey.toArray(tempKey);

			// Keys are inserted in sorted order, so {b, a} is written with a first. The output
			// string therefore does not depend on the map's iteration order.
			Arrays.sort(tempKey);
			try {
				JSONObject obj = new JSONObject();
				for (String key : tempKey) {
					// JSONObject.put with a null value removes the key, so entries with null
					// values are left out of the string.
					obj.put(key, paramMap.get(key));
				}
				json = obj.toString();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return json;
	}

	/**
	 * 从JSONObject的指定key值取得相功的long类型的值,默认返回值为0
	 * 
	 * @param obj
	 *            所在JSONObject对象
	 * @param key
	 *            待获取的key值
	 * @return 指定key的long类型的值
	 */
	public static long readLong(JSONObject obj, String key) {
		return readLong(obj, key, 0L);
	}

	/**
	 * 从JSONObject的指定key值取得相功的long类型的值
	 * 
	 * @param obj
	 *            所在JSONObject对象
	 * @param key
	 *            待获取的key值
	 * @param defValue
	 *            默认获取失败时的返回值
	 * @return 指定key的long类型的值
	 */
	public static long readLong(JSONObject obj, String key, long defValue) {
		long ret = defValue;
		// A null object or empty key returns defValue without any lookup.
		if (obj != null && !BaseCoreUtil.isEmpty(key)) {
			try {
				// optLong returns defValue when the key is missing or its value cannot be
				// converted.
				ret = obj.optLong(key, defValue);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * 从JSONObject的指定key值取得相功的int类型的值,默认返回值为0
	 * 
	 * @param obj
	 *            所在JSONObject对象
	 * @param key
	 *            待获取的key值
	 * @return 指定key的int类型的值
	 */
	public static int readInt(JSONObject obj, String key) {
		return readInt(obj, key, 0);
	}

	/**
	 * 从JSONObject的指定key值取得相功的int类型的值
	 * 
	 * @param obj
	 *            所在JSONObject对象
	 * @param key
	 *            待获取的key值
	 * @param defValue
	 *            默认获取失败时的返回值
	 * @return 指定key的int类型的值
	 */
	public static int readInt(JSONObject obj, String key, int defValue) {
		int ret = defValue;
		if (obj != null && !BaseCoreUtil.isEmpty(key)) {
			try {
				ret = obj.optInt(key, defValue);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * 从JSONObject的指定key值取得相功的String类型的值,默认返回值为空字符串
	 * 
	 * @param obj
	 *            所在JSONObject对象
	 * @param key
	 *            待获取的key值
	 * @return 指定key的String类型的值
	 */
	public static String readString(JSONObject obj, String key) {
		return readString(obj, key, "");
	}

	/**
	 * 从JSONObject的指定key值取得相功的String类型的值
	 * 
	 * @param obj
	 *            所在JSONObject对象
	 * @param key
	 *            待获取的key值
	 * @param defValue
	 *            默认获取失败时的返回值
	 * @return 指定key的String类型的值
	 */
	public static String readString(JSONObject obj, String key, String defValue) {
		String ret = defValue;
		if (obj != null && !BaseCoreUtil.isEmpty(key)) {
			try {
				// The value read is passed through BaseCoreUtil.maskNull before being returned.
				ret = BaseCoreUtil.maskNull(obj.optString(key, defValue));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * 从JSONObject的指定key值取得相功的boolean类型的值,默认返回值为false
	 * 
	 * @param obj
	 *            所在JSONObject对象
	 * @param key
	 *            待获取的key值
	 * @return 指定key的boolean类型的值
	 */
	public static boolean readBoolean(JSONObject obj, String key) {
		return readBoolean(obj, key, false);
	}

	/**
	 * 从JSONObject的指定key值取得相功的boolean类型的值
	 * 
	 * @param obj
	 *            所在JSONObject对象
	 * @param key
	 *            待获取的key值
	 * @param defValue
	 *            默认获取失败时的返回值
	 * @return 指定key的boolean类型的值
	 */
	public static boolean readBoolean(JSONObject obj, String key, boolean defValue) {
		boolean ret = defValue;
		if (obj != null && !BaseCoreUtil.isEmpty(key)) {
			try {
				ret = obj.optBoolean(key, defValue);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * 从JSONObject的指定key值取得相功的JSONObject类型的值
	 * 
	 * @param obj
	 *            所在JSONObject对象
	 * @param key
	 *            待获取的key值
	 * @return 指定key的JSONObject类型的值
	 */
	public static JSONObject readObj(JSONObject obj, String key) {
		try {
			// There is no null check on obj. A null obj throws inside the try and comes back as
			// null.
			return obj.optJSONObject(key);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 从JSONArray的指定索引值取得相功的JSONObject类型的值
	 * 
	 * @param obj
	 *            所在JSONArray对象
	 * @param index
	 *            待获取的索引值
	 * @return 指定索引的JSONObject类型的值
	 */
	public static JSONObject readObj(JSONArray obj, int index) {
		try {
			// A null array or an out-of-range index both give null.
			return obj.optJSONObject(index);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 从JSONObject的指定key值取得相功的JSONArray类型的值
	 * 
	 * @param obj
	 *            所在JSONObject对象
	 * @param key
	 *            待获取的key值
	 * @return 指定key的JSONArray类型的值
	 */
	public static JSONArray readArr(JSONObject obj, String key) {
		try {
			// A null obj, a missing key or a non-array value all give null.
			return obj.optJSONArray(key);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
