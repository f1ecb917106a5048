/*
 * Describes the card layout in use when an error occurred: its name, its row count and, when a row
 * is given, that row's settings and position.
 */
package org.velreren.basecard.v3.exception.detail;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.layout.CardLayout;

class LayoutInfo {
    public String name;
    public int rowCount;
    public RowInfo row;

    public LayoutInfo(String name) {
        this.name = name;
    }

    /**
     * The layout and the row are handled separately. A row without a layout gets no index, and
     * rowCount stays 0.
     */
    public void setCardLayout(CardLayout layout, CardLayout.CardRow cardRow) {
        if (layout != null) {
            rowCount = CollectionUtils.size(layout.rowList);
        }
        if (cardRow != null) {
            row = new RowInfo();
            row.block_count = cardRow.block_count;
            row.block_gap_style = cardRow.block_gap_style;
            row.row_margin_style = cardRow.row_margin_style;
            row.ratio = cardRow.ratio;
            row.repeat = cardRow.repeat;

            if (layout != null && layout.rowList != null) {
                // indexOf matches by equals and gives -1 when the row is not in this layout's
                // rowList.
                row.index = layout.rowList.indexOf(cardRow);
            }
        }
    }
}
