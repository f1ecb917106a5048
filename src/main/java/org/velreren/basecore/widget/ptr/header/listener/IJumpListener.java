package org.velreren.basecore.widget.ptr.header.listener;

/**
 * Told by a pull header when a pull past its last threshold is released (onJump), and whether the
 * pulled list should stay where it is instead of springing back (setNoReband).
 */
public interface IJumpListener {
    void onJump();

    void setNoReband(boolean noRebound);
}
