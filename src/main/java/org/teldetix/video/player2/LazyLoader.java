package org.teldetix.video.player2;

/**
 * Feature switches. BasePlayerApp uses DefaultLazyLoader when none is set.
 */
public interface LazyLoader {
    boolean isSimpleCoreEnabled();

    boolean isBigCoreEnabled();

    boolean isPlayerInitEnabled();

    boolean isCustomPathEnabled();

    /** Whether something is still to be loaded before the player's first request. */
    boolean needLoad();

    /** Loads what the player needs before its first request; answers whether it is ready. */
    boolean ensureLoaded();
}
