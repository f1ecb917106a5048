/*
 * Binds the generic video event data to the v3 Event and Video types, and delegates replacing this
 * event's video attributes to EventHelper.
 */
package org.velreren.basecard.v3.video.event;

import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.event.EventHelper;

/**
 * Card video event data
 */
public class CardV3VideoEventData extends CardVideoEventData<Event, Video> {
    @Override
    public void replaceVideoEventAttrs() {
        EventHelper.replaceVideoEventAttrs(this);
    }
}
