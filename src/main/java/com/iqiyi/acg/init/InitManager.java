/*
 * Holds startup initializers in two groups: an unnamed set that initAll runs once, and a map keyed
 * by name that initByName runs on every request with no once-only guard.
 */
package com.iqiyi.acg.init;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public final class InitManager {
    private static InitManager instance;
    private AtomicBoolean initialized = new AtomicBoolean(false);

    private final Set<Initializer> initializers = new HashSet<>();
    /**
     * A put under a name that is already present replaces the earlier initializer.
     */
    private final Map<String, Initializer> initializersByName = new HashMap<>();


    private InitManager() {
        register(new AcgGlobalInitImpl());

        // These three initializers are reached only by name, and initAll does not run them.
        registerNamed("AcgComicInitImpl", new CacheAndRedDotInitializer());
        registerNamed(ComponentInitializer.COMPONENT_KEY, new ComponentInitializer());
        registerNamed("download_init", new DownloadInitializer());
    }

    public static InitManager getInstance() {
        if (instance == null) {
            synchronized (InitManager.class) {
                if (instance == null) {
                    instance = new InitManager();
                }
            }
        }
        return instance;
    }

    public void initAll(Context activity) {
        // Once a full pass has finished, later calls return at once. The flag is set only after
        // every init2 returns, so a pass that throws leaves it false.
        if (initialized.get()) {
            return;
        }
        synchronized (initializers) {
            for (Initializer initializer : initializers) {
                initializer.init2(activity);
            }
        }
        initialized.set(true);
    }

    public void initByName(String name, Context context) {
        // An unknown name is ignored without error, and a known one runs again on every call.
        Initializer initializer = initializersByName.get(name);
        if (initializer == null) {
            return;
        }
        initializer.init2(context);
    }

    /** Same as {@link #initByName(String, Context)} (the splash and trigger screens call it so). */
    public void initialize(String name, Context context) {
        initByName(name, context);
    }

    private void register(Initializer initializer) {
        initializers.add(initializer);
    }

    private void registerNamed(String name, Initializer initializer) {
        initializersByName.put(name, initializer);
    }

}
