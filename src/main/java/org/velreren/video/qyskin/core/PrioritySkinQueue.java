/*
 * Keeps one priority queue of skins per skin scope, each seeded with a default skin so every scope
 * starts with a fallback. Skins are ordered by their own natural ordering, and peek returns the
 * head of a scope's queue. Adding a skin first evicts any skin of the same type from the target
 * queue, which keeps at most one skin per type there. A SCOPE_ALL skin is added to, or removed
 * from, every scope's queue, including the SCOPE_ALL one.
 */
package org.velreren.video.qyskin.core;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;

import org.velreren.video.qyskin.base.PrioritySkin;
import org.velreren.video.qyskin.base.impl.DefaultSkin;
import com.iqiyi.acg.runtime.skin.config.SkinScope;
import com.iqiyi.acg.runtime.skin.config.SkinType;

/**
 * 带有优先级的皮肤队列
 */
public class PrioritySkinQueue {
    /**
     * Filled for every SkinScope value in the constructor and never given new keys afterwards, so
     * a lookup by scope value finds a queue.
     */
    private Map<SkinScope, PriorityBlockingQueue<PrioritySkin>> mSkinQueues;

    public PrioritySkinQueue() {
        mSkinQueues = new ConcurrentHashMap<>(4);
        for (SkinScope skinScope : SkinScope.values()) {
            PriorityBlockingQueue queue = new PriorityBlockingQueue<PrioritySkin>();
            // 默认皮肤
            queue.add(new DefaultSkin());
            mSkinQueues.put(skinScope, queue);
        }
    }

    private void addSkin(PriorityBlockingQueue<PrioritySkin> queue, @NonNull PrioritySkin skin) {
        if (skin == null) {
            return;
        }
        removeSkin(queue, skin.getSkinType());
        queue.add(skin);
    }

    /**
     * Walks the queue in iteration order, which for a priority queue is not sorted; this is enough
     * because add keeps a single skin per type in each queue.
     */
    private PrioritySkin findSkinByType(PriorityBlockingQueue<PrioritySkin> queue, SkinType skinType) {
        for (PrioritySkin skin : queue) {
            if (skin != null && skin.getSkinType() == skinType) {
                return skin;
            }
        }
        return null;
    }

    private void removeSkin(PriorityBlockingQueue<PrioritySkin> queue, SkinType skinType) {
        PrioritySkin skin = findSkinByType(queue, skinType);
        if (skin != null) {
            queue.remove(skin);
        }
    }

    public void add(PrioritySkin skin) {
        if (skin == null) {
            return;
        }
        SkinScope skinScope = skin.getSkinScope();
        if (skinScope == SkinScope.SCOPE_ALL) {
            for (PriorityBlockingQueue<PrioritySkin> queue : mSkinQueues.values()) {
                if (queue != null) {
                    addSkin(queue, skin);
                }
            }
        } else {
            // Only the skin's own scope queue is touched, so the skin is not also placed in the
            // SCOPE_ALL queue.
            PriorityBlockingQueue<PrioritySkin> queue = mSkinQueues.get(skinScope);
            addSkin(queue, skin);
        }
    }

    public PrioritySkin getSkinByType(SkinScope skinScope, SkinType skinType) {
        PriorityBlockingQueue<PrioritySkin> queue = mSkinQueues.get(skinScope);
        if (queue == null) {
            return null;
        }
        return findSkinByType(queue, skinType);
    }

    /**
     * Returns the head under the skins' ordering without removing it; the result is not null while
     * the seeded default is still in the queue.
     */
    public PrioritySkin peek(SkinScope skinScope) {
        PriorityBlockingQueue<PrioritySkin> queue = mSkinQueues.get(skinScope);
        if (queue != null) {
            return queue.peek();
        }
        return null;
    }

    public void remove(SkinType skinType, SkinScope skinScope) {
        if (skinScope == SkinScope.SCOPE_ALL) {
            for (PriorityBlockingQueue<PrioritySkin> queue : mSkinQueues.values()) {
                if (queue == null) {
                    continue;
                }
                removeSkin(queue, skinType);
            }
        } else {
            PriorityBlockingQueue<PrioritySkin> queue = mSkinQueues.get(skinScope);
            removeSkin(queue, skinType);
        }
    }
}
