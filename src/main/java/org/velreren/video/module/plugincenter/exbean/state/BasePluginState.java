package org.velreren.video.module.plugincenter.exbean.state;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

import org.velreren.android.plugin.download.PluginDownloadObject;
import org.velreren.video.module.plugincenter.exbean.BuiltInInstance;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.PluginLogProxy;
import org.velreren.video.module.plugincenter.exbean.SdcardInstance;
import org.velreren.video.module.plugincenter.exbean.restore.LegacyInstanceRestorer;

/**
 * State of one plugin instance. The queries (canXxx) say what the instance may do now; the
 * transitions (downloading, installed, ...) switch the instance to the next state when this one
 * allows it, and are ignored otherwise.
 * <p>
 * mStateLevel orders the states along the plugin's life: up to {@link #LEVEL_DOWNLOADED} the file
 * is on its way, up to {@link #LEVEL_INSTALLED} it is being installed.
 */
public abstract class BasePluginState implements Serializable {
    private static final String TAG = "BasePluginState";

    public static final String EVENT_FALLBACK = "fallback state when restore from local";

    public static final int LEVEL_ORIGINAL = 0;
    public static final int LEVEL_DOWNLOADING = 1;
    public static final int LEVEL_DOWNLOAD_PAUSED = 2;
    public static final int LEVEL_DOWNLOAD_FAILED = 3;
    public static final int LEVEL_DOWNLOADED = 4;
    public static final int LEVEL_INSTALLING = 5;
    public static final int LEVEL_INSTALL_FAILED = 6;
    public static final int LEVEL_INSTALLED = 7;
    public static final int LEVEL_UNINSTALLING = 8;
    public static final int LEVEL_UNINSTALL_FAILED = 9;
    public static final int LEVEL_UNINSTALLED = 10;
    public static final int LEVEL_OFFLINE = 11;

    /** canInstallExt: the instance may be installed now. */
    public static final int INSTALL_OK = 1;
    /** canInstallExt: the instance may not be installed in this state. */
    public static final int INSTALL_REFUSED = 0;
    /** canInstallExt: the downloaded file is gone; the instance went back to be downloaded again. */
    public static final int INSTALL_FILE_MISSING = -1;

    public transient OnLineInstance mOnLineInstance;
    public String mStateReason;
    public int mStateLevel;
    public long mTime;

    protected BasePluginState(OnLineInstance onLineInstance, String reason, int level) {
        this.mOnLineInstance = onLineInstance;
        this.mStateReason = reason;
        this.mStateLevel = level;
        this.mTime = System.currentTimeMillis();
    }

    /**
     * Builds the state that a saved instance was in. Returns null for an empty or unknown class
     * name, so that the caller keeps the instance's current state.
     */
    public static BasePluginState create(OnLineInstance instance, String className, String reason) {
        String name = LegacyInstanceRestorer.stateName(className);
        if (name == null) {
            return null;
        }
        switch (name) {
            case "OriginalState":
                return new OriginalState(instance, reason);
            case "DownloadingState":
                return new DownloadingState(instance, reason);
            case "DownloadPausedState":
                return new DownloadPausedState(instance, reason);
            case "DownloadFailedState":
                return new DownloadFailedState(instance, reason);
            case "DownloadedState":
                return new DownloadedState(instance, reason);
            case "InstallingState":
                return new InstallingState(instance, reason);
            case "InstallFailedState":
                return new InstallFailedState(instance, reason);
            case "InstalledState":
                return new InstalledState(instance, reason);
            case "UninstallingState":
                return new UninstallingState(instance, reason);
            case "UninstallFailedState":
                return new UninstallFailedState(instance, reason);
            case "UninstalledState":
                return new UninstalledState(instance, reason);
            case "OffLineState":
                return new OffLineState(instance, reason);
            default:
                PluginLogProxy.log(TAG, "unknown plugin state class " + className);
                return null;
        }
    }

    public abstract String getName();

    // ---- queries ----

    public boolean canDownload(String reason) {
        return false;
    }

    public boolean canPauseDownload(String reason) {
        return false;
    }

    public boolean canInstall(String reason) {
        return canInstallExt(reason) == INSTALL_OK;
    }

    /**
     * {@link #INSTALL_OK}, {@link #INSTALL_REFUSED} or {@link #INSTALL_FILE_MISSING} (the state was
     * switched while asking).
     */
    public int canInstallExt(String reason) {
        return INSTALL_REFUSED;
    }

    public boolean canUninstall(String reason) {
        return false;
    }

    public boolean canLaunch(String reason) {
        return false;
    }

    public boolean canOffLine(String reason) {
        return mOnLineInstance.canOffLine(reason);
    }

    public boolean canOnLine() {
        return false;
    }

    /** Whether a plugin that relies on this one may start its own download. */
    public boolean canReliedUponDownload(String reason) {
        return true;
    }

    /** Whether a plugin that relies on this one may be installed. */
    public boolean canReliedUponInstall(String reason) {
        return true;
    }

    /** Whether this plugin's file is ready for the plugins that rely on it. */
    public boolean canReliedUponDownloaded(String reason) {
        return false;
    }

    /** Whether this plugin is installed for the plugins that rely on it. */
    public boolean canReliedUponInstalled(String reason) {
        return false;
    }

    // ---- transitions ----

    public void downloading(String reason, PluginDownloadObject downloadObject) {
        if (canDownload(reason)) {
            mOnLineInstance.switchToDownloadingState(reason, downloadObject);
        } else {
            refused("downloading", reason);
        }
    }

    public void downloadPaused(String reason, PluginDownloadObject downloadObject) {
        refused("downloadPaused", reason);
    }

    public void downloaded(String reason, PluginDownloadObject downloadObject) {
        refused("downloaded", reason);
    }

    public void downloadFailed(String reason, PluginDownloadObject downloadObject) {
        refused("downloadFailed", reason);
    }

    public void installing(String reason) {
        if (canInstall(reason)) {
            mOnLineInstance.switchToInstallingState(reason);
        } else {
            refused("installing", reason);
        }
    }

    public void installed(String reason) {
        refused("installed", reason);
    }

    public void installFailed(String reason) {
        refused("installFailed", reason);
    }

    public void uninstalling(String reason) {
        if (canUninstall(reason)) {
            mOnLineInstance.switchToUninstallingState(reason);
        } else {
            refused("uninstalling", reason);
        }
    }

    public void uninstalled(String reason) {
        refused("uninstalled", reason);
    }

    public void uninstallFailed(String reason) {
        refused("uninstallFailed", reason);
    }

    /**
     * Takes the instance offline when this state allows it.
     *
     * @return whether the state was switched
     */
    public boolean offLine(String reason) {
        if (canOffLine(reason)) {
            mOnLineInstance.switchToOffLineState(reason);
            return true;
        }
        refused("offLine", reason);
        return false;
    }

    public void onLine(String reason) {
        refused("onLine", reason);
    }

    /**
     * Takes the newer data of the same version.
     *
     * @return the instance to refresh, or null when nothing changed
     */
    public OnLineInstance update(OnLineInstance newInstance) {
        return mOnLineInstance.update(newInstance);
    }

    /**
     * Called for each instance read back from local storage. A state that was in progress when the
     * app stopped falls back to the last state that still holds.
     *
     * @return whether the instance takes part in the restored list
     */
    public boolean onRestore() {
        return true;
    }

    /**
     * A test copy of the plugin stands on the sdcard: it takes this instance's place.
     *
     * @return the instance to go on with
     */
    public OnLineInstance handleSdcardInstance(SdcardInstance sdcardInstance) {
        return mOnLineInstance.loadSdcardInstance(sdcardInstance);
    }

    /** The plugin failed at run time with this message. */
    public void handlePluginException(String msg) {
        PluginLogProxy.runtimeFormatLog(TAG, "plugin %s exception in state %s: %s",
                mOnLineInstance.packageName, getName(), msg);
    }

    protected boolean isPluginFileReady() {
        if (mOnLineInstance instanceof BuiltInInstance && !mOnLineInstance.isFromSdcard()) {
            // Shipped inside the app.
            return true;
        }
        String path = mOnLineInstance.pluginPath;
        return !TextUtils.isEmpty(path) && new File(path.replaceFirst("^[a-z]+://", "")).exists();
    }

    protected void refused(String transition, String reason) {
        PluginLogProxy.formatLog(TAG, "plugin %s in %s refuses %s, reason: %s",
                mOnLineInstance.packageName, getName(), transition, reason);
    }

    @Override
    public String toString() {
        return getName() + "{level=" + mStateLevel + ", reason='" + mStateReason + "'}";
    }
}
