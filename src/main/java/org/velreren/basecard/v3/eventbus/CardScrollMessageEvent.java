package org.velreren.basecard.v3.eventbus;

/**
 * Starts or stops the scrolling text rows of a page (noticeLoopStart, noticesCRStop): the action alone.
 */
public class CardScrollMessageEvent extends BaseMessageEvent<CardScrollMessageEvent> {
}
