/*
 * Finds highlight matches in edit text. A primary matcher runs together with any extra matchers; a
 * MatcherProvider may swap the primary matcher for a wrapped version. The combined results pass
 * through an optional filter, and only the primary matcher's results that survive the filter are
 * returned.
 */
package com.iqiyi.acg.widget.rich.edit;

import androidx.annotation.Nullable;

import com.iqiyi.acg.widget.rich.highlight.HighlightFilter;
import com.iqiyi.acg.widget.rich.highlight.HighlightMatcher;
import com.iqiyi.acg.widget.rich.highlight.HighlightResult;
import com.iqiyi.acg.widget.rich.highlight.MatcherProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public interface HighlightControl extends EditHandler {

    public class DefaultHighlightControl extends BaseEditHandler implements HighlightControl {
        @Nullable
        private HighlightMatcher matcher;
        @Nullable
        private List<HighlightMatcher> extraMatchers;
        @Nullable
        private WeakReference<MatcherProvider> providerRef;
        @Nullable
        private HighlightFilter filter;

        public void setMatcher(@Nullable HighlightMatcher matcher) {
            this.matcher = matcher;
        }

        public void setExtraMatchers(List<HighlightMatcher> matcher) {
            this.extraMatchers = matcher;
        }

        protected List<HighlightResult> findMatches(CharSequence content) {
            return findMatches(content, resolveMatcher(), extraMatchers);
        }

        /**
         * With no matcher the result is an empty list, even when extra matchers are set.
         */
        protected List<HighlightResult> findMatches(CharSequence content, HighlightMatcher matcher, List<HighlightMatcher> extraMatchers) {
            if (matcher != null) {
                List<HighlightResult> results = matcher.findMatches(content);

                // A copy of the primary results, into which the extra results are merged so the
                // filter sees all matches at once.
                List<HighlightResult> newResults = new ArrayList<>(results);
                if (extraMatchers != null && extraMatchers.size() > 0) {

                    for (int i = 0; i < extraMatchers.size(); i++) {
                        List<HighlightResult> results1 = extraMatchers.get(i).findMatches(content);
                        if (results1 != null) {
                            newResults.addAll(results1);
                        }
                    }
                }

                List<HighlightResult> applyFilter = applyFilter(newResults);

                // Removes from the primary list whatever the filter dropped. Extra-matcher results
                // are never added to this list, so they only reach the filter. HighlightMatch
                // equality uses a per-instance id, so only the very same objects are kept.
                results.retainAll(applyFilter);

                return results;
            }

            return new ArrayList<>();
        }

        private HighlightMatcher resolveMatcher() {
            HighlightMatcher highlightMatcher = this.matcher;
            MatcherProvider provider;
            // Wrapping is redone on every call, and a null from wrap keeps the plain matcher.
            if (providerRef != null && (provider = providerRef.get()) != null) {
                HighlightMatcher higMatcher = provider.wrap(highlightMatcher);
                if (higMatcher != null) {
                    highlightMatcher = higMatcher;
                }
            }
            return highlightMatcher;
        }

        protected List<HighlightResult> applyFilter(List<HighlightResult> results) {

            // A null filter, or a null or empty list, returns the input list unchanged.
            if (filter != null && !isEmpty(results)) {
                return filter.filter(results);
            }

            return results;
        }
    }








}
