package org.teldetix.video.ivos.template.data.ui.element;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A text element: its text, colour, size (pixels), weight, gravity and lines, and its styled
 * segments (spans).
 */
public class MetaData extends BaseElement {

    public String text;
    public int textColor;
    public int textFontSize;
    public String fontStyle;
    public int gravity;
    public int lineNumber;
    public int lineSpace;
    public String maxWidth;
    public String maxHeight;
    public final List<MetaData> spans = new ArrayList<>();
    public final Map<String, String> textList = new HashMap<>();

    private boolean mBold;

    public String text() {
        return text;
    }

    public int textColor() {
        return textColor;
    }

    public int textSize() {
        return textFontSize;
    }

    /** "bold" when the template's layout makes this text bold, else the given font style. */
    public String fontWeight() {
        return mBold ? "bold" : fontStyle;
    }

    public int gravity() {
        return gravity;
    }

    public int maxLines() {
        return lineNumber;
    }

    public int lineSpacing() {
        return lineSpace;
    }

    public int maxWidth() {
        return dimen(maxWidth, 0);
    }

    public int maxHeight() {
        return dimen(maxHeight, 1);
    }

    public void setBold(boolean bold) {
        mBold = bold;
    }

    public List<MetaData> getSegments() {
        return spans;
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return textColor;
    }

    public String getFontWeight() {
        return fontWeight();
    }

    public int getTextSize() {
        return textFontSize;
    }
}
