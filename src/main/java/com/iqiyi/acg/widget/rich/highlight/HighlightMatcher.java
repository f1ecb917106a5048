/*
 * Runs a set of compiled patterns over text and reports every hit as a HighlightResult.
 * PatternMatcherSet skips patterns that are equal to one it already holds; for FlagPattern, equal
 * means the same source and flags.
 */
package com.iqiyi.acg.widget.rich.highlight;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;

public interface HighlightMatcher {

    List<HighlightResult> findMatches(CharSequence text);

    boolean hasName(String name);

    abstract class PatternMatcherSet implements HighlightMatcher {

        /**
         * Copy-on-write, so findMatches can read the list while patterns are being added.
         */
        private List<PatternSource> patterns = new CopyOnWriteArrayList<>();

        public void addPattern(PatternSource pattern) {
            if (pattern == null) {
                return;
            }

            if (patterns.contains(pattern)) {
                return;
            }

            patterns.add(pattern);
        }

        public void addPatterns(List<PatternSource> pattern) {
            if (pattern == null || pattern.size() <= 0) {
                return;
            }

            // Drops patterns already held before appending. This modifies the list passed in, and
            // duplicates inside that list are still all added.
            pattern.removeAll(patterns);
            patterns.addAll(pattern);
        }

        @Override
        public List<HighlightResult> findMatches(CharSequence text) {
            List<PatternSource> targetPatterns = patterns;

            // Null or empty text, or no patterns, gives a new empty list.
            if (TextUtils.isEmpty(text) || targetPatterns == null || targetPatterns.size() == 0) {
                return new ArrayList<>();
            }

            int matchSize = targetPatterns.size();
            List<HighlightResult> matches = new ArrayList<>(matchSize);
            // Results are grouped by pattern, then by position. Example: patterns "#a#" then "#b#"
            // on the text "#b# #a#" give the "#a#" hit first (start 4, end 7, index 0), then the
            // "#b#" hit (start 0, end 3, index 1).
            for (int i = 0; i < matchSize; i++) {
                PatternSource item = targetPatterns.get(i);
                Matcher matcher = item.getPattern().matcher(text);
                while (matcher.find()) {
                    int start = matcher.start();
                    int stop = matcher.end();
                    // the index is the position of the pattern that produced the match
                    matches.add(new HighlightMatch(this, item, text.subSequence(start, stop), start, stop, i));
                }
            }

            return matches;
        }
    }
}
