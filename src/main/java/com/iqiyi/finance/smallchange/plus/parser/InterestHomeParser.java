package com.iqiyi.finance.smallchange.plus.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basefinance.parser.PayBaseParser;
import com.iqiyi.finance.smallchange.plus.model.InterestHomeModel;
import com.iqiyi.finance.smallchange.plus.model.ProfitNewCustomerModel;
import com.iqiyi.finance.smallchange.plus.model.ProfitOldCustomerModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The interest home's answer: code, msg and, under "data", the page's title, links, status and
 * the new- or old-customer section, each with its cards.
 */
public class InterestHomeParser extends PayBaseParser<InterestHomeModel> {

    @Nullable
    @Override
    public InterestHomeModel parse(@NonNull JSONObject json) {
        InterestHomeModel model = new InterestHomeModel();
        model.code = readString(json, "code");
        model.msg = readString(json, "msg");
        JSONObject data = readObj(json, "data");
        if (data != null) {
            model.title = readString(data, "title");
            model.productIntroductionUrl = readString(data, "productIntroductionUrl");
            model.accountInfoUrl = readString(data, "accountInfoUrl");
            model.tradeDetailUrl = readString(data, "tradeDetailUrl");
            model.status = readString(data, "status");

            JSONObject newJson = readObj(data, "newCustomer");
            if (newJson != null) {
                ProfitNewCustomerModel customer = new ProfitNewCustomerModel();
                customer.homeTitle = readString(newJson, "homeTitle");
                customer.homeSubTitle = readString(newJson, "homeSubTitle");
                List<String> homeDetail = parseArrayToListString(newJson, "homeDetail");
                if (homeDetail != null) {
                    customer.homeDetail = homeDetail;
                }
                List<String> homeSubDetail = parseArrayToListString(newJson, "homeSubDetail");
                if (homeSubDetail != null) {
                    customer.homeSubDetail = homeSubDetail;
                }
                customer.cardList = parseCards(readArr(newJson, "cardList"));
                customer.rechargeButtonContent = readString(newJson, "rechargeButtonContent");
                customer.rechargeButtonTip = readString(newJson, "rechargeButtonTip");
                customer.withdrawButtonContent = readString(newJson, "withdrawButtonContent");
                model.newCustomer = customer;
            }

            JSONObject oldJson = readObj(data, "oldCustomer");
            if (oldJson != null) {
                ProfitOldCustomerModel customer = new ProfitOldCustomerModel();
                customer.balance = readString(oldJson, "balance");
                customer.balanceDesc = readString(oldJson, "balanceDesc");
                customer.balanceUrl = readString(oldJson, "balanceUrl");
                customer.commentDetail = readString(oldJson, "commentDetail");
                customer.vipTitle = readString(oldJson, "vipTitle");
                customer.vipStatus = readString(oldJson, "vipStatus");
                customer.vipUrl = readString(oldJson, "vipUrl");
                customer.vipStatusContent = readString(oldJson, "vipStatusContent");
                customer.profitTip = readString(oldJson, "profitTip");
                customer.interestTitle = readString(oldJson, "interestTitle");
                customer.interest = readString(oldJson, "interest");
                customer.interestTip = readString(oldJson, "interestTip");
                customer.withdrawButtonContent = readString(oldJson, "withdrawButtonContent");
                customer.rechargeButtonContent = readString(oldJson, "rechargeButtonContent");
                customer.rechargeButtonTip = readString(oldJson, "rechargeButtonTip");
                customer.cardList = parseCards(readArr(oldJson, "cardList"));
                model.oldCustomer = customer;
            }
        }
        return model;
    }

    private List<InterestHomeModel.Card> parseCards(JSONArray array) {
        List<InterestHomeModel.Card> cards = new ArrayList<>();
        if (array == null) {
            return cards;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject cardJson = readObj(array, i);
            if (cardJson != null) {
                InterestHomeModel.Card card = new InterestHomeModel.Card();
                card.cardTitle = readString(cardJson, "cardTitle");
                card.cardContent = readString(cardJson, "cardContent");
                card.cardDesc = readString(cardJson, "cardDesc");
                card.h5Url = readString(cardJson, "h5Url");
                cards.add(card);
            }
        }
        return cards;
    }
}
