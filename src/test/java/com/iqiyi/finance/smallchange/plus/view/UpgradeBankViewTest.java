package com.iqiyi.finance.smallchange.plus.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.iqiyi.finance.smallchange.R;
import com.iqiyi.finance.smallchange.plus.model.CardData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The upgrade's bank step: a saved card chosen in the card list is the one submitted.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeBankViewTest {

    private static CardData card(String id, String last, String mobile) {
        CardData card = new CardData();
        card.card_id = id;
        card.bank_name = "Bank";
        card.card_num_last = last;
        card.mobile = mobile;
        return card;
    }

    @Test
    public void theSavedCardChosenInTheListIsSubmitted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpgradeBankView view = new UpgradeBankView(activity);
        final String[] submitted = new String[1];
        view.setOnUpgradeNameCallback(new UpgradeBankView.UpgradeCallback() {
            @Override
            public void onSubmit(String cardId, String cardType, String bankNum, String phoneNum, String cardTypeName) {
                submitted[0] = cardId;
            }

            @Override
            public void onTagClick(String title, String content) {
            }

            @Override
            public void onChangeCard(List<CardData> list, int selectIndex) {
            }

            @Override
            public void onCardNumComplete(String realBankNum, String scaleTag) {
            }
        });
        view.setData("", Arrays.asList(card("c1", "1111", "13800000001"), card("c2", "2222", "13800000002")),
                "Cards:supported", "", "", "Phone:reserved");

        view.fillInput("Bank(2222)", "13800000002", 1);
        view.findViewById(R.id.next_btn).performClick();

        assertEquals("c2", submitted[0]);
    }
}
