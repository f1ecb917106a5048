/*
 * Keeps one priority queue of skins for each SkinScope, and each queue starts with a DefaultSkin.
 * add and remove work per skin type. A SCOPE_ALL skin, or a removal in SCOPE_ALL, touches every
 * queue, while any other scope touches only its own queue. peek returns the head of a scope's
 * queue, which is decided by PrioritySkin's natural ordering.
 */
package com.iqiyi.acg.runtime.skin.core;

import androidx.annotation.NonNull;

import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import com.iqiyi.acg.runtime.skin.base.impl.DefaultSkin;
import com.iqiyi.acg.runtime.skin.config.SkinScope;
import com.iqiyi.acg.runtime.skin.config.SkinType;

import java.util.HashMap;
import java.util.Map;
import java.util.PriorityQueue;

public class PrioritySkinQueue {
    private Map<SkinScope, PriorityQueue<PrioritySkin>> mSkinQueues;

    public PrioritySkinQueue() {
        mSkinQueues = new HashMap<>(4);
        for(SkinScope skinScope : SkinScope.values()) {
            PriorityQueue<PrioritySkin> queue = new PriorityQueue<>();
            // The DefaultSkin is seeded directly, without addSkin, so it is removed only when a
            // skin of the same type is added or removed.
            queue.add(new DefaultSkin());
            mSkinQueues.put(skinScope, queue);
        }
    }

    public void add(PrioritySkin skin) {
        if (skin == null) {
            return;
        }
        SkinScope skinScope = skin.getSkinScope();

        // 1. all 需要作用到所有队列中
        // 2. child 只作用在自己队列中
        if (skinScope == SkinScope.SCOPE_ALL) {
            // Iterating the map values covers every scope, including the SCOPE_ALL queue itself.
            for(PriorityQueue<PrioritySkin> queue : mSkinQueues.values()) {
                addSkin(queue, skin);
            }
        } else {
            addSkin(mSkinQueues.get(skinScope), skin);
        }
    }

    /**
     * 删队列中相同类型皮肤，加入新皮肤
     */
    private void addSkin(PriorityQueue<PrioritySkin> queue, @NonNull PrioritySkin skin) {
        // Removing the first skin of the same type before inserting means each queue holds at most
        // one skin of a given type among those added here.
        removeSkin(queue, skin.getSkinType());
        queue.add(skin);
    }

    public void remove(SkinType skinType, SkinScope skinScope) {
        if (skinScope == SkinScope.SCOPE_ALL) {
            // 清理所有作用域中该类型皮肤
            for(PriorityQueue<PrioritySkin> queue : mSkinQueues.values()) {
                removeSkin(queue, skinType);
            }
        } else {
            // 清理指定作用域皮肤
            removeSkin(mSkinQueues.get(skinScope), skinType);
        }
    }

    private void removeSkin(PriorityQueue<PrioritySkin> queue, SkinType skinType) {
        PrioritySkin skin = findSkinByType(queue, skinType);
        if (skin != null) {
            queue.remove(skin);
        }
    }

    /**
     * 查找列队中第一个同类型皮肤
     */
    private PrioritySkin findSkinByType(PriorityQueue<PrioritySkin> queue, SkinType skinType) {
        // The iteration order of a PriorityQueue is not its priority order, so this returns
        // whichever matching skin the iterator meets first.
        for(PrioritySkin skin : queue) {
            if (skin.getSkinType() == skinType) {
                return skin;
            }
        }
        return null;
    }

    public PrioritySkin peek(SkinScope skinScope) {
        PriorityQueue<PrioritySkin> queue = mSkinQueues.get(skinScope);
        if (queue != null) {
            // Returns null if every skin, including the default, has been removed from this
            // scope's queue.
            return queue.peek();
        }
        return null;
    }
}
