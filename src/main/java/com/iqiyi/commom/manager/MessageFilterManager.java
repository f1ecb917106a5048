/*
 * Detects repeated message ids by keeping recent ids in one preference string joined with the
 * separator "&@&@&@". filterMessage reads that string and checks the id against it. Only when the
 * id is not found does it append the id, keeping at most 20, and write the string back. The whole
 * check-and-record step runs inside that single call.
 */
package com.iqiyi.commom.manager;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.commom.log.LogUtils;
import com.iqiyi.commom.sharepreference.QiyiPrefUtils;

public class MessageFilterManager {
	private static MessageFilterManager mInstance = new MessageFilterManager();

	private MessageFilterManager(){
	}

	private boolean filter(String messageId, String saveMessageId){
		if (TextUtils.isEmpty(saveMessageId)){
			return false;
		}
		if (TextUtils.isEmpty(messageId)){
			return false;
		}
		// Exact comparison against each stored id; the separator has no regex metacharacters, so
		// split treats it literally.
		String[] saveMessageIdArray = saveMessageId.split("&@&@&@");
		for (String oldMessageId : saveMessageIdArray) {
			if (TextUtils.equals(messageId, oldMessageId)) {
				return true;
			}
		}
		return false;
	}

	// Appends messageId, dropping the oldest saved id once 20 are stored
	private String getNewSaveMessageId(String messageId, String saveMessageId){
		if (TextUtils.isEmpty(messageId)){
			return saveMessageId;
		}
		if (TextUtils.isEmpty(saveMessageId)){
			return messageId;
		}
		String newSaveMessageId;
		String[] saveMessageIdArray = saveMessageId.split("&@&@&@");
		if (saveMessageIdArray.length < 20){
			newSaveMessageId = saveMessageId + "&@&@&@" + messageId;
		}else{
			// Adding 6, the separator's length, skips the oldest id and its separator, e.g.
			// "a&@&@&@b&@&@&@c" becomes "b&@&@&@c" before the new id is appended.
			String newId = saveMessageId.substring(saveMessageId.indexOf("&@&@&@") + 6);
			newSaveMessageId = newId + "&@&@&@" + messageId;
		}
		return newSaveMessageId;
	}

	public boolean filterMessage(Context context, String messageId){
		if (TextUtils.isEmpty(messageId)){
			LogUtils.logd("MessageFilterManager", "filterMessage messageId empty");
			return false;
		}
		boolean result;
		String saveMessageId = QiyiPrefUtils.getSaveMessageId(context);
		result = filter(messageId, saveMessageId);
		String newSaveMessageId = null;
		// A duplicate leaves the stored list untouched; only unseen ids are recorded.
		if (!result) {
			newSaveMessageId = getNewSaveMessageId(messageId, saveMessageId);
			QiyiPrefUtils.setSaveMessageId(context, newSaveMessageId);
		}
		LogUtils.logd("MessageFilterManager", "filterMessage messageId = " + messageId + " result = " + result + " saveMessageId = " + saveMessageId + " newSaveMessageId = " + newSaveMessageId);
		return result;
	}

	public static MessageFilterManager getInstance() {
		return mInstance;
	}

}
