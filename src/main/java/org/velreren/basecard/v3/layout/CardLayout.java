/*
 * Gson model of a card layout as a list of rows read from the "rows" key; the transient row fields
 * are skipped by Gson, so they never come from the JSON.
 */
package org.velreren.basecard.v3.layout;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.style.unit.Sizing;

public class CardLayout {
    @SerializedName("rows")
    public List<CardRow> rowList;

    public static class CardRow {
        public String row_margin_style;
        public String repeat;
        public String block_count;
        public String block_gap_style;
        public String ratio;
        public transient RowModelType rowType;
        public transient boolean isAverage = false;
        public transient List<Sizing> ratioList;
    }
}
