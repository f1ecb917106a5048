package org.velreren.android.card.v3.utils;

import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.card.v3.CardContextConfig;
import org.velreren.android.card.v3.CardHttpClientImpl;
import org.velreren.basecard.common.http.CardHttpRequest;
import org.velreren.basecard.common.http.IHttpClient;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.data.Card;
import org.velreren.context.QyContext;

/**
 * A filter card's search request carries the card's append parameter only when the card has one.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFilterUtilsTest {

    @Test
    public void aCardWithoutAnAppendParameterAppendsNothing() {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        CardContext.putConfig(new CardContextConfig(RuntimeEnvironment.getApplication()));
        IHttpClient before = CardHttpRequest.getHttpClient();
        CardHttpRequest.setHttpClient(new CardHttpClientImpl());
        Card card = new Card();
        card.kvPair = new HashMap<>();
        card.categoryGroups = new ArrayList<>();
        try {
            String url = SearchFilterUtils.getFilterSearchUrl(card);
            assertFalse(url, url.contains("null"));
        } finally {
            CardHttpRequest.setHttpClient(before);
        }
    }
}
