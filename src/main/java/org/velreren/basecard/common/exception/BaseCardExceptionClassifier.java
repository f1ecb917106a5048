package org.velreren.basecard.common.exception;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.exception.BaseExceptionClassifier;
import org.velreren.basecore.exception.IQYExceptionMessageBuilder;

/**
 * A classifier of card faults that can drop known noise: a report is abandoned when one of the
 * filter rules (initFilterRules) matches its builder, and a rule matches when all its patterns do.
 */
public abstract class BaseCardExceptionClassifier<T extends IQYExceptionMessageBuilder> extends BaseExceptionClassifier<T> {

    private List<FilterRule<T>> mFilterRules;

    /** The rules of the reports this classifier drops; none by default. */
    protected List<FilterRule<T>> initFilterRules() {
        return null;
    }

    @Override
    public boolean abandoned(@NonNull T builder) {
        if (mFilterRules == null) {
            List<FilterRule<T>> rules = initFilterRules();
            mFilterRules = rules != null ? rules : new ArrayList<FilterRule<T>>();
        }
        for (FilterRule<T> rule : mFilterRules) {
            if (rule != null && rule.match(builder)) {
                return true;
            }
        }
        return false;
    }

    /** One condition on a builder. */
    public interface FilterPattern<T> {
        boolean match(T target);
    }

    /** Patterns that must all match (a rule without patterns matches nothing). */
    public static class FilterRule<T> {
        private final List<FilterPattern<T>> mPatterns = new ArrayList<>();

        public FilterRule<T> filter(FilterPattern<T> pattern) {
            if (pattern != null) {
                mPatterns.add(pattern);
            }
            return this;
        }

        public boolean match(T target) {
            if (mPatterns.isEmpty()) {
                return false;
            }
            for (FilterPattern<T> pattern : mPatterns) {
                if (!pattern.match(target)) {
                    return false;
                }
            }
            return true;
        }
    }
}
