/*
 * Starts or stops a plugin's background service through IPCPlugNative, after checking that the
 * plugin package is installed. A start request goes to a serial AsyncTask, which checks
 * installation and applies the on/off switch for one specific package. When that switch is off,
 * the task stops the service and records the switch. Otherwise it calls startPlugin4Service, which
 * checks plugin info and sends a START message. Stopping builds a STOPSERVICE message the same
 * way, and both paths take the service class from PluginConfigNew.PLUGIN_SERVICE_MAP keyed by
 * package name.
 */
package org.velreren.android.plugin.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import org.velreren.basecore.utils.ExceptionUtils;

import org.velreren.android.gps.BiSharedPreferencesHelper;
import org.velreren.android.plugin.config.PluginConfigNew;
import org.velreren.android.plugin.core.PluginStartHelper;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.pluginlibrary.Neptune;
import org.velreren.pluginlibrary.utils.PluginDebugLog;

public class ManagerService {
	private static final String TAG = "plugin_ManagerService" ;
    
	/**
	 * Does nothing for a null bean or an empty package name. The work runs off the calling thread
	 * on SERIAL_EXECUTOR, so queued requests run one after another in submission order. Any
	 * exception inside is caught and printed, so callers never see a failure.
	 */
	public static void startPluginService(final Context context, final IPCBean bean) {
    	if (bean != null && !TextUtils.isEmpty(bean.pakName)) {
            new AsyncTask<IPCBean, Void, Void>() {
                @Override
                protected Void doInBackground(IPCBean[] infos) {
                    try {
                        IPCBean tempBean = infos[0];
                        String pakName = tempBean.pakName;
                        //判断是否安装
                        boolean isPluginInstalled = Neptune.isPackageInstalled(context, pakName);
                        if (!isPluginInstalled) {
                            PluginDebugLog.log(TAG, pakName+"未安装");
                            return null;
                        }
                        
                        //开关：启动ServiceProxy
                        int flag = -1;
                        // Only this package has a switch; for every other package flag stays -1
                        // and the start goes ahead. A switch value of 1 records BI_SWITCH true and
                        // starts; any other value records false, stops the running service and
                        // skips the start.
                        if(pakName.equals("tv.pps.bi.biplugin")){
                        	flag = PluginConfigNew.getBiSwitch(context.getApplicationContext());
                        	
                            if(flag == 1){
                                BiSharedPreferencesHelper.getInstance(context).putBooleanValue("BI_SWITCH", true);
                                PluginDebugLog.log(TAG, "====>>>>启动ServiceProxy service:flag:"+flag);
                            }else{
                                BiSharedPreferencesHelper.getInstance(context).putBooleanValue("BI_SWITCH", false);
                                stopPluginService(context, pakName);
                                return null;
                            }
                        }
                        
                        //启动Service
                        startPlugin4Service(context , tempBean);
                    
                    } catch (Exception e) {
                        ExceptionUtils.printStackTrace(e);
                    }
                    return null;
                }
            }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, bean);
        }
    }
	
	/**
	 * Wraps a bare package name in a new IPCBean and takes the same path.
	 */
	public static void startPluginService(Context context , String pluginPackageName){
		IPCBean bean = new IPCBean();
		bean.pakName = pluginPackageName;
		startPluginService(context ,bean);
	}
    
    /**
     * Runs on the calling thread. An empty name, a null context or a package that is not installed
     * just returns, and the last two cases also log.
     */
    public static void stopPluginService(final Context context , final String apkname ){
    	if(!TextUtils.isEmpty(apkname )){
    		//判断是否安装
            boolean isPluginInstalled = context != null && PluginStartHelper.hasPluginIsInstall(context, apkname);
            if (!isPluginInstalled) {
                PluginDebugLog.log(TAG, apkname+"未安装");
                return;
            }
    		
    		//单个开关：关闭ServiceProxy
    		PluginDebugLog.log(TAG, apkname+",停止Service！");
            
    		IPCBean ipcBean = new IPCBean();
            // The stop message carries the name in apkName, while start messages use pakName.
            ipcBean .apkName = apkname ;
            // A package missing from PLUGIN_SERVICE_MAP yields a null class name, which
            // ComponentName rejects by throwing; when this is reached from startPluginService, the
            // task's catch block absorbs it.
            ComponentName cnn = new ComponentName(apkname, PluginConfigNew.PLUGIN_SERVICE_MAP.get(apkname));
            Intent intent = new Intent();
            intent.setComponent(cnn);
            
            ipcBean.intent = intent;
            ipcBean.what = IPCPlugNative.IPCDataEnum.STOPSERVICE.ordinal();
            IPCPlugNative.getInstances().stopPluginService(context, ipcBean);
    	}
    	
    }
    
    /**
     * Checks installation again, this time through PluginStartHelper rather than Neptune, and also
     * needs Neptune plugin info before sending anything. The passed bean is filled in place with
     * the START code and the component intent, so its earlier fields are overwritten.
     */
    private static void startPlugin4Service(Context context , IPCBean bean){
        //验证合法性
        if (context == null || bean == null ||TextUtils.isEmpty(bean.pakName) || !PluginStartHelper.hasPluginIsInstall(context, bean.pakName)) {
            // With a null bean the log receives the null itself.
            PluginDebugLog.log(TAG, bean!=null?bean.pakName+"未安装": bean );
            return;
        }
        
        final String pakName = bean.pakName;
        if(Neptune.getPluginInfo(context, pakName) == null){
            PluginDebugLog.log(TAG, pakName +" PluginLiteInfo or pluginInfo is null!");
            return;
        }
        
        PluginDebugLog.log(TAG, pakName +", 启动");
        ComponentName cnn = new ComponentName(pakName, PluginConfigNew.PLUGIN_SERVICE_MAP.get(pakName));
        Intent intent = new Intent();
        intent.setComponent(cnn);
        
        bean.what = IPCPlugNative.IPCDataEnum.START.ordinal();
        bean.pakName = pakName;
        bean.intent = intent;
        
        IPCPlugNative.getInstances().startService(context, bean);
    }
    
    
}
