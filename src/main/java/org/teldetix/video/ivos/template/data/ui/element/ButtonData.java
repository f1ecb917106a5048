package org.teldetix.video.ivos.template.data.ui.element;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.ivos.template.data.ui.action.ActionData;

/**
 * A button: a text element with its background image, its touch area's expansion and its actions.
 */
public class ButtonData extends MetaData {

    public String backImgNormal;
    public String[] clickArea;
    public final List<ActionData> actions = new ArrayList<>();

    private boolean mHighlighted;
    private boolean mSelected;

    @Override
    public String backgroundImage() {
        return backImgNormal;
    }

    /** The touch area's expansion "width,height" as two values. */
    public String[] getTouchExpand() {
        return clickArea;
    }

    public List<ActionData> getActions() {
        return actions;
    }

    public void setHighlighted(boolean highlighted) {
        mHighlighted = highlighted;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }
}
