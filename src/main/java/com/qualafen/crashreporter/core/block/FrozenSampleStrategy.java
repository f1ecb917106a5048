/*
 * Decides once, at construction, whether frozen-frame sampling applies, from an on/off flag and a
 * decimal rate split by SamplerUtils into numerator and denominator. The result is stored and
 * never recomputed for the life of the instance.
 */
package com.qualafen.crashreporter.core.block;

import com.qualafen.crashreporter.utils.SamplerUtils;

final class FrozenSampleStrategy implements ISamplerStrategy {
    private final boolean mIsNeedSampler;
    private final boolean mIsSamplerOpen;

    FrozenSampleStrategy(boolean open, String sampleRate) {
        this.mIsSamplerOpen = open;
        // If parsing the rate throws, the defaults of 1 in 10000 stay in use.
        int numerator = 1, denominator = 10000;
        try {
            int[] res = SamplerUtils.analysisDecimal(sampleRate);
            numerator = res[0];
            denominator = res[1];
        } catch (Throwable t) {
            t.printStackTrace();
        }
        mIsNeedSampler = isNeedSampler(numerator, denominator);
    }

    private boolean isNeedSampler(int numerator, int denominator) {
        return isSamplerOpen() && SamplerUtils.isSampler(numerator, denominator);
    }

    public boolean isNeedSampler() {
        return mIsNeedSampler;
    }

    public boolean isSamplerOpen() {
        return mIsSamplerOpen;
    }
}
