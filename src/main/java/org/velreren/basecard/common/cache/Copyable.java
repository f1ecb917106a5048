package org.velreren.basecard.common.cache;

/**
 * A card view that can make a new instance of itself, to fill a cache of prepared views.
 */
public interface Copyable {

    Object copyOf();

    /**
     * When the copied state was taken; 0 when the view keeps none.
     */
    long getTimeStamp();
}
