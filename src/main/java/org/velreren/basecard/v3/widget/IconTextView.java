package org.velreren.basecard.v3.widget;

import org.velreren.basecard.common.widget.textview.ICombinedTextView;
import org.velreren.basecard.v3.data.element.Meta;

/**
 * A combined icon-and-text view of a card (MetaView, ButtonView) with the meta it shows.
 */
public interface IconTextView extends ICombinedTextView {

    Meta getData();

    void setData(Meta meta);
}
