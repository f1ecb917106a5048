/*
 * Holds a pre-request response for buying items of an album: album info, per-item packages, a
 * price table keyed by count, promotion texts, pay types and layout Locations. The static
 * parsePackData first updates the isSelect flags on packageList. It then recomputes assistInfo
 * from the selection: the selected count, unit and total prices, the real price taken from
 * priceMap, a JSON bundle string and a promotion line. Callers read the results from
 * data.assistInfo, which is created along with the object.
 */
package com.iqiyi.vipcashier.model;

import com.iqiyi.basepay.log.Log2;
import org.velreren.android.video.basepay.parser.PayBaseModel;
import com.iqiyi.payment.paytype.models.PayType;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreRequestData extends PayBaseModel
{
    public String code;
    public String message;
    public AlbumInfo albumInfo;
    public List<PackageItem> packageList;
    /**
     * Keyed by selected count as a decimal string, with each entry holding a "price" string. For
     * example, parsePackData looks up key "3" when three items are selected.
     */
    public Map<String, Map<String, String>> priceMap;
    public SelectAllPromotion selectAllPromotion;
    /**
     * Created eagerly so that parsePackData can write into it without first creating it.
     */
    public AssistInfo assistInfo = new AssistInfo();
    public List<PayType> payTypeList;

    //抬头数据
    public Location vodTitleLocation;
    //选择全选数据
    public Location selectAllLocation;
    //付费确认按钮数据
    public Location payButtonLocation;
    //常见问题
    public Location FAQLoaction;
    //详情描述
    public Location detailsDescLocation;
    //会员服务协议
    public Location vipServiceAgreementLocation;
    public Location extraTipsLocation;
    public Location customServiceLocation;

    public boolean showPasswordFreeWindow = false;

    public static class AlbumInfo extends PayBaseModel
    {
        public String albumId;
        public String pid;
        public String skuId;
        public String name;
    }

    /**
     * One purchasable item; parsePackData toggles isSelect and adds up unitPrice.
     */
    public static class PackageItem extends PayBaseModel
    {
        public String pid;
        public String skuId;
        public String tvId;
        public boolean isSelect;
        public String name;
        public int tvOrder;
        public int unitPrice;
        public String currencySymbol;
        public String currencyUnit;
    }

    /**
     * defaultText is the fallback promotion line, and marketingInfoList gives per-count overrides
     * that are matched by MarketingInfo.amount.
     */
    public static class SelectAllPromotion extends PayBaseModel
    {
        public String defaultText;
        public List<MarketingInfo> marketingInfoList;
    }

    public static class MarketingInfo extends PayBaseModel
    {
        public int amount;
        public String text;
        public String code;
    }

    /**
     * parsePackData writes selectNum, isAveragePrice, the three prices, bunddleJsonStr and
     * txtPromotion. It leaves selectIndex, scenePayType, currencyUnit and currencySymbol
     * untouched.
     */
    public static class AssistInfo extends PayBaseModel
    {
        public int selectIndex = 0;
        public int selectNum = 0;
        public boolean isAveragePrice = false;
        public int unitPrice = 0;
        public int totalPrice = 0;
        public int realPrice = 0;
        public String bunddleJsonStr = "";
        public int scenePayType = 0;
        public String currencyUnit = "";
        public String currencySymbol="";
        public String txtPromotion = "";
    }

    /**
     * 选择选集逻辑
     * index == -2    unselected all(All of the data must be clear).
     * index == -1    selected all.
     * index >=0      selected a item.
     */
    public static PreRequestData parsePackData(PreRequestData data, int index)
    {
        // Null data, or a null or empty packageList, returns the input unchanged and leaves
        // assistInfo as it was.
        if (null == data)
        {
            return data;
        }

        if (null == data.packageList || data.packageList.size() <= 0)
        {
            return data;
        }

        // Results go into the same assistInfo object the caller holds, and the method returns data
        // itself.
        AssistInfo assistInfo = data.assistInfo;
        int totalNum = 0;
        int sameSavePirce = 0;
        int totalPrice = 0;
        // Starts true and is cleared by the first item whose unitPrice differs from item 0's. For
        // example, prices 100, 100, 120 end as false.
        assistInfo.isAveragePrice = true;   // 假设相同
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < data.packageList.size(); i++)
        {
            // An index of 0 or more toggles only that item, so two calls with the same index
            // restore it. An index past the end toggles nothing, and negative values other than -1
            // and -2 change no flags, but the prices are still recomputed.
            PackageItem item = data.packageList.get(i);

            // 更新选集标志位
            if (index >= 0)
            {
                if (index == i)
                {
                    item.isSelect = !item.isSelect;
                }
            }
            else if (index == -1)
            {
                item.isSelect = true;
            }
            else if (index == -2)
            {
                item.isSelect = false;
            }

            // Item 0 is the baseline, and assistInfo.unitPrice ends as its price whether or not it
            // is selected.
            if (i == 0)
            {
                // 第一元素，认为是基准数据，保存该价格
                sameSavePirce = item.unitPrice;
            }
            // Price sameness is checked across every item, not just the selected ones.
            if (sameSavePirce != item.unitPrice)
            {
                // 判断选集的价格是否相同：每个选集都是第一个基准数据比较
                assistInfo.isAveragePrice = false;
            }

            // 拼装捆绑支付数据
            if (item.isSelect)
            {
                // Totals cover only the selected items. For example, two selected at 200 each give
                // selectNum 2 and totalPrice 400.
                totalNum++;
                totalPrice += item.unitPrice;

                try
                {
                    // Each selected item becomes one bundle entry with amount 1 and autoRenew "0";
                    // pid maps to productCode and tvId to aid.
                    JSONObject jsonItem = new JSONObject();
                    jsonItem.put("productCode", item.pid);
                    jsonItem.put("skuId", item.skuId);
                    jsonItem.put("aid", item.tvId);
                    jsonItem.put("amount", 1);
                    jsonItem.put("autoRenew", "0");
                    jsonArray.put(jsonItem);
                }
                catch (JSONException e)
                {
                    // A failing put is logged and that entry is left out of the array, but the
                    // item has already been counted in selectNum and totalPrice.
                    Log2.logException(e);
                }
            }
        }

        assistInfo.selectNum = totalNum;
        assistInfo.unitPrice = sameSavePirce;
        assistInfo.totalPrice = totalPrice;
        // realPrice defaults to the plain sum and is replaced only when priceMap has an entry for
        // the selected count.
        assistInfo.realPrice = totalPrice;
        if (null != data.priceMap)
        {
            // A count of 0 is looked up too, under key "0".
            Map<String, String> priceMapItem = data.priceMap.get(totalNum + "");
            if (null != priceMapItem)
            {
                // The "price" value must be a decimal integer string; a missing or non-numeric
                // value makes Integer.parseInt throw NumberFormatException out of this method. For
                // example, three selected at 100 with {"3": {"price": "250"}} give totalPrice 300
                // and realPrice 250.
                int iHeadPrice = Integer.parseInt(priceMapItem.get("price"));
                assistInfo.realPrice = iHeadPrice;
            }
        }

        // With nothing selected, the bundle string is reset to its empty default.
        if (jsonArray.length() > 0)
        {
            assistInfo.bunddleJsonStr = jsonArray.toString();
        }
        else
        {
            assistInfo.bunddleJsonStr = "";
        }

        // 底部提示语
        if (null != data.selectAllPromotion)
        {
            // defaultText applies when nothing is selected or no amount matches. Otherwise the
            // first marketingInfoList entry whose amount equals the selected count wins.
            assistInfo.txtPromotion = data.selectAllPromotion.defaultText;
            if (totalNum > 0)
            {
                if (null != data.selectAllPromotion.marketingInfoList && data.selectAllPromotion.marketingInfoList.size() > 0)
                {
                    for (MarketingInfo itemInfo : data.selectAllPromotion.marketingInfoList)
                    {
                        if (totalNum == itemInfo.amount)
                        {
                            assistInfo.txtPromotion = itemInfo.text;
                            break;
                        }
                    }
                }
            }
        }

        return data;
    }
}
