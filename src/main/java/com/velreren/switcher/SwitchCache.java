/*
 * Persists switch values in the "switchcenter" key-value store and reads them back under dotted
 * key prefixes. SwitchCenter refreshes the store in three steps. First, loadFilterKeys snapshots
 * every stored key. Then each putSwitch writes a value and drops its key from that snapshot.
 * Finally, flushFilterKeys deletes whatever keys remain. Reads return "" for absent keys, and
 * tech-switch lookups try the m_qiyi_android_tech prefix before android_tech.
 */
package com.velreren.switcher;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.datastorage.DataStorage;
import com.iqiyi.datastorage.KeyValueStore;
import com.velreren.switcher.common.SwitcherPlaceholder;
import com.velreren.switcher.util.IntParser;

import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.HashSet;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

class SwitchCache extends SwitcherPlaceholder implements SwitchReader{
	private HashSet<String> filterKeys = new HashSet<>();//未更新到内存的key
	private KeyValueStore store;

	SwitchCache(Context context) {
		long start = System.currentTimeMillis();
		// DataStorage must be initialised before getStore is called. The setup time is logged only
		// when debug logging is on.
		DataStorage.init(context);
		store = DataStorage.getStore("switchcenter");
		if (DebugLog.isDebug()) {
			DebugLog.log("SwitchCenter", "init mmkv:" + (System.currentTimeMillis() - start) + "ms");
		}
	}

	private void removeFilterKey(String key){
		try {
			// Removal is skipped when the snapshot is empty. A concurrent modification is logged
			// rather than thrown, so the write itself still counts.
			if (key != null && filterKeys != null && !filterKeys.isEmpty()) {
				filterKeys.remove(key);
			}
		}catch (ConcurrentModificationException e){
			ExceptionUtils.printStackTrace(e);
		}
	}

	private String readStored(String key) {
		// Missing keys return "" rather than null, and getMTechSwitch relies on that value for its
		// fallback test.
		String result = store.getString(key, "");
		if (DebugLog.isDebug()) {
			DebugLog.log("SwitchCenter", "from mmkv " + key + ":" + result);
		}
		return result;
	}

	@Override
	public String getValue(@NonNull String group, String key) {
		// Example: group "g" and key "k" read "switchs.g.k", which is the key parseSwitches writes
		// for the content {"switchs":{"g":{"k":"1"}}}.
		return readStored("switchs." + group + "." + key);
	}

	@Override
	public String getBizValue(@NonNull String group, String key) {
		return getValue(group, key);
	}

	public void putSwitch(@NonNull String key, String value) {
		saveSwitch(key, value);
	}

	@Override
	public int getSwitchInt(@NonNull String key) {
		// 0 is passed as the fallback. The looked-up string is "" when neither tech prefix holds
		// the key.
		String value = getMTechSwitch(key);
		return IntParser.parseIntOrDefault(value, 0);
	}

	@Override
	public int getIntValue(@NonNull String key) {
		return getSwitchInt(key);
	}

	public String getTechSwitch(@NonNull String key) {
		return readStored("switchs.android_tech." + key);
	}

	@Override
	public String getMTechSwitch(@NonNull String key) {
		String value= readStored("switchs.m_qiyi_android_tech." + key);
		// An empty value under the m_qiyi_android_tech prefix falls through to android_tech, so
		// the first prefix wins when both are set.
		if(TextUtils.isEmpty(value)){
			return getTechSwitch(key);
		}else{
			return value;
		}
	}

	private void saveSwitch(String key, String value) {
		store.put(key, value);
		//移除
		removeFilterKey(key);
	}

	@Override
	public String getValue(@NonNull String key) {
		return getMTechSwitch(key);
	}

	@Override
	public String getBiAb(String key) {
		return readStored("bi_ab." + key);
	}

	/**
	 * If the store holds no keys, the previous set is kept, and that set is empty after any flush.
	 */
	public void loadFilterKeys(){
		String[] keys = store.getAllKeys();
		if(null != keys&&keys.length>0){
			filterKeys = new HashSet<>(Arrays.asList(keys));
		}
	}

	/**
	 * 移除未更新到内存中的key
	 */
	public void flushFilterKeys(){
		// This runs after parseSwitches, so only keys the response did not rewrite are left. For
		// example, if the store held a and b and the response wrote only a, then b is removed.
		// Clearing the set afterwards means later putSwitch calls find nothing to remove.
		if(null == filterKeys || filterKeys.isEmpty()){
			return;
		}
		try {
			for (String key : filterKeys) {
				store.remove(key);
				DebugLog.log("SwitchCenter", "remove key from filter:", key);
			}
			filterKeys.clear();
		}catch (ConcurrentModificationException e){
			ExceptionUtils.printStackTrace(e);
		}
	}
}
