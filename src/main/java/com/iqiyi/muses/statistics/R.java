package com.iqiyi.muses.statistics;

public final class R {
    private R() {
    }
}
