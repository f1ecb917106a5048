package com.iqiyi.acg.runtime.baseutils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Colours each pattern, written between the prefix and the suffix, where it stands in a text, in
 * the view's link colour: of(text).patterns(..).prefix(..).suffix(..).flags(..).into(view).
 */
public class PatternHighlighter {
    private final String text;
    private List<String> patterns;
    private String prefix;
    private String suffix;
    private int flags;

    private PatternHighlighter(String text) {
        this.text = text;
    }

    public static PatternHighlighter of(String text) {
        return new PatternHighlighter(text);
    }

    public PatternHighlighter patterns(List<String> patterns) {
        this.patterns = patterns;
        return this;
    }

    public PatternHighlighter prefix(String prefix) {
        this.prefix = prefix;
        return this;
    }

    public PatternHighlighter suffix(String suffix) {
        this.suffix = suffix;
        return this;
    }

    /**
     * The Spanned flags of the colour spans; 0 gives SPAN_EXCLUSIVE_EXCLUSIVE.
     */
    public PatternHighlighter flags(int flags) {
        this.flags = flags;
        return this;
    }

    public void into(TextView view) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        int spanFlags = flags == 0 ? Spannable.SPAN_EXCLUSIVE_EXCLUSIVE : flags;
        int color = view.getLinkTextColors().getDefaultColor();
        for (Tuple<CharSequence, Pair<Integer, Integer>, Integer> match : findMatches(text, patterns, prefix, suffix)) {
            spannable.setSpan(new ForegroundColorSpan(color), match.second.first, match.second.second, spanFlags);
        }
        view.setText(spannable);
    }

    /**
     * Every place where prefix + pattern + suffix stands in the text, ordered by start: the
     * matched text, its range [start, end) and the pattern's index in the list. A null prefix or
     * suffix counts as empty; empty patterns match nothing.
     */
    public static List<Tuple<CharSequence, Pair<Integer, Integer>, Integer>> findMatches(String text, List<String> patterns, String prefix, String suffix) {
        List<Tuple<CharSequence, Pair<Integer, Integer>, Integer>> matches = new ArrayList<>();
        if (TextUtils.isEmpty(text) || patterns == null) {
            return matches;
        }
        for (int i = 0; i < patterns.size(); i++) {
            String pattern = patterns.get(i);
            if (TextUtils.isEmpty(pattern)) {
                continue;
            }
            String whole = (prefix == null ? "" : prefix) + pattern + (suffix == null ? "" : suffix);
            for (int start = text.indexOf(whole); start >= 0; start = text.indexOf(whole, start + whole.length())) {
                matches.add(new Tuple<CharSequence, Pair<Integer, Integer>, Integer>(
                        whole, new Pair<>(start, start + whole.length()), i));
            }
        }
        Collections.sort(matches, (a, b) -> a.second.first - b.second.first);
        return matches;
    }
}
