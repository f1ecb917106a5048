package org.velreren.basecard.v3.eventbus;

/**
 * What the home page's service card row tells its page: a scroll hint can be added
 * (SERVICE_CARD_ADD_SCROLL_ACTION), the hint's scroll is over (SERVICE_CARD_FINISH_SCROLL_ACTION).
 */
public class BusinessServiceMessageEvent extends BaseMessageEvent<BusinessServiceMessageEvent> {
}
