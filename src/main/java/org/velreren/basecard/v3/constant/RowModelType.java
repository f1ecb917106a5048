package org.velreren.basecard.v3.constant;

/**
 * The kind of a row of a card v3 (header, body, footer, dividers and the special rows). Its
 * prefix starts the keys from which ViewTypeContainer makes view types, so rows of different
 * kinds never share a view type.
 */
public enum RowModelType {
    UNKNOWN,
    HEADER,
    BODY,
    FOOTER,
    DIVIDER_ROW,
    DIVIDER_TOP_ROW,
    DIVIDER_BOTTOM_ROW,
    PINNED_SECTION,
    INVISIBILE,
    EMPTY_VIEW,
    LOGO,
    VIP_SLOGAN,
    TENNIS_MATCH_FOOT,
    CUSTOM;

    public String getViewTypePrefix() {
        return name();
    }
}
