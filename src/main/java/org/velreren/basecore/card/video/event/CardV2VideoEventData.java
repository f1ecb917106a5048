package org.velreren.basecore.card.video.event;

import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.model.item._B;

/**
 * A video event of a card v2 block: the event (EVENT) and the block's video data.
 */
public class CardV2VideoEventData extends CardVideoEventData<EVENT, _B> {
}
