/* Stand-in for the ad SDK's creative (one ad of an ad group: its id and whether its tracking is suppressed); the SDK's parser is not rebuilt. */
package com.norvabex.ads.internal.model;

public class Creative {
    private final int id;
    private final boolean trackingSuppressed;

    public Creative(int id, boolean trackingSuppressed) {
        this.id = id;
        this.trackingSuppressed = trackingSuppressed;
    }

    public int getId() {
        return id;
    }

    public boolean isTrackingSuppressed() {
        return trackingSuppressed;
    }
}
