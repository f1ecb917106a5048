package org.velreren.android.corejar.player;

/**
 * The player's callback that a plugin's data to the host carries along (PluginDeliverData), so
 * that the answer reaches the player that asked.
 */
public interface PlayerCallback {
}
