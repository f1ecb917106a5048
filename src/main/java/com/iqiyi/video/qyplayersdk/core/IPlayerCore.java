package com.iqiyi.video.qyplayersdk.core;

/**
 * A player core: its playback ({@link IPlayerCoreBase}) and the rest of what it tells and takes
 * ({@link IPlayerCoreInfo}). AbstractPlayerCore (the big core, the system core) and
 * PlayerCoreWrapper (which runs a core on its own thread) implement it.
 */
public interface IPlayerCore extends IPlayerCoreBase, IPlayerCoreInfo {
}
