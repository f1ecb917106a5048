/*
 * Handlers that find highlighted matches in text through a primary matcher, extra matchers and a
 * filter. Two implementations share the same matching logic over different bases: BaseSharpHandler
 * over the no-op handler and SimpleSharpHandler over the chain handler. A MatcherProvider set
 * through setMatcherProvider is held weakly and may wrap the primary matcher at each lookup.
 * collectMatches then gathers all results, filters them together and returns only the primary
 * matcher's survivors.
 */
package com.iqiyi.acg.widget.rich.span;

import com.iqiyi.acg.widget.rich.ISSBHandler;
import com.iqiyi.acg.widget.rich.highlight.HighlightFilter;
import com.iqiyi.acg.widget.rich.highlight.HighlightMatcher;
import com.iqiyi.acg.widget.rich.highlight.HighlightResult;
import com.iqiyi.acg.widget.rich.highlight.MatcherProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public interface SharpHandler extends ISSBHandler {

    void setMatcherProvider(MatcherProvider provider);

    class BaseSharpHandler extends ISSBHandler.NoOpHandler implements SharpHandler {

        private WeakReference<MatcherProvider> matcherProviderRef;

        /**
         * Primary matcher: findMatches returns only its results, or its wrapper's, never those of
         * sharpMatchers.
         */
        private HighlightMatcher sharpMatcher;
        /**
         * Extra matchers whose results only take part in filtering.
         */
        private List<HighlightMatcher> sharpMatchers;
        private HighlightFilter sharpFilter;

        public void setSharpMatcher(HighlightMatcher matcher) {
            sharpMatcher = matcher;
        }

        public void setMatchers(List<HighlightMatcher> matchers) {
            sharpMatchers = matchers;
        }

        public void setSharpFilter(HighlightFilter filter) {
            sharpFilter = filter;
        }

        protected List<HighlightResult> findMatches(CharSequence spanned) {
            return collectMatches(spanned, getActiveMatcher(), sharpMatchers);
        }

        /**
         * With no primary matcher the result is an empty list. Otherwise the extra results are
         * merged with the primary ones so the filter can judge them together, and retainAll then
         * drops any primary result the filter did not keep, comparing by equals. The primary list
         * is copied, so it must not be null, and the list the primary matcher returned is itself
         * trimmed and returned.
         */
        protected List<HighlightResult> collectMatches(CharSequence spanned, HighlightMatcher sharp, List<HighlightMatcher> matchers) {
            if (sharp != null) {
                List<HighlightResult> ret = sharp.findMatches(spanned);
                List<HighlightResult> all = new ArrayList<>(ret);

                if (matchers != null && matchers.size() > 0) {
                    for (int i = 0; i < matchers.size(); i ++) {
                        HighlightMatcher matcher = matchers.get(i);
                        List<HighlightResult> out = matcher.findMatches(spanned);
                        if (out != null) {
                            all.addAll(out);
                        }
                    }
                }
                List<HighlightResult> filtedResults = filterMatches(all);
                ret.retainAll(filtedResults);
                return ret;
            } else {
                return new ArrayList<>();
            }
        }

        @Override
        public void setMatcherProvider(MatcherProvider provider) {
            matcherProviderRef = new WeakReference<>(provider);
        }

        /**
         * A non-null wrapper from a still reachable provider wins. If the provider was never set,
         * has been collected or returns null, the plain sharpMatcher is used, which may itself be
         * null.
         */
        private HighlightMatcher getActiveMatcher() {
            HighlightMatcher matcher = sharpMatcher;
            WeakReference<MatcherProvider> providerRef = matcherProviderRef;

            if (providerRef != null) {
                MatcherProvider provider = providerRef.get();
                if (provider != null) {
                    HighlightMatcher wrapper = provider.wrap(matcher);
                    if (wrapper != null) {
                        return wrapper;
                    }
                }
            }
            return matcher;
        }

        protected List<HighlightResult> filterMatches(List<HighlightResult> spans) {
            // The filter runs only when one is set and the list is not empty, otherwise the list
            // passes unchanged.
            return sharpFilter == null || isEmpty(spans) ? spans : sharpFilter.filter(spans);
        }
    }

    /**
     * Receives the match a user tapped, as wired up by SharpStyleHandler.
     */
    interface ClickListener {

        void onSharpClick(HighlightResult sharp);
    }

    /**
     * Same matching logic as BaseSharpHandler, built on the chain handler, with getActiveMatcher
     * open to subclasses.
     */
    class SimpleSharpHandler extends ISSBHandler.ChainHandler implements SharpHandler {

        private WeakReference<MatcherProvider> matcherProviderRef;

        private HighlightMatcher sharpMatcher;
        private HighlightFilter sharpFilter;
        private List<HighlightMatcher> sharpMatchers;

        public void setSharpMatcher(HighlightMatcher matcher) {
            sharpMatcher = matcher;
        }

        public void setMatchers(List<HighlightMatcher> matchers) {
            sharpMatchers = matchers;
        }

        protected List<HighlightResult> findMatches(CharSequence spanned) {
            return collectMatches(spanned, getActiveMatcher(), sharpMatchers);
        }

        /**
         * Mirrors BaseSharpHandler.collectMatches: an empty list without a primary matcher, else
         * the primary results that survive filtering alongside the extras.
         */
        protected List<HighlightResult> collectMatches(CharSequence spanned, HighlightMatcher sharp, List<HighlightMatcher> matchers) {
            if (sharp != null) {
                List<HighlightResult> ret = sharp.findMatches(spanned);
                List<HighlightResult> all = new ArrayList<>(ret);

                if (matchers != null && matchers.size() > 0) {
                    for (int i = 0; i < matchers.size(); i ++) {
                        HighlightMatcher matcher = matchers.get(i);
                        List<HighlightResult> out = matcher.findMatches(spanned);
                        if (out != null) {
                            all.addAll(out);
                        }
                    }
                }
                List<HighlightResult> filtedResults = filterMatches(all);
                ret.retainAll(filtedResults);
                return ret;
            } else {
                return new ArrayList<>();
            }
        }

        @Override
        public void setMatcherProvider(MatcherProvider provider) {
            matcherProviderRef = new WeakReference<>(provider);
        }

        protected HighlightMatcher getActiveMatcher() {
            HighlightMatcher matcher = sharpMatcher;
            WeakReference<MatcherProvider> providerRef = matcherProviderRef;

            if (providerRef != null) {
                MatcherProvider provider = providerRef.get();
                if (provider != null) {
                    HighlightMatcher wrapper = provider.wrap(matcher);
                    if (wrapper != null) {
                        return wrapper;
                    }
                }
            }
            return matcher;
        }

        protected List<HighlightResult> filterMatches(List<HighlightResult> spans) {
            return sharpFilter == null || isEmpty(spans) ? spans : sharpFilter.filter(spans);
        }
    }
}
