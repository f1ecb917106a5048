/*
 * Builds a matcher from words: each non-null word is wrapped as prefix + word + suffix and
 * compiled as a regex with the stored flags, so regex characters in the word take effect. Example:
 * prefix "#", suffix "#" and word "abc" give the pattern "#abc#".
 */
package com.iqiyi.acg.widget.rich.highlight;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

class WordHighlight extends HighlightMatcher.PatternMatcherSet implements HighlightRule {

    public final int flags;
    public final String prefix;
    public final String suffix;


    public WordHighlight(String prefix, String suffix, List<String> words, int flags) {
        this.prefix = prefix;
        this.suffix = suffix;
        this.flags = flags;

        // The inherited pattern list already exists at this point, because superclass field
        // initializers run before this constructor body.
        addWords(words);
    }


    @Override
    public void addWord(String word) {
        if (word == null) {
            return;
        }

        addPattern(new PatternSource.FlagPattern(flags, prefix + word + suffix));
    }

    @Override
    public boolean hasName(String name) {
        // Identifies the rule by its prefix; TextUtils.equals treats two nulls as equal.
        return TextUtils.equals(prefix, name);
    }

    @Override
    public void addWords(List<String> words) {
        if (words != null && words.size() > 0) {
            // Patterns are collected first and added in one call, so patterns already held are
            // dropped together; the caller's word list is not changed.
            List<PatternSource> patterns = new ArrayList<>();
            for (int i = 0; i < words.size(); i++) {
                String word = words.get(i);
                if (word == null) {
                    continue;
                }
                patterns.add(new PatternSource.FlagPattern(flags, prefix + word + suffix));
            }
            addPatterns(patterns);
        }
    }

}
