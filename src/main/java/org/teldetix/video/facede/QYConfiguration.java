/*
 * Applies global player settings through a fluent builder. builder captures a Context, and each
 * setter takes effect at once by writing shared preferences or static state, with no separate
 * build step.
 */
package org.teldetix.video.facede;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.prompt.PromptCallback;

import org.teldetix.video.prompt.PromptManager;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * 本类用于播放器初始化进行设置的内容，均为全局参数
 */
public class QYConfiguration {
	private Context mContext;
	private QYConfiguration(){}

	public static QYConfiguration builder(Context mContext){
		QYConfiguration configuration = new QYConfiguration();
		configuration.mContext = mContext;
		return configuration;
	}

	public QYConfiguration setEnableSkipTitles(boolean enable){
		// Stores the flag as the string "1" or "-1" under KEY_SETTING_SKIP.
		SharedPreferencesFactory.set(mContext,"KEY_SETTING_SKIP",enable?"1":"-1");
		return this;
	}

	public QYConfiguration setPromptImpl(PromptCallback promptCallback){
		PromptManager.setPromptCallback(promptCallback);
		return this;
	}
}
