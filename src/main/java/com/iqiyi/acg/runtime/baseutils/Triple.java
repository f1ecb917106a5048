package com.iqiyi.acg.runtime.baseutils;

import androidx.annotation.Nullable;

/**
 * Three values read as fields, as PatternHighlighter's matches give them: the matched text, its
 * range and the index of its pattern.
 */
public class Triple<A, B, C> {
    @Nullable
    public final A first;
    @Nullable
    public final B second;
    @Nullable
    public final C third;

    public Triple(@Nullable A first, @Nullable B second, @Nullable C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
