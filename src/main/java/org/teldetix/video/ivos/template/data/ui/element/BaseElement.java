package org.teldetix.video.ivos.template.data.ui.element;

import androidx.annotation.NonNull;

import com.google.android.flexbox.AlignSelf;

import java.util.Map;

import org.teldetix.video.ivos.core.utils.IDimenFormatter;
import org.teldetix.video.ivos.template.data.ui.statistic.StatisticData;
import org.teldetix.video.ivos.template.utils.StringUtils2;
import org.teldetix.video.ivos.template.utils.ValueParser;

/**
 * What every template element has: size, margins, padding, background, border, flex values and
 * statistics. Dimensions are kept as given and read in pixels (through the section's formatter
 * when it has one; a negative size is a layout constant, -1 match, -2 wrap).
 */
public class BaseElement {

    public String id;
    public int statisticsType;
    public int tintColor;
    public String width;
    public String height;
    public String marginTop;
    public String marginRight;
    public String marginBottom;
    public String marginLeft;
    public String paddingTop;
    public String paddingRight;
    public String paddingBottom;
    public String paddingLeft;
    public String[] bgColor;
    public int borderWidth;
    public int borderColor;
    public String[] cornerRadius;
    public String minWidth;
    public String minHeight;
    public float flexGrow;
    public float flexShrink;
    public float flexBasis;
    public StatisticData statistics;
    public Map<String, String> extendStatistics;

    private IDimenFormatter mFormatter;

    public void applyFormatter(@NonNull IDimenFormatter formatter) {
        mFormatter = formatter;
    }

    /** The pixels of a dimension along the orientation (0 horizontal, 1 vertical); 0 when unset. */
    protected int dimen(String value, int orientation) {
        if (StringUtils2.isEmpty(value)) {
            return 0;
        }
        if (mFormatter != null) {
            return mFormatter.formatDimen(value, orientation);
        }
        float number = StringUtils2.parseFloat(value, 0f);
        return number < 0 ? (int) number : ValueParser.parseDimen(value);
    }

    public int minWidth() {
        return dimen(minWidth, 0);
    }

    public int minHeight() {
        return dimen(minHeight, 1);
    }

    /** No size given: the view keeps the size its parent gives it. */
    public boolean isAutoSize() {
        return StringUtils2.isEmpty(width) && StringUtils2.isEmpty(height);
    }

    public int width() {
        return dimen(width, 0);
    }

    public int height() {
        return dimen(height, 1);
    }

    /** No margin given: the view keeps its margins. */
    public boolean isMarginIgnored() {
        return StringUtils2.isEmpty(marginTop) && StringUtils2.isEmpty(marginRight)
                && StringUtils2.isEmpty(marginBottom) && StringUtils2.isEmpty(marginLeft);
    }

    public int topMargin() {
        return dimen(marginTop, 1);
    }

    public int rightMargin() {
        return dimen(marginRight, 0);
    }

    public int bottomMargin() {
        return dimen(marginBottom, 1);
    }

    public int leftMargin() {
        return dimen(marginLeft, 0);
    }

    public int paddingTop() {
        return dimen(paddingTop, 1);
    }

    public int paddingRight() {
        return dimen(paddingRight, 0);
    }

    public int paddingBottom() {
        return dimen(paddingBottom, 1);
    }

    public int paddingLeft() {
        return dimen(paddingLeft, 0);
    }

    public float flexGrow() {
        return flexGrow;
    }

    public float flexShrink() {
        return flexShrink;
    }

    /** The element's own cross-axis alignment: the template gives none, so its parent's. */
    public int alignSelf() {
        return AlignSelf.AUTO;
    }

    public int borderWidth() {
        return borderWidth;
    }

    public int borderColor() {
        return borderColor;
    }

    public String[] backgroundColors() {
        return bgColor;
    }

    public String[] cornerRadii() {
        return cornerRadius;
    }

    /** The background image's address: plain elements have none. */
    public String backgroundImage() {
        return null;
    }

    public int tintColor() {
        return tintColor;
    }

    /** Statistics type 1 (the elements' default) sends the element's show pingback. */
    public boolean isShowPingback() {
        return statisticsType == 1;
    }

    public StatisticData getStatistic() {
        return statistics;
    }

    public Map<String, String> getExtra() {
        return extendStatistics;
    }

    /** The element's id, its click's event id. */
    public String getEventId() {
        return id;
    }
}
