package org.velreren.video.module.v2.internal;

import android.text.TextUtils;

import com.iqiyi.pushsdk.log.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.video.module.v2.IModuleProvider;

/**
 * The v2 module table: each module's instance (or the provider that makes it on first use) and
 * the processes it lives in.
 */
public class ModuleCenter {

    private static final String TAG = "ModuleCenter";

    private final Map<String, Object> mModules = new ConcurrentHashMap<>();
    private final Map<String, IModuleProvider> mProviders = new ConcurrentHashMap<>();
    private final Map<String, List<String>> mProcessMap = new ConcurrentHashMap<>();

    private static final class Holder {
        private static final ModuleCenter INSTANCE = new ModuleCenter();
    }

    public static ModuleCenter getInstance() {
        return Holder.INSTANCE;
    }

    private ModuleCenter() {
    }

    public void initModuleProcessMap(String name, List<String> processNames) {
        if (TextUtils.isEmpty(name) || processNames == null) {
            return;
        }
        mProcessMap.put(name, Collections.unmodifiableList(new ArrayList<>(processNames)));
    }

    /**
     * The processes the module was registered for; empty when none was given.
     */
    public List<String> getModuleProcesses(String name) {
        List<String> processes = name == null ? null : mProcessMap.get(name);
        return processes != null ? processes : Collections.<String>emptyList();
    }

    public void registerModule(String name, Object module) {
        if (TextUtils.isEmpty(name) || module == null) {
            DebugLog.w(TAG, "registerModule# ignored name=", name);
            return;
        }
        mModules.put(name, module);
    }

    public void registerModuleProvider(String name, IModuleProvider provider) {
        if (TextUtils.isEmpty(name) || provider == null) {
            return;
        }
        mProviders.put(name, provider);
    }

    public void unregisterModule(String name) {
        if (name != null) {
            mModules.remove(name);
            mProviders.remove(name);
        }
    }

    /**
     * The registered instance, else the one its provider makes (kept from then on), else null.
     */
    public Object getModule(String name) {
        if (name == null) {
            return null;
        }
        Object module = mModules.get(name);
        if (module != null) {
            return module;
        }
        IModuleProvider provider = mProviders.get(name);
        if (provider == null) {
            return null;
        }
        synchronized (this) {
            module = mModules.get(name);
            if (module == null) {
                module = provider.get(name);
                if (module != null) {
                    mModules.put(name, module);
                }
            }
        }
        return module;
    }
}
