package com.iqiyi.muses.base;

public final class R {

    private R() {
    }

}
