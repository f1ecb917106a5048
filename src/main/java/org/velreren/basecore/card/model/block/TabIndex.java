package org.velreren.basecore.card.model.block;

import java.io.Serializable;
import java.util.List;

import org.velreren.basecore.card.model.Card;

/**
 * The tabs of a card and the one shown first.
 */
public class TabIndex implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<Tab> tabs;
    public int current_tab;
    public transient Card card;
}
