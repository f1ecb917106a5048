/*
 * Supplies a compiled regex. FlagPattern compiles its source with the given flags once, in the
 * constructor. It equals another FlagPattern with the same source and flags, which is what lets
 * PatternMatcherSet skip duplicates.
 */
package com.iqiyi.acg.widget.rich.highlight;

import java.util.regex.Pattern;

public interface PatternSource {

    Pattern getPattern();

    abstract class BasePattern implements PatternSource {

    }


    class FlagPattern extends BasePattern {
        private final int flags;
        private final String source;
        private final Pattern pattern;

        public FlagPattern(int flags, String source) {
            this.flags = flags;
            this.source = source;
            // An invalid source throws PatternSyntaxException here, from the constructor.
            this.pattern = Pattern.compile(source, flags);
        }

        @Override
        public Pattern getPattern() {
            return pattern;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;

            if (o == null || FlagPattern.class != o.getClass()) return false;

            FlagPattern that = (FlagPattern) o;

            if (flags != that.flags) return false;
            return source != null ? source.equals(that.source) : that.source == null;
        }

        @Override
        public int hashCode() {
            int result = source != null ? source.hashCode() : 0;
            // Combines the same source and flags that equals compares, so equal patterns get the
            // same hash.
            result = 31 * result + flags;
            return result;
        }
    }
}
