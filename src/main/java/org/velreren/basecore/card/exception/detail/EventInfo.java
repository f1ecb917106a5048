/*
 * Copies an event's text, type, video and feed identifiers and click seat into plain fields for
 * exception reporting. The event must not be null.
 */
package org.velreren.basecore.card.exception.detail;

import androidx.annotation.NonNull;

import org.velreren.basecore.card.model.unit.EVENT;

class EventInfo {
    public String text;
    public String album_id; //专辑id
    public String tv_id;
    public String feed_id;
    public String circle_id;
    public String source;

    public String rseat;

    public int type;

    public EventInfo(@NonNull EVENT event) {
        text = event.txt;
        type = event.type;

        if (event.data != null) {
            tv_id = event.data.tv_id;
            album_id = event.data.album_id;
            feed_id = event.data.feed_id;
            // The circle id is taken from the data's wall_id.
            circle_id = event.data.wall_id;
            source = event.data.source;
        }

        if (event.eventStatistics != null) {
            rseat = event.eventStatistics.rseat;
        }
    }
}
