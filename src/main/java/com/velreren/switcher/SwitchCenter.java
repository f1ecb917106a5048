/*
 * Entry point of the switch system. It owns the single SwitchCache, turns a JSON switch response
 * into stored dotted keys, and then notifies listeners. handleResponse checks the response code,
 * snapshots the existing keys, walks the content tree, deletes keys the response lacked, and then
 * notifies. The cache is created by init, by getReader on first use, or by handleResponse when no
 * reader exists yet.
 */
package com.velreren.switcher;

import android.content.Context;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.context.QyContext;

public class SwitchCenter {
	/**
	 * A copy-on-write set lets notifyListeners iterate while other threads add or remove
	 * listeners.
	 */
	private static final Set<SwitchListener> listeners = new CopyOnWriteArraySet<>();
	private static volatile SwitchCache reader = null;
	private static boolean initialized = false;

	public static void init(Context context) {
		// Once a cache exists, repeat calls keep it; the context is used only when a cache is
		// created.
		if (!initialized || reader == null) {
			reader = new SwitchCache(context);
		}
		initialized = true;
	}

	private static void initWithAppContext() {
		init(QyContext.getAppContext());
	}

	public static SwitchReader getReader() {
		if (reader == null) {
			// Double-checked creation, so concurrent first readers build a single cache from the
			// application context.
			synchronized (SwitchCache.class) {
				if (reader == null) {
					reader = new SwitchCache(QyContext.getAppContext());
					DebugLog.log("SwitchCenter", "lazy init switch cache reader");
				}
			}
		}
		return reader;
	}

	public static void handleResponse(String response) {
		JSONObject data = null;
		JSONObject root;
		try {
			root = new JSONObject(response);
			// A missing code reads as 0 through optInt and is accepted. Any other code leaves the
			// store unchanged.
			if (root.optInt("code") != 0) {
				return;
			}
			// getJSONObject throws when content is absent or is not an object, and the throw ends
			// in the catch below.
			data = root.getJSONObject("content");
		} catch (JSONException e) {
			// an unparsable response must not wipe the stored switches
			return;
		}
		if (reader == null) {
			initWithAppContext();
		}
		long start = System.currentTimeMillis();
		//key filter,获取mmkv中的所有key，设置指定标志，遍历更新后，统一移除未更新的key
		reader.loadFilterKeys();
		DebugLog.log("SwitchCenter", "begin keyfilter cost:" + (System.currentTimeMillis() - start) + "ms");
		parseSwitches("", data);
		DebugLog.log("SwitchCenter", "parse data cost:" + (System.currentTimeMillis() - start) + "ms");
		// This must follow parseSwitches. A content of {} writes nothing, so the flush then
		// deletes every stored key.
		reader.flushFilterKeys();
		DebugLog.log("SwitchCenter", "end keyfilter cost:" + (System.currentTimeMillis() - start) + "ms");
		notifyListeners();
	}

	/**
	 * 存储switch接口开关值
	 */
	private static void parseSwitches(String prefix, JSONObject json) {
		if (reader == null) {
			initWithAppContext();
		}
		if (json == null)
			return;

		Iterator<String> keyIterator = json.keys();
		while (keyIterator.hasNext()) {
			String key = keyIterator.next();
			try {
				Object valueObj = json.get(key);
				// Example: {"bi_ab":{"x":"y"}} stores "bi_ab" as its JSON text and "bi_ab.x" as
				// "y", which is the value getBiAb("x") reads.
				String envKey = TextUtils.isEmpty(prefix) ? key : (prefix + "." + key);
				if (valueObj instanceof JSONObject) {
					//存储node内容
					reader.putSwitch(envKey, valueObj.toString());
					DebugLog.log("SwitchCenter", envKey + ":" + valueObj.toString());
					//递归处理Object
					parseSwitches(envKey, (JSONObject) valueObj);
				} else {
					reader.putSwitch(envKey, valueObj.toString());
					DebugLog.log("SwitchCenter", envKey + ":" + valueObj.toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private static void notifyListeners() {
		for (SwitchListener switchListener : listeners) {
			// Each listener receives the reader after the flush, so it sees only the refreshed
			// values.
			switchListener.onReaderChanged(reader);
		}
	}

	public interface SwitchListener {
		void onReaderChanged(SwitchReader reader);
	}
}
