package com.velreren.base.util.hashing;

/**
 * The hash the Kaizen engine keeps for a view's string id.
 */
public class StringHasher {
    public static int hash(String s) {
        return s == null ? 0 : s.hashCode();
    }
}
