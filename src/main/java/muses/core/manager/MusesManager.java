package muses.core.manager;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.iqiyi.muses.base.MusesBaseDelegate;
import com.iqiyi.muses.base.MusesInfoProvider;
import com.iqiyi.muses.base.UserIdProvider;

import java.util.UUID;

/**
 * Entry of the video editor: the host installs its adapters, then calls init with the
 * application context once.
 */
public class MusesManager {

    private static final MusesManager INSTANCE = new MusesManager();

    private volatile Context appContext;
    private volatile boolean initialized = false;
    private String sessionId;
    private String versionName;
    private String analysisLicencePath;

    public static MusesManager getInstance() {
        return INSTANCE;
    }

    private MusesManager() {
    }

    /**
     * The host's app key, device id, platform and modes, read by the editor's requests.
     */
    public void setConfigAdapter(MusesInfoProvider adapter) {
        MusesBaseDelegate.INSTANCE.setInfoProvider(adapter);
    }

    /**
     * The signed-in user's id, read by the editor's requests and logs.
     */
    public void setUserIdAdapter(UserIdProvider adapter) {
        MusesBaseDelegate.INSTANCE.setUserIdProvider(adapter);
    }

    /**
     * A second call keeps the first context and session.
     */
    public synchronized void init(Context context) {
        if (initialized || context == null) {
            return;
        }
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sessionId = UUID.randomUUID().toString();
        try {
            PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            versionName = MusesBaseDelegate.INSTANCE.getClientVersion();
        }
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public Context getContext() {
        return appContext;
    }

    public Context getAppContext() {
        return appContext;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUserId() {
        return MusesBaseDelegate.INSTANCE.getUserId();
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * The licence file of the analysis models; the host configures none, so this is null.
     */
    public String getAnalysisLicencePath() {
        return analysisLicencePath;
    }
}
