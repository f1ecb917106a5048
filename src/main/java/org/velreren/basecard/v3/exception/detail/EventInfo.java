/*
 * Copies an Event into a report snapshot: its action and sub type, the content ids from its data,
 * and rseat from its statistics.
 */
package org.velreren.basecard.v3.exception.detail;

import org.velreren.basecard.v3.data.event.Event;

class EventInfo {
    public int action_type;
    /**
     * Keeps -1 only when no event is given; otherwise the event's own sub_type replaces it.
     */
    public int sub_type = -1;
    public String tv_id;
    public String album_id;
    public String feed_id;
    public String circle_id;
    public String rseat;

    EventInfo(Event event) {
        if (event != null) {
            action_type = event.action_type;
            sub_type = event.sub_type;

            // The ids need event.data and rseat needs eventStatistics; each is skipped on its own
            // when absent.
            if (event.data != null) {
                tv_id = event.data.tv_id;
                album_id = event.data.album_id;
                feed_id = event.data.feed_id;
                circle_id = event.data.circle_id;
            }
            if (event.eventStatistics != null) {
                rseat = event.eventStatistics.rseat;
            }
        }
    }
}
