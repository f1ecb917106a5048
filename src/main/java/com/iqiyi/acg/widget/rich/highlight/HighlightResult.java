/*
 * A highlighted span: its matched text and its start and end offsets.
 */
package com.iqiyi.acg.widget.rich.highlight;

public interface HighlightResult {

    CharSequence getContent();

    int getEnd();

    int getStart();
}
