package com.iqiyi.vipcashier.parser;

import androidx.annotation.Nullable;

import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.payment.paytype.models.PayType;
import com.iqiyi.vipcashier.adapter.VipResultAdapter;
import com.iqiyi.vipcashier.model.VipPayResultData;
import com.iqiyi.vipcashier.model.VipResultViewModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The result page query's answer. Each part of data becomes one row of the page, in this order:
 * the order (resultInfo), then each titled block (a title row and the block's row): the offered
 * packages (goodsTitle, goods), the privilege packs (bundleTitle, bottomPrivilegeInfos) and the
 * marketing entries (marketTitle, marketResults). A part that is missing or empty makes no row.
 */
public class VipPayResultParser extends PayBaseParser<VipPayResultData> {

    @Nullable
    @Override
    public VipPayResultData parse(JSONObject rawData) {
        if (rawData == null) {
            return null;
        }
        VipPayResultData result = new VipPayResultData();
        result.code = readString(rawData, "code");
        result.message = readString(rawData, "message");
        JSONObject data = readObj(rawData, "data");
        if (data == null) {
            return result;
        }
        String vipType = readString(data, "vipType");
        List<VipResultViewModel> models = new ArrayList<>();
        JSONObject info = readObj(data, "resultInfo");
        if (info != null) {
            addRow(models, VipResultAdapter.ORDER_TYPE, vipType, parseResultInfo(info));
        }
        List<Object> goods = new ArrayList<>();
        JSONArray goodArr = readArr(data, "goods");
        for (int i = 0; goodArr != null && i < goodArr.length(); i++) {
            JSONObject obj = readObj(goodArr, i);
            if (obj != null) {
                goods.add(parseGood(obj, i));
            }
        }
        addBlock(models, readString(data, "goodsTitle"), VipResultAdapter.BUY_TYPE, vipType, goods);
        List<Object> packs = new ArrayList<>();
        JSONArray packArr = readArr(data, "bottomPrivilegeInfos");
        for (int i = 0; packArr != null && i < packArr.length(); i++) {
            JSONObject obj = readObj(packArr, i);
            if (obj != null) {
                VipPayResultData.BottomPrivilegeInfo pack = new VipPayResultData.BottomPrivilegeInfo();
                pack.id = readString(obj, "id");
                pack.productName = readString(obj, "productName");
                pack.productAmount = readString(obj, "productAmount");
                pack.productUnit = readString(obj, "productUnit");
                pack.resultPageButtonText = readString(obj, "resultPageButtonText");
                pack.resultPageButtonParam = readString(obj, "resultPageButtonParam");
                pack.resultPageButtonParamType = readString(obj, "resultPageButtonParamType");
                packs.add(pack);
            }
        }
        addBlock(models, readString(data, "bundleTitle"), VipResultAdapter.BUNDDLE_TYPE, vipType, packs);
        List<Object> markets = new ArrayList<>();
        JSONArray marketArr = readArr(data, "marketResults");
        for (int i = 0; marketArr != null && i < marketArr.length(); i++) {
            JSONObject obj = readObj(marketArr, i);
            if (obj != null) {
                VipPayResultData.MarketResult market = new VipPayResultData.MarketResult();
                market.id = readString(obj, "id");
                market.adwordText = readString(obj, "adwordText");
                market.bottomPictureUrl = readString(obj, "bottomPictureUrl");
                market.buttonParam = readString(obj, "buttonParam");
                market.buttonParamType = readString(obj, "buttonParamType");
                markets.add(market);
            }
        }
        addBlock(models, readString(data, "marketTitle"), VipResultAdapter.MARKET_TYPE, vipType, markets);
        result.models = models;
        JSONObject floatObj = readObj(data, "floatLayer");
        if (floatObj != null) {
            result.floatLayer = new VipPayResultData.FloatLayer();
            result.floatLayer.pictureUrl = readString(floatObj, "pictureUrl");
            result.floatLayer.url = readString(floatObj, "url");
        }
        return result;
    }

    private void addBlock(List<VipResultViewModel> models, String title, int viewtype, String vipType, List<Object> parts) {
        if (parts.isEmpty()) {
            return;
        }
        if (!title.isEmpty()) {
            VipPayResultData.BigTitle bigTitle = new VipPayResultData.BigTitle();
            bigTitle.name = title;
            List<Object> titleParts = new ArrayList<>();
            titleParts.add(bigTitle);
            addRow(models, VipResultAdapter.TITLE_TYPE, vipType, titleParts);
        }
        addRow(models, viewtype, vipType, parts);
    }

    private void addRow(List<VipResultViewModel> models, int viewtype, String vipType, Object part) {
        VipResultViewModel vm = new VipResultViewModel();
        vm.viewtype = viewtype;
        vm.mViptype = vipType;
        if (part instanceof List) {
            vm.baseDataList = (List<Object>) part;
        } else {
            vm.baseDataList = new ArrayList<>();
            vm.baseDataList.add(part);
        }
        models.add(vm);
    }

    private VipPayResultData.ResultInfo parseResultInfo(JSONObject obj) {
        VipPayResultData.ResultInfo info = new VipPayResultData.ResultInfo();
        info.realFee = readInt(obj, "realFee");
        info.productCode = readString(obj, "productCode");
        info.openDuration = readString(obj, "openDuration");
        info.openDurationUnit = readString(obj, "openDurationUnit");
        info.openVipName = readString(obj, "openVipName");
        info.hasGift = readBoolean(obj, "hasGift");
        info.giftDuration = readString(obj, "giftDuration");
        info.giftDurationUnit = readString(obj, "giftDurationUnit");
        info.giftVipName = readString(obj, "giftVipName");
        info.deadline = readString(obj, "deadline");
        info.moreDetailText = readString(obj, "moreDetailText");
        info.moreDetailUrl = readString(obj, "moreDetailUrl");
        info.moreDetailUrlType = readString(obj, "moreDetailUrlType");
        info.autoRenew = readBoolean(obj, "autoRenew");
        info.autoRenewTime = readString(obj, "autoRenewTime");
        JSONObject privilege = readObj(obj, "privilege");
        if (privilege != null) {
            info.privilege = new VipPayResultData.Privilege();
            info.privilege.icon = readString(privilege, "icon");
            info.privilege.url = readString(privilege, "url");
            info.privilege.urlType = readString(privilege, "urlType");
        }
        return info;
    }

    private VipPayResultData.Good parseGood(JSONObject obj, int index) {
        VipPayResultData.Good good = new VipPayResultData.Good();
        good.index = index;
        good.name = readString(obj, "name");
        good.subheading = readString(obj, "subheading");
        good.productCode = readString(obj, "productCode");
        good.skuId = readString(obj, "skuId");
        good.price = readInt(obj, "price");
        good.amount = readInt(obj, "amount");
        good.payAutoRenew = readString(obj, "payAutoRenew");
        good.showPasswordFreeWindow = readBoolean(obj, "showPasswordFreeWindow");
        good.tips = readString(obj, "tips");
        good.tipsType = readString(obj, "tipsType");
        good.pictureUrl = readString(obj, "pictureUrl");
        good.adwordText = readString(obj, "adwordText");
        good.buttonText = readString(obj, "buttonText");
        JSONArray payTypes = readArr(obj, "payTypeList");
        if (payTypes != null) {
            good.payTypeList = new ArrayList<>();
            for (int i = 0; i < payTypes.length(); i++) {
                JSONObject typeObj = readObj(payTypes, i);
                if (typeObj != null) {
                    PayType payType = new PayType();
                    payType.payType = readString(typeObj, "payType");
                    payType.name = readString(typeObj, "name");
                    payType.iconUrl = readString(typeObj, "iconUrl");
                    payType.passwordFreeOpened = readBoolean(typeObj, "passwordFreeOpened");
                    payType.passwordFreeOpenTips = readString(typeObj, "passwordFreeOpenTips");
                    good.payTypeList.add(payType);
                }
            }
        }
        return good;
    }
}
