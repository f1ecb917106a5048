/*
 * Collects a text range, its content and a list of character styles, then copies them into a
 * SpanFilter that RichText appends and styles. The range comes either from setStart plus the
 * content length or from setStartAndLength.
 */
package org.velreren.basecard.v3.style.text;

import android.text.style.CharacterStyle;

import java.util.ArrayList;
import java.util.List;

public class SpanFilterBuilder {
    protected SpanFilter spanFilter;
    protected String content;
    /**
     * Passed to the SpanFilter by reference in build(), so styles added to the filter later go
     * into this same list.
     */
    protected List<CharacterStyle> styles=new ArrayList<>();
    private int start;
    private int length;
    private int end;
    private ISpanClickEvent event;
    protected String eventKey;

    public SpanFilterBuilder setContent(String content) {
        this.content = content;
        if (content != null) {
            // end is fixed here from the current start, so setStart must be called first; a later
            // setStart does not move end.
            this.length = content.length();
            this.end = this.start + this.length;
        }
        return this;
    }
    public SpanFilterBuilder setStart(int start) {
        this.start = start;
        return this;
    }

    public SpanFilterBuilder setEvent(String key,ISpanClickEvent event) {
        eventKey = key;
        this.event = event;
        // Each call adds another click span rather than replacing an earlier one.
        setStyle(new CardClickableSpan(eventKey, event));
        return this;
    }

    public SpanFilterBuilder setStartAndLength(int start, int length) {
        this.length = length;
        this.start = start;
        this.end = start + length;
        return this;
    }

    public SpanFilterBuilder setStyle(CharacterStyle styleSpan) {
        styles.add(styleSpan);
        return this;
    }

    public SpanFilter build() {
        // Repeated build() calls refresh and return the same SpanFilter, which lets subclasses add
        // styles to it after building.
        if (spanFilter == null) {
            spanFilter = new SpanFilter();
        }
        spanFilter.start = this.start;
        spanFilter.length = this.length;
        spanFilter.end = this.end;
        spanFilter.styles = this.styles;
        spanFilter.content = this.content;
        spanFilter.eventKey=this.eventKey;
        spanFilter.event=this.event;
        return spanFilter;
    }
}
