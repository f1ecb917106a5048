package org.velreren.basecard.v3.builder.card;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.v3.builder.card.row.ICardRowBuilder;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.data.style.Updatable;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.helper.CardHelper;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.CardMode;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * Builds each card's model holder: the row builder that the helper's factory picks for the card
 * makes its rows from the card's CSS layout (the mode's). A card that gets no row is left out, as
 * the row builders report. The build runs on the caller's thread; the rows are made at once, with
 * or without lazy holders.
 */
public class CardBuilder implements ICardBuilder {

    @Override
    public void build(Card card, boolean addLazyholder, ICardBuildCallback callback) {
        Page page = card != null ? card.page : null;
        build(card, page != null ? page.pageBase : null, CardHelper.getInstance(), new CardMode(getLayoutName(page)),
                addLazyholder, callback);
    }

    @Override
    public void build(Page page, boolean addLazyholder, ICardBuildCallback callback) {
        build(page, CardHelper.getInstance(), new CardMode(getLayoutName(page)), addLazyholder, callback);
    }

    @Override
    public void build(Card card, PageBase pageBase, ICardHelper cardHelper, ICardMode cardMode, boolean addLazyholder,
                      ICardBuildCallback callback) {
        List<CardModelHolder> holders = new ArrayList<>(1);
        CardModelHolder holder = buildCard(card, pageBase, cardHelper, cardMode);
        if (holder != null) {
            holders.add(holder);
        }
        if (callback != null) {
            callback.onBuildResult(holders);
        }
    }

    @Override
    public void build(Page page, ICardHelper cardHelper, ICardMode cardMode, boolean addLazyholder,
                      ICardBuildCallback callback) {
        List<CardModelHolder> holders = new ArrayList<>();
        if (page != null && page.cardList != null) {
            for (Card card : page.cardList) {
                CardModelHolder holder = buildCard(card, page.pageBase, cardHelper, cardMode);
                if (holder != null) {
                    holders.add(holder);
                }
            }
        }
        if (callback != null) {
            callback.onBuildResult(holders);
        }
    }

    /** The card's holder with its rows; null for no card or a card without rows. */
    protected CardModelHolder buildCard(Card card, PageBase pageBase, ICardHelper cardHelper, ICardMode cardMode) {
        if (card == null) {
            return null;
        }
        ICardRowBuilder rowBuilder = cardHelper.getCardRowBuilderFactory().getBuilder(card, cardMode);
        if (rowBuilder == null) {
            CardV3ExceptionHandler.onBuildFailed(null, card, "no row builder for the card");
            return null;
        }
        CardModelHolder holder = new CardModelHolder(card, pageBase);
        List<AbsRowModel> rows = rowBuilder.build(holder, card, RowModelType.BODY, cardHelper, cardMode);
        if (CollectionUtils.isNullOrEmpty(rows)) {
            return null;
        }
        holder.addViewModels(rows);
        holder.onBuildEnd();
        return holder;
    }

    /**
     * The layout name of the page's cards: with CSS loaded by page, the first of the page's latest
     * layout styles, else the page base's layout; "" without a page base or layout name.
     */
    public static String getLayoutName(Page page) {
        if (page == null || page.pageBase == null || page.pageBase.getLayoutName() == null) {
            return "";
        }
        String name = "";
        if (CardSwitch.loadCssByPage() && page.pageBase.latest_styles != null
                && CollectionUtils.size(page.pageBase.latest_styles.layout) > 0) {
            Updatable updatable = page.pageBase.latest_styles.layout.get(0);
            if (updatable != null) {
                name = updatable.name;
            }
        }
        return TextUtils.isEmpty(name) ? page.pageBase.getLayoutName() : name;
    }
}
