/*
 * Reports how long a page, or the page reached through a clicked block, stayed shown. It reuses
 * CardV3PageShowProvider for the page, duration and extra bundle, and adds bstp and eid getters.
 * The EventData constructors walk from the event's block model to its block, card and page, and
 * take bstp from the card statistics. assembleStatistics builds a duration pingback only when a
 * page with statistics was found.
 */
package org.velreren.android.analytics.card.v3.providers;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.android.analytics.annotations.StatisticsGetter;
import org.velreren.android.analytics.card.v3.CardV3StatisticsAssembler;
import org.velreren.android.analytics.card.v3.PingbackExtra;
import org.velreren.android.analytics.statistics.IStatistics;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;

public class CardV3PageDurationProvider extends CardV3PageShowProvider {
    /**
     * bstp used when no card statistics can supply one.
     */
    private static final String BSTP_DEFAULT = "3";

    private final String mUuid;
    private final Block mBlock;
    private final Card mCard;
    private final Event mEvent;
    private final String mBstp;

    public CardV3PageDurationProvider(Page page, long duration, @NonNull String uuid, String eventId) {
        this(page, duration, uuid, eventId, null);
    }
    public CardV3PageDurationProvider(Page page, long duration, @NonNull String uuid, String eventId, PingbackExtra extra) {
        super(page, duration, extra);
        mUuid = uuid;
        mEvent = null;
        mBlock = null;
        mCard = null;
        // The page constructors store eventId as bstp and leave card, block and event null, so the
        // duration is built from the page alone.
        mBstp = eventId;
    }

    public CardV3PageDurationProvider(EventData eventData, long duration, String uuid) {
        this(eventData, duration, uuid, null, null);
    }
    public CardV3PageDurationProvider(EventData eventData, long duration, String uuid, PingbackExtra extra, @Nullable Bundle bundle) {
        super(null, duration, extra);

        // The parent sets mBundle only when extra has values. The caller's bundle is then copied
        // if mBundle is still null; otherwise it is merged in with putAll, so its keys override
        // the extra values.
        if (mBundle == null) {
            mBundle = bundle != null ? new Bundle(bundle) : null;
        } else if (bundle != null) {
            mBundle.putAll(bundle);
        }

        // Page, card, block and event are filled only when the event's model is an AbsBlockModel.
        // In every other case mPage stays null, and assembleStatistics returns null.
        if (eventData != null && eventData.getModel() instanceof AbsBlockModel) {
            final AbsBlockModel abm = (AbsBlockModel)eventData.getModel();
            mEvent = eventData.getEvent();
            mBlock = abm.getBlock();
            mCard = null != mBlock ? mBlock.card : null;

            if (null != mCard) {
                mPage = mCard.page;
                // If the card has statistics, their bstp is used as is, even when it is empty;
                // BSTP_DEFAULT applies only when the statistics object is missing.
                mBstp = null != mCard.getStatistics() ? mCard.getStatistics().bstp : BSTP_DEFAULT;
            } else {
                mPage = null;
                mBstp = BSTP_DEFAULT;
            }
        } else {
            mEvent = null;
            mBlock = null;
            mCard = null;
            mPage = null;
            mBstp = BSTP_DEFAULT;
        }

        mDuration = duration;
        mUuid = uuid;
    }

    @StatisticsGetter(name = "bstp")
    public String getBstp() {
        return mBstp;
    }

    /**
     * eid carries the uuid given to the constructor, not the event id; the page constructors put
     * the event id into bstp instead.
     */
    @StatisticsGetter(name = "eid")
    public String getEid() {
        return mUuid;
    }

    @Override
    protected IStatistics assembleStatistics(@NonNull Bundle bundle) {
        // Returns null, so nothing is sent, when no page or page statistics were resolved.
        return mPage != null && mPage.getStatistics() != null ?
                CardV3StatisticsAssembler.buildDurationStatistics(mPage, mCard, mBlock, mEvent, bundle) : null;
    }
}
