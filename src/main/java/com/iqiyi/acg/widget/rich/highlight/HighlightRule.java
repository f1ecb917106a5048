/*
 * A matcher whose patterns are built from words added to it.
 */
package com.iqiyi.acg.widget.rich.highlight;

import java.util.List;

public interface HighlightRule extends HighlightMatcher {

    public void addWord(String word);

    public void addWords(List<String> words);
}
