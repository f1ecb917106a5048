/*
 * Lazily creates one process-wide holder for a SolleTorConnector and configures it. initNetDoctor
 * builds the connector on the first successful call. Whenever a connector has been created, it
 * sets numbered parameters (ids from QyContext, the logged-in user id, the app version and the
 * device model) and then initializes it with the global app context.
 */
package org.velreren.android.coreplayer.bigcore;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.solletor.SolleTorConnector;
import com.velreren.baselib.utils.app.PackageVersions;
import com.velreren.baselib.utils.device.DeviceUtil;

import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.context.QyContext;
import org.teldetix.video.mode.PlayerGlobals;

/**
 * 加载并初始化网络诊断组件
 *
 */
public class NetDoctorManager {
    public static final String TAG = "NetDoctorManager";
    private SolleTorConnector connector;
    /**
     * Volatile so that the unlocked first null check in getInstance sees a fully constructed
     * instance.
     */
    private static volatile NetDoctorManager _instance;
    private boolean isLoadSuccess = false;

    private NetDoctorManager() {
    }

    public static NetDoctorManager getInstance() {
        if (_instance == null) {
            synchronized (NetDoctorManager.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (_instance == null) {
                    _instance = new NetDoctorManager();
                }
            }
        }
        return _instance;
    }

    /**
     * Returns the same field as getSolleTorConnector. It is null until initNetDoctor has created a
     * connector.
     */
    public SolleTorConnector getConnector() {
        return connector;
    }


    public SolleTorConnector getSolleTorConnector() {
        return connector;
    }

    public void initNetDoctor(final String tag, final Context context) {
        PlayerLog.logVerbose(TAG, "initNetDoctor method : ");
        // The tag is used only when the connector is created. Later calls skip creation but
        // reapply every parameter and call initNetDoctor on the connector again.
        if (connector == null) {
            try {
                connector = new SolleTorConnector(tag);
                isLoadSuccess = true;
                PlayerLog.logVerbose(TAG, "initNetDoctor method : success");
            } catch (Exception e) {
                // After a failed construction the connector stays null, so the configuration block
                // is skipped and the next call retries creation.
                isLoadSuccess = false;
                PlayerLog.logVerbose(TAG, "initNetDoctor method : fail");
            }
        }
        // A user who is not logged in is reported as an empty user id.
        String uid = PlayerPassportUtils.isLogin() ? PlayerPassportUtils.getUserId() : "";
        if (isLoadSuccess) {
            connector.setNetDoctor(0, QyContext.getQiyiId(context));
            connector.setNetDoctor(1, QyContext.getQiyiIdV2(context));
            connector.setNetDoctor(65539, 4);
            connector.setNetDoctor(2, uid);
            connector.setNetDoctor(6, PackageVersions.getVersionName(context));
            connector.setNetDoctor(8, DeviceUtil.getDeviceModel());
            // Initialization uses PlayerGlobals.appContext, not the context argument, which only
            // feeds the ids and the version name.
            connector.initNetDoctor(PlayerGlobals.appContext);
        }
    }
}
