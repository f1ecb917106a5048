/*
 * Maps page ids to PPage classes and creates page fragments from them on request, stamping each
 * new page with its id.
 */
package com.iqiyi.pui.base;

import android.app.Activity;
import androidx.fragment.app.Fragment;

import com.iqiyi.psdk.base.utils.PassportLog;

import java.util.LinkedHashMap;

public class PUIPageFactory {
	/**
	 * UI自动装配加载器
	 */
	private LinkedHashMap<Integer, Class<? extends PPage>> mIUiAutoMap = new LinkedHashMap<Integer, Class<? extends PPage>>();
	/**
	 * 上下文
	 */
	private Activity mActivity = null;

	public PUIPageFactory(Activity activity) {
		mActivity = activity;
	}

	public PUIPage generateUIPage(int uiCode) {
		PUIPage page = null;
		// An unregistered id gives null.
		Class<? extends PPage> clazz = mIUiAutoMap.get(uiCode);
		if (null != clazz) {
			try {
				// Fragment.instantiate builds the page through its public no-argument constructor.
				// A class that fails there or is not a PUIPage throws; the exception is logged and
				// null is returned.
				page = (PUIPage) Fragment.instantiate(mActivity, clazz.getName());
				if (page != null) {
					page.setPageId(uiCode);
				}
			} catch (Exception e) {
				PassportLog.d("error", "generateUIPage e:%s", e.toString());
			}
		}
		return page;
	}

	/**
	 * 注册UI
	 * 
	 * @param code
	 *            页面id
	 * @param clazz
	 *            页面class
	 */
	public void registerUIPage(int code, Class<? extends PPage> clazz) {
		// Registering an id again replaces its class.
		mIUiAutoMap.put(code, clazz);
	}
	
	/**
	* 重置所有注册UI页面
	*/
	public void resetUIPage() {
		mIUiAutoMap.clear();
	}

}
