/*
 * Declares only an action string constant and adds no fields or methods of its own.
 */
package org.velreren.card.v3.eventBus;

import org.velreren.basecard.v3.eventbus.BaseMessageEvent;

public class Block1MessageEvent extends BaseMessageEvent<Block1MessageEvent> {

    /**
     * 任务中心dismiss 卡片
     */
    public final static String CARD_V3_MY_POINT_TIPS_DISMISS = "dismiss";


}
