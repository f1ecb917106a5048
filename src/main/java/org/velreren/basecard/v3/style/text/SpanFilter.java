package org.velreren.basecard.v3.style.text;

import android.text.style.CharacterStyle;

import java.util.List;

/**
 * One piece of a rich text: its content, where it stands in the whole text, the styles laid over
 * that range and the click event it carries (SpanFilterBuilder fills it).
 */
public class SpanFilter {
    public String content;
    public int start;
    public int length;
    public int end;
    public List<CharacterStyle> styles;
    public String eventKey;
    public ISpanClickEvent event;
}
