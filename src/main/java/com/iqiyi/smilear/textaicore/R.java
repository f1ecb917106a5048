package com.iqiyi.smilear.textaicore;

public final class R {

    private R() {
    }
}
