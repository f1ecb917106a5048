package org.velreren.android.analytics.model;

/**
 * The time bucket of a player page's data binding that its qos pingback reports ("strategy"):
 * out of range (under 20 ms or over 20 s), then by whole seconds up to five, then longer.
 */
public enum PlayerQosStrategy {
    DURATION_EXCEPTION("-1"),
    DURATION_LESS_THAN_1000_MS("1"),
    DURATION_LESS_THAN_2000_MS("2"),
    DURATION_LESS_THAN_3000_MS("3"),
    DURATION_LESS_THAN_4000_MS("4"),
    DURATION_LESS_THAN_5000_MS("5"),
    DURATION_MORE_THAN_5000_MS("6");

    private final String mId;

    PlayerQosStrategy(String id) {
        mId = id;
    }

    /** The value sent as the pingback's "strategy". */
    public String getId() {
        return mId;
    }
}
