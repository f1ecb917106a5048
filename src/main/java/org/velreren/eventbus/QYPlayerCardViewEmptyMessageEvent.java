package org.velreren.eventbus;

/**
 * The event that QYPlayerCardView's never-used subscriber (handleImpossibleUseEmptyMessage) takes, so that
 * the module's subscriber index is never empty; nothing posts it.
 */
public class QYPlayerCardViewEmptyMessageEvent {
}
