package org.teldetix.video.ivos.core;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.ivos.action.IvosActionRegistry;

/**
 * The IVOS client's configuration: the data providers the sections read by key, and the action
 * registries.
 */
public class IVOSConfig {

    private final Map<String, Object> mDataProviders;
    private final List<IvosActionRegistry> mActionRegistries;

    protected IVOSConfig(Builder builder) {
        mDataProviders = Collections.unmodifiableMap(new HashMap<>(builder.mDataProviders));
        mActionRegistries = Collections.unmodifiableList(new ArrayList<>(builder.mActionRegistries));
    }

    /** The provider given under the key, or null. */
    public Object getDataProvider(String key) {
        return mDataProviders.get(key);
    }

    @NonNull
    public List<IvosActionRegistry> getActionRegistries() {
        return mActionRegistries;
    }

    public static class Builder {
        private final Map<String, Object> mDataProviders = new HashMap<>();
        private final List<IvosActionRegistry> mActionRegistries = new ArrayList<>();

        /** A later provider under the same key replaces the earlier one. */
        public Builder addDataProvider(@NonNull String key, Object provider) {
            mDataProviders.put(key, provider);
            return this;
        }

        public Builder addActionRegistry(@NonNull IvosActionRegistry registry) {
            mActionRegistries.add(registry);
            return this;
        }

        public IVOSConfig build() {
            return new IVOSConfig(this);
        }
    }
}
