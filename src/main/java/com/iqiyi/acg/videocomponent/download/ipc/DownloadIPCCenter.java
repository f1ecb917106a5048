/*
 * Binds this app to its download service through an action Intent limited to the app's own
 * package, and keeps the resulting IDownloadAidl proxy. A non-null proxy is what counts as
 * connected. bindService builds a ServiceConnection, then starts and binds the service. On
 * connection the code stores the proxy, links a death handler and registers DownloadCallbackNative
 * for replies. It then configures the downloader through DownloadModules and reports to the
 * caller's BindCallback. On disconnection it unbinds, clears the proxy and exits the downloader.
 * An unexpected process death triggers up to three delayed rebinds unless a stop was requested.
 */
package com.iqiyi.acg.videocomponent.download.ipc;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.videocomponent.download.helper2.AutoDownloadRegistry;
import com.iqiyi.acg.videocomponent.download.helper2.DefaultDownloadCallback;
import com.iqiyi.acg.videocomponent.download.helper2.DownloadModules;
import com.iqiyi.video.download.ipc.aidl.IDownloadAidl;
import com.iqiyi.video.download.module.PlayerHelper;
import com.iqiyi.psdk.base.utils.ExceptionLogger;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.video.module.api.download.BindCallback;
import org.velreren.video.module.download.exbean.DownloadExBean;

public class DownloadIPCCenter {

    private static DownloadIPCCenter instance;

    /**
     * Null until handleServiceConnected runs. bindService, isServiceConnected, sendMessage and
     * getMessage all test it, and unbindService and handleServiceDisconnected reset it.
     */
    private IDownloadAidl aidl;//sender for QiyiDownloadCenter
    /**
     * Replaced on each bindService call that passes its checks. unbindService needs it to unbind,
     * and it is set to null once unbinding is done.
     */
    private ServiceConnection connection;

    /**
     * Records the isNeedReboot argument of the last bindService call, and ensureServiceBound
     * unbinds only when it is true. Rebinds made by the death handler pass false, so
     * ensureServiceBound(ctx, false) leaves such a binding in place.
     */
    private boolean bindFlag;
    /**
     * Chooses between the two service action strings in startDownloadService and
     * stopDownloadService.
     */
    private boolean sdkMode = false;
    /**
     * Counts automatic rebinds after an unexpected death, up to three. Starting from 0, three
     * deaths raise it to 1, 2 and 3, and a fourth only logs. setRebootCount lets callers reset it.
     */
    private int rebootCount=0;
    /**
     * When true, a binder death is treated as a normal exit and no rebind is attempted.
     */
    private boolean stopRequested=false;

    private DownloadIPCCenter(){

    }

    public static synchronized DownloadIPCCenter getInstance() {
        if(instance == null) {
            instance = new DownloadIPCCenter();
        }
        return instance;
    }

    public boolean isServiceConnected(){
        return aidl!=null;
    }

    /**
     * The two checks are independent but exclusive, because they need opposite isEnableDownload
     * values. Enabling binds with isNeedReboot true and no callback when no proxy exists, and
     * disabling unbinds only if the last bind set bindFlag.
     */
    public void ensureServiceBound(Context context,boolean isEnableDownload){
        if(!isServiceConnected() && isEnableDownload && context != null){
            bindService(context,true,null);
        }
        if(!isEnableDownload && bindFlag && context!=null){
            unbindService(context);
        }
    }

    /**
     * Runs after the callback stub is registered, so the service can already report back while it
     * initialises.
     */
    private void initDownloader2(){
        DebugLog.log("DownloadIPCCenter","enableDownloadMMV2:initDownloader()");
        DownloadModules.getDownloadServiceApi().initDownloader(true);
    }


    public void setRebootCount(int count) {
        this.rebootCount = count;
    }


    public void setStopRequested(boolean stopRequested) {
        this.stopRequested = stopRequested;
    }

    /**
     * Failures reach the caller only through the log, since the method returns nothing. A
     * SecurityException from the proxy is caught as well as RemoteException.
     */
    @Deprecated
    public void sendMessage(DownloadExBean bean) {
        if(aidl != null){
            try {
                aidl.addDownload(bean);
            }catch (RemoteException e){
                ExceptionLogger.printStackTrace(e);
            }catch (SecurityException e){
                ExceptionLogger.printStackTrace(e);
            }
        }else{
            DebugLog.d("DownloadIPCCenter", "QiyiDownloadManager>>sendMessage  mDownloader is null");
        }
    }

    @Deprecated
    public DownloadExBean getMessage(DownloadExBean bean) {
        if(aidl != null){
            try {
                return aidl.queryDownload(bean);
            }catch (RemoteException e){
                ExceptionLogger.printStackTrace(e);
            }
        }else{
            DebugLog.d("DownloadIPCCenter", "QiyiDownloadManager>>getMessage mDownloader is null");
        }
        return null;
    }

    /**
     * Starts the service before binding it, so it is started as well as bound. Each step catches
     * its own exceptions, so a rejected startService still lets bindService be attempted.
     * BIND_AUTO_CREATE creates the service if the start did not.
     */
    @SuppressLint("WrongConstant")
    private void startDownloadService(Context context){
        DebugLog.d("DownloadIPCCenter","startDownloadCenterService");
        Intent i = new Intent();
        if(sdkMode){
            i.setAction("com.iqiyi.video.download.IQiyiDownloadCenter.com.qiyi.video.sdk");
        }else{
            i.setAction("com.iqiyi.video.download.IQiyiDownloadCenter.com.qiyi.video.baseline");
        }
        i.setPackage(context.getPackageName());
        try{
            context.startService(i);
        }catch (IllegalStateException| SecurityException e){
            ExceptionLogger.printStackTrace(e);
        }
        try{
            context.bindService(i,connection, Context.BIND_AUTO_CREATE);
        }catch (IllegalStateException| SecurityException e){
            ExceptionLogger.printStackTrace(e);
        }
    }

    private void setSdPath(String rootPath){
        DebugLog.log("DownloadIPCCenter","enableDownloadMMV2:setSDPath()");
        DownloadModules.getDownloadServiceApi().setSDPath(rootPath);
    }

    /**
     * Rejects a null context or an existing proxy by calling bindFail and returning, with no state
     * changed. Otherwise it stores bindFlag, installs a new connection holding this call's
     * callback, and starts the service. The callback is told the outcome only later, from
     * handleServiceConnected.
     */
    public void bindService(final Context context, boolean isNeedReboot, final BindCallback callback){
        DebugLog.e("DownloadIPCCenter","bindDownloadService");
        if (context == null) {
            DebugLog.e("DownloadIPCCenter", "bindDownloadService fail beacuse mActivity is null");
            if(callback!=null){
                callback.bindFail("mActivity==null");
            }
            return;
        }
        if(aidl != null){
            DebugLog.e("DownloadIPCCenter", "bindDownloadService already execute!!");
            if(callback!=null){
                callback.bindFail("bindDownloadService already execute");
            }
            return;
        }
        setBindFlag(isNeedReboot);
        // The connection captures this call's callback, so only the bind that created it hears
        // bindSuccess or bindFail.
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName arg0, IBinder arg1) {
                handleServiceConnected(arg1, callback);
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                handleServiceDisconnected();
            }
        };
        startDownloadService(context);
    }

    /**
     * Unbinds through the application context, because the context of the original bind is not
     * kept. It then clears connection and aidl even if unbinding threw, which lets a later
     * bindService go ahead. Finally it tells the downloader to exit.
     */
    private void handleServiceDisconnected(){
        DebugLog.d("DownloadIPCCenter","onDownloadServiceDisconnected");
        try{
            if(connection != null){
                AppGlobals.appContext.unbindService(connection);
            }
        }catch (IllegalArgumentException|IllegalStateException|SecurityException e){
            ExceptionLogger.printStackTrace(e);
        }
        connection = null;
        DebugLog.d("DownloadIPCCenter","onDownloadServiceDisconnected>>mConnection=null");
        aidl = null;
        DebugLog.d("DownloadIPCCenter","onDownloadServiceDisconnected>>mDownloader=null");
        exitDownloader2();
        DebugLog.d("DownloadIPCCenter", "onDownloadServiceDisconnected>>ACTION_DOWNLOAD_DOWNLOADER_DESTROY");
    }

    private void exitDownloader2(){
        DebugLog.log("DownloadIPCCenter","enableDownloadMMV2:exitDownloader()");
        DownloadModules.getDownloadServiceApi().exitDownloader();
    }


    /**
     * The cost-time logs all measure from the single timestamp taken at entry. A proxy that
     * already exists makes this connection report bindFail.
     */
    private void handleServiceConnected(IBinder iBinder,BindCallback callback) {
        DebugLog.e("DownloadIPCCenter","onDownloadServiceConnected");
        long currentTimeMillis = System.currentTimeMillis();

        if(aidl != null){
            DebugLog.e("DownloadIPCCenter","Service already Connected");
            if(callback!=null){
                callback.bindFail("Service already Connected");
            }
            return;
        }
        try{
            // The proxy is stored before the remote calls that follow. If one of them throws
            // RemoteException, aidl stays set, and later bindService calls stop at the
            // already-executed check.
            aidl = IDownloadAidl.Stub.asInterface(iBinder);
            DebugLog.d("DownloadIPCCenter", new Object[]{"IDownloadAidl cost time:", Long.valueOf(System.currentTimeMillis() - currentTimeMillis)});
            // The boolean result is ignored, so setup continues even when linking fails.
            registerDeathHandler(iBinder);
            DebugLog.d("DownloadIPCCenter", new Object[]{"notifyProcessDied cost time:", Long.valueOf(System.currentTimeMillis() - currentTimeMillis)});
            // Next the callback stub is registered, so the service's updates and queries reach
            // CallbackProcessor. After that the downloader is initialised, the auto-download
            // callback installed and the SD path set, in that order.
            DebugLog.d("DownloadIPCCenter", new Object[]{"init result:", Boolean.valueOf(isServiceConnected())});

            //register callback
            aidl.registerCallback(DownloadCallbackNative.getInstance());
            DebugLog.d("DownloadIPCCenter", new Object[]{"registerCallback cost time:", Long.valueOf(System.currentTimeMillis() - currentTimeMillis)});

            //send message init download
            initDownloader2();
            DebugLog.d("DownloadIPCCenter",new Object[]{"send message init download cost time:", Long.valueOf(System.currentTimeMillis() - currentTimeMillis)});

            //send message setAutoDownloadCallBack
            AutoDownloadRegistry.getInstance().setAutoDownloadCallback(new DefaultDownloadCallback());
            DebugLog.d("DownloadIPCCenter", new Object[]{"setAutoDownloadCallBack cost time:", Long.valueOf(System.currentTimeMillis() - currentTimeMillis)});

            //send message setSdPath
            setSdPath(StorageCheckor.getCurrentRootPath(AppGlobals.appContext));
            DebugLog.d("DownloadIPCCenter", new Object[]{"buildSetSDPathMessage cost time:", Long.valueOf(System.currentTimeMillis() - currentTimeMillis)});

            //send message setPlayCore
            String playCore= PlayerHelper.getDecodeType();
            DebugLog.d("DownloadIPCCenter",new Object[]{"playerCore:",playCore});
            // A decode type equal to "4" is not sent to the downloader, and any other value is
            // forwarded.
            if(!playCore.equals("4")){
                setPlayerCore2(playCore);
            }
            DebugLog.d("DownloadIPCCenter", new Object[]{"buildSetPlayCoreMessage cost time:", Long.valueOf(System.currentTimeMillis() - currentTimeMillis)});

            // bindSuccess is called only after every setup step has returned without
            // RemoteException.
            if(callback!=null){
                callback.bindSuccess();
            }
            DebugLog.d("DownloadIPCCenter",new Object[]{"callback.bindSuccess  cost time:", Long.valueOf(System.currentTimeMillis() - currentTimeMillis)});
        }catch (RemoteException e){
            ExceptionLogger.printStackTrace(e);
            if(callback!=null){
                callback.bindFail("RemoteException");
            }
            DebugLog.d("DownloadIPCCenter","onDownloadServiceConnected>>RemoteException");
        }
        DebugLog.d("DownloadIPCCenter", new Object[]{"bind success cost time:", Long.valueOf(System.currentTimeMillis() - currentTimeMillis)});
    }

    private void setBindFlag(boolean isNeedReboot) {
        this.bindFlag = isNeedReboot;
    }



    private void setPlayerCore2(String playCore) {
        DebugLog.log("DownloadIPCCenter","enableDownloadMMV2:setPlayerCore");
        DownloadModules.getDownloadServiceApi().setPlayerCore(playCore);
    }

    /**
     * Keeps the binder it was linked to so that it can unlink itself once the death has been
     * handled.
     */
    private class ServiceDeathHandler implements IBinder.DeathRecipient{
        private IBinder binder;
        public ServiceDeathHandler(IBinder iBinder){
            binder = iBinder;
        }

        @Override
        public void binderDied() {
            {
                try{
                    DebugLog.e("DownloadIPCCenter","MyServiceDeathHandler = " + rebootCount);
                    if(stopRequested){
                        DebugLog.e("DownloadIPCCenter", "normal exit download service");
                    }else{
                        DebugLog.e("DownloadIPCCenter", "abnormal exit download service");
                        JobManagerUtils.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    Thread.sleep(50);
                                    // For example, a rebootCount of 2 becomes 3 and a rebind is
                                    // attempted, and the next death sees 3 and stops.
                                    if (rebootCount < 3) {
                                        rebootCount +=1;
                                        DebugLog.log("DownloadIPCCenter","rebootServiceTime:", rebootCount);
                                        // bindService checks aidl first, so this call only logs if
                                        // the disconnect handler has not cleared the proxy by
                                        // then.
                                        bindService(AppGlobals.appContext, false, null);
                                    } else {
                                        DebugLog.d("DownloadIPCCenter", "stop reboot service");
                                    }
                                }catch (InterruptedException e){
                                    ExceptionLogger.printStackTrace(e);
                                    // Restores the interrupt status that Thread.sleep cleared when
                                    // it threw.
                                    Thread.currentThread().interrupt();
                                }catch (OutOfMemoryError e){
                                    ExceptionLogger.printStackTrace(e);
                                }
                            }
                        },"binderDied");
                    }
                }catch (OutOfMemoryError e){
                    ExceptionLogger.printStackTrace(e);
                }
            }
            // Each connection links a new handler, so this one is removed once it has run.
            binder.unlinkToDeath(this, 0);
        }
    }

    /**
     * linkToDeath throws RemoteException when the service process has already died; in that case
     * the method returns false after logging.
     */
    public boolean registerDeathHandler(IBinder binder){
        ServiceDeathHandler deathHandler = new ServiceDeathHandler(binder);
        try {
            DebugLog.e("DownloadIPCCenter","notifyProcessDied = " + rebootCount);
            binder.linkToDeath(deathHandler, 0);
            return true;
        } catch (RemoteException e) {
            ExceptionLogger.printStackTrace(e);
            return false;
        }
    }


    /**
     * Asks the service to stop by starting it with the FLAG_STOP_DOWNLOAD_SERVICE extra. The
     * method does not unbind, clear aidl or set stopRequested, so callers must call
     * setStopRequested and unbindService themselves.
     */
    public void stopDownloadService(Context context) {
        DebugLog.d("DownloadIPCCenter","stopDownloadCenterService");
        Intent i = new Intent();
        if(sdkMode){
            i.setAction("com.iqiyi.video.download.IQiyiDownloadCenter.com.qiyi.video.sdk");
        }else{
            i.setAction("com.iqiyi.video.download.IQiyiDownloadCenter.com.qiyi.video.baseline");
        }
        i.setPackage(context.getPackageName());
        i.putExtra("FLAG_STOP_DOWNLOAD_SERVICE", true);
        try{
            context.startService(i);
        }catch (IllegalStateException| SecurityException e){
            ExceptionLogger.printStackTrace(e);
        }
    }

    /**
     * Clears connection and aidl only when unbinding succeeds, so after any caught exception both
     * fields stay set. Unlike the disconnect path, it does not tell the downloader to exit.
     */
    public void unbindService(Context context) {
        if(connection != null){
            try{
                DebugLog.d("DownloadIPCCenter","unbindDownloadService>>unbindService");
                context.unbindService(connection);
                DebugLog.d("DownloadIPCCenter","unbindDownloadService>>mConnection = null");
                connection = null;
                aidl = null;
                DebugLog.d("DownloadIPCCenter","unbindDownloadService>>unbindService success");
            }catch(IllegalArgumentException e){
                DebugLog.d("DownloadIPCCenter","unbindDownloadService>>IllegalArgumentException");
                ExceptionLogger.printStackTrace(e);
            }catch (IllegalStateException|SecurityException e){
                DebugLog.d("DownloadIPCCenter","unbindDownloadService>>Exception");
                ExceptionLogger.printStackTrace(e);
            }
        }else{
            DebugLog.d("DownloadIPCCenter","unbindDownloadService is already execute!");
        }

    }
}
