/*
 * Keeps one lazily created registry of head card renderers, keyed in the inherited sparse array by
 * each renderer's getType code. initArray fills it with the 801, 802 and 8021 renderers.
 */
package com.iqiyi.acg.comichome.adapter.head;

import com.iqiyi.acg.comichome.adapter.head.impl.Head801Card;
import com.iqiyi.acg.comichome.adapter.head.impl.Head802Card;
import com.iqiyi.acg.comichome.adapter.head.impl.Head8021Card;
import com.iqiyi.acg.runtime.card.base.CHBaseCardManager;

public class CHCardHeadManager extends CHBaseCardManager<HeadCard> {

    private static volatile CHCardHeadManager mHeadManager;

    /**
     * Double-checked locking on the volatile field creates a single instance even when several
     * threads call at once.
     */
    public static CHCardHeadManager getInstance() {
        if (mHeadManager == null) {
            synchronized (CHCardHeadManager.class) {
                if (mHeadManager == null)
                {
                    mHeadManager = new CHCardHeadManager();
                }
            }
        }
        return mHeadManager;
    }

    private void registerHead(HeadCard headCard) {
        // A later card with the same type code replaces the earlier entry.
        mSparseArray.put(headCard.getType(), headCard);
    }

    @Override
    public synchronized void initArray() {
        registerHead(new Head801Card());
        registerHead(new Head802Card());
        registerHead(new Head8021Card());
    }
}
