/*
 * Builds word highlight rules, where each word becomes one regex of prefix + word + suffix
 * compiled with the given Pattern flags.
 */
package com.iqiyi.acg.widget.rich.highlight;

import java.util.ArrayList;
import java.util.List;

public class HighlightFactory {


    public HighlightFactory() {
    }

    /**
     * Starts with no words, so the rule matches nothing until words are added.
     */
    public HighlightRule createRule(String prefix, String suffix, int flags) {
        return new WordHighlight(prefix, suffix, new ArrayList<String>(), flags);
    }

    public HighlightRule createRule(String prefix, String suffix, List<String> words, int flags) {
        return new WordHighlight(prefix, suffix, words, flags);
    }
}
