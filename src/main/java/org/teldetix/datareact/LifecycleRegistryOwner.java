package org.teldetix.datareact;

import androidx.lifecycle.LifecycleOwner;

/** A page whose lifecycle {@link DataReact}'s observers follow. */
public interface LifecycleRegistryOwner extends LifecycleOwner {

    LifecycleRegistry getLifecycleRegistry();
}
