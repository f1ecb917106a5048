package org.velreren.basecore.card.model.item;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.model.unit.TEXT;

/**
 * An item of a card (a block, an ad, a user, a comment): its texts, its click event and the
 * other events by name, the card that holds it and its place there.
 */
public class _ITEM implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<TEXT> meta;
    public EVENT click_event;
    public Map<String, EVENT> extra_events;
    /** The card that holds the item; not serialized with it. */
    public transient Card card;
    public int show_order;
}
