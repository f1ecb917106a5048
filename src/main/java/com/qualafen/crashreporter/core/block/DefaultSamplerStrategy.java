/*
 * Sampling strategy that is always open; its need flag comes from `SamplerUtils.isSampler` with a
 * fixed ratio of 1 in 10000.
 */
package com.qualafen.crashreporter.core.block;

import com.qualafen.crashreporter.utils.SamplerUtils;

public final class DefaultSamplerStrategy implements ISamplerStrategy {
    private final boolean mIsNeedStrategy = isSamplerOpen() && SamplerUtils.isSampler(1, 10000);

    DefaultSamplerStrategy() {
    }

    public boolean isSamplerOpen() {
        return true;
    }
}
