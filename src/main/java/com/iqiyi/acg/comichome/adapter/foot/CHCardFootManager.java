package com.iqiyi.acg.comichome.adapter.foot;

import com.iqiyi.acg.comichome.adapter.foot.aux.DualFootCard;
import com.iqiyi.acg.comichome.adapter.foot.aux.MoreFootCard;
import com.iqiyi.acg.runtime.card.base.CHBaseCardManager;

/**
 * Keeps a single registry of footer card types, keyed by each card's view type, so a footer can be
 * looked up by type.
 */
public class CHCardFootManager extends CHBaseCardManager<FootCard> {

    private static volatile CHCardFootManager mHeadManager;

    /**
     * Double-checked locking; the volatile field ensures other threads never see a partly built
     * instance.
     */
    public static CHCardFootManager getInstance() {
        if (mHeadManager == null) {
            synchronized (CHCardFootManager.class) {
                if (mHeadManager == null)
                    mHeadManager = new CHCardFootManager();
            }
        }
        return mHeadManager;
    }

    private void registerFoot(FootCard footCard) {
        mSparseArray.put(footCard.getViewType(), footCard);
    }

    @Override
    public synchronized void initArray() {
        // Registers the 901 and 902 footer types; each card is keyed by its own getViewType value.
        registerFoot(new MoreFootCard());//全部入口
        registerFoot(new DualFootCard());//换一换
    }
}
