/*
 * Exposes plugin queries and commands to other modules under the "plugincenter" module name, and
 * starts plugin setup when the launch event arrives. Requests arrive as PluginCenterExBean
 * objects. getDataFromModule and sendDataToModule first check the bean's module id, then switch on
 * its action number to call PluginController, PluginStarter, CustomServiceController or preference
 * helpers. Both release the bean in a finally block, so it is freed even on an early return or an
 * exception. Two actions read and write preferences described by a small JSON request of key, type
 * and optional sp_name.
 */
package org.velreren.android.plugin.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.plugin.common.PluginDeliverData;
import org.velreren.android.plugin.common.commonData.StringData;
import org.velreren.android.plugin.custom_service.CustomServiceController;
import org.velreren.android.plugin.debug.model.DebugPluginInfoHelper;
import org.velreren.android.plugin.debug.presenter.PluginInfoUtils;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.android.plugin.ui.model.PluginListComparator;
import org.velreren.android.plugin.utils.PluginServiceUtil;
import org.velreren.android.plugin.utils.PluginUtils;
import org.velreren.annotation.module.Module;
import org.velreren.annotation.module.SingletonMethod;
import org.velreren.annotation.module.SubscribeEvent;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.events.Lifecycle_Launch_initWithoutPermission;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;

@Module("plugincenter")
public class PluginCenterModule extends BaseCommunication<PluginCenterExBean> {

	private static final String TAG = "PluginCenterModule";

	/**
	 * Created once in the private constructor; it receives the application and process name from
	 * each launch event.
	 */
	private PluginCenterInitHelper mPluginCenterInitHelper;

	@SingletonMethod(registerSubscriber = true, value = false)
	public static PluginCenterModule getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * The holder class loads only on the first getInstance call, so JVM class initialization
	 * creates exactly one instance without explicit locking.
	 */
	private static class SingletonHolder {
		static PluginCenterModule instance = new PluginCenterModule();
	}

	private PluginCenterModule() {
		mPluginCenterInitHelper = new PluginCenterInitHelper();
	}

	@SubscribeEvent
	public void initPluginCenter(Lifecycle_Launch_initWithoutPermission event) {
		if(null != mPluginCenterInitHelper) {
			mPluginCenterInitHelper.initPluginCenter(event.application, event.processname);
		}
	}

	@Override
	public <V> V getDataFromModule(PluginCenterExBean arg) {
		try {
			// A null bean or one with another module id yields null without dispatching, and the
			// finally block still releases it.
			if (!checkActionModule(arg)) {
				return null;
			}
			// Unchecked cast: the caller must expect the type its action produces, for example
			// Boolean for action 100 or String for actions 115 and 111.
			return (V) getData(arg);
		} finally {
			// Runs after the result has been computed, so the bean must not be used by the caller
			// after this call.
			PluginCenterExBean.release(arg);
		}
	}

	private Object getData(PluginCenterExBean arg) {
		Object object = null;
		OnLineInstance instance;
		switch (arg.getAction()) {
		case 100:
			// A positive iVal1 selects the fast installed check; zero or a negative value uses the
			// full check.
			if(arg.iVal1 > 0){
				object = PluginController.getInstance().isPackageInstalledFast(arg.packageName);
			} else {
				object = PluginController.getInstance().isPackageInstalled(arg.packageName);
			}
			break;
		case 103:
			object = PluginController.getInstance().isPluginOffline(arg.packageName);
			break;
		case 107:
			object = PluginController.getInstance().getPluginCurrentState(arg.packageName);
			break;
		case 120:
			object = PluginController.getInstance().getPluginLibPath(arg.packageName, arg.sValue1);
			break;
		case 101:
			object = PluginController.getInstance().getPluginPackageSize(arg.packageName);
			break;
		case 115:
			instance = PluginController.getInstance().getPluginInstance(arg.packageName);
			// An unknown plugin gives an empty string rather than null.
			object = (instance != null) ? instance.plugin_ver : "";
			break;
		case 111:
			object = getSPFromBaseline(arg.sValue1);
			break;
		case 106:
			instance = PluginController.getInstance().getPluginInstance(arg.packageName);
			// True only when the plugin is known and its invisible field is non-zero; an unknown
			// plugin reports false.
			object = (instance != null && instance.invisible != 0);
			break;
		case 121:
			// The map values are copied into a new list, so the caller holds a snapshot separate
			// from the map.
			List<OnLineInstance> plugin_list = new ArrayList<>(PluginController.getInstance().getPluginListMap().values());
			object = plugin_list;
			break;
		case 122:
			object = PluginInfoUtils.getPluginFeedbackInfo(arg.packageName);
			break;
		case 123:
			List<OnLineInstance> list = getFeedbackPluginList();
			object = list;
			break;
		case 114:
			object = DebugLog.isDebug();
			break;
		case 125:
			// A service name in sValue1 takes precedence over the package name; with both empty,
			// the answer is false.
			if(!TextUtils.isEmpty(arg.sValue1)) {
				object = CustomServiceController.isServiceDisabled(arg.sValue1);
			} else if(!TextUtils.isEmpty(arg.packageName)) {
				object = CustomServiceController.isPluginServiceDisabled(arg.packageName);
			} else {
				object = false;
			}
			break;
		case 124:
			// Only starts the ping; the result stays null.
			DebugPluginInfoHelper.pingAsync();
			break;
		// Unknown actions return null.
		default:
			break;
		}
		return object;
	}

	@Override
	public void sendDataToModule(PluginCenterExBean arg, Callback callback) {
		try {
			// Rejected beans are still released by the finally block.
			if (!checkActionModule(arg)) {
				return;
			}
			switch (arg.getAction()) {
			case 105:
				// The plugin_id extra is added only for a non-empty package name; startIntent must
				// be set for this action.
				if(!TextUtils.isEmpty(arg.packageName)) {
					arg.startIntent.putExtra("plugin_id", arg.packageName);
				}
				PluginStarter.invokePlugin(ensureContext(arg), arg.startIntent);
				break;
			case 109:
				PluginStarter.gotoPluginByScheme(ensureContext(arg), arg.sValue1);
				break;
			case 110:
				// The package name wins over sValue1 as the plugin key: for example, with an empty
				// packageName and sValue1 "x", the plugin is opened with key "x".
				String key = TextUtils.isEmpty(arg.packageName) ? arg.sValue1 : arg.packageName;
				PluginStarter.goToPlugin(ensureContext(arg), key, arg.sValue2);
				break;
			case 104:
				// Looks up the online record by package and requests its download tagged as
				// manual.
				OnLineInstance instance = PluginController.getInstance().getPluginInstance(arg.packageName);
				PluginController.getInstance().downloadPlugin(instance, "manually download");
				break;
			case 116:
				PluginStartHelper.gotoPluginDetailPage(ensureContext(arg), arg.startIntent, arg.packageName);
				break;
			case 112:
				saveSPToBaseline(arg.sValue1);
				break;
			case 117:
				// A null observer is ignored here and in the unregister action below.
				if(arg.observer != null) {
					PluginController.getInstance().registerPluginObserver(arg.observer);
				}
				break;
			case 118:
				if(arg.observer != null) {
					PluginController.getInstance().unRegisterPluginObserver(arg.observer);
				}
				break;
			case 119:
	            PluginUtils.launchHomeActivity(ensureContext(arg));
	            break;
			case 108:
				// Wraps sValue1 and sends its string to the plugin named by packageName through
				// the native IPC broadcast, using the application context.
				StringData data = new StringData(42);
				data.setStringData(arg.sValue1);
				PluginDeliverData sendData = new PluginDeliverData();
				sendData.setPackageName(arg.packageName);
				sendData.setData(data.getStringData());
				IPCPlugNative.getInstances().hostDeliverBroadcastToPlugin(QyContext.sAppContext, sendData);
				break;
			case 126:
				// Uses the same precedence as query action 125: service name first, then package
				// name; with both empty, nothing is changed.
				if(!TextUtils.isEmpty(arg.sValue1)) {
					CustomServiceController.setServiceStatus(arg.sValue1, arg.bValue1);
				} else if(!TextUtils.isEmpty(arg.packageName)) {
					CustomServiceController.setPluginServiceStatus(arg.packageName, arg.bValue1);
				}
				break;
			default:
				break;
			}
		} finally {
			PluginCenterExBean.release(arg);
		}
	}

	/**
	 * Fills a missing context with the application context and writes it back into the bean, so
	 * later steps of the same call see it too.
	 */
	private Context ensureContext(PluginCenterExBean arg) {
		if(arg.mContext == null) {
			arg.mContext = QyContext.sAppContext;
		}
		return arg.mContext;
	}

	private boolean checkActionModule(PluginCenterExBean arg) {
		if (arg != null) {
			int module = arg.getModule();
			DebugLog.d(TAG, "checkActionModule module id : ", String.valueOf(module));
			// Only beans tagged with this module id are handled; any other id is ignored.
			return module == 58720256;
		}
		return false;
	}

	@Override
	public String getModuleName() {
		return "plugincenter";
	}

	/**
	 * Expects JSON such as {"key":"k","type":"int","value":3}, where type matches the Java simple
	 * names boolean, int or String; that sample stores 3 under k. A missing sp_name writes to the
	 * default plugin preferences file. Parse errors are caught and printed, so the caller sees no
	 * failure.
	 */
	private void saveSPToBaseline(String pluginJson) {
		if(!TextUtils.isEmpty(pluginJson)) {
			try {
				JSONObject jsonObject  = new JSONObject(pluginJson);
				String key = jsonObject.optString("key");
				String spName = jsonObject.optString("sp_name");
				String type = jsonObject.optString("type");
				if(boolean.class.getSimpleName().equals(type)) {
					boolean value = jsonObject.optBoolean("value");
					if(TextUtils.isEmpty(spName)) { // 使用默认SP接口存储
						SharedPreferencesFactory.set(QyContext.sAppContext, key, value, "qiyi_plugin_sp");
					} else { // 使用独立的SP存储
						SharedPreferencesFactory.set(QyContext.sAppContext, key, value, spName);
					}
				} else if(int.class.getSimpleName().equals(type)) {
					int value = jsonObject.optInt("value");
					if(TextUtils.isEmpty(spName)) { // 使用默认SP接口存储
						SharedPreferencesFactory.set(QyContext.sAppContext, key, value, "qiyi_plugin_sp");
					} else { // 使用独立的SP存储
						SharedPreferencesFactory.set(QyContext.sAppContext, key, value, spName);
					}
				} else if(String.class.getSimpleName().equals(type)) {
					String value = jsonObject.optString("value");
					if(TextUtils.isEmpty(spName)) { // 使用默认SP接口存储
						SharedPreferencesFactory.set(QyContext.sAppContext, key, value, "qiyi_plugin_sp");
					} else { // 使用独立的SP存储
						SharedPreferencesFactory.set(QyContext.sAppContext, key, value, spName);
					}
				} else if(PluginDebugLog.isDebug()){
					// An unsupported type throws only in debug mode, and the surrounding catch
					// prints it; in either mode nothing is written.
					throw new IllegalArgumentException("插件写基线SP只支持int、String、boolean三种类型");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns a JSON string with one "value" field, using false, -1 or "" when the key is absent
	 * from the store. For example, {"key":"k","type":"int"} with nothing stored gives
	 * {"value":-1}. Empty input, an empty key, an unknown type or a parse error returns "{}".
	 */
	private String getSPFromBaseline(String pluginJson) {
		JSONObject resultJson = new JSONObject();
		if(!TextUtils.isEmpty(pluginJson)) {
			try {
				JSONObject jsonObject = new JSONObject(pluginJson);
				String key = jsonObject.optString("key");
				String type = jsonObject.optString("type");
				String spName = jsonObject.optString("sp_name");
				if(!TextUtils.isEmpty(key)) {
					if(boolean.class.getSimpleName().equals(type)) {
						Object value = TextUtils.isEmpty(spName) ? SharedPreferencesFactory.get(QyContext.sAppContext, key, false, "qiyi_plugin_sp") : 
							SharedPreferencesFactory.get(QyContext.sAppContext, key, false, spName);
						resultJson.put("value", value);
					} else if(int.class.getSimpleName().equals(type)) {
						Object value = TextUtils.isEmpty(spName) ? SharedPreferencesFactory.get(QyContext.sAppContext, key, -1, "qiyi_plugin_sp") : 
							SharedPreferencesFactory.get(QyContext.sAppContext, key, -1, spName);
						resultJson.put("value", value);
					} else if(String.class.getSimpleName().equals(type)) {
						Object value = TextUtils.isEmpty(spName) ? SharedPreferencesFactory.get(QyContext.sAppContext, key, "", "qiyi_plugin_sp") : 
							SharedPreferencesFactory.get(QyContext.sAppContext, key, "", spName);
						resultJson.put("value", value);
					} else if(PluginDebugLog.isDebug()){
						throw new IllegalArgumentException("插件写基线SP只支持int、String、boolean三种类型");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return resultJson.toString();
	}

	/**
	 * Keeps only plugins that are neither business-disabled nor disabled by the user and that are
	 * visible, then sorts them with PluginListComparator.
	 */
	private List<OnLineInstance> getFeedbackPluginList() {
		List<OnLineInstance> plugin_list;
		plugin_list = new ArrayList<OnLineInstance>(PluginController.getInstance().getPluginListMap().values());
		Iterator<OnLineInstance> instances = plugin_list.iterator();
		while (instances.hasNext()) {
			OnLineInstance onLineInstance = instances.next();
			// True marks the plugin for removal from the list.
			boolean isServiceEnable = ((PluginServiceUtil
					.isBusinessDisable(onLineInstance.packageName) // 业务关闭
					|| PluginServiceUtil
							.isUserDisablePlugin(onLineInstance.packageName))
					|| !PluginServiceUtil.isVisible(onLineInstance));
			if (isServiceEnable) {
				// Removing through the iterator lets the list copy shrink during iteration without
				// a ConcurrentModificationException.
				instances.remove();
			}
		}
		Collections.sort(plugin_list, new PluginListComparator());
		return plugin_list;
	}
}
