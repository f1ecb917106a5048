package org.velreren.basecard.v3.exception.detail;

/**
 * The row of a card layout that was being laid out when a card failed, as LayoutInfo records it:
 * its index in the layout (-1 when not in it) and its layout values.
 */
class RowInfo {
    public int index;
    public String block_count;
    public String block_gap_style;
    public String row_margin_style;
    public String ratio;
    public String repeat;
}
