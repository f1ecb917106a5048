/*
 * Holds card actions registered by numeric id through ActionConfig. Action 114 fetches a filtered
 * search page for the clicked card, builds card holders from it and swaps them in after the
 * clicked row. On failure it shows an empty-state row instead, and it keeps that one row instance
 * across clicks so it can be found and replaced later. Action 104 sends a click pingback only when
 * the card has a slide_rseat value, and adds that value. Action 101 only reports the click as
 * handled, and action 103 passes the event to the adapter's outer listener.
 */
package org.velreren.android.card.v3.actions;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.util.List;

import org.velreren.android.card.v3.utils.SearchFilterUtils;
import org.velreren.annotation.card.v3.ActionConfig;
import org.velreren.basecard.v3.action.IActionContext;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.builder.card.ICardBuilder;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.event.IEventListener;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecard.v3.parser.gson.Parser;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.EmptyViewRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.card.page.CardBuilderHelper;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class CustomActions {
    @ActionConfig(actionId = 114)
    public static class CustomAction114 extends AbstractAction<IActionContext> {
        /**
         * Created on the first error and reused after that. The success path compares the next row
         * with this instance to decide whether to remove it.
         */
        private EmptyViewRowModel emptyViewRowModel;

        @Override
        public boolean doAction(View eventView, AbsViewHolder absViewHolder, final ICardAdapter iCardAdapter, String event, EventData eventData, int type, IActionContext iActionContext) {

            // Expects the event data to be a Card; the filter search URL is built from it.
            Card card = (Card) eventData.getData();
            String filterSearchUrl = SearchFilterUtils.getFilterSearchUrl(card);
            new Request.Builder<Page>().url(filterSearchUrl).parser(new Parser<>(Page.class)).build(Page
                    .class)
                    .sendRequest(new IHttpCallback<Page>() {
                        @Override
                        public void onResponse(Page response) {
                            // The adapter's pingback extras are passed on so the show pingback
                            // carries them.
                            updateCardModels(response, iCardAdapter, absViewHolder, iActionContext.getContext(),
                                    iCardAdapter.getPingbackExtras() == null ?
                                            null : iCardAdapter.getPingbackExtras().getValues());
                        }

                        @Override
                        public void onErrorResponse(HttpException e) {
                            updateErrorCardModel(iCardAdapter, absViewHolder);
                        }
                    });
            // Returns at once; the adapter is updated later from the request callbacks.
            return false;
        }

        private void updateCardModels(Page response,
                                      final ICardAdapter iCardAdapter,
                                      final AbsViewHolder absViewHolder,
                                      final Context context,
                                      final Bundle bundle) {
            CardBuilderHelper helper = new CardBuilderHelper();
            String name = CardBuilderHelper.getLayoutName(response);

            helper.buildPage(LayoutLoader.loadLayout(name), response, new ICardBuilder.ICardBuildCallback() {
                @Override
                public void onBuildResult(List<CardModelHolder> cardModelHolders) {
                    // A null or empty build is treated as a failure and shows the empty row.
                    if (cardModelHolders == null || cardModelHolders.size() == 0) {
                        updateErrorCardModel(iCardAdapter, absViewHolder);
                        return;
                    }

                    if (!(absViewHolder.getCurrentModel() instanceof AbsRowModel)) {
                        return;
                    }


                    // pos stays 0 when the next row is neither a card row nor the cached empty
                    // row, so the new cards go to the top of the adapter.
                    int pos = 0;
                    AbsRowModel absRowModel = (AbsRowModel) (absViewHolder.getCurrentModel());
                    // The row after the clicked one holds the previous results. Its whole card is
                    // removed and its index is reused as the insert point.
                    if (absRowModel.getNextViewModel() instanceof AbsRowModel) {
                        AbsRowModel targetModel = (AbsRowModel) absRowModel
                                .getNextViewModel();
                        pos = iCardAdapter.indexOf(targetModel);
                        iCardAdapter.removeCard(targetModel.getCardHolder());
                    } else if (emptyViewRowModel != null && absRowModel.getNextViewModel() == emptyViewRowModel) {
                        pos = iCardAdapter.indexOf(emptyViewRowModel);
                        iCardAdapter.removeModel(emptyViewRowModel);
                    }
                    List<CardModelHolder> sendShowPingbackList = null;
                    // When more than one holder is built, the first is dropped: 3 holders insert
                    // holders 2 and 3 only. A single holder is inserted as is.
                    if (cardModelHolders.size() > 1) {
                        List<CardModelHolder> addList = cardModelHolders
                                .subList(1, cardModelHolders.size());
                        iCardAdapter.addCards(pos, addList, true);
                        sendShowPingbackList = addList;
                    } else {
                        iCardAdapter.addCards(pos, cardModelHolders, true);
                        sendShowPingbackList = cardModelHolders;
                    }
                    // The show pingback goes only to the inserted holders, but every built holder
                    // is then flagged with setPingbackCache(true).
                    CardV3PingbackHelper.sendShowSectionPingback(context, iCardAdapter, sendShowPingbackList, bundle);
                    for (CardModelHolder cardModelHolder : cardModelHolders) {
                        cardModelHolder.setPingbackCache(true);
                    }
                }
            });
        }

        /**
         * Acts only when the next row is a card row: it removes that card and puts the empty row
         * at its index. A reused empty row is removed first so it is not added twice.
         */
        private void updateErrorCardModel(ICardAdapter iCardAdapter, AbsViewHolder absViewHolder) {
            if (absViewHolder.getCurrentModel().getNextViewModel() instanceof AbsRowModel) {
                AbsRowModel targetModel = (AbsRowModel) absViewHolder
                        .getCurrentModel().getNextViewModel();
                int pos = iCardAdapter.indexOf(targetModel);
                iCardAdapter.removeCard(targetModel.getCardHolder());

                if (emptyViewRowModel == null) {
                    emptyViewRowModel = SearchFilterUtils.getEmptyViewModel();
                } else {
                    iCardAdapter.removeModel(emptyViewRowModel);
                }
                iCardAdapter.addModel(pos, emptyViewRowModel, true);
            }
        }
    }

    @ActionConfig(actionId = 104)
    public static class CustomAction104 extends AbstractAction<IActionContext> {

        @Override
        public boolean doAction(View eventView, AbsViewHolder absViewHolder, ICardAdapter iCardAdapter, String event, EventData eventData, int type, IActionContext iActionContext) {
            // Reports the click as handled and does no other work.
            return true;
        }

        @Override
        public void doPingback(IActionContext action, ICardAdapter adapter, String rpage, EventData eventData, Bundle bundle, boolean hasDoCupidPingback) {
            // Sends no pingback unless the card's kvPair has a slide_rseat entry. That value is
            // set as rseat before the shared routine runs.
            Card card = CardDataUtils.getCard(eventData);
            if (card == null || card.kvPair == null) {
                return;
            }
            String rseat = card.kvPair.get("slide_rseat");
            if (rseat == null) {
                return;
            }
            bundle = bundle == null ? new Bundle() : bundle;
            bundle.putString("rseat", rseat);
            super.doPingback(action, adapter, rpage, eventData, bundle, hasDoCupidPingback);
        }


    }

    @ActionConfig(actionId = 101)
    public static class CustomAction101 extends AbstractAction<IActionContext> {

        @Override
        public boolean doAction(View eventView, AbsViewHolder absViewHolder, ICardAdapter iCardAdapter, String event, EventData eventData, int type, IActionContext iActionContext) {
            return true;
        }

    }

    @ActionConfig(actionId = 103)
    public static class CustomAction103 extends AbstractAction<IActionContext> {

        @Override
        public boolean doAction(View eventView, AbsViewHolder absViewHolder, ICardAdapter adapter, String event, EventData eventData, int type, IActionContext actionContext) {
            // Returns false when no outer listener is set; otherwise returns the listener's
            // result, with 103 passed as the action type.
            IEventListener eventListener = adapter.getOutEventListener();
            return eventListener != null && eventListener.onEvent(eventView, absViewHolder, event, eventData, 103);
        }

    }
}
