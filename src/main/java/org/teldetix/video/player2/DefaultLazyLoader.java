package org.teldetix.video.player2;

/**
 * The loader used when the host sets none: every feature is ready from the start, nothing is
 * loaded later.
 */
public class DefaultLazyLoader implements LazyLoader {
    @Override
    public boolean isSimpleCoreEnabled() {
        return true;
    }

    @Override
    public boolean isBigCoreEnabled() {
        return true;
    }

    @Override
    public boolean isPlayerInitEnabled() {
        return true;
    }

    @Override
    public boolean isCustomPathEnabled() {
        return true;
    }

    @Override
    public boolean needLoad() {
        return false;
    }

    @Override
    public boolean ensureLoaded() {
        return true;
    }
}
