/*
 * Keeps one bit flag per caller that asks for a lowered danmaku alpha, so alpha can be restored
 * only after every caller has cleared its own flag.
 */
package com.iqiyi.danmaku.contract.presenter;

import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Danmaku20AlphaCount {

    @Retention(RetentionPolicy.SOURCE)
    public @interface DANMAKU_ALPHA_HIDE_TYPE {

    }

    /**
     * Bit flags of the callers that currently ask for a lowered alpha.
     */
    private int alphaFlags = 0;

    public void addFlags(int flags) {
        if (containsFlags(flags)) {
            return;
        }
        if (alphaFlags == 0) {
            alphaFlags = flags;
        } else {
            alphaFlags |= flags;
        }

    }

    public boolean containsFlags(int flags) {
        return (alphaFlags & flags) == flags;
    }

    /**
     * Clears bits only when all of them are set, so the XOR removes exactly those bits and never
     * sets new ones; e.g. flags 6 with 2 removed leaves 4.
     */
    public void removeFlags(int flags) {
        if (!containsFlags(flags)) {
            return;
        }
        if (alphaFlags == 0) {
            return;
        }
        alphaFlags ^= flags;
    }

    @NonNull
    @Override
    public String toString() {
        return alphaFlags + "";
    }

    public boolean hasAnyFlags() {
        return alphaFlags != 0;
    }
}
