/*
 * Keeps, for each skin scope, a priority queue of active skins and reports the head of a scope's
 * queue as that scope's current skin. Each queue starts with a default skin. Adding a skin
 * replaces any skin of the same type in the target queue. A skin whose scope is SCOPE_ALL is added
 * to every queue, including the SCOPE_ALL one, and removal by type follows the same scope rule.
 */
package com.iqiyi.acg.runtime.skin.manager;

import androidx.annotation.NonNull;

import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import com.iqiyi.acg.runtime.skin.base.defaults.DefaultSkin2;
import com.iqiyi.acg.runtime.skin.config.SkinScope;
import com.iqiyi.acg.runtime.skin.config.SkinType;

import java.util.HashMap;
import java.util.Map;
import java.util.PriorityQueue;

public class SkinQueueManager {
    /**
     * One queue per SkinScope value, all created in the constructor, so a lookup for any enum
     * value finds a queue.
     */
    private Map<SkinScope, PriorityQueue<PrioritySkin>> scopeQueues;

    public SkinQueueManager() {
        scopeQueues = new HashMap<>(4);
        for (SkinScope scope : SkinScope.values()) {
            PriorityQueue<PrioritySkin> priorityQueue = new PriorityQueue<>();
            // Because each queue is seeded with a default skin, peek has a result until that skin
            // is removed by type.
            priorityQueue.add(new DefaultSkin2());
            scopeQueues.put(scope, priorityQueue);
        }
    }

    private void removeSkinOfType(PriorityQueue<PrioritySkin> priorityQueue, SkinType skinType) {
        PrioritySkin skin = findSkinByType(priorityQueue, skinType);
        if (skin != null) {
            // remove(Object) matches by equals and removes a single instance; the queue then
            // restores its heap order.
            priorityQueue.remove(skin);
        }
    }

    public void addSkin(PrioritySkin skin) {
        if (skin == null) {
            return;
        }

        SkinScope scope = skin.getSkinScope();
        if (scope == SkinScope.SCOPE_ALL) {
            for (PriorityQueue<PrioritySkin> queue : scopeQueues.values()) {
                insertSkin(queue, skin);
            }
        } else {
            PriorityQueue<PrioritySkin> queue = scopeQueues.get(scope);
            insertSkin(queue, skin);
        }
    }

    private void insertSkin(PriorityQueue<PrioritySkin> priorityQueue, @NonNull PrioritySkin skin) {
        // 每种类型只保留一个皮肤
        removeSkinOfType(priorityQueue, skin.getSkinType());
        priorityQueue.add(skin);
    }

    public void removeSkin(SkinType type, SkinScope scope) {
        if (scope == SkinScope.SCOPE_ALL) {
            for (PriorityQueue<PrioritySkin> queue : scopeQueues.values()) {
                removeSkinOfType(queue, type);
            }
        } else {
            PriorityQueue<PrioritySkin> queue = scopeQueues.get(scope);
            removeSkinOfType(queue, type);
        }
    }

    /**
     * Linear scan in the queue's internal order, which is not priority order; this is enough
     * because insertSkin keeps at most one skin per type.
     */
    private PrioritySkin findSkinByType(PriorityQueue<PrioritySkin> priorityQueue, SkinType type) {
        for (PrioritySkin skin : priorityQueue) {
            if (skin.getSkinType() == type) {
                return skin;
            }
        }
        return null;
    }

    public PrioritySkin getSkin(SkinScope scope) {
        PriorityQueue<PrioritySkin> queue = scopeQueues.get(scope);
        if (queue != null) {
            // peek returns the head by PrioritySkin's ordering without removing it, or null when
            // the queue is empty.
            return queue.peek();
        }
        return null;
    }
}
