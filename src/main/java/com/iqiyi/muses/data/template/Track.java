/*
 * Holds a typed, ordered list of segments and finds the segment that covers a given track time.
 * Both lookups treat each segment as the half-open span from getTrackStart to getTrackEnd and scan
 * in list order. A time equal to the last segment's end also counts as that last segment. The
 * no-argument constructor leaves segments null, so segments must be assigned (for example by Gson)
 * before either lookup runs.
 */
package com.iqiyi.muses.data.template;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Track {

    @SerializedName("type")
    public String type;

    @SerializedName("segments")
    public List<TrackItem> segments;

    @SerializedName("order")
    public int order;

    @SerializedName("enable_bgm")
    public boolean enableBgm;

    /**
     * Returns the first segment whose span holds trackTime, else null; with spans 0 to 1000 and
     * 1000 to 2000, time 1000 gives the second segment, 2000 also gives the second, and 2500 gives
     * null.
     */
    public TrackItem findSegment(int trackTime) {
        for (TrackItem trackItem : segments) {
            if (trackTime >= trackItem.getTrackStart() &&
                    trackTime < trackItem.getTrackEnd()) {
                return trackItem;
            }
        }

        // The half-open test never matches the very end of the timeline, so this check maps that
        // end time onto the last segment.
        if (!segments.isEmpty() &&
                trackTime == segments.get(segments.size() - 1).getTrackEnd()) {
            return segments.get(segments.size() - 1);
        }

        return null;
    }

    /**
     * Uses the same matching as findSegment but returns a position, and gives 0 when nothing
     * matches, so callers cannot tell "no match" apart from the first segment.
     */
    public int findSegmentIndex(int trackTime) {
        for (int i = 0; i < segments.size(); i++) {
            if (trackTime >= segments.get(i).getTrackStart() &&
                    trackTime < segments.get(i).getTrackEnd()) {
                return i;
            }
        }

        if (!segments.isEmpty() &&
                trackTime == segments.get(segments.size() - 1).getTrackEnd()) {
            return segments.size() - 1;
        }

        return 0;
    }

    public Track() {
    }

    /**
     * Starts a track with an empty, mutable segment list and background music enabled.
     */
    public Track(String type, int order) {
        String uuid = "track_" + UUID.randomUUID();

        this.type = type;
        this.segments = new ArrayList<>();
        this.order = order;
        enableBgm = true;
    }
}
