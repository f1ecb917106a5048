/*
 * Keeps a persisted count of like-guide pops. onPopLikeGuideShow adds 1 and onCloseLikeGuide adds
 * 3, both through onPopGuideCountUp, which loads the stored bean lazily and then saves it
 * asynchronously. obtainInstance reuses the config that CardContext returns for "CardStoredConfig"
 * and registers a new one when none exists.
 */
package org.velreren.card.v3.biz;

import org.velreren.basecard.common.config.BaseStoredConfig;
import org.velreren.basecard.common.config.ConfigUtils;
import org.velreren.basecard.common.statics.CardContext;

public class BizConfig extends BaseStoredConfig {

    private static final int MAX_POP_GUIDE_COUNT = 3;

    private BizConfigBean mConfigBean;

    /**
     * Always returns false, whatever the stored count is.
     */
    public boolean shouldPopGuideOnLike() {
        return false;
    }

    public void onCloseLikeGuide() {
        this.onPopGuideCountUp(MAX_POP_GUIDE_COUNT);
    }

    protected void onPopGuideCountUp(final int count) {
        if (mConfigBean == null) {
            mConfigBean = ConfigUtils.loadConfig(BizConfigBean.class, BizConfigBean.CONFIG_NAME);
        }
        // Increments only while the count is below 3. From 2, one show makes it 3, and later calls
        // change nothing; a close at 1 jumps it to 4.
        if (mConfigBean == null || mConfigBean.likePopGuideCount < MAX_POP_GUIDE_COUNT) {
            if (mConfigBean == null) {
                mConfigBean = new BizConfigBean();
            }
            mConfigBean.likePopGuideCount += count;
            ConfigUtils.saveConfig(mConfigBean, BizConfigBean.CONFIG_NAME, new ConfigUtils.ISaveConfigListener() {
                @Override
                public void onResult(boolean success) {
                    // roll the count back when the config could not be saved
                    if (!success && mConfigBean != null) {
                        mConfigBean.likePopGuideCount -= count;
                        if (mConfigBean.likePopGuideCount < 0) {
                            mConfigBean.likePopGuideCount = 0;
                        }
                    }
                }
            });
        }
    }

    public void onPopLikeGuideShow() {
        this.onPopGuideCountUp(1);
    }

    public static BizConfig obtainInstance() {
        BizConfig config = (BizConfig) CardContext.obtainConfig("CardStoredConfig");
        if (config == null) {
            config = new BizConfig();
            CardContext.putConfig(config);
        }
        return config;
    }
}
