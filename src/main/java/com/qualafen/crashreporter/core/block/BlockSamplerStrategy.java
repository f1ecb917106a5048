/*
 * Decides once, at construction, whether block sampling applies. It parses the rate string into a
 * numerator and denominator, keeping 1 and 10000 if parsing throws before any assignment.
 * `mIsNeedSampler` is set only when the switch is on and `SamplerUtils.isSampler` accepts that
 * ratio.
 */
package com.qualafen.crashreporter.core.block;

import com.iqiyi.pushsdk.log.DebugLog;
import com.qualafen.crashreporter.utils.SamplerUtils;

public class BlockSamplerStrategy implements ISamplerStrategy {
    /**
     * 是否开启block模块，抽样通过才最终被开启
     */
    private final boolean mIsSamplerOpen;              // 是否开启block
    private final boolean mIsNeedSampler;              // 是否需要抽样
    private int mBlockRate                   = 1;      // 抽样率分子
    private int mBlockRateBase               = 10000;  // 抽样率分母

    public BlockSamplerStrategy(boolean isSamplerOpen, String sampleRate) {
        mIsSamplerOpen = isSamplerOpen;

        try {
            int desc[] = SamplerUtils.analysisDecimal(sampleRate);
            mBlockRate = desc[0];
            mBlockRateBase = desc[1];

        } catch (Throwable e) {
            e.printStackTrace();
        }

        mIsNeedSampler = isSamplerOpen() && SamplerUtils.isSampler(mBlockRate, mBlockRateBase);
        DebugLog.d("BlockSamplerStrategy", "IsNeedSampler = " + mIsNeedSampler);
    }

    public boolean isSamplerOpen() {
        return mIsSamplerOpen;
    }
}
