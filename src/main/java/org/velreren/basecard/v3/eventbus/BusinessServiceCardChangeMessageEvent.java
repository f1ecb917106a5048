package org.velreren.basecard.v3.eventbus;

/**
 * Tells the business-service rows to show their scroll hint (SERVICE_CARD_SHOW_SCROLL_ACTION): the action alone.
 */
public class BusinessServiceCardChangeMessageEvent extends BaseMessageEvent<BusinessServiceCardChangeMessageEvent> {
}
