package org.velreren.android.plugin.debug;

import android.content.Context;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.thread.impl.BaseIfaceDataTask;
import org.velreren.basecore.properties.QYProperties;
import com.velreren.baselib.utils.device.DeviceUtil;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.context.QyContext;
import org.velreren.context.constants.URLConstants;

public class IfaceFeedbackPluginCenterTask extends BaseIfaceDataTask {
	/**
	 * Holds only the user-agent header, which getNameValue writes and getRequestHeader returns;
	 * the map is reused across requests on the same task.
	 */
	private Hashtable<String, String> mHeader = new Hashtable<String, String>();

	@Override
	protected boolean isGet() {
		return false;
	}

	@Override
	protected Hashtable<String, String> getRequestHeader() {
		return mHeader;
	}

	private String logMsg = "";

	public IfaceFeedbackPluginCenterTask(String logMsg) {
		this.logMsg = logMsg;
	}

	@Override
	protected List<? extends NameValuePair> getNameValue(Context context, Object... params) {
		List<NameValuePair> lst = new ArrayList<NameValuePair>();
		// Positional params: 0 email, 1 phone, 2 content, 3 fb_class, 4 uid, 5 user agent, 6
		// fb_selfclass. Each field defaults to an empty string, and a slot is used only when it is
		// present, non-null and a String.
		String email = "", phone = "", content = "", fb_class = "", uid = "", ua = "", fb_selfclass = "";
		if (!StringUtils.isEmptyArray(params, 1) && params[0] != null) {
			if (params[0] instanceof String) {
				email = (String) params[0];
			}
		}

		if (!StringUtils.isEmptyArray(params, 2) && params[1] != null) {
			if (params[1] instanceof String) {
				phone = (String) params[1];
			}
		}

		if (!StringUtils.isEmptyArray(params, 3) && params[2] != null) {
			if (params[2] instanceof String) {
				content = (String) params[2];
			}
		}


		if (!StringUtils.isEmptyArray(params, 4) && params[3] != null) {
			if (params[3] instanceof String) {
				fb_class = (String) params[3];
			}
		}
		if (!StringUtils.isEmptyArray(params, 5) && params[4] != null) {
			if (params[4] instanceof String) {
				uid = (String) params[4];
			}
		}
		if (!StringUtils.isEmptyArray(params, 6) && params[5] != null) {
			if (params[5] instanceof String) {
				ua = (String) params[5];
			}
		}

		if (!StringUtils.isEmptyArray(params, 7) && params[6] != null) {
			if (params[6] instanceof String) {
				fb_selfclass = (String) params[6];
			}
		}
		lst.add(new BasicNameValuePair("email", email));
		lst.add(new BasicNameValuePair("phone", phone));
		lst.add(new BasicNameValuePair("content", content));
		lst.add(new BasicNameValuePair("user_id", uid));
		// The user agent goes into the request header rather than the form body, and it replaces
		// any value from an earlier call.
		mHeader.put("user-agent", ua);

        String classroot = QYProperties.isClientPad() ? "yidongGPad" : "yidongGPhone";
        lst.add(new BasicNameValuePair("entry_class", classroot));
		lst.add(new BasicNameValuePair("player_version", QyContext.getClientVersion(context)));
		lst.add(new BasicNameValuePair("fb_applog", logMsg));
		lst.add(new BasicNameValuePair("qyid", QyContext.getQiyiId(context)));
		lst.add(new BasicNameValuePair("speed_test", ""));
		lst.add(new BasicNameValuePair("fb_class", fb_class));
		lst.add(new BasicNameValuePair("fb_selfclass", fb_selfclass));
		lst.add(new BasicNameValuePair("device_name", QyContext.getQiyiId(context)));
		return lst;
	}

	@Override
	protected String getUrl(Context context, Object... params) {
		StringBuffer sb = new StringBuffer(URLConstants.getFeedback_URI());

		return sb.toString();
	}

	/**
	 * Returns null for a null or Integer caller, and returns any other object unchanged.
	 */
	@Override
	public Object paras(Context context, Object caller) {
		if (caller == null) {
			return null;
		}

		if (caller instanceof Integer) {
			return null;
		}
		
		return caller;
	}

	public void sendFeedback(Context context, String email, String phone, String content) {
		todo(context, "Feedback", new IDataTask.AbsOnAnyTimeCallBack() {
			@Override
			public void onPostExecuteCallBack(Object... obj) {
				// Clearing logMsg means a second request from the same task sends an empty
				// fb_applog.
				logMsg = "";
			}
		}, email, phone, content, "", "", DeviceUtil.getUserAgentInfo());
	}

}
