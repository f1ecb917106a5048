package com.velreren.base.util.hashing;

public class StringChecks {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
