package com.iqiyi.pay.wallet.bankcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.iqiyi.pay.wallet.bankcard.models.WBankCardListModel;
import com.iqiyi.pay.wallet.bankcard.parsers.WBankCardListParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The card list answer: cards split into credit and debit by type, the offer read when sent. */
@RunWith(RobolectricTestRunner.class)
public class WBankCardListParserTest {

    @Test
    public void cardsSplitByTypeAndTheOfferIsReadOnlyWhenSent() throws Exception {
        WBankCardListModel model = new WBankCardListParser().parse(new JSONObject(
                "{\"code\":\"A00000\",\"data\":{\"uid\":\"u1\",\"cards\":["
                        + "{\"card_id\":\"c1\",\"card_type\":\"信用卡\"},"
                        + "{\"card_id\":\"c2\",\"card_type\":\"储蓄卡\"},{\"card_id\":\"c3\"}],"
                        + "\"card_spread_info\":{\"title\":\"offer\",\"bg_url\":\"bg\"}}}"));
        assertEquals(3, model.cards.size());
        assertEquals(1, model.creditCards.size());
        assertEquals("c1", model.creditCards.get(0).card_id);
        assertEquals(2, model.debitCards.size());
        assertEquals("offer", model.card_spread_info.getTitle());
        assertEquals("bg", model.card_spread_info.getBackgroundUrl());

        WBankCardListModel noOffer = new WBankCardListParser().parse(new JSONObject(
                "{\"code\":\"A00000\",\"data\":{\"cards\":[]}}"));
        assertNull(noOffer.card_spread_info);
        assertEquals(0, noOffer.cards.size());
    }
}
