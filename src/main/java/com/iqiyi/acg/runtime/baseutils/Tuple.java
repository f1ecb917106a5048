/*
 * Holds three nullable values as an immutable triple with value equality. equals compares the
 * components pairwise with a null-safe check, and hashCode combines them the same way, so equal
 * tuples hash alike.
 */
package com.iqiyi.acg.runtime.baseutils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Tuple<F, S, T> {
    @Nullable
    public final F first;
    @Nullable
    public final S second;
    @Nullable
    public final T third;

    public Tuple(@Nullable F first, @Nullable S second, @Nullable T third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @NonNull
    public static <A, B, C> Tuple<A, B, C> create(@Nullable A first, @Nullable B second, @Nullable C third) {
        return new Tuple<>(first, second, third);
    }

    /**
     * Two nulls count as equal; null and a non-null value do not.
     */
    private static boolean objectsEqual(Object left, Object right) {
        return left == right || left != null && left.equals(right);
    }

    @Override
    public boolean equals(Object other) {
        // Type arguments are erased, so any Tuple whose components are equal matches, whatever its
        // declared types.
        if (!(other instanceof Tuple)) {
            return false;
        } else {
            Tuple tuple = (Tuple) other;
            return objectsEqual(tuple.first, this.first) && objectsEqual(tuple.second, this.second) && objectsEqual(tuple.third, this.third);
        }
    }

    @Override
    public int hashCode() {
        // Base-31 polynomial in which null components count as 0: components hashing to 1, 2 and 3
        // give (1·31+2)·31+3 = 1026.
        int hash = this.first != null ? this.first.hashCode() : 0;
        hash *= 31;
        hash += this.second != null ? this.second.hashCode() : 0;
        hash *= 31;
        hash += this.third != null ? this.third.hashCode() : 0;
        return hash;
    }

    @Override
    public String toString() {
        return "Tuple{" + this.first + " " + this.second + " " + this.third + "}";
    }
}
