/*
 * Builds a ProfitHomeModel for the earnings page from a server response. After the top-level code
 * and msg, the data object supplies page-wide links and status plus two optional sections,
 * newCustomer and oldCustomer, each mapped to its own model or left null when its key is absent.
 * Inside those sections, arrays of feature, question and detail objects are handed to the three
 * small helper parsers at the end, whose null results are dropped, while the rules array is read
 * as plain strings. Every scalar value, balances and yields included, is kept as a string.
 */
package com.iqiyi.finance.smallchange.plus.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.basecore.utils.ExceptionUtils;
import com.iqiyi.basefinance.parser.PayBaseParser;
import com.iqiyi.finance.smallchange.plus.model.InterestNewCustomerModel;
import com.iqiyi.finance.smallchange.plus.model.InterestOldCustomerModel;
import com.iqiyi.finance.smallchange.plus.model.ProfitHomeModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 零钱提示的数据解析
 */

public class ProfitHomeParser extends PayBaseParser<ProfitHomeModel> {

    @Nullable
    @Override
    public ProfitHomeModel parse(@NonNull JSONObject json) {
        ProfitHomeModel model = new ProfitHomeModel();
        // code and msg are set before data is checked, so they are filled even when the response
        // has no data object.
        model.code = readString(json, "code");
        model.msg = readString(json, "msg");
        JSONObject data = readObj(json, "data");
        if(data != null){
            model.title = readString(data, "title");
            model.productIntroductionUrl = readString(data, "productIntroductionUrl");
            model.accountInfoUrl = readString(data, "accountInfoUrl");
            model.tradeDetailUrl = readString(data, "tradeDetailUrl");
            model.status = readString(data, "status");

            JSONObject newCustomerJson = data.optJSONObject("newCustomer");
            // Null until a newCustomer object is present, so model.newCustomer being null marks
            // the section as absent; optJSONObject also gives null when the value is not an
            // object.
            InterestNewCustomerModel newCustomerModel = null;
            if(newCustomerJson != null){
                newCustomerModel = new InterestNewCustomerModel();
                newCustomerModel.yield = readString(newCustomerJson,"yield");
                newCustomerModel.yieldTipUrl = readString(newCustomerJson,"yieldTipUrl");
                newCustomerModel.yieldDesc = readString(newCustomerJson,"yieldDesc");
                newCustomerModel.timeTipDesc = readString(newCustomerJson,"timeTipDesc");
                newCustomerModel.timeTip = readString(newCustomerJson,"timeTip");
                newCustomerModel.identities = readString(newCustomerJson,"identities");
                newCustomerModel.featuresTitle = readString(newCustomerJson,"featuresTitle");
                newCustomerModel.rechargeButtonTip = readString(newCustomerJson,"rechargeButtonTip");

                // Feature entries go through parseInerestProductFeatureModel; entries that come
                // back null are skipped, so featuresDesc may be shorter than the JSON array.
                JSONArray productJsonArr = readArr(newCustomerJson, "featuresDesc");
                if (productJsonArr != null) {
                    newCustomerModel.featuresDesc = new ArrayList<>(productJsonArr.length());
                    for (int i = 0; i < productJsonArr.length(); i++) {
                        JSONObject productJson = readObj(productJsonArr, i);
                        ProfitHomeModel.InerestProductFeatureModel p = parseInerestProductFeatureModel(productJson);
                        if (p != null) {
                            newCustomerModel.featuresDesc.add(p);
                        }
                    }
                }
                newCustomerModel.ruleTitle = readString(newCustomerJson,"ruleTitle");
                // isRuleFold, like isQuestionFold, is kept as the raw string; the parser does not
                // interpret it.
                newCustomerModel.isRuleFold = readString(newCustomerJson,"isRuleFold");

                // rules is an array of plain strings, so it is read with getString rather than
                // through a helper parser.
                JSONArray ruleJsonArr = readArr(newCustomerJson, "rules");
                if (ruleJsonArr != null) {
                    newCustomerModel.rules = new ArrayList<>(ruleJsonArr.length());
                    for (int i = 0; i < ruleJsonArr.length(); i++) {
                        if (ruleJsonArr != null) {
                            // Defaults to an empty string so that if getString throws, the
                            // exception is only logged and an empty entry is still added; for
                            // rules ["a", x] where reading x fails, the list becomes ["a", ""],
                            // keeping positions aligned with the JSON array.
                            String p = "";
                            try {
                                p = ruleJsonArr.getString(i);
                            } catch (Exception e) {
                                ExceptionUtils.printStackTrace(e);
                            }
                            newCustomerModel.rules.add(p);
                        }
                    }
                }

                newCustomerModel.questionTile = readString(newCustomerJson,"questionTile");
                newCustomerModel.isQuestionFold = readString(newCustomerJson,"isQuestionFold");
                // Question entries are mapped by parseInterestQuestionModel, and null results are
                // dropped as with the features.
                JSONArray questionJsonArr = readArr(newCustomerJson, "questions");
                if (questionJsonArr != null) {
                    newCustomerModel.questions = new ArrayList<>(questionJsonArr.length());
                    for (int i = 0; i < questionJsonArr.length(); i++) {
                        JSONObject productJson = readObj(questionJsonArr, i);
                        ProfitHomeModel.InterestQuestionModel p = parseInterestQuestionModel(productJson);
                        if (p != null) {
                            newCustomerModel.questions.add(p);
                        }
                    }
                }
                newCustomerModel.rechargeButtonContent = readString(newCustomerJson,"rechargeButtonContent");
            }
            model.newCustomer = newCustomerModel;


            JSONObject oldCustomerJson = data.optJSONObject("oldCustomer");
            // Same null-until-present pattern as newCustomer; this section adds balance and gain
            // amounts, all read as display strings rather than numbers.
            InterestOldCustomerModel oldCustomerModel = null;
            if(oldCustomerJson != null) {
                oldCustomerModel = new InterestOldCustomerModel();
                oldCustomerModel.balance = readString(oldCustomerJson,"balance");
                oldCustomerModel.balanceDesc = readString(oldCustomerJson,"balanceDesc");
                oldCustomerModel.yield = readString(oldCustomerJson,"yield");
                oldCustomerModel.yieldTipUrl = readString(oldCustomerJson,"yieldTipUrl");
                oldCustomerModel.yieldDesc = readString(oldCustomerJson,"yieldDesc");
                oldCustomerModel.lastGainAmount = readString(oldCustomerJson,"lastGainAmount");
                oldCustomerModel.lastGainDesc = readString(oldCustomerJson,"lastGainDesc");
                oldCustomerModel.totalGainAmount = readString(oldCustomerJson,"totalGainAmount");
                oldCustomerModel.totalGainDesc = readString(oldCustomerJson,"totalGainDesc");

                // queryList holds detail entries parsed by parseProductDetailModel into icon,
                // title and url; null entries are skipped.
                JSONArray queryListJsonArr = readArr(oldCustomerJson, "queryList");
                if (queryListJsonArr != null) {
                    oldCustomerModel.queryList = new ArrayList<>(queryListJsonArr.length());
                    for (int i = 0; i < queryListJsonArr.length(); i++) {
                        JSONObject productJson = readObj(queryListJsonArr, i);
                        ProfitHomeModel.InerestProductDetailModel p = parseProductDetailModel(productJson);
                        if (p != null) {
                            oldCustomerModel.queryList.add(p);
                        }
                    }
                }

                oldCustomerModel.featuresTitle = readString(oldCustomerJson,"featuresTitle");
                // Features here reuse the same helper as the newCustomer section, so both sections
                // share one feature model type.
                JSONArray productJsonArr = readArr(oldCustomerJson, "featuresDesc");
                if (productJsonArr != null) {
                    oldCustomerModel.featuresDesc = new ArrayList<>(productJsonArr.length());
                    for (int i = 0; i < productJsonArr.length(); i++) {
                        JSONObject productJson = readObj(productJsonArr, i);
                        ProfitHomeModel.InerestProductFeatureModel p = parseInerestProductFeatureModel(productJson);
                        if (p != null) {
                            oldCustomerModel.featuresDesc.add(p);
                        }
                    }
                }

                oldCustomerModel.questionTile = readString(oldCustomerJson,"questionTile");
                oldCustomerModel.isQuestionFold = readString(oldCustomerJson,"isQuestionFold");
                // Questions reuse parseInterestQuestionModel; unlike newCustomer, this section
                // reads no rules list.
                JSONArray questionJsonArr = readArr(oldCustomerJson, "questions");
                if (questionJsonArr != null) {
                    oldCustomerModel.questions = new ArrayList<>(questionJsonArr.length());
                    for (int i = 0; i < questionJsonArr.length(); i++) {
                        JSONObject productJson = readObj(questionJsonArr, i);
                        ProfitHomeModel.InterestQuestionModel p = parseInterestQuestionModel(productJson);
                        if (p != null) {
                            oldCustomerModel.questions.add(p);
                        }
                    }
                }
                // oldCustomer reads both withdraw and recharge button texts, while newCustomer
                // reads only the recharge ones.
                oldCustomerModel.withdrawButtonContent = readString(oldCustomerJson,"withdrawButtonContent");
                oldCustomerModel.rechargeButtonContent = readString(oldCustomerJson,"rechargeButtonContent");
                oldCustomerModel.rechargeButtonTip = readString(oldCustomerJson,"rechargeButtonTip");
            }

            // Both sections are assigned only inside the data branch, so without data neither is
            // touched.
            model.oldCustomer = oldCustomerModel;
        }

        return model;
        }

    /**
     * Maps one feature object to its icon and desc; a null element returns null so the calling
     * loop skips it.
     */
    public ProfitHomeModel.InerestProductFeatureModel parseInerestProductFeatureModel(JSONObject json) {
        if (json == null)
            return null;
        ProfitHomeModel.InerestProductFeatureModel productFeature = new ProfitHomeModel.InerestProductFeatureModel();
        productFeature.icon = readString(json,"icon");
        productFeature.desc = readString(json,"desc");
        return productFeature;
    }

    /**
     * Maps one question object to its question and answer text, returning null for a null element.
     */
    public ProfitHomeModel.InterestQuestionModel parseInterestQuestionModel(JSONObject json) {
        if (json == null)
            return null;
        ProfitHomeModel.InterestQuestionModel productFeature = new ProfitHomeModel.InterestQuestionModel();
        productFeature.question = readString(json,"question");
        productFeature.answer = readString(json,"answer");
        return productFeature;
    }

    /**
     * Maps one query entry to icon, title and url, returning null for a null element so it is
     * dropped from queryList.
     */
    public ProfitHomeModel.InerestProductDetailModel parseProductDetailModel(JSONObject json) {
        if (json == null)
            return null;
        ProfitHomeModel.InerestProductDetailModel productDetail = new ProfitHomeModel.InerestProductDetailModel();
        productDetail.icon = readString(json,"icon");
        productDetail.title = readString(json,"title");
        productDetail.url = readString(json,"url");
        return productDetail;
    }

}
