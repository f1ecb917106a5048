package org.teldetix.datareact;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

/** An activity whose observers registered with {@link DataReact} end with it. */
public class LifecycleActivity extends FragmentActivity implements LifecycleRegistryOwner {

    // Made on first call: the activity's constructor already asks for its lifecycle.
    private LifecycleRegistry lifecycleRegistry;

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return getLifecycleRegistry();
    }

    @Override
    public LifecycleRegistry getLifecycleRegistry() {
        if (lifecycleRegistry == null) {
            lifecycleRegistry = new LifecycleRegistry(this);
        }
        return lifecycleRegistry;
    }
}
