package org.velreren.basecard.v3.style.text;

import android.view.View;

/**
 * Handles a click on a span of a rich text, with the key of the event the span carries.
 */
public interface ISpanClickEvent {

    /**
     * @return true when the click was handled
     */
    boolean onClick(View widget, String eventKey);
}
