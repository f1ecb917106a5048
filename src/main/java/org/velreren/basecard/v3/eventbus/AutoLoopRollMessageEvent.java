package org.velreren.basecard.v3.eventbus;

/**
 * Starts or stops the auto-rolling text rows of a page (AUTO_LOOP_START_ACTION,
 * AUTO_LOOP_STOP_ACTION).
 */
public class AutoLoopRollMessageEvent extends BaseMessageEvent<AutoLoopRollMessageEvent> {
}
