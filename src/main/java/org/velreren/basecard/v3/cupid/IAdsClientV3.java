/*
 * Adds exposure callbacks for a whole card and for one block to the base ads client contract.
 */
package org.velreren.basecard.v3.cupid;

import org.velreren.basecard.common.libs.IAdsClient;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;

/**
 * Cupid SDK与发送者联系的方法接口。
 */
public interface IAdsClientV3 extends IAdsClient {


    void onCardShow(Card card);

    /**
     * 卡片片段block的曝光.
     */
    void onBlockShow(Block block);
}
