package org.velreren.basecard.common.tricks;

/**
 * The value a TimeTick hands its listeners on each tick (a countdown's days, hours, ...).
 */
public interface TimeTickData {
}
