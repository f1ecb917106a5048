package org.velreren.basecore.card.model;

import java.io.Serializable;

import org.velreren.basecore.card.model.unit.Divider;

/**
 * What every card has: its id, internal name, show type and sub show type (the card builders
 * pick the card's views by them), its dividers, and where it comes from.
 */
public abstract class BaseCard implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String internal_name;
    public int show_type;
    public int subshow_type;
    public Divider top_divider;
    public Divider bottom_divider;
    public boolean has_top_bg;
    public boolean has_bottom_bg;

    public abstract CardFromType getCardFromType();

    public enum CardFromType {
        /** Built from the page data. */
        ORIGINAL,
        /** Made by the client (CustomCard). */
        CUSTOM
    }
}
