/*
 * Wraps a plugin instance that depends on other plugins and presents one combined state for the
 * plugin and every package named in its comma-separated plugin_refs. The wrapped instance in
 * mSelfInstance carries the plugin's own download and install progress. Each switchTo call
 * forwards to it first, then sets the wrapper's own state and notifies mPluginObserver. As an
 * IPluginObserver, the wrapper collects the referenced plugins into mReliedPlugins and recomputes
 * its state in updatePluginState whenever the plugin list or a referenced plugin changes. It
 * reports downloaded or installed only once the wrapped instance is there and the tracked
 * dependencies qualify, and its private state subclasses add dependency checks to the download and
 * install decisions.
 */
package org.velreren.video.module.plugincenter.exbean;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.plugin.download.PluginDownloadObject;
import org.velreren.video.module.plugincenter.exbean.state.BasePluginState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadFailedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadPausedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadingState;
import org.velreren.video.module.plugincenter.exbean.state.InstallFailedState;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;
import org.velreren.video.module.plugincenter.exbean.state.InstallingState;
import org.velreren.video.module.plugincenter.exbean.state.OffLineState;
import org.velreren.video.module.plugincenter.exbean.state.OriginalState;
import org.velreren.video.module.plugincenter.exbean.state.UninstallFailedState;
import org.velreren.video.module.plugincenter.exbean.state.UninstalledState;
import org.velreren.video.module.plugincenter.exbean.state.UninstallingState;

public class RelyOnInstance extends OnLineInstance implements IPluginObserver {
    private static final String TAG = "RelyOnInstance";
    /**
     * The wrapped instance that tracks this plugin's own download and install. Most switch, query
     * and update calls delegate to it, and loadSdcardInstance and unloadSdcardInstance swap it in
     * place.
     */
    public OnLineInstance mSelfInstance;
    /**
     * Dependencies keyed by package name, filled only by onPluginListChanged and
     * onPluginStateChanged. Entries are added or replaced but never removed here, and every
     * readiness check and byte count iterates this map.
     */
    public Map<String, CertainPlugin> mReliedPlugins = new HashMap<>();

    /**
     * Builds the wrapped instance from the same JSON through OnLineInstance.create, using the key
     * string passed there, then hands it to the copying constructor below.
     */
    public RelyOnInstance(CertainPlugin certainPlugin, JSONObject jsonObject) {
        this(certainPlugin, OnLineInstance.create(certainPlugin, jsonObject, "self_class.name"));
    }

    @SuppressWarnings("rawtypes")
    @Override // org.velreren.video.module.plugincenter.exbean.OnLineInstance
    protected JSONObject toJSON(Class cls) {
        // Starts from the wrapped instance's JSON, passing RelyOnInstance.class as the class
        // argument, then adds the wrapper's own state under prefixed keys so both states are
        // serialized. A JSONException is only printed, so a partly filled object can still be
        // returned.
        JSONObject json = this.mSelfInstance.toJSON(RelyOnInstance.class);
        try {
            json.put("RelyOnInstance.mPluginState.name", this.mPluginState.getName());
            json.put("RelyOnInstance.mPluginState.class_name", this.mPluginState.getClass().getName());
            json.put("RelyOnInstance.mPluginState.mStateReason", this.mPluginState.mStateReason);
            json.put("RelyOnInstance.mPluginState.mStateLevel", this.mPluginState.mStateLevel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public RelyOnInstance(CertainPlugin certainPlugin, @NonNull OnLineInstance onLineInstance) {
        // Copies every descriptive field from the wrapped instance so the wrapper reports the same
        // metadata. These are plain assignments, so object-valued fields such as the download
        // object and patches are shared references, not copies. The state is synced last, once all
        // fields are in place.
        super(certainPlugin);
        this.mPluginDownloadObject = onLineInstance.mPluginDownloadObject;
        this.id = onLineInstance.id;
        this.name = onLineInstance.name;
        this.plugin_type = onLineInstance.plugin_type;
        this.crc = onLineInstance.crc;
        this.scrc = onLineInstance.scrc;
        this.type = onLineInstance.type;
        this.ver = onLineInstance.ver;
        this.desc = onLineInstance.desc;
        this.icon_url = onLineInstance.icon_url;
        this.plugin_icon_url = onLineInstance.plugin_icon_url;
        this.h5_url = onLineInstance.h5_url;
        this.url = onLineInstance.url;
        this.isAllowUninstall = onLineInstance.isAllowUninstall;
        this.autoUninstall = onLineInstance.autoUninstall;
        this.pluginTotalSize = onLineInstance.pluginTotalSize;
        this.local = onLineInstance.local;
        this.start_icon = onLineInstance.start_icon;
        this.upgrade_type = onLineInstance.upgrade_type;
        this.invisible = onLineInstance.invisible;
        this.mSuffixType = onLineInstance.mSuffixType;
        this.packageName = onLineInstance.packageName;
        this.plugin_gray_ver = onLineInstance.plugin_gray_ver;
        this.plugin_ver = onLineInstance.plugin_ver;
        this.plugin_refs = onLineInstance.plugin_refs;
        this.is_base = onLineInstance.is_base;
        this.allowedDownloadMobile = onLineInstance.allowedDownloadMobile;
        this.allowedDownloadAuto = onLineInstance.allowedDownloadAuto;
        this.updateFrequency = onLineInstance.updateFrequency;
        this.previousAllowedDownloadMobile = onLineInstance.previousAllowedDownloadMobile;
        this.srcApkPath = onLineInstance.srcApkPath;
        this.srcApkPkgName = onLineInstance.srcApkPkgName;
        this.srcApkVersion = onLineInstance.srcApkVersion;
        this.pluginPath = onLineInstance.pluginPath;
        this.support_min_version = onLineInstance.support_min_version;
        this.is_deliver_startup = onLineInstance.is_deliver_startup;
        this.md5 = onLineInstance.md5;
        this.patch_url = onLineInstance.patch_url;
        this.patch_md5 = onLineInstance.patch_md5;
        this.patches = onLineInstance.patches;
        this.mergeBaseVer = onLineInstance.mergeBaseVer;
        this.priority = onLineInstance.priority;
        this.recoveryMode = onLineInstance.recoveryMode;
        this.fromSource = onLineInstance.fromSource;
        switchToCorrespondingState(onLineInstance);
    }

    /**
     * Makes the given instance the wrapped one and maps its current state type onto the matching
     * switchTo method of the wrapper. Those methods call back into the wrapped instance with the
     * same reason, so it is re-switched into a state of the same kind. A null state becomes an
     * original state with reason "initialize". A state type not listed in the chain leaves the
     * wrapper's state untouched.
     */
    private void switchToCorrespondingState(@NonNull OnLineInstance onLineInstance) {
        this.mSelfInstance = onLineInstance;
        // The wrapped instance's observer is released only when one is set. From then on, state
        // changes reach observers through the wrapper's own switchTo methods.
        if (onLineInstance != null && onLineInstance.mPluginObserver != null) {
            onLineInstance.unRegisterPluginObserver();
        }
        if (onLineInstance == null || onLineInstance.mPluginState == null) {
            if (onLineInstance != null && onLineInstance.mPluginState == null) {
                switchToOriginalState("initialize");
                return;
            }
            return;
        }
        BasePluginState basePluginState = onLineInstance.mPluginState;
        if (basePluginState instanceof UninstallFailedState) {
            switchToUninstallFailedState(basePluginState.mStateReason);
            PluginLogProxy.formatLog(TAG, "switchToCorrespondingState:%s switch to uninstallFailedState reason:%s", onLineInstance.packageName, onLineInstance.mPluginState.mStateReason);
        } else if (basePluginState instanceof DownloadingState) {
            switchToDownloadingState(basePluginState.mStateReason, onLineInstance.mPluginDownloadObject);
            PluginLogProxy.formatLog(TAG, "switchToCorrespondingState:%s switch to downloadingState reason:%s", onLineInstance.packageName, onLineInstance.mPluginState.mStateReason);
        } else if (basePluginState instanceof DownloadPausedState) {
            switchToDownloadPausedState(basePluginState.mStateReason, onLineInstance.mPluginDownloadObject);
            PluginLogProxy.formatLog(TAG, "switchToCorrespondingState:%s switch to downloadPausedState reason:%s", onLineInstance.packageName, onLineInstance.mPluginState.mStateReason);
        } else if (basePluginState instanceof DownloadedState) {
            // A downloaded wrapped state does not directly make the wrapper downloaded;
            // switchToDownloadedState routes through updatePluginState, which also weighs the
            // dependencies.
            switchToDownloadedState(basePluginState.mStateReason, onLineInstance.mPluginDownloadObject);
            PluginLogProxy.formatLog(TAG, "switchToCorrespondingState:%s switch to downloadedState reason:%s", onLineInstance.packageName, onLineInstance.mPluginState.mStateReason);
        } else if (basePluginState instanceof DownloadFailedState) {
            switchToDownloadFailedState(basePluginState.mStateReason, onLineInstance.mPluginDownloadObject);
            PluginLogProxy.formatLog(TAG, "switchToCorrespondingState:%s switch to downloadFailState reason:%s", onLineInstance.packageName, onLineInstance.mPluginState.mStateReason);
        } else if (basePluginState instanceof InstallingState) {
            switchToInstallingState(basePluginState.mStateReason);
            PluginLogProxy.formatLog(TAG, "switchToCorrespondingState:%s switch to installingState reason:%s", onLineInstance.packageName, onLineInstance.mPluginState.mStateReason);
        } else if (basePluginState instanceof InstalledState) {
            switchToInstalledState(basePluginState.mStateReason);
            PluginLogProxy.formatLog(TAG, "switchToCorrespondingState:%s switch to installedState reason:%s", onLineInstance.packageName, onLineInstance.mPluginState.mStateReason);
        } else if (basePluginState instanceof InstallFailedState) {
            switchToInstallFailedState(basePluginState.mStateReason);
            PluginLogProxy.formatLog(TAG, "switchToCorrespondingState:%s switch to installFailState reason:%s", onLineInstance.packageName, onLineInstance.mPluginState.mStateReason);
        } else if (basePluginState instanceof UninstallingState) {
            switchToUninstallingState(basePluginState.mStateReason);
            PluginLogProxy.formatLog(TAG, "switchToCorrespondingState:%s switch to uninstallIngState reason:%s", onLineInstance.packageName, onLineInstance.mPluginState.mStateReason);
        } else if (basePluginState instanceof UninstalledState) {
            switchToUninstalledState(basePluginState.mStateReason);
            PluginLogProxy.formatLog(TAG, "switchToCorrespondingState:%s switch to uninstalledState reason:%s", onLineInstance.packageName, onLineInstance.mPluginState.mStateReason);
        } else if (basePluginState instanceof OriginalState) {
            switchToOriginalState(basePluginState.mStateReason);
            PluginLogProxy.formatLog(TAG, "switchToCorrespondingState:%s switch to originalState reason:%s", onLineInstance.packageName, onLineInstance.mPluginState.mStateReason);
        } else if (basePluginState instanceof OffLineState) {
            switchToOffLineState(basePluginState.mStateReason);
            PluginLogProxy.formatLog(TAG, "switchToCorrespondingState:%s switch to offlineState reason:%s", onLineInstance.packageName, onLineInstance.mPluginState.mStateReason);
        }
    }

    /**
     * Returns true as soon as one tracked dependency has no displayed instance or is offline. It
     * returns false for an empty map, so a plugin whose references were never resolved is not
     * reported as offline.
     */
    public boolean isReliedUponOffline() {
        for (Map.Entry<String, CertainPlugin> entry : this.mReliedPlugins.entrySet()) {
            OnLineInstance displayedInstance = entry.getValue().getDisplayedInstance();
            // a relied plugin without a displayed instance counts as offline
            if (displayedInstance == null || displayedInstance.mPluginState instanceof OffLineState) {
                return true;
            }
        }
        return false;
    }

    /**
     * Recomputes the wrapper's state from the wrapped instance and the dependencies, then
     * optionally starts an install and notifies the observer. Only two situations are evaluated:
     * the wrapped instance downloaded, or the wrapped instance installed, each gated on the
     * wrapper's previous level or an offline state. Otherwise the state is kept and only the
     * install and notify steps run.
     */
    private void updatePluginState(String reason, boolean shouldInstall) {
        PluginLogProxy.formatLog(TAG, "updatePluginState: reason:%s, shouldInstall:%s", reason, String.valueOf(shouldInstall));
        BasePluginState previousState = this.mPluginState;
        // The first branch applies only while the wrapper's level is at most 4 or it is offline,
        // and the wrapped instance is already downloaded. A wrapper at a higher level falls
        // through to the installed check below.
        if ((previousState.mStateLevel <= 4 || previousState instanceof OffLineState)
                && this.mSelfInstance.mPluginState instanceof DownloadedState) {
            if (PluginLogProxy.isDebug()) {
                PluginLogProxy.formatLog(TAG, "updatePluginState:mPluginState.mStateLevel:%d, mPluginState is offline:%s, mSelf is downloaded:%s", this.mPluginState.mStateLevel, String.valueOf(this.mPluginState instanceof OffLineState), String.valueOf(this.mSelfInstance.mPluginState instanceof DownloadedState));
            }
            // The three flags start optimistic. With an empty mReliedPlugins the loop does nothing
            // and the wrapper moves straight to RelyDownloadedState.
            boolean allReliedReady = true;
            boolean reliedOffline = false;
            String failedReason = null;
            for (Map.Entry<String, CertainPlugin> entry : this.mReliedPlugins.entrySet()) {
                OnLineInstance displayedInstance = entry.getValue().getDisplayedInstance();
                // A dependency with no displayed instance or no state is skipped, so it neither
                // blocks nor fails the result here, unlike isReliedUponOffline.
                if (displayedInstance == null || displayedInstance.mPluginState == null) {
                    continue;
                }
                if (displayedInstance.mPluginState.canReliedUponDownloaded(reason)) {
                    PluginLogProxy.runtimeFormatLog(TAG, "updatePluginState reliedUpon pkg: %s, state: %s", displayedInstance.packageName, displayedInstance.mPluginState.toString());
                    continue;
                }
                allReliedReady = false;
                BasePluginState basePluginState = displayedInstance.mPluginState;
                // The loop stops at the first dependency that is download-failed or offline, so at
                // most one of failedReason and reliedOffline is set. Which one wins depends on
                // HashMap iteration order. A dependency that is merely not ready yet only clears
                // allReliedReady and the scan continues.
                if (basePluginState instanceof DownloadFailedState) {
                    // The reason names the failing dependency. For example, dependency b failed
                    // with reason "timeout" gives "Relied upon b download failed due to timeout".
                    failedReason = "Relied upon " + displayedInstance.packageName + " download failed due to " + displayedInstance.mPluginState.mStateReason;
                    break;
                }
                if (basePluginState instanceof OffLineState) {
                    reliedOffline = true;
                    break;
                }
                PluginLogProxy.runtimeLog(TAG, "Relied upon " + displayedInstance.packageName + " not downloaded ready and with state " + displayedInstance.mPluginState.mStateLevel);
                PluginLogProxy.runtimeFormatLog(TAG, "updatePluginState reliedUpon pkg: %s, state: %s", displayedInstance.packageName, displayedInstance.mPluginState.toString());
            }
            // Outcome priority: all ready, then failure, then offline, then recovery from offline.
            // If none applies, for example a dependency is still downloading, the state stays as
            // it was.
            if (allReliedReady) {
                PluginLogProxy.formatLog(TAG, "updatePluginState canReliedUpon is true, all plugins are downloaded");
                this.mPluginState = new RelyDownloadedState(this, reason);
            } else if (!TextUtils.isEmpty(failedReason)) {
                PluginLogProxy.formatLog(TAG, "updatePluginState reliedUponDownloadFailed:%s", failedReason);
                this.mPluginState = new DownloadFailedState(this, failedReason);
            } else if (reliedOffline) {
                PluginLogProxy.formatLog(TAG, "updatePluginState: relied upon is offline");
                this.mPluginState = new OffLineState(this, "relied upon is offline");
            } else if (this.mPluginState instanceof OffLineState) {
                PluginLogProxy.formatLog(TAG, "updatePluginState: relied upon is back online");
                this.mPluginState = new RelyOriginalState(this, "relied upon is back online");
            } else {
                PluginLogProxy.runtimeLog(TAG, "updatePluginState: reliedUpon not ready");
            }
        } else if ((previousState.mStateLevel <= 7 || previousState instanceof OffLineState)
                && this.mSelfInstance.mPluginState instanceof InstalledState) {
            if (PluginLogProxy.isDebug()) {
                PluginLogProxy.formatLog(TAG, "updatePluginState: mPluginState.mStateLevel:%d, mPluginState is offline:%s, mSelf is installed:%s", this.mPluginState.mStateLevel, String.valueOf(this.mPluginState instanceof OffLineState), String.valueOf(this.mSelfInstance.mPluginState instanceof InstalledState));
            }
            // Same scan for the installed case. It applies while the wrapper's level is at most 7
            // or offline and the wrapped instance is installed, and it checks
            // canReliedUponInstalled and InstallFailedState in place of their download
            // counterparts. Unlike the first loop, it reads the displayed instance's state without
            // a null check.
            boolean allReliedReady = true;
            boolean reliedOffline = false;
            String failedReason = null;
            for (Map.Entry<String, CertainPlugin> entry : this.mReliedPlugins.entrySet()) {
                OnLineInstance displayedInstance = entry.getValue().getDisplayedInstance();
                if (displayedInstance.mPluginState.canReliedUponInstalled(reason)) {
                    PluginLogProxy.runtimeFormatLog(TAG, "updatePluginState reliedUpon pkg: %s, state: %s", displayedInstance.packageName, displayedInstance.mPluginState.toString());
                    continue;
                }
                allReliedReady = false;
                BasePluginState basePluginState = displayedInstance.mPluginState;
                if (basePluginState instanceof InstallFailedState) {
                    failedReason = "Relied upon " + displayedInstance.packageName + " install failed due to " + displayedInstance.mPluginState.mStateReason;
                    break;
                }
                if (basePluginState instanceof OffLineState) {
                    reliedOffline = true;
                    break;
                }
                PluginLogProxy.runtimeLog(TAG, "Relied upon " + displayedInstance.packageName + " not installed ready and with state " + displayedInstance.mPluginState.mStateLevel);
                PluginLogProxy.runtimeFormatLog(TAG, "updatePluginState reliedUpon pkg: %s, state: %s", displayedInstance.packageName, displayedInstance.mPluginState.toString());
            }
            if (allReliedReady) {
                PluginLogProxy.formatLog(TAG, "updatePluginState canReliedUpon is true!");
                // Only here does the wrapper become installed; switchToInstalledState defers to
                // this method so the wrapper never reports installed ahead of its dependencies.
                this.mPluginState = new InstalledState(this, reason);
            } else if (!TextUtils.isEmpty(failedReason)) {
                PluginLogProxy.formatLog(TAG, "updatePluginState reliedUponInstallFailed:%s", failedReason);
                this.mPluginState = new InstallFailedState(this, failedReason);
            } else if (reliedOffline) {
                PluginLogProxy.formatLog(TAG, "updatePluginState: relied upon is offline");
                this.mPluginState = new OffLineState(this, "relied upon is offline");
            } else if (this.mPluginState instanceof OffLineState) {
                PluginLogProxy.formatLog(TAG, "updatePluginState: relied upon is back online");
                this.mPluginState = new RelyOriginalState(this, "relied upon is back online");
            } else {
                PluginLogProxy.runtimeLog(TAG, "updatePluginState: reliedUpon not ready");
            }
        }
        if (PluginLogProxy.isDebug()) {
            PluginLogProxy.formatLog(TAG, "updatePluginState: mPluginState.canIntall:%s,reason:%s", String.valueOf(this.mPluginState.canInstall(reason)), reason);
        }
        // Installation starts only when the caller asks for it and the freshly computed state
        // allows it. Observer callbacks pass true, while switchToInstalledState and
        // switchToDownloadedState pass false. A missing app proxy is only logged.
        if (shouldInstall && this.mPluginState.canInstall(reason)) {
            if (this.mAppProxy != null) {
                this.mAppProxy.installPlugin(this, reason);
            } else {
                PluginLogProxy.runtimeLog(TAG, "updatePluginState, should install plugin but appProxy is null");
            }
        }
        IPluginObserver iPluginObserver = this.mPluginObserver;
        // Observers hear about the change only when the level differs. Replacing an OffLineState
        // with a new OffLineState, or leaving the state untouched, sends no callback.
        if (iPluginObserver != null && previousState.mStateLevel != this.mPluginState.mStateLevel) {
            iPluginObserver.onPluginStateChanged(this);
        }
    }

    @Override // org.velreren.video.module.plugincenter.exbean.IPluginObserver
    public void onPluginListChanged(Map<String, CertainPlugin> map) {
        // Each reference found in the fresh plugin map is tracked under the plugin's own package
        // name. The split does no trimming, so a reference written as " b" does not match package
        // "b". References missing from the map are simply not added and so cannot block readiness.
        String[] split = this.plugin_refs.split(",");
        boolean found = false;
        for (String pluginPackage : split) {
            CertainPlugin certainPlugin = map.get(pluginPackage);
            if (certainPlugin != null) {
                this.mReliedPlugins.put(certainPlugin.getPackageName(), certainPlugin);
                found = true;
            }
        }
        // Recomputes, with install allowed, only if at least one reference resolved; a list with
        // none of the dependencies leaves the state alone.
        if (found) {
            PluginLogProxy.formatLog(TAG, "onPluginListChanged : pluginPackage:%s", this.mSelfInstance.packageName);
            updatePluginState("onPluginListChanged", true);
        }
    }

    @Override // org.velreren.video.module.plugincenter.exbean.IPluginObserver
    public void onPluginListFetched(boolean success, Map<String, CertainPlugin> map) {
    }

    @Override // org.velreren.video.module.plugincenter.exbean.IPluginObserver
    public void onPluginStateChanged(OnLineInstance onLineInstance) {
        // Reacts only when the changed instance is one of this plugin's references. It then stores
        // that plugin's CertainPlugin, which also registers a dependency the list callback did not
        // see, and recomputes with install allowed.
        String[] split = this.plugin_refs.split(",");
        boolean found = false;
        for (String pluginPackage : split) {
            if (pluginPackage.equals(onLineInstance.packageName)) {
                this.mReliedPlugins.put(pluginPackage, onLineInstance.certainPlugin);
                found = true;
            }
        }
        if (found) {
            OnLineInstance selfInstance = this.mSelfInstance;
            if (selfInstance != null) {
                PluginLogProxy.formatLog(TAG, "onPluginStateChanged : pluginPackage:%s", selfInstance.packageName);
            }
            updatePluginState("onPluginStateChanged", true);
        }
    }

    /**
     * Detaches this wrapper from the app proxy's observers, after which dependency changes no
     * longer trigger updatePluginState. It does nothing when no proxy was set.
     */
    public void unRegisterSelf() {
        if (this.mAppProxy != null) {
            this.mAppProxy.unregisterObserver(this);
        }
    }

    @Override // org.velreren.video.module.plugincenter.exbean.OnLineInstance
    public OnLineInstance update(OnLineInstance onLineInstance) {
        // Both the wrapped instance and the wrapper are updated, wrapped first, so neither is
        // skipped. The wrapper's result is preferred and the wrapped one's used as fallback. A
        // disagreement about whether an update happened is only logged.
        OnLineInstance selfUpdated = this.mSelfInstance.update(onLineInstance);
        OnLineInstance superUpdated = super.update(onLineInstance);
        if (selfUpdated != null && superUpdated == null) {
            PluginLogProxy.runtimeLog(TAG, "RelyOnInstance update conflict, self not null, super null");
        } else if (selfUpdated == null && superUpdated != null) {
            PluginLogProxy.runtimeLog(TAG, "RelyOnInstance update conflict, self null, super not null");
        }
        return superUpdated != null ? superUpdated : selfUpdated;
    }

    @Override // org.velreren.video.module.plugincenter.exbean.OnLineInstance
    public OnLineInstance loadSdcardInstance(@NonNull SdcardInstance sdcardInstance) {
        // Swaps the wrapped instance for the sdcard one and takes its plugin path, while the
        // wrapper itself stays the object callers keep, so returning this keeps it in place.
        this.mSelfInstance = sdcardInstance;
        this.pluginPath = this.mSelfInstance.pluginPath;
        return this;
    }

    @Override // org.velreren.video.module.plugincenter.exbean.OnLineInstance
    public OnLineInstance unloadSdcardInstance() {
        OnLineInstance onLineInstance = this.mSelfInstance;
        // Only an sdcard wrapped instance is unwound, back to the online instance it holds.
        // Otherwise nothing changes and the wrapper is still returned.
        if (onLineInstance instanceof SdcardInstance) {
            this.mSelfInstance = ((SdcardInstance) onLineInstance).mOnLineInstance;
            this.pluginPath = this.mSelfInstance.pluginPath;
        }
        return this;
    }

    @SuppressWarnings("rawtypes")
    private class RelyDownloadedState extends DownloadedState {
        public RelyDownloadedState(OnLineInstance onLineInstance, String reason) {
            super(onLineInstance, reason);
        }

        @Override // org.velreren.video.module.plugincenter.exbean.state.BasePluginState
        public int canInstallExt(String reason) {
            BasePluginState basePluginState = RelyOnInstance.this.mSelfInstance.mPluginState;
            // The wrapped instance's state decides first. Only a result of 1 is further checked
            // against the dependencies; any other result is returned unchanged.
            int canInstallExt = basePluginState.canInstallExt(reason);
            if (canInstallExt == 1) {
                for (Map.Entry<String, CertainPlugin> entry : RelyOnInstance.this.mReliedPlugins.entrySet()) {
                    OnLineInstance displayedInstance = entry.getValue().getDisplayedInstance();
                    // A dependency with a state that rejects canReliedUponInstall turns the 1 into
                    // 0. Dependencies without a state are skipped.
                    if (displayedInstance.mPluginState != null && !displayedInstance.mPluginState.canReliedUponInstall(reason)) {
                        PluginLogProxy.installFormatLog("DownloadedState", "plugin %s RelyDownloadedState, has relied plugin %s offline, that can not be installed", mOnLineInstance.packageName, displayedInstance.packageName);
                        return 0;
                    }
                }
            } else {
                // If asking the wrapped state replaced it with another state object, the wrapper
                // re-syncs itself to the new wrapped state. The original result is still returned.
                if (RelyOnInstance.this.mSelfInstance.mPluginState != basePluginState) {
                    RelyOnInstance relyOnInstance = RelyOnInstance.this;
                    relyOnInstance.switchToCorrespondingState(relyOnInstance.mSelfInstance);
                }
                return canInstallExt;
            }
            return canInstallExt;
        }
    }

    @SuppressWarnings("rawtypes")
    private class RelyOriginalState extends OriginalState {
        public RelyOriginalState(OnLineInstance onLineInstance, String reason) {
            super(onLineInstance, reason);
        }

        @Override // org.velreren.video.module.plugincenter.exbean.state.BasePluginState
        public boolean canDownload(String reason) {
            boolean canDownload = super.canDownload(reason);
            if (canDownload) {
                for (Map.Entry<String, CertainPlugin> entry : RelyOnInstance.this.mReliedPlugins.entrySet()) {
                    OnLineInstance displayedInstance = entry.getValue().getDisplayedInstance();
                    if (displayedInstance.mPluginState != null && !displayedInstance.mPluginState.canReliedUponDownload(reason)) {
                        PluginLogProxy.downloadFormatLog("OriginalState", "plugin %s RelyOriginalState, has relied plugin %s offline, that can not be downloaded", mOnLineInstance.packageName, displayedInstance.packageName);
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    }

    @SuppressWarnings("rawtypes")
    private class RelyDownloadingState extends DownloadingState {
        public RelyDownloadingState(OnLineInstance onLineInstance, String reason) {
            super(onLineInstance, reason);
        }

        @Override // org.velreren.video.module.plugincenter.exbean.state.BasePluginState
        public boolean canDownload(String reason) {
            // Returns true on the first dependency that is installed or can itself download. It
            // returns false when none qualifies, including when no dependencies are tracked.
            for (Map.Entry<String, CertainPlugin> entry : RelyOnInstance.this.mReliedPlugins.entrySet()) {
                BasePluginState basePluginState = entry.getValue().getDisplayedInstance().mPluginState;
                if (basePluginState instanceof InstalledState) {
                    return true;
                }
                if (basePluginState != null && basePluginState.canDownload(reason)) {
                    return true;
                }
            }
            return false;
        }
    }

    @SuppressWarnings("rawtypes")
    private class RelyOnUninstalledState extends UninstalledState {
        public RelyOnUninstalledState(OnLineInstance onLineInstance, String reason) {
            super(onLineInstance, reason);
        }

        @Override // org.velreren.video.module.plugincenter.exbean.state.BasePluginState
        public boolean canDownload(String reason) {
            // Every dependency with a state must pass canReliedUponDownload. Only then does the
            // base uninstalled rule decide, so a blocked dependency short-circuits without
            // consulting it.
            for (Map.Entry<String, CertainPlugin> entry : RelyOnInstance.this.mReliedPlugins.entrySet()) {
                OnLineInstance displayedInstance = entry.getValue().getDisplayedInstance();
                BasePluginState basePluginState = displayedInstance.mPluginState;
                if (basePluginState != null && !basePluginState.canReliedUponDownload(reason)) {
                    PluginLogProxy.downloadFormatLog("UninstalledState", "plugin %s RelyOnUninstalledState, has relied plugin %s offline, that can not be downloaded", mOnLineInstance.packageName, displayedInstance.packageName);
                    return false;
                }
            }
            return super.canDownload(reason);
        }
    }

    @Override // org.velreren.video.module.plugincenter.exbean.OnLineInstance
    public void switchToOriginalState(String reason) {
        // Null-checked because switchToCorrespondingState can reach here right after setting the
        // wrapped instance. The wrapper still moves to RelyOriginalState and notifies even when
        // there is no wrapped instance.
        OnLineInstance onLineInstance = this.mSelfInstance;
        if (onLineInstance != null) {
            onLineInstance.switchToOriginalState(reason);
            PluginLogProxy.formatLog(TAG, "switchToOriginalState:%s reason:%s", this.mSelfInstance.packageName, reason);
        }
        this.mPluginState = new RelyOriginalState(this, reason);
        IPluginObserver iPluginObserver = this.mPluginObserver;
        if (iPluginObserver != null) {
            iPluginObserver.onPluginStateChanged(this);
        }
    }

    @Override // org.velreren.video.module.plugincenter.exbean.OnLineInstance
    public void switchToOffLineState(String reason) {
        // Same pattern as the other switch methods: wrapped instance first, then the wrapper's own
        // state, then an unconditional observer notification, with no level comparison.
        this.mSelfInstance.switchToOffLineState(reason);
        PluginLogProxy.formatLog(TAG, "switchToOffLineState:%s reason:%s", this.mSelfInstance.packageName, reason);
        this.mPluginState = new OffLineState(this, reason);
        IPluginObserver iPluginObserver = this.mPluginObserver;
        if (iPluginObserver != null) {
            iPluginObserver.onPluginStateChanged(this);
        }
    }

    @Override // org.velreren.video.module.plugincenter.exbean.OnLineInstance
    public long getDownloadTotalBytes() {
        // Total is the plugin's own size plus every tracked dependency's. For example 10 MB own
        // plus dependencies of 3 MB and 2 MB gives 15 MB, so progress derived from these two
        // methods spans the whole bundle.
        long downloadTotalBytes = this.mSelfInstance.getDownloadTotalBytes();
        for (Map.Entry<String, CertainPlugin> entry : this.mReliedPlugins.entrySet()) {
            downloadTotalBytes += entry.getValue().getDisplayedInstance().getDownloadTotalBytes();
        }
        return downloadTotalBytes;
    }

    @Override // org.velreren.video.module.plugincenter.exbean.OnLineInstance
    public long getDownloadedBytes() {
        // Sums the same set of instances as getDownloadTotalBytes, so downloaded and total stay
        // comparable.
        long downloadedBytes = this.mSelfInstance.getDownloadedBytes();
        for (Map.Entry<String, CertainPlugin> entry : this.mReliedPlugins.entrySet()) {
            downloadedBytes += entry.getValue().getDisplayedInstance().getDownloadedBytes();
        }
        return downloadedBytes;
    }

    @Override // org.velreren.video.module.plugincenter.exbean.OnLineInstance
    public boolean allowedDownloadNotUnderWifi(Context context, boolean allowed) {
        // The base method runs on the wrapper first. Whatever previousAllowedDownloadMobile it
        // leaves on the wrapper is then copied to the wrapped instance so both agree.
        boolean allowedDownloadNotUnderWifi = super.allowedDownloadNotUnderWifi(context, allowed);
        this.mSelfInstance.previousAllowedDownloadMobile = this.previousAllowedDownloadMobile;
        return allowedDownloadNotUnderWifi;
    }

    @Override // org.velreren.video.module.plugincenter.exbean.OnLineInstance
    public void switchToUninstallingState(String reason) {
        this.mSelfInstance.switchToUninstallingState(reason);
        PluginLogProxy.formatLog(TAG, "switchToUninstallingState:%s reason:%s", this.mSelfInstance.packageName, reason);
        this.mPluginState = new UninstallingState(this, reason);
        IPluginObserver iPluginObserver = this.mPluginObserver;
        if (iPluginObserver != null) {
            iPluginObserver.onPluginStateChanged(this);
        }
    }

    @Override // org.velreren.video.module.plugincenter.exbean.OnLineInstance
    public void switchToUninstallFailedState(String reason) {
        this.mSelfInstance.switchToUninstallFailedState(reason);
        PluginLogProxy.formatLog(TAG, "switchToUninstallFailedState:%s reason:%s", this.mSelfInstance.packageName, reason);
        this.mPluginState = new UninstallFailedState(this, reason);
        IPluginObserver iPluginObserver = this.mPluginObserver;
        if (iPluginObserver != null) {
            iPluginObserver.onPluginStateChanged(this);
        }
    }

    @Override // org.velreren.video.module.plugincenter.exbean.OnLineInstance
    public void switchToUninstalledState(String reason) {
        this.mSelfInstance.switchToUninstalledState(reason);
        PluginLogProxy.formatLog(TAG, "switchToUninstalledState:%s reason:%s", this.mSelfInstance.packageName, reason);
        // Uses the dependency-aware uninstalled state, so a later download request consults the
        // dependencies first.
        this.mPluginState = new RelyOnUninstalledState(this, reason);
        IPluginObserver iPluginObserver = this.mPluginObserver;
        if (iPluginObserver != null) {
            iPluginObserver.onPluginStateChanged(this);
        }
    }

    @Override // org.velreren.video.module.plugincenter.exbean.OnLineInstance
    public void switchToInstallingState(String reason) {
        this.mSelfInstance.switchToInstallingState(reason);
        PluginLogProxy.formatLog(TAG, "switchToInstallingState:%s reason:%s", this.mSelfInstance.packageName, reason);
        // The wrapper's installing state is set directly and does not wait for dependencies.
        this.mPluginState = new InstallingState(this, reason);
        IPluginObserver iPluginObserver = this.mPluginObserver;
        if (iPluginObserver != null) {
            iPluginObserver.onPluginStateChanged(this);
        }
    }

    @Override // org.velreren.video.module.plugincenter.exbean.OnLineInstance
    public void switchToInstallFailedState(String reason) {
        this.mSelfInstance.switchToInstallFailedState(reason);
        PluginLogProxy.formatLog(TAG, "switchToInstallFailedState:%s reason:%s", this.mSelfInstance.packageName, reason);
        this.mPluginState = new InstallFailedState(this, reason);
        // The error code is taken from the wrapped instance after its switch, so the wrapper
        // reports the same failure code.
        this.errorCode = this.mSelfInstance.errorCode;
        IPluginObserver iPluginObserver = this.mPluginObserver;
        if (iPluginObserver != null) {
            iPluginObserver.onPluginStateChanged(this);
        }
    }

    @Override // org.velreren.video.module.plugincenter.exbean.OnLineInstance
    public void switchToInstalledState(String reason) {
        // The wrapper does not become installed here; updatePluginState promotes it only if the
        // dependencies qualify, passes false so no new install is started, and notifies only on a
        // level change.
        this.mSelfInstance.switchToInstalledState(reason);
        PluginLogProxy.formatLog(TAG, "switchToInstalledState:%s reason:%s", this.mSelfInstance.packageName, reason);
        updatePluginState(reason, false);
    }

    @Override // org.velreren.video.module.plugincenter.exbean.OnLineInstance
    public void switchToDownloadingState(String reason, @NonNull PluginDownloadObject pluginDownloadObject) {
        this.mSelfInstance.switchToDownloadingState(reason, pluginDownloadObject);
        PluginLogProxy.formatLog(TAG, "switchToDownloadingState:%s reason:%s", this.mSelfInstance.packageName, reason);
        // The wrapper keeps the same download object as the wrapped instance and uses the
        // dependency-aware downloading state.
        this.mPluginDownloadObject = pluginDownloadObject;
        this.mPluginState = new RelyDownloadingState(this, reason);
        IPluginObserver iPluginObserver = this.mPluginObserver;
        if (iPluginObserver != null) {
            iPluginObserver.onPluginStateChanged(this);
        }
    }

    @Override // org.velreren.video.module.plugincenter.exbean.OnLineInstance
    public void switchToDownloadedState(String reason, @NonNull PluginDownloadObject pluginDownloadObject) {
        this.mSelfInstance.switchToDownloadedState(reason, pluginDownloadObject);
        PluginLogProxy.formatLog(TAG, "switchToDownloadPausedState:%s reason:%s", this.mSelfInstance.packageName, reason);
        this.mPluginDownloadObject = pluginDownloadObject;
        // The plugin path is copied after the wrapped switch so it reflects the file location the
        // wrapped instance recorded. The promotion to RelyDownloadedState is then left to
        // updatePluginState, with install disabled.
        this.pluginPath = this.mSelfInstance.pluginPath;
        updatePluginState(reason, false);
    }

    @Override // org.velreren.video.module.plugincenter.exbean.OnLineInstance
    public void switchToDownloadPausedState(String reason, @NonNull PluginDownloadObject pluginDownloadObject) {
        this.mSelfInstance.switchToDownloadPausedState(reason, pluginDownloadObject);
        PluginLogProxy.formatLog(TAG, "switchToDownloadPausedState:%s", this.mSelfInstance.packageName);
        this.mPluginDownloadObject = pluginDownloadObject;
        // A pause is mirrored directly with a plain paused state; no dependency check applies.
        this.mPluginState = new DownloadPausedState(this, reason);
        IPluginObserver iPluginObserver = this.mPluginObserver;
        if (iPluginObserver != null) {
            iPluginObserver.onPluginStateChanged(this);
        }
    }

    @Override // org.velreren.video.module.plugincenter.exbean.OnLineInstance
    public void switchToDownloadFailedState(String reason, @NonNull PluginDownloadObject pluginDownloadObject) {
        this.mSelfInstance.switchToDownloadFailedState(reason, pluginDownloadObject);
        PluginLogProxy.formatLog(TAG, "switchToDownloadFailedState:%s reason:%s", this.mSelfInstance.packageName, reason);
        this.mPluginDownloadObject = pluginDownloadObject;
        this.mPluginState = new DownloadFailedState(this, reason);
        // As in the install failure case, the error code comes from the wrapped instance after its
        // switch.
        this.errorCode = this.mSelfInstance.errorCode;
        IPluginObserver iPluginObserver = this.mPluginObserver;
        if (iPluginObserver != null) {
            iPluginObserver.onPluginStateChanged(this);
        }
    }

    @Override // org.velreren.video.module.plugincenter.exbean.OnLineInstance
    public void setAppProxy(IPluginAppProxy iPluginAppProxy) {
        // The proxy is passed on to the wrapped instance so its own calls reach the same app proxy
        // as the wrapper. The null check allows this to run before a wrapped instance exists.
        super.setAppProxy(iPluginAppProxy);
        OnLineInstance onLineInstance = this.mSelfInstance;
        if (onLineInstance != null) {
            onLineInstance.setAppProxy(iPluginAppProxy);
        }
    }

    @Override // org.velreren.video.module.plugincenter.exbean.OnLineInstance
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Appends the wrapped instance's class name and state after the wrapper's own description,
        // so both states appear side by side in logs.
        sb.append(super.toString());
        sb.append(", mSelfInstance=");
        sb.append(this.mSelfInstance.getClass().getSimpleName());
        sb.append(", ");
        sb.append(this.mSelfInstance.mPluginState);
        return sb.toString();
    }

    @Override // org.velreren.video.module.plugincenter.exbean.OnLineInstance
    public boolean careAbout(OnLineInstance onLineInstance) {
        // True only for instances whose package is listed in plugin_refs. TextUtils.equals treats
        // two nulls as equal and null against text as unequal, so a null package name does not
        // throw here.
        for (String pluginPackage : Arrays.asList(this.plugin_refs.split(","))) {
            if (TextUtils.equals(pluginPackage, onLineInstance.packageName)) {
                return true;
            }
        }
        return false;
    }

    @Override // org.velreren.video.module.plugincenter.exbean.OnLineInstance
    public boolean isSupportMinVersion() {
        // Version support, sdcard origin and offline eligibility all come from the wrapped
        // instance, not the wrapper's copied fields.
        return this.mSelfInstance.isSupportMinVersion();
    }

    @Override // org.velreren.video.module.plugincenter.exbean.OnLineInstance
    public boolean isFromSdcard() {
        // Reflects the current wrapped instance, so the answer changes after loadSdcardInstance or
        // unloadSdcardInstance.
        return this.mSelfInstance instanceof SdcardInstance;
    }

    @Override // org.velreren.video.module.plugincenter.exbean.OnLineInstance
    public boolean canOffLine(String reason) {
        return this.mSelfInstance.canOffLine(reason);
    }
}
