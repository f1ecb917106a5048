/*
 * Sends the show statistics for one card. The constructor decides which source to keep, a live
 * CardModelHolder or just the card of a CardModelHolderFake, and copies any PingbackExtra values
 * into the inherited bundle. assembleStatistics first reports the ad exposure for a fully
 * ad-driven card. It then builds the section-show PingbackModel from the holder, or from the card
 * with the optional start and count range.
 */
package org.velreren.android.analytics.card.v3.providers;

import android.os.Bundle;
import androidx.annotation.NonNull;

import org.velreren.android.analytics.card.v3.CardModelHolderFake;
import org.velreren.android.analytics.card.v3.CardV3StatisticsAssembler;
import org.velreren.android.analytics.card.v3.PingbackExtra;
import org.velreren.android.analytics.providers.AbstractStatisticsProvider;
import org.velreren.android.analytics.statistics.IStatistics;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecard.v3.cupid.CupidDataUtils;
import org.velreren.basecard.v3.cupid.IAdsClientV3;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.statistics.PingbackModel;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * 提供卡片显示的统计
 */
public class CardV3CardShowProvider extends AbstractStatisticsProvider {
    /**
     * Range of the card's content to report; -1 from the short constructor. The range is only
     * honoured on the fake-holder path.
     */
    protected final int mStart;
    protected final int mCount;
    protected final IAdsClientV3 mAdsClient;
    protected final Card mCard;
    protected final CardModelHolder mCardModelHolder;

    public CardV3CardShowProvider(CardModelHolder holder, IAdsClientV3 adsClient, PingbackExtra extra) {
        this(holder, adsClient, extra, -1, -1);
    }
    public CardV3CardShowProvider(CardModelHolder modelHolder, IAdsClientV3 adsClient, PingbackExtra extra, int start, int count) {
        mStart = start;
        mCount = count;

        // A fake holder is only a carrier, so its card is taken now and the holder is dropped, and
        // assembly builds from that card with the range. A real holder is kept, and its card is
        // read again when assembleStatistics runs.
        if (modelHolder instanceof CardModelHolderFake) {
            mCard = modelHolder.getCard();
            mCardModelHolder = null;
        } else {
            mCard = null;
            mCardModelHolder = modelHolder;
        }

        mAdsClient = adsClient;

        // mBundle is inherited and is replaced only when extra carries values; otherwise it is
        // left as the parent set it.
        if (extra != null && !extra.getValues().isEmpty()) {
            mBundle = new Bundle(extra.getValues());
        }
    }

    protected int getRangeStart() { return mStart; }
    protected int getRangeCount() {
        return mCount;
    }

    @Override
    protected IStatistics assembleStatistics(@NonNull final Bundle bundle) {
        final Card card;
        if (mCardModelHolder != null) {
            card = mCardModelHolder.getCard();
        } else {
            card = mCard;
        }

        //广告曝光上报
        if (null != card && CupidDataUtils.entireCupidCard(card)) {
            // The ad exposure is sent as a side effect before the statistics object is built, and
            // it happens on both the holder and the card path.
            CardV3PingbackHelper.sendCardCupidShowSection(mAdsClient, card);
        }

        final PingbackModel strategyTask;
        if (null != mCardModelHolder) {
            // The holder path cannot report by position and ignores start and count. In debug
            // builds a non-negative start only logs an exception; nothing is thrown.
            if (DebugLog.isDebug() && getRangeStart() >= 0) {
                DebugLog.e("CardStatisticsProvider", new RuntimeException("该方式不支持按位置投递"));
            }
            strategyTask = CardV3StatisticsAssembler.buildSectionShowFromHolder(mCardModelHolder, bundle);
        } else {
            // The card path passes 0 and the range through and yields null when neither a holder
            // nor a card is present.
            strategyTask = null == mCard ? null :
                    CardV3StatisticsAssembler.buildSectionShowFromCard(mCard, 0, getRangeStart(), getRangeCount(), bundle);
        }

        return strategyTask;
    }
}
