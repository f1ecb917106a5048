/*
 * Handles the emoticon-data request. Errors and failures are only written to the feedback log. On
 * success it checks the response step by step, and each failed check logs its own message and
 * stops. The list must be non-empty, and its first element must have a non-empty URL list. The
 * first URL must be non-null with a non-empty value, and the emoticon list must be non-empty. Only
 * the first data element and its first URL are passed to onEmoticonDataReady, which starts the
 * sync.
 */
package com.iqiyi.danmaku.contract.view.inputpanel.emoticon;

import android.text.TextUtils;

import com.iqiyi.danmaku.contract.network.BaseRequestCallback;
import com.iqiyi.danmaku.danmaku.model.EmoticonData;
import com.iqiyi.danmaku.util.DanmakuLogReporter;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
class EmoticonSyncHelper$1 extends BaseRequestCallback<List<EmoticonData>>
{

	private static final String TAG = "[danmaku][emoticon]";

	final EmoticonSyncHelper emoticonsyncheler;

	EmoticonSyncHelper$1(EmoticonSyncHelper emoticonsyncheler)
	{
		super();
		this.emoticonsyncheler = emoticonsyncheler;
	}

	@Override
	protected void onError(String code, String message)
	{
		DanmakuLogReporter.keepLogToFeedBackFile(TAG, "getEmoticonData onError");
	}

	@Override
	public void onFail(int code, Object data)
	{
		DanmakuLogReporter.keepLogToFeedBackFile(TAG, "getEmoticonData onFail");
	}

	@Override
	protected void onSuccess(String code, List<EmoticonData> dataList)
	{
		if (CollectionUtils.isNullOrEmpty(dataList))
		{
			DanmakuLogReporter.keepLogToFeedBackFile(TAG, "initEmoticonData Success,data==null");
			return;
		}
		EmoticonData emoticonData = dataList.get(0);
		if (CollectionUtils.isNullOrEmpty(emoticonData.getEmoticonUrl()))
		{
			DanmakuLogReporter.keepLogToFeedBackFile(TAG, "initEmoticonData Success,getEmoticonUrl==null");
			return;
		}
		// Only the first URL entry is used; any further entries are ignored.
		EmoticonData.EmoticonUrl emoticonZipUrl = (EmoticonData.EmoticonUrl) emoticonData
				.getEmoticonUrl().get(0);
		if (emoticonZipUrl == null
				|| TextUtils.isEmpty(emoticonZipUrl.getValue()))
		{
			DanmakuLogReporter.keepLogToFeedBackFile(TAG, "initEmoticonData Success,emoticonUrl is wrong type or url is null");
			return;
		}
		if (CollectionUtils.isNullOrEmpty(emoticonData.getEmoticonList()))
		{
			DanmakuLogReporter.keepLogToFeedBackFile(TAG, "initEmoticonData Success,emoticonList is empty");
			return;
		}
		emoticonsyncheler.onEmoticonDataReady(emoticonData, emoticonZipUrl);
	}
}
