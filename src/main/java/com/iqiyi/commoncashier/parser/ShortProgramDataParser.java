package com.iqiyi.commoncashier.parser;

import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.model.ShortProgramData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;

import java.util.ArrayList;
import java.util.List;

/** The short-series cashier's data; each key is the model's field name. */
public class ShortProgramDataParser extends PayBaseParser<ShortProgramData> {

    @Override
    @Nullable
    public ShortProgramData parse(@NonNull JSONObject json) {
        ShortProgramData result = new ShortProgramData();
        result.code = json.optString("code");
        result.msg = json.optString("msg");
        result.shortType = json.optInt("shortType");
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return result;
        }
        ShortProgramData.DataBean bean = new ShortProgramData.DataBean();
        result.data = bean;
        JSONObject exchange = data.optJSONObject("exchangeRightInfo");
        if (exchange != null) {
            bean.exchangeRightInfo = new ShortProgramData.ExchangeRightInfoBean();
            JSONObject auto = exchange.optJSONObject("autoExchangeInfo");
            if (auto != null) {
                bean.exchangeRightInfo.autoExchangeInfo = new ShortProgramData.AutoExchangeInfoBean();
                bean.exchangeRightInfo.autoExchangeInfo.autoExchangeSuccess = auto.optBoolean("autoExchangeSuccess");
                bean.exchangeRightInfo.autoExchangeInfo.errorMsg = auto.optString("errorMsg");
            }
            JSONObject popUp = exchange.optJSONObject("exchangePopUpInfo");
            if (popUp != null) {
                ShortProgramData.ExchangePopUpInfoBean info = new ShortProgramData.ExchangePopUpInfoBean();
                info.title = popUp.optString("title");
                info.subtitle = popUp.optString("subtitle");
                info.textRange = parseRange(popUp.optJSONObject("textRange"));
                bean.exchangeRightInfo.exchangePopUpInfo = info;
            }
        }
        JSONObject marketing = data.optJSONObject("marketingInfoBean");
        if (marketing != null) {
            bean.marketingInfoBean = new ShortProgramData.MarketingInfoBean();
            bean.marketingInfoBean.activityListId = marketing.optString("activityListId");
            bean.marketingInfoBean.activityListType = marketing.optString("activityListType");
            bean.marketingInfoBean.endTime = marketing.optLong("endTime");
            bean.marketingInfoBean.systemTime = marketing.optLong("systemTime");
        }
        JSONObject series = data.optJSONObject("microSeriesInfo");
        if (series != null) {
            bean.microSeriesInfo = new ShortProgramData.MicroSeriesInfoBean();
            bean.microSeriesInfo.albumQipuId = series.optString("albumQipuId");
        }
        JSONArray suites = data.optJSONArray("suiteInfos");
        if (suites != null) {
            bean.suiteInfos = new ArrayList<>();
            for (int i = 0; i < suites.length(); i++) {
                JSONObject item = suites.optJSONObject(i);
                if (item != null) {
                    bean.suiteInfos.add(parseSuite(item));
                }
            }
        }
        JSONArray payTypes = data.optJSONArray("payTypeInfoBeans");
        if (payTypes != null) {
            bean.payTypeInfoBeans = new ArrayList<>();
            for (int i = 0; i < payTypes.length(); i++) {
                JSONObject item = payTypes.optJSONObject(i);
                if (item != null) {
                    ShortProgramData.PayTypeInfoBean payType = new ShortProgramData.PayTypeInfoBean();
                    payType.payType = item.optInt("payType");
                    payType.name = item.optString("name");
                    payType.isSelect = item.optBoolean("isSelect");
                    // the two channels' own icons
                    payType.iconResId = payType.payType == 2 ? R.drawable.p_pay_ali_icon : R.drawable.p_pay_wx_icon;
                    bean.payTypeInfoBeans.add(payType);
                }
            }
        }
        return result;
    }

    private static ShortProgramData.SuiteInfoBean parseSuite(JSONObject item) {
        ShortProgramData.SuiteInfoBean suite = new ShortProgramData.SuiteInfoBean();
        suite.title = item.optString("title");
        suite.suiteType = item.optString("suiteType");
        suite.price = item.optInt("price");
        suite.crossedPrice = item.optInt("crossedPrice");
        suite.quota = item.optInt("quota");
        suite.unlockVideoCnt = item.optInt("unlockVideoCnt");
        suite.unlockVideoText = item.optString("unlockVideoText");
        suite.textRange = parseRange(item.optJSONObject("textRange"));
        suite.cornerText = item.optString("cornerText");
        suite.bottomBannerText = item.optString("bottomBannerText");
        suite.payCornerText = item.optString("payCornerText");
        suite.payCornerCountDownSecondPrefix = item.optString("payCornerCountDownSecondPrefix");
        suite.payCornerCountDownSecondSuffix = item.optString("payCornerCountDownSecondSuffix");
        suite.selected = item.optBoolean("selected");
        JSONArray videos = item.optJSONArray("unlockVideoInfos");
        if (videos != null) {
            List<ShortProgramData.StartUnlockVideoInfoBean> list = new ArrayList<>();
            for (int i = 0; i < videos.length(); i++) {
                JSONObject video = videos.optJSONObject(i);
                if (video != null) {
                    ShortProgramData.StartUnlockVideoInfoBean info = new ShortProgramData.StartUnlockVideoInfoBean();
                    info.videoQipuId = video.optString("videoQipuId");
                    list.add(info);
                }
            }
            suite.unlockVideoInfos = list;
        }
        JSONObject activity = item.optJSONObject("activityInfoBean");
        if (activity != null) {
            suite.activityInfoBean = new ShortProgramData.ActivityInfoBean();
            suite.activityInfoBean.activityId = activity.optString("activityId");
            suite.activityInfoBean.activityType = activity.optString("activityType");
        }
        JSONObject head = item.optJSONObject("headResourceBean");
        if (head != null) {
            suite.headResourceBean = new ShortProgramData.HeadResourceBean();
            suite.headResourceBean.title = head.optString("title");
            suite.headResourceBean.image = head.optString("image");
        }
        // every suite carries its colours: the panel and the grid draw with them
        JSONObject style = item.optJSONObject("styleBean");
        ShortProgramData.StyleBean colours = new ShortProgramData.StyleBean();
        if (style != null) {
            colours.startBtnColor = color(style, "startBtnColor");
            colours.endBtnColor = color(style, "endBtnColor");
            colours.btnColor = color(style, "btnColor");
            colours.borderColor = color(style, "borderColor");
            colours.borderColorSel = color(style, "borderColorSel");
            colours.bgColor = color(style, "bgColor");
            colours.bgColorSel = color(style, "bgColorSel");
            colours.boldBannerBgColor = color(style, "boldBannerBgColor");
            colours.boldBannerBgColorSel = color(style, "boldBannerBgColorSel");
        }
        suite.styleBean = colours;
        return suite;
    }

    private static ShortProgramData.RichTextRange parseRange(JSONObject json) {
        if (json == null) {
            return null;
        }
        ShortProgramData.RichTextRange range = new ShortProgramData.RichTextRange();
        range.location = json.optInt("location");
        range.length = json.optInt("length");
        return range;
    }

    /** A colour given as "#AARRGGBB"/"#RRGGBB"; 0 when it is missing or no colour. */
    private static int color(JSONObject json, String key) {
        String colour = json.optString(key);
        if (colour.isEmpty()) {
            return 0;
        }
        try {
            return Color.parseColor(colour);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
