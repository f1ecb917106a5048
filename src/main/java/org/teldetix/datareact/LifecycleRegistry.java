package org.teldetix.datareact;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

/** The lifecycle a {@link LifecycleRegistryOwner} hands out; the activity's events drive it. */
public class LifecycleRegistry extends androidx.lifecycle.LifecycleRegistry {

    public LifecycleRegistry(@NonNull LifecycleOwner provider) {
        super(provider);
    }
}
