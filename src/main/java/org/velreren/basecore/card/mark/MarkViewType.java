package org.velreren.basecore.card.mark;

/**
 * The kinds of mark views on a block's image (MarkViewTypeHelper picks one from the mark's type,
 * MarkViewFactory makes its holder).
 */
public enum MarkViewType {
    SIMPLE_TEXT_MARK,
    SERVICENAVIRIGHTMARK,
    DO_LIKE_MARK,
    BOTTOM_BANNER1,
    BOTTOM_BANNER2,
    TL_GREY_BACKGROUND_RANK,
    BOTTOM_COMPOUND_TEXT_BANNER
}
