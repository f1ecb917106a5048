/*
 * Base invoker that fans each posted event out to registered listeners. Each postEvent overload
 * calls the private notifyPostEvent for the same event type, which calls onPostEvent on every
 * listener in registration order on the caller's thread. Subclasses supply the player queries, and
 * this class answers getMainVideoInfo with null and both video-state checks with false.
 */
package org.velreren.video.module.danmaku.external;

import java.util.ArrayList;
import java.util.List;

import org.velreren.video.module.danmaku.exbean.player.model.PlayerEvent;
import org.velreren.video.module.danmaku.external.model.BundleEvent;
import org.velreren.video.module.danmaku.external.model.DanmakuEvent;
import org.velreren.video.module.danmaku.external.model.DanmakuVideoInfo;

public abstract class AbsDanmakuInvoker implements IDanmakuInvoker {

    /**
     * The index loops below reread the size on each step, so a listener added during a post is
     * also called in that same post.
     */
    private List<IDanmakuPostEventListener> mListeners = new ArrayList<>();

    @Override
    public void addPostEventListener(IDanmakuPostEventListener listener) {
        // Removing first keeps each listener in the list only once, and re-adding one moves it to
        // the end of the call order.
        mListeners.remove(listener);
        mListeners.add(listener);
    }

    @Override
    public void postEvent(BundleEvent bundleEvent) {
        notifyPostEvent(bundleEvent);
    }

    @Override
    public void postEvent(DanmakuEvent danmakuEvent) {
        notifyPostEvent(danmakuEvent);
    }

    @Override
    public DanmakuVideoInfo getMainVideoInfo() {
        return null;
    }

    @Override
    public void postEvent(PlayerEvent playerEvent) {
        notifyPostEvent(playerEvent);
    }

    @Override
    public boolean isInteractiveVideo() {
        return false;
    }

    @Override
    public boolean isInTrialWatchingState() {
        return false;
    }

    private void notifyPostEvent (PlayerEvent playerEvent) {
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onPostEvent(playerEvent);
        }
    }

    private void notifyPostEvent (DanmakuEvent danmakuEvent) {
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onPostEvent(danmakuEvent);
        }
    }

    private void notifyPostEvent (BundleEvent bundleEvent) {
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onPostEvent(bundleEvent);
        }
    }

    @Override
    public void release() {
        mListeners.clear();
    }

    @Override
    public void removePostEventListener(IDanmakuPostEventListener listener) {
        // A null argument clears every listener, the same as release.
        if (listener == null) {
            mListeners.clear();
        } else {
            mListeners.remove(listener);
        }
    }
}
