/*
 * Turns the cashier JSON response into one VipPayData holding tabs, user info, store texts, menus,
 * products, upgrade packages and red-envelope settings. parse is the only entry point: it reads
 * code and msg, then works through the "data" object in one of two modes chosen by isHalf. Full
 * mode reads basicData, tabInfo and userInfo, and finds the store node through extraInfo or
 * through extraData keyed by the pidkey that tab parsing chose. Half mode takes the store node
 * from the storeInfo array and reads its products from there. Order matters: parseTabInfo must run
 * before the extraData lookup, parseBundleModel before any product parsing, and selection,
 * red-envelope and upgrade post-processing only after the product lists exist.
 */
package com.iqiyi.vipcashier.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.basepay.register.RegisteredUtils;
import com.iqiyi.basepay.util.MoneyFormat;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.payment.paytype.models.PayType;
import com.iqiyi.payment.paytype.parser2.PayTypeParser;
import com.iqiyi.vipcashier.model.AdditionModel;
import com.iqiyi.vipcashier.model.AgreeModel;
import com.iqiyi.vipcashier.model.BigPrivilegeModel;
import com.iqiyi.vipcashier.model.BundleItem;
import com.iqiyi.vipcashier.model.BundleModel;
import com.iqiyi.vipcashier.model.CashierConfig;
import com.iqiyi.vipcashier.model.CashierPayModel;
import com.iqiyi.vipcashier.model.CouponInfo;
import com.iqiyi.vipcashier.model.CrossPriceModel;
import com.iqiyi.vipcashier.model.GPadPayTypeModel;
import com.iqiyi.vipcashier.model.GiftCardGroup;
import com.iqiyi.vipcashier.model.ListPrivilegeModel;
import com.iqiyi.vipcashier.model.Location;
import com.iqiyi.vipcashier.model.MarkTag;
import com.iqiyi.vipcashier.model.MarketingModule;
import com.iqiyi.vipcashier.model.MenuModel;
import com.iqiyi.vipcashier.model.PointsActivityModel;
import com.iqiyi.vipcashier.model.PopProductTitleModel;
import com.iqiyi.vipcashier.model.PriceModel;
import com.iqiyi.vipcashier.model.ProductTitleModel;
import com.iqiyi.vipcashier.model.SmallPrivilegeModel;
import com.iqiyi.vipcashier.model.SwitchModel;
import com.iqiyi.vipcashier.model.TextResource;
import com.iqiyi.vipcashier.model.UpdateProductTitleModel;
import com.iqiyi.vipcashier.model.UserModel;
import com.iqiyi.vipcashier.model.VipPayData;
import com.iqiyi.vipcashier.model.VipPurchaseRecord;
import com.iqiyi.vipcashier.model.VipTab;
import com.iqiyi.vipcashier.model.VipTitle;
import com.iqiyi.vipcashier.theme.CashierThemeConfig;
import com.iqiyi.vipcashier.util.LocationParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Its only state is isHalf, fixed at construction; each parse call builds a new VipPayData, and
 * readProduct adds its pingback and price strings to that object.
 */
public class VipPayDataParser extends PayBaseParser<VipPayData> {

    /**
     * Chooses the store node key ("storeNodeLocations" in half mode, "storeNodelocations"
     * otherwise), where store info comes from, and whether a product's pid comes from the store or
     * from each package.
     */
    private boolean isHalf = false;

    public VipPayDataParser(boolean isHalf) {
        this.isHalf = isHalf;
    }

    /**
     * Returns null when storeInfo is missing or when it has neither an agreement list nor an FAQ
     * location. Otherwise the list holds the agreements in order, padded with null slots, and the
     * FAQ goes at index 2.
     */
    private AgreeModel parseAgreeModel(JSONObject storeInfo) {
        if (storeInfo == null) {
            return null;
        }
        List<Location> agreeList = parseListKeyInStoreNodelocations(storeInfo, "agreementGroupLocation");
        Location faq = parseOneKeyInStoreNodelocations(storeInfo, "FAQLocation");
        if (agreeList == null && faq == null) {
            return null;
        }

        AgreeModel model = new AgreeModel();
        model.marketType = 11;
        model.list = new ArrayList<>();
        if (agreeList != null) {
            for (int i = 0; i < agreeList.size(); ++i) {
                AgreeModel.AgreementItem item = new AgreeModel.AgreementItem();
                item.title = agreeList.get(i).text;
                item.url = agreeList.get(i).url;
                // Only the first agreement gets the update note, and only when the update location
                // has both a non-empty icon and non-empty text. The icon goes into subtitle and
                // the text into content.
                if (i == 0) {
                    Location update = parseOneKeyInStoreNodelocations(storeInfo, "agreementUpdate");
                    if (update != null && !StringUtils2.isEmpty(update.icon) && !StringUtils2.isEmpty(update.text)) {
                        item.subtitle = update.icon;
                        item.content = update.text;
                    }
                }
                model.list.add(i, item);
            }
        }

        //补全占位，保持3项
        if (model.list.size() == 0) {
            // The padding puts the FAQ at index 2 whatever the agreement count: no agreements
            // gives [null, null, faq] and one gives [a, null, faq]. With no FAQ, the list stays at
            // two entries. With three or more agreements, the FAQ is inserted at index 2 and
            // pushes the third agreement to index 3.
            model.list.add(0, null);
        }
        if (model.list.size() == 1) {
            model.list.add(1, null);
        }
        if (faq != null) {
            AgreeModel.AgreementItem item = new AgreeModel.AgreementItem();
            item.title = faq.text;
            item.url = faq.url;
            model.list.add(2, item);
        }
        return model;
    }


    /**
     * Gives "" when storeInfo or the autoRenewServiceDeclarationLocation entry is missing, and the
     * location's text otherwise.
     */
    private String parseAutorenewDialog(JSONObject storeInfo) {
        String str = "";
        if (storeInfo == null) {
            return str;
        }
        Location location = parseOneKeyInStoreNodelocations(storeInfo, "autoRenewServiceDeclarationLocation");
        if (location != null) {
            str = location.text;
        }

        return str;
    }

    /**
     * Same pattern as parseAutorenewDialog, for the defaultLoginGuide location.
     */
    private String parseDefaultLoginGuide(JSONObject storeInfo) {
        String str = "";
        if (storeInfo == null) {
            return str;
        }
        Location loginGuide = parseOneKeyInStoreNodelocations(storeInfo, "defaultLoginGuide");
        if (loginGuide != null) {
            str = loginGuide.text;
        }
        return str;
    }

    /**
     * The caller must pass a non-null array, because its length is read straight away. Banners are
     * stored on userModel, so they are dropped when userInfo was missing or when no entry survives
     * the filter.
     */
    private void parseBannerGroup(VipPayData data, JSONArray bannerLocationJsonObject) {
        TextResource resource;
        List<TextResource> resourceList = new ArrayList<>();
        for (int i = 0; i < bannerLocationJsonObject.length(); i++) {
            JSONObject bannerObject = bannerLocationJsonObject.optJSONObject(i);
            if (bannerObject != null) {
                resource = new TextResource();
                resource.style = bannerObject.optString("style");
                resource.text = bannerObject.optString("text");
                resource.imgUrl = bannerObject.optString("imgUrl");
                resource.redirectUrl = bannerObject.optString("redirectUrl");
                resource.isScrollable = bannerObject.optString("isScrollable");
                resource.interval = bannerObject.optInt("interval");
                // Negative intervals are clamped to zero, so -5 becomes 0. A missing interval
                // already reads as 0 through optInt.
                if (resource.interval < 0) {
                    resource.interval = 0;
                }
                // Entries with style "2" are parsed but left out of the list.
                if (!"2".equals(resource.style)) {
                    resourceList.add(resource);
                }
            }
        }
        if (resourceList.size() > 0 && data.userModel != null) {
            data.userModel.textResource = resourceList;
        }
    }

    /**
     * Returns null without userInfo. Defaults: empty strings for the text fields, status 1 and
     * expire 0.
     */
    private UserModel parseUserModel(JSONObject userInfo) {
        if (userInfo == null) {
            return null;
        }
        UserModel model = new UserModel();
        model.marketType = 2;
        model.isVipUser = userInfo.optString("isVipUser", "");
        model.vipSuperscript = userInfo.optString("vipSuperscript", "");
        model.vipDeadline = userInfo.optString("vipDeadline", "");
        // Only the part of vipDeadline before the first space is kept, so "x y z" becomes "x".
        if (model.vipDeadline.contains(" ")) {
            int index = model.vipDeadline.indexOf(" ");
            model.vipDeadline = model.vipDeadline.substring(0, index);
        }
        model.status = userInfo.optInt("status", 1);
        model.expire = userInfo.optInt("expire", 0);
        model.subTitle = userInfo.optString("subtitle", "");

        Map<String, String> params = new HashMap<>();
        params.put("pageType", "multi");
        params.put("from", "payResult");
        // This link is built from fixed parameters, and parse replaces it with vipStatusDetails'
        // url when that location exists.
        model.subTitleUrl = RegisteredUtils.buildJsonParams(101, 14, "qiyipay", params, null);
        return model;
    }

    /**
     * Builds the top-level tabs and their sub tabs and also sets data.pidkey, which parse later
     * uses to pick the store node from extraData. Style "1" takes pidkey from a selected top-level
     * tab and style "2" from a selected sub tab. Any other style leaves pidkey unset. Returns null
     * only for a null array.
     */
    private List<VipTitle> parseTabInfo(VipPayData data, JSONArray tabInfoArr) {
        if (tabInfoArr == null) {
            return null;
        }
        List<VipTitle> titleList = new ArrayList<>();
        boolean isHasSelect = false;
        for (int i = 0; i < tabInfoArr.length(); i++) {
            JSONObject tabInfoObject = tabInfoArr.optJSONObject(i);
            if (tabInfoObject != null) {
                VipTitle model = new VipTitle();
                model.name = tabInfoObject.optString("vipTypeName");
                model.vipType = tabInfoObject.optString("vipType");
                model.pid = tabInfoObject.optString("pid");
                model.isSelected = tabInfoObject.optBoolean("selected");
                model.selectedTitle = tabInfoObject.optString("selectedTitle");
                model.unselectedTitle = tabInfoObject.optString("unselectedTitle");
                // Several tabs may arrive selected. Each one overwrites pidkey in style "1", so
                // the last selected tab wins, and none of the others is cleared.
                if (model.isSelected) {
                    isHasSelect = true;
                    if ("1".equals(data.storeStyleType)) {
                        data.pidkey = model.pid;
                    }
                }
                if ("0".equals(model.vipType)) {
                    model.isAllVip = true;
                } else {
                    model.isAllVip = false;
                }
                // A non-empty subTab array becomes subTitleList. Each sub tab gets its skin from
                // its position among all subTab entries, and that count includes entries that are
                // not objects.
                JSONArray subTabArray = tabInfoObject.optJSONArray("subTab");
                if (subTabArray != null && subTabArray.length() > 0) {
                    model.subTitleList = new ArrayList<>();
                    boolean isHasSelect2 = false;
                    for (int j = 0; j < subTabArray.length(); j++) {
                        JSONObject subTabObject = subTabArray.optJSONObject(j);
                        if (subTabObject != null) {
                            VipTab tab = new VipTab();
                            tab.name = subTabObject.optString("vipTypeName");
                            tab.vipType = subTabObject.optString("vipType");
                            tab.isSelected = subTabObject.optBoolean("selected");
                            tab.pid = subTabObject.optString("pid");
                            tab.promotion = subTabObject.optString("promotion");
                            tab.selectedTitle = subTabObject.optString("selectedTitle");
                            tab.unselectedTitle = subTabObject.optString("unselectedTitle");
                            if (tab.isSelected) {
                                isHasSelect2 = true;
                                if ("2".equals(data.storeStyleType)) {
                                    data.pidkey = tab.pid;
                                }
                            }
                            if ("0".equals(tab.vipType)) {
                                tab.isAllVip = true;
                            } else {
                                tab.isAllVip = false;
                            }
                            selectTabSkin(tab, subTabArray.length(), j);
                            model.subTitleList.add(tab);
                        }
                    }
                    // When no sub tab is selected, the first one is selected. In style "2" its pid
                    // becomes pidkey, so the store node lookup still has a key.
                    if (!isHasSelect2 && model.subTitleList.size() > 0) {
                        model.subTitleList.get(0).isSelected = true;
                        if ("2".equals(data.storeStyleType)) {
                            data.pidkey = model.subTitleList.get(0).pid;
                        }
                    }
                } else {
                    // A tab with vipType "13" and no sub tabs gets one synthetic sub tab copied
                    // from its own fields and marked selected. parseProductTitleModel can then
                    // find a selected sub tab for it.
                    if (model.vipType.equals("13")) {
                        model.subTitleList = new ArrayList<>();
                        VipTab tab = new VipTab();
                        tab.name = model.name;
                        tab.vipType = model.vipType;
                        tab.pid = model.pid;
                        tab.isSelected = true;
                        tab.selectedTitle = model.selectedTitle;
                        tab.unselectedTitle = model.unselectedTitle;
                        model.subTitleList.add(tab);
                    }
                }
                titleList.add(model);
            }
        }
        // This fallback selects the first top-level tab but does not set pidkey, even in style
        // "1".
        if (!isHasSelect && titleList.size() > 0) {
            titleList.get(0).isSelected = true;
        }
        return titleList;
    }

    /**
     * Only sub-tab groups of exactly two or three get skins; other counts leave the skin fields as
     * they were. Colour and logo depend on vipType ("4", "58" or default). With two tabs the
     * background also depends on position. For example, [type 4, type 58] gives index 0
     * selectBackType4First and index 1 selectBackType58Second. With three tabs each vipType has
     * one shared background.
     */
    private void selectTabSkin(VipTab tab, int count, int index) {
        if (tab == null) {
            return;
        }
        if (count == 2 || count == 3) {
            if (tab.vipType.equals("4")) {
                tab.selectColor = CashierThemeConfig.selectColorType4;
                tab.selectLogo = CashierThemeConfig.selectLogoType4;
            } else if (tab.vipType.equals("58")) {
                tab.selectColor = CashierThemeConfig.selectColorType58;
                tab.selectLogo = CashierThemeConfig.selectLogoType58;
            } else {
                tab.selectColor = CashierThemeConfig.selectColorDefault;
                tab.selectLogo = CashierThemeConfig.selectLogoDefault;
            }
            if (count == 2) {
                if (tab.vipType.equals("4")) {
                    tab.selectBack = (index == 0 ? CashierThemeConfig.selectBackType4First : CashierThemeConfig.selectBackType4Second);
                } else if (tab.vipType.equals("58")) {
                    tab.selectBack = (index == 0 ? CashierThemeConfig.selectBackType58First : CashierThemeConfig.selectBackType58Second);
                } else {
                    tab.selectBack = (index == 0 ? CashierThemeConfig.selectBackDefaultFirst : CashierThemeConfig.selectBackDefaultSecond);
                }
            } else if (count == 3) {
                if (tab.vipType.equals("4")) {
                    tab.selectBack = CashierThemeConfig.selectBackType4OfThree;
                } else if (tab.vipType.equals("58")) {
                    tab.selectBack = CashierThemeConfig.selectBackType58OfThree;
                } else {
                    tab.selectBack = CashierThemeConfig.selectBackDefaultOfThree;
                }
            }
        }
    }

    /**
     * A null titleList is treated as empty. Style "1" takes the selected top-level tab's selectedTitle;
     * other styles take it from the selected sub tab of a selected tab. The last match wins, and
     * title stays null when nothing matches.
     */
    private ProductTitleModel parseProductTitleModel(List<VipTitle> titleList, String vipTypeName, String styleType, boolean isList) {
        ProductTitleModel model = new ProductTitleModel();
        model.marketType = 3;
        if (titleList == null) {
            titleList = new ArrayList<>();
        }
        boolean isStyleOne = "1".equals(styleType);
        if (isStyleOne) {
            model.iconTitle = vipTypeName;
            for (int i = 0; i < titleList.size(); i++) {
                if (titleList.get(i).isSelected) {
                    model.title = titleList.get(i).selectedTitle;
                }
            }
        } else {
            for (int i = 0; i < titleList.size(); i++) {
                if (titleList.get(i).isSelected && titleList.get(i).subTitleList != null) {
                    for (int j = 0; j < titleList.get(i).subTitleList.size(); j++) {
                        if (titleList.get(i).subTitleList.get(j).isSelected) {
                            model.title = titleList.get(i).subTitleList.get(j).selectedTitle;
                        }
                    }
                }
            }
        }
        // parse passes isList as true only when the privilege comparison model exists and has at
        // least one data row.
        model.hasArrow = isList;
        return model;
    }

    /**
     * Returns a non-null model whenever storeInfo exists, even when both package locations are
     * missing and its fields stay unset.
     */
    private UpdateProductTitleModel parseUpdateProductTitleModel(JSONObject storeInfo) {
        if (storeInfo == null) {
            return null;
        }
        UpdateProductTitleModel model = new UpdateProductTitleModel();
        Location autorenewLocation = parseOneKeyInStoreNodelocations(storeInfo, "autorenewProductPackage");
        if (autorenewLocation != null) {
            model.subTitle = autorenewLocation.text;
        }
        Location normalLocation = parseOneKeyInStoreNodelocations(storeInfo, "normalProductPackage");
        if (normalLocation != null) {
            model.title = normalLocation.text;
        }
        return model;
    }

    /**
     * Fills the title, link and image from three separate locations. Any missing location leaves
     * its fields unset rather than making the result null.
     */
    private BigPrivilegeModel parseBigPrivilegeModel(JSONObject storeInfo) {
        if (storeInfo == null) {
            return null;
        }
        BigPrivilegeModel model = new BigPrivilegeModel();
        model.marketType = 9;
        Location titleS = parseOneKeyInStoreNodelocations(storeInfo, "vipPrivilegeTitleLocation");
        if (titleS != null) {
            model.title = titleS.text;
        }
        Location link = parseOneKeyInStoreNodelocations(storeInfo, "vipRightDescLocation");
        if (link != null) {
            model.subtitle = link.text;
            model.url = link.url;
        }
        Location image = parseOneKeyInStoreNodelocations(storeInfo, "vipCoreRightPicLocation");
        if (image != null) {
            model.imageUrl = image.icon;
            model.imageClickUrl = image.url;
        }
        return model;
    }

    /**
     * privilegeGroupLocation's list is stored as given by LocationParser, and the model keeps its
     * own default when that list is null.
     */
    private SmallPrivilegeModel parseSmallPrivilegeModel(JSONObject storeInfo) {
        if (storeInfo == null) {
            return null;
        }
        SmallPrivilegeModel model = new SmallPrivilegeModel();
        model.marketType = 10;
        Location titleS = parseOneKeyInStoreNodelocations(storeInfo, "vipBasicRightTitleLocation");
        if (titleS != null) {
            model.title = titleS.text;
        }
        Location link = parseOneKeyInStoreNodelocations(storeInfo, "morePrivilegesLocation");
        if (link != null) {
            model.subtitle = link.text;
            model.url = link.url;
        }
        List<Location> privilegeList = parseListKeyInStoreNodelocations(storeInfo, "privilegeGroupLocation");
        if (privilegeList != null) {
            model.list = privilegeList;
        }
        return model;
    }

    /**
     * Keeps only the first selected product selected and records its index. For example, flags
     * [false, true, true] become [false, true, false] with selectProductIndex 1. When nothing is
     * selected, the first product is selected, but selectProductIndex keeps whatever value it had.
     */
    private void parseSelectProductList(VipPayData data) {
        if (data == null || data.productList == null || data.productList.size() <= 0) {
            return;
        }
        boolean isHasSelect = false;
        for (int i = 0; i < data.productList.size(); i++) {
            CashierPayModel model = data.productList.get(i);
            if (model.selected && !isHasSelect) {
                isHasSelect = true;
                data.selectProductIndex = i;
            } else {
                model.selected = false;
            }
        }
        if (!isHasSelect) {
            data.productList.get(0).selected = true;
        }
    }

    /**
     * When any product's red envelope is both shown and floating, every envelope that has a code
     * (state 1 or 2 from readRedEvelope) loses its inline display. The float then stands alone.
     * Envelopes without a code (state 0) are left unchanged.
     */
    private void resetRedEnvelopeList(VipPayData data) {
        if (data == null || data.productList == null || data.productList.size() <= 0) {
            return;
        }
        boolean isHasEvenlope = false;
        CashierPayModel model;
        for (int i = 0; i < data.productList.size(); i++) {
            model = data.productList.get(i);
            if (model != null && model.redEnvelope != null && model.redEnvelope.isShow && model.redEnvelope.showFloat) {
                isHasEvenlope = true;
                break;
            }
        }
        if (isHasEvenlope) {
            for (int j = 0; j < data.productList.size(); j++) {
                model = data.productList.get(j);
                if (model != null && model.redEnvelope != null && (model.redEnvelope.state == 2 || model.redEnvelope.state == 1)) {
                    data.productList.get(j).redEnvelope.showWithoutFloat = false;
                }
            }
        }
    }

    /**
     * Returns null when storeObject is null or has no node object under the isHalf-selected key.
     * Otherwise LocationParser gets the array, which may be null when the key is absent.
     */
    private List<Location> parseListKeyInStoreNodelocations(JSONObject storeObject, String key) {
        if (storeObject == null) {
            return null;
        }
        JSONObject nodeJson = storeObject.optJSONObject(isHalf ? "storeNodeLocations" : "storeNodelocations");
        if (nodeJson != null) {
            return LocationParser.parseLocations(nodeJson.optJSONArray(key));
        } else {
            return null;
        }
    }

    /**
     * Single-object form of parseListKeyInStoreNodelocations, with the same null rules.
     */
    private Location parseOneKeyInStoreNodelocations(JSONObject storeObject, String key) {
        if (storeObject == null) {
            return null;
        }
        JSONObject nodeJson = storeObject.optJSONObject(isHalf ? "storeNodeLocations" : "storeNodelocations");
        if (nodeJson != null) {
            return LocationParser.parseLocation(nodeJson.optJSONObject(key));
        } else {
            return null;
        }
    }

    /**
     * Always returns a model when storeInfo exists; its list may be empty. Entries come in a fixed
     * order, and each has its own menuType from 0 to 5, so a menuType stays the same when earlier
     * entries are missing. isValidVip must not be null because equalsIgnoreCase is called on it;
     * parse passes "" or optString values.
     */
    private MenuModel parseMenuModel(JSONObject storeInfo, String userAutoRenew, String isValidVip) {
        if (storeInfo == null) {
            return null;
        }
        MenuModel model = new MenuModel();
        model.list = new ArrayList<>();

        Location consumerService = parseOneKeyInStoreNodelocations(storeInfo, "customServiceLocation");
        if (consumerService != null) {
            consumerService.menuType = 0;
            model.list.add(consumerService);
        }

        // The auto-renew entry appears only when userAutoRenew is exactly "1" and isValidVip is
        // "true" in any letter case.
        if ("1".equals(userAutoRenew) && isValidVip.equalsIgnoreCase("true")) {
            Location autoRenew = parseOneKeyInStoreNodelocations(storeInfo, "autoRenewServiceLocation");
            if (autoRenew != null) {
                autoRenew.menuType = 1;
                model.list.add(autoRenew);
            }
        }

        Location exchange = parseOneKeyInStoreNodelocations(storeInfo, "expCardExchangeLocation");
        if (exchange != null) {
            exchange.menuType = 2;
            model.list.add(exchange);
        }

        Location phonePay = parseOneKeyInStoreNodelocations(storeInfo, "phonePay");
        if (phonePay != null) {
            phonePay.menuType = 3;
            model.list.add(phonePay);
        }

        Location passWord = parseOneKeyInStoreNodelocations(storeInfo, "passwordFreeServiceLocation");
        if (passWord != null) {
            passWord.menuType = 4;
            model.list.add(passWord);
        }

        Location couponExchange = parseOneKeyInStoreNodelocations(storeInfo, "CouponExchange");
        if (couponExchange != null) {
            couponExchange.menuType = 5;
            model.list.add(couponExchange);
        }

        return model;
    }

    /**
     * Both agreement text parts must exist, or the whole price model is null and the button texts
     * below are never read. The title joins the two texts, while the link comes from the first
     * part only.
     */
    private PriceModel parsePriceModel(JSONObject storeInfo) {
        if (storeInfo == null) {
            return null;
        }
        PriceModel model = new PriceModel();
        Location agree1 = parseOneKeyInStoreNodelocations(storeInfo, "newAgreementText1");
        Location agree2 = parseOneKeyInStoreNodelocations(storeInfo, "newAgreementText2");
        if (agree1 != null && agree2 != null) {
            model.agreeTitle = agree1.text + agree2.text;
            model.agreeUrl = agree1.url;

            Location update = parseOneKeyInStoreNodelocations(storeInfo, "agreementUpdate");
            if (update != null) {
                model.agreeUpateText = update.text;
                model.agreeUpdateIcon = update.icon;
            }

            Location AutoText = parseOneKeyInStoreNodelocations(storeInfo, "newButtonAutoText");
            if (AutoText != null) {
                model.autoPayButtonText = AutoText.text;
            }

            Location buttonText = parseOneKeyInStoreNodelocations(storeInfo, "newButtonText");
            if (buttonText != null) {
                model.payButtonText = buttonText.text;
            }

            // confirmAgreementText is read from the raw node instead of through LocationParser, so
            // that its text2, text3 and code fields are kept.
            JSONObject locationJson = storeInfo.optJSONObject(isHalf ? "storeNodeLocations" : "storeNodelocations");
            if (locationJson != null) {
                JSONObject text = locationJson.optJSONObject("confirmAgreementText");
                if (text != null) {
                    AdditionModel additionModel = new AdditionModel();
                    additionModel.text = text.optString("text");
                    additionModel.text2 = text.optString("text2");
                    additionModel.text3 = text.optString("text3");
                    additionModel.url = text.optString("url");
                    additionModel.code = text.optString("code");
                    model.additionModel = additionModel;
                }
            }
            return model;
        } else {
            return null;
        }
    }

    /**
     * Returns a non-null model for any storeInfo; title stays unset when priceDescriptionText is
     * missing.
     */
    private CrossPriceModel parseCrossPriceModel(JSONObject storeInfo) {
        if (storeInfo == null) {
            return null;
        }
        CrossPriceModel model = new CrossPriceModel();
        Location instruction = parseOneKeyInStoreNodelocations(storeInfo, "priceDescriptionText");
        if (instruction != null) {
            model.title = instruction.text;
        }
        return model;
    }

    /**
     * Unlike most builders here, this returns null when the recommendScanPayType location is
     * missing, not an empty model.
     */
    private GPadPayTypeModel parseGPadPayTypeModel(JSONObject storeInfo) {
        if (storeInfo == null) {
            return null;
        }
        GPadPayTypeModel model = new GPadPayTypeModel();
        Location obj = parseOneKeyInStoreNodelocations(storeInfo, "recommendScanPayType");
        if (obj == null) {
            return null;
        } else {
            model.text = obj.text;
            model.lightModeIcon = obj.icon;
            return model;
        }
    }

    /**
     * isShow decides whether products may show bundles, because readProduct checks it. That is why
     * parse builds this model before any product list.
     */
    private BundleModel parseBundleModel(JSONObject storeInfo) {
        if (storeInfo == null) {
            return null;
        }

        BundleModel model = new BundleModel();

        Location secTitle = parseOneKeyInStoreNodelocations(storeInfo, "welfareNotes");
        if (secTitle != null) {
            model.secTitle = secTitle.text;
            model.secUrl = secTitle.url;
        }

        model.isShow = false;
        List<Location> welfareLocations = parseListKeyInStoreNodelocations(storeInfo, "welfareLocation");
        // isShow becomes true whenever LocationParser returns a list, even an empty one. The title
        // is taken only when there is at least one entry.
        if (welfareLocations != null) {
            if (welfareLocations.size() > 0) {
                model.title = welfareLocations.get(0).text;
            }
            model.isShow = true;
        }

        return model;
    }

    /**
     * Leaves data.switchModel unchanged when storeSwitches is missing. Missing flags read as false
     * through optBoolean, and showRedEnvelopeFloatOnce always starts false.
     */
    private void parseStoreSwitches(JSONObject storeSwitchs, VipPayData data) {
        if (storeSwitchs != null) {
            SwitchModel switchModel = new SwitchModel();
            switchModel.bWeichatQuickLogin = storeSwitchs.optBoolean("weichatQuickLogin");
            switchModel.bAllPaymentQuickPay = storeSwitchs.optBoolean("allPaymentQuickPay");
            switchModel.bShowPasswordFreeWindow = storeSwitchs.optBoolean("showPasswordFreeWindow");
            switchModel.bPackageNumber = storeSwitchs.optBoolean("packageNumber");
            switchModel.defaultScanPayType = storeSwitchs.optBoolean("defaultScanPayType");
            switchModel.showRedEnvelopeFloatOnce = false;
            data.switchModel = switchModel;
        }
    }

    /**
     * Sets updrateProductType from the raw upgrade list and from the first main product marked
     * isUpgrade. The result is 0 for no upgrade packages and 1 for exactly one. With several
     * packages it is 2 for only auto-renew ones, 3 for only one-off ones, and otherwise 4 (auto)
     * or 5 (one-off) by that product's payAutoRenew. It returns early, leaving the type unchanged,
     * when productList is empty or no main product is an upgrade.
     */
    private void parseUpgradeInitData(VipPayData data, List<CashierPayModel> list) {
        if (data == null || data.productList == null || data.productList.size() <= 0) {
            return;
        }
        if (list == null || list.size() <= 0) {
            data.updrateProductType = 0;
        } else {
            if (list != null && list.size() <= 1) {
                data.updrateProductType = 1;
            } else {
                CashierPayModel product = null;
                for (int i = 0; i < data.productList.size(); ++i) {
                    CashierPayModel temp = data.productList.get(i);
                    if (temp != null && temp.isUpgrade) {
                        product = temp;
                        break;
                    }
                }
                if (product == null) {
                    return;
                }

                //判断是自动续费还是一次性的?
                if (data.upgradeAutoProductList != null && data.upgradeAutoProductList.size() > 1 && (data.upgradeProductList == null || data.upgradeProductList.size() <= 0)) {
                    // For example, an upgrade list with two auto-renew packages and no one-off
                    // ones gives type 2. One of each gives type 4 or 5, depending on the upgrade
                    // product.
                    data.updrateProductType = 2;
                } else if (data.upgradeProductList != null && data.upgradeProductList.size() > 1 && (data.upgradeAutoProductList == null || data.upgradeAutoProductList.size() <= 0)) {
                    data.updrateProductType = 3;
                } else {
                    data.updrateProductType = product.payAutoRenew.equals("0") ? 5 : 4;
                }

                //处理默认选中
                if (data.updrateProductType == 2 || data.updrateProductType == 4) {
                    // The package whose id matches the upgrade product is marked selected and its
                    // index recorded. Only the first match is used, and no index is recorded when
                    // nothing matches.
                    for (int i = 0; i < data.upgradeAutoProductList.size(); ++i) {
                        CashierPayModel temp = data.upgradeAutoProductList.get(i);
                        if (temp.id.equals(product.id)) {
                            temp.selected = true;
                            data.selectUpgrateAutoProuctIndex = i;
                            break;
                        }
                    }
                } else if (data.updrateProductType == 3 || data.updrateProductType == 5) {
                    for (int i = 0; i < data.upgradeProductList.size(); ++i) {
                        CashierPayModel temp = data.upgradeProductList.get(i);
                        if (temp.id.equals(product.id)) {
                            temp.selected = true;
                            data.selectUpgrateProuctIndex = i;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Any payAutoRenew other than "0" counts as auto-renew. parse calls this twice on one list,
     * once for each kind, so every package lands in exactly one result. The same model objects are
     * added, so selection changes show in both the split lists and the source. Returns null for
     * null or empty input and a possibly empty list otherwise.
     */
    private List<CashierPayModel> parserUpgradeProductList(List<CashierPayModel> productList, boolean isautoProduct) {
        List<CashierPayModel> itemList = null;
        if (productList != null && productList.size() > 0) {
            itemList = new ArrayList<>();
            for (CashierPayModel model : productList) {
                boolean iUpdrage = !model.payAutoRenew.equals("0");
                if (iUpdrage && isautoProduct) {
                    itemList.add(model);
                }
                if (!iUpdrage && !isautoProduct) {
                    itemList.add(model);
                }
            }
        }
        return itemList;
    }

    /**
     * Returns null for a null array; entries that are not objects are skipped. With isPackage set,
     * each parsed price is added to data.make_prices with commas, so prices 1800 and 2500 give
     * "1800,2500". A second call adds to the same string.
     */
    private List<CashierPayModel> parserProductList(JSONArray packageArray, VipPayData data, boolean isPackage, String styleType, String vipType, String vipTypeName, String serviceCode, String showCoupon, String packagePid, JSONObject vipPoints) {
        if (packageArray == null) {
            return null;
        }
        List<CashierPayModel> productList = new ArrayList<>();
        for (int i = 0; i < packageArray.length(); i++) {
            JSONObject packageObject = packageArray.optJSONObject(i);
            if (packageObject == null) {
                continue;
            }
            CashierPayModel model = readProduct(data, packageObject, styleType, vipType, vipTypeName, serviceCode, showCoupon, packagePid, vipPoints);
            if (model != null) {
                if (isPackage) {
                    if (StringUtils2.isEmpty(data.make_prices)) {
                        data.make_prices = model.price + "";
                    } else {
                        data.make_prices = data.make_prices + "," + model.price;
                    }
                }
                productList.add(model);
            }
        }
        return productList;
    }

    /**
     * Returns the bundle items sorted by PayBaseModel.sort, or null when none qualify. When the
     * product carries added points, a points item with sort -999 is added first.
     */
    private List<BundleItem> readBunddle(JSONArray productBundles, CashierPayModel product, JSONObject vipPoints) {
        List<BundleItem> list = new ArrayList<>();
        if (product.addedPoints > 0) {
            BundleItem pointsItem = new BundleItem();
            pointsItem.showName = "会员积分";
            pointsItem.salesPrice = product.addedPoints;
            pointsItem.priceShowText = "可兑换精彩好礼";
            pointsItem.iconText = "说明";
            pointsItem.isShow = "1";
            pointsItem.selected = 0;
            pointsItem.sort = -999;
            pointsItem.isPoints = true;

            if (vipPoints != null) {
                pointsItem.icon = vipPoints.optString("icon");
                pointsItem.description = vipPoints.optString("description");
                if (!StringUtils2.isEmpty(pointsItem.description)) {
                    // Each placeholder is replaced with product values. Numbers are wrapped in '#'
                    // marks, so addedPoints 120 becomes "#120#", while the vip type name and
                    // product name are joined without marks.
                    if (pointsItem.description.contains("${basicData.vipTypeName}${packageList.item.name}")) {
                        pointsItem.description = pointsItem.description.replace("${basicData.vipTypeName}${packageList.item.name}", product.vipTypeName + product.name);
                    }
                    if (pointsItem.description.contains("${packageList.item.addedPoints}")) {
                        pointsItem.description = pointsItem.description.replace("${packageList.item.addedPoints}", "#" + product.addedPoints + "#");
                    }
                    if (pointsItem.description.contains("${packageList.item.skuPoints}")) {
                        pointsItem.description = pointsItem.description.replace("${packageList.item.skuPoints}", "#" + product.skuPoints + "#");
                    }
                    if (pointsItem.description.contains("${packageList.item.extraPointsRatio}")) {
                        pointsItem.description = pointsItem.description.replace("${packageList.item.extraPointsRatio}", "#" + product.extraPointsRatio + "#");
                    }
                }
            }

            list.add(pointsItem);
        }

        if (productBundles != null) {
            for (int i = 0; i < productBundles.length(); i++) {
                if (productBundles.optJSONObject(i) == null) {
                    continue;
                }
                BundleItem item = new BundleItem();
                item.isPoints = false;
                item.productAmount = productBundles.optJSONObject(i).optInt("additionalProductAmount");
                productBundles.optJSONObject(i).optInt("additionalProductAutoRenew");
                item.productCode = productBundles.optJSONObject(i).optString("additionalProductCode");
                item.skuAmount = productBundles.optJSONObject(i).optInt("additionalSkuAmount");
                item.skuId = productBundles.optJSONObject(i).optString("additionalSkuId");
                item.showName = productBundles.optJSONObject(i).optString("showName");
                productBundles.optJSONObject(i).optString("promotionText");
                item.iconText = productBundles.optJSONObject(i).optString("iconText");
                item.originalPrice = productBundles.optJSONObject(i).optInt("originalPrice");
                item.salesPrice = productBundles.optJSONObject(i).optInt("salesPrice");
                item.selected = productBundles.optJSONObject(i).optInt("selected");
                item.defaultSelected = item.selected;
                item.sort = productBundles.optJSONObject(i).optInt("sort");
                productBundles.optJSONObject(i).optString("code");
                item.isShow = productBundles.optJSONObject(i).optString("isShow");
                item.priceShowText = productBundles.optJSONObject(i).optString("priceShowText");
                productBundles.optJSONObject(i).optString("priceShowType");
                // Bundle items take the parent product's money unit instead of reading one from
                // the bundle entry.
                item.moneyUnit = product.moneyUnit;
                item.icon = productBundles.optJSONObject(i).optString("skuIcon");
                // An entry is kept only with a non-empty productCode, a non-empty showName and an
                // explicit salesPrice key. A missing salesPrice would otherwise read as 0.
                if (!StringUtils2.isEmpty(item.productCode) && !StringUtils2.isEmpty(item.showName) && productBundles.optJSONObject(i).has("salesPrice")) {
                    list.add(item);
                }
            }
        }

        if (list.size() >= 1) {
            return (List<BundleItem>) PayBaseModel.sort(list);
        } else {
            return null;
        }
    }

    /**
     * Builds one product and also writes to the shared data object: make_prices through its
     * caller, self_ext, and the red-envelope pingback fields. It depends on data.bundleModel
     * already being set.
     */
    private CashierPayModel readProduct(VipPayData data, JSONObject packageObject, String styleType, String vipType, String vipTypeName, String serviceCode, String showCoupon, String packagePid, JSONObject vipPoints) {
        if (packageObject == null) {
            return null;
        }
        CashierPayModel model = new CashierPayModel();
        model.id = packageObject.optString("id");
        model.vipType = vipType;
        model.vipTypeName = vipTypeName;
        // In half mode every product takes the store's pid, passed in as packagePid. In full mode
        // each package supplies its own pid.
        if (isHalf) {
            model.pid = packagePid;
        } else {
            model.pid = packageObject.optString("pid");
        }
        // Coupons are shown unless showCoupon is exactly "1", so an empty or missing value shows
        // them.
        boolean isShowCoupon = !"1".equals(showCoupon);
        model.serviceCode = serviceCode;
        packageObject.optString("unit");
        model.skuId = packageObject.optString("skuId");

        // A zero, negative or missing skuAmount becomes "", and positive values become their
        // decimal text.
        int skuAmount = packageObject.optInt("skuAmount");
        if (skuAmount <= 0) {
            model.skuAmount = "";
        } else {
            model.skuAmount = skuAmount + "";
        }

        model.isUpgrade = packageObject.optInt("isUpgrade", 0) == 1;
        model.amount = packageObject.optInt("amount", -1);
        model.price = packageObject.optInt("price", -1);
        model.originalPrice = packageObject.optInt("originalPrice", -1);
        // For upgrade packages the per-unit prices are multiplied by amount, so price 1500 with
        // amount 3 becomes 4500. The coupon parameters and the strike-through check below then use
        // this total.
        if (model.isUpgrade) {
            model.price = model.price * model.amount;
            model.originalPrice = model.originalPrice * model.amount;

        }
        model.sort = packageObject.optInt("sort", -1);
        model.payAutoRenew = packageObject.optString("payAutoRenew", "0");
        packageObject.optString("marketingPositionWords");
        packageObject.optString("marketingPositionUrl");
        model.promotion = packageObject.optString("promotion", "");
        model.needPayFee = packageObject.optInt("needPayFee", -1);

        // The recommend flag becomes the initial selection. parseSelectProductList later keeps
        // only one selected product in full mode.
        if ("1".equals(packageObject.optString("recommend", ""))) {
            model.selected = true;
        } else {
            model.selected = false;
        }
        model.moneyUnit = packageObject.optString("moneyUnit", "");
        model.name = packageObject.optString("name", "");
        if (StringUtils2.isEmpty(model.name)) {
            model.name = packageObject.optString("text3", "");
        }
        model.autoRenewTip = packageObject.optString("autoRenewTip", "");
        model.type = packageObject.optInt("type", 1);
        if ("true".equalsIgnoreCase(packageObject.optString("upgradeAll"))) {
            model.upgradeAll = true;
        } else {
            model.upgradeAll = false;
        }
        if (isShowCoupon) {
            JSONObject couponInfo = readObj(packageObject, "couponInfo");
            if (couponInfo != null) {
                model.couponInfo = new CouponInfo(couponInfo);
            }
        }

        //products bundle
        model.showProductBundles = packageObject.optString("showProductBundles");
        model.addedPoints = packageObject.optInt("addedPoints");
        model.skuPoints = packageObject.optString("skuPoints");
        model.extraPointsRatio = packageObject.optString("extraPointsRatio");

        // The bundle list is always built, but showBundle needs both a non-empty list and a store
        // bundle model with isShow set.
        model.bundleList = readBunddle(packageObject.optJSONArray("productBundles"), model, vipPoints);
        BundleModel bundleModel = data.bundleModel;
        if (model.bundleList != null && model.bundleList.size() != 0 && bundleModel != null && bundleModel.isShow) {
            model.showBundle = true;
        } else {
            model.showBundle = false;
        }

        JSONArray payTypeListArr = packageObject.optJSONArray("payTypeOptions");
        model.payTypeSummary = PayTypeParser.parsePayTypeSummary(payTypeListArr);
        model.payTypeGroup = PayTypeParser.parsePayTypeGroup(payTypeListArr);
        model.payTypeList = PayTypeParser.parseByType(payTypeListArr, 0);
        // hasPayTypeGroup needs a parsed group and a non-empty type-0 list from the same
        // payTypeOptions array.
        model.hasPayTypeGroup = model.payTypeGroup != null && model.payTypeList != null && model.payTypeList.size() > 0;

        // recommendPayType also rewrites the recommend flags in payTypeList, so it must run after
        // that list is set.
        model.recommendPayType = recommendPayType(model);
        model.pointsActivities = readPointsActivities(packageObject);

        // The envelope state uses the selected flag as it is here, taken straight from the
        // server's recommend value, before parseSelectProductList changes any selection.
        model.redEnvelope = readRedEvelope(packageObject.optJSONObject("redPacket"), model.selected);
        model.pingbackExt = packageObject.optString("pingbackExt");
        model.bottomPromotion = packageObject.optString("bottomPromotion");
        if (!StringUtils2.isEmpty(model.pingbackExt)) {
            if (StringUtils2.isEmpty(data.self_ext)) {
                data.self_ext = model.pingbackExt;
            } else {
                data.self_ext = data.self_ext + "," + model.pingbackExt;
            }
        }

        // These pingback fields are overwritten by every product that has a red packet, including
        // upgrade packages, so the last such product parsed wins.
        if (model.redEnvelope != null) {
            data.self_e = model.redEnvelope.pingbackE;
            data.self_bkt = model.redEnvelope.pingbackBkt;
            data.self_r_area = model.redEnvelope.pingbackRArea;
        }

        model.orderExt = packageObject.optString("orderExt");
        model.fixedPrice = packageObject.optInt("fixedPrice");
        model.fixedAutoRenewTip = packageObject.optString("fixedAutoRenewTip");

        // The coupon price is the product price minus the red-envelope price, so 3000 with a 500
        // envelope sends "2500". The other parameters copy the product fields, and supportCoupon
        // defaults to 1.
        if (isShowCoupon && model.couponInfo != null) {
            Map<String, String> map = new HashMap<>();
            int price = model.price;
            CashierConfig redEnvelope = model.redEnvelope;
            if (redEnvelope != null) {
                price -= redEnvelope.price;
            }
            map.put("price", String.valueOf(price));
            map.put("pid", String.valueOf(model.pid));
            map.put("amount", String.valueOf(model.amount));
            map.put("payAutoRenew", String.valueOf(model.payAutoRenew));
            map.put("actCode", packageObject.optString("actCode", ""));
            map.put("supportCoupon", String.valueOf(packageObject.optInt("supportCoupon", 1)));
            map.put("skuId", String.valueOf(model.skuId));
            model.couponInfo.paramMap = map;
        }

        model.showAgreement = packageObject.optInt("showAgr") == 1;
        model.unitPricePromotion = packageObject.optString("unitPricePromotion");

        // Auto-renew packages of type 1 (payAutoRenew "3") and all type-2 packages get
        // originalPriceType 1. The original-price text is filled in only when originalPrice is
        // above price, for example 3000 against 1800.
        boolean isAutoRenew = model.type == 1 && "3".equals(model.payAutoRenew);
        boolean isUpgrade = model.type == 2;
        if (isAutoRenew || isUpgrade) {
            model.originalPriceType = 1;
            if (model.originalPrice - model.price > 0) {
                model.originalPriceText = MoneyFormat.formatCurrencySymbol(null, model.moneyUnit) + MoneyFormat.formatFenWithDecimals(model.originalPrice);
            }
        }
        return model;
    }

    /**
     * Returns null when the package has no pointsActivities array; entries that are not objects
     * are skipped.
     */
    private List<PointsActivityModel> readPointsActivities(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONArray arr = json.optJSONArray("pointsActivities");
        if (arr == null) {
            return null;
        }
        List<PointsActivityModel> list = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject obj = arr.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            PointsActivityModel item = new PointsActivityModel();
            item.activityType = obj.optInt("activityType");
            item.pointsActCode = obj.optString("pointsActCode");
            item.priceFloor = obj.optInt("priceFloor");
            item.title = obj.optString("title");
            item.tips = obj.optString("tips");
            item.darkModeIcon = obj.optString("darkModeIcon");
            item.lightModeIcon = obj.optString("lightModeIcon");
            item.firstHalfPromotion = obj.optString("firstHalfPromotion");
            item.latterHalfPromotion = obj.optString("latterHalfPromotion");
            // When no bubble frequency is given, it reads as Integer.MAX_VALUE instead of 0.
            item.bubbleFrequency = obj.optInt("bubbleFrequency", Integer.MAX_VALUE);
            item.bubbleText = obj.optString("bubbleText");
            item.buttonSwitchOpen = obj.optInt("buttonSwitchOpen");
            item.buttonSwitchTips = obj.optString("buttonSwitchTips");
            item.roundedIcon = obj.optString("roundedIcon");
            list.add(item);
        }
        return list;
    }

    /**
     * Returns null for a missing array and keeps only the text of each object entry.
     */
    private List<VipPurchaseRecord> readPurchaseRecords(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<VipPurchaseRecord> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject textObj = array.optJSONObject(i);
            if (textObj != null) {
                VipPurchaseRecord record = new VipPurchaseRecord();
                record.text = textObj.optString("text");
                list.add(record);
            }
        }
        return list;
    }

    /**
     * Leaves exactly one recommended pay type and returns its payType. Flags ["0","1","1"] become
     * ["0","1","0"] and the second entry's type is returned. With no "1" at all, the first entry
     * is forced to "1". An empty or null list returns "".
     */
    private String recommendPayType(CashierPayModel model) {
        String payType = "";
        if (model.payTypeList != null && model.payTypeList.size() > 0) {
            boolean isHasRecom = false;
            for (int j = 0; j < model.payTypeList.size(); ++j) {
                PayType payTemp = model.payTypeList.get(j);
                if ("1".equals(payTemp.recommend)) {
                    if (!isHasRecom) {
                        isHasRecom = true;
                        payType = payTemp.payType;
                    } else {
                        model.payTypeList.get(j).recommend = "0";
                    }
                }
            }
            if (!isHasRecom) {
                model.payTypeList.get(0).recommend = "1";
                payType = model.payTypeList.get(0).payType;
            }
        }
        return payType;
    }

    /**
     * Returns null without a redPacket object. recommend is the product's selected flag and
     * decides between state 2 and state 1.
     */
    private CashierConfig readRedEvelope(JSONObject peOjson, boolean recommend) {
        if (peOjson != null) {
            CashierConfig configModel = new CashierConfig();
            configModel.price = peOjson.optInt("price");
            configModel.isShow = 1 == peOjson.optInt("isShow");
            configModel.showFloat = 1 == peOjson.optInt("showFloat");
            configModel.floatTitle = peOjson.optString("floatTitle");
            configModel.floatButtonText = peOjson.optString("floatButtonText");
            configModel.floatPackageText = peOjson.optString("floatPackageText");
            configModel.noValidTimeText = peOjson.optString("noValidTimeText");
            configModel.showValidTime = 1 == peOjson.optInt("showValidTime");
            configModel.validTime = peOjson.optLong("validTime");
            configModel.code = peOjson.optString("code");
            configModel.batchCode = peOjson.optString("batchCode");
            configModel.payButtonText = peOjson.optString("payButtonText");
            configModel.tips = peOjson.optString("tips");
            configModel.pingbackE = peOjson.optString("e");
            configModel.pingbackBkt = peOjson.optString("bkt");
            configModel.pingbackRArea = peOjson.optString("r_area");
            peOjson.optInt("receivePattern", 1);
            configModel.showBlock = peOjson.optInt("showBlock");
            configModel.blockTitle = peOjson.optString("blockTitle");
            configModel.blockSubTitle = peOjson.optString("blockSubTitle");
            configModel.blockPrice = peOjson.optString("blockPrice");
            configModel.moneySymbol = peOjson.optString("moneySymbol");
            JSONArray subsList = peOjson.optJSONArray("subList");
            // redPacketCount is 1 without sub packets and 2 when the first sub entry is an object.
            // It becomes 3 when the second one is an object too; any further entries are ignored.
            if (subsList != null && subsList.length() >= 1) {
                JSONObject list = subsList.optJSONObject(0);
                if (list != null) {
                    configModel.redPacketCount = 2;
                    configModel.subCode1 = list.optString("redPacketCode");
                    configModel.subPackageText1 = list.optString("packageText");
                    configModel.subPrice1 = list.optInt("price");
                }
                if (subsList.length() >= 2) {
                    JSONObject list2 = subsList.optJSONObject(1);
                    if (list2 != null) {
                        configModel.redPacketCount = 3;
                        configModel.subCode2 = list2.optString("redPacketCode");
                        configModel.subPackageText2 = list2.optString("packageText");
                        configModel.subPrice2 = list2.optInt("price");
                    }
                }
            } else {
                configModel.redPacketCount = 1;
            }

            // The inline display is on only for an envelope that is shown and not floating.
            // resetRedEnvelopeList may turn it off later.
            if (configModel.isShow) {
                if (configModel.showFloat) {
                    configModel.showWithoutFloat = false;
                } else {
                    configModel.showWithoutFloat = true;
                }
            } else {
                configModel.showWithoutFloat = false;
            }

            // With no code the state is 0. With a code it is 2 for a recommended product and 1
            // otherwise, and those two states are the ones resetRedEnvelopeList looks at.
            if (StringUtils2.isEmpty(configModel.code)) {
                configModel.state = 0;
            } else {
                if (recommend) {
                    configModel.state = 2;
                } else {
                    configModel.state = 1;
                }
            }
            return configModel;
        } else {
            return null;
        }
    }

    /**
     * Returns null for a missing array and otherwise the modules sorted by PayBaseModel.sort. A
     * module without nodeList keeps nodeList unset, not empty.
     */
    private List<MarketingModule> readMarketingModule(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<MarketingModule> moduleList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject moduleObject = array.optJSONObject(i);
            if (moduleObject != null) {
                MarketingModule module = new MarketingModule();
                module.key = moduleObject.optString("key");
                module.sort = moduleObject.optInt("sort");
                module.title = moduleObject.optString("title");
                JSONArray dataArray = moduleObject.optJSONArray("nodeList");
                if (dataArray != null) {
                    module.nodeList = new ArrayList<>();
                    for (int j = 0; j < dataArray.length(); j++) {
                        JSONObject dataObject = dataArray.optJSONObject(j);
                        if (dataObject != null) {
                            GiftCardGroup group = new GiftCardGroup();
                            group.icon = dataObject.optString("icon");
                            group.mainTitle = dataObject.optString("mainTitle");
                            group.url = dataObject.optString("url");
                            group.subTitle = dataObject.optString("subTitle");
                            group.mark = dataObject.optString("mark");
                            group.type = dataObject.optString("type");
                            dataObject.optString("fv");
                            dataObject.optString("fc");
                            group.vipType = dataObject.optString("vipType");
                            group.aCode = dataObject.optString("aCode");
                            group.sCode = dataObject.optString("sCode");
                            group.cCode = dataObject.optString("cCode");
                            group.amount = dataObject.optString("amount");
                            dataObject.optString("buy");
                            group.originalPrice = dataObject.optString("originalPrice");
                            group.sellPrice = dataObject.optString("sellPrice");
                            module.nodeList.add(group);
                        }
                    }
                }
                moduleList.add(module);
            }
        }
        return (List<MarketingModule>) PayBaseModel.sort(moduleList);
    }

    /**
     * Called only in full mode. Banners need userModel to stick, and the module list is replaced
     * even when marketingModuleList is missing, in which case it becomes null.
     */
    private void parseMarketing(VipPayData data, JSONObject marketingInfo) {
        if (marketingInfo != null) {
            JSONArray bannerArr = marketingInfo.optJSONArray("bannerLocation");
            if (bannerArr != null) {
                parseBannerGroup(data, bannerArr);
            }
            data.marketingModuleList = readMarketingModule(marketingInfo.optJSONArray("marketingModuleList"));
        }
    }

    /**
     * Looks up the pointsruledetail location under the isHalf-selected node key.
     */
    private Location parsePointsRuleDetail(JSONObject obj) {
        return parseOneKeyInStoreNodelocations(obj, "pointsruledetail");
    }

    /**
     * Returns null for a missing array; entries that are not objects are skipped.
     */
    private List<MarkTag> parseMarkTags(JSONArray arr) {
        if (arr == null) {
            return null;
        }
        List<MarkTag> markTags = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject markTagObject = arr.optJSONObject(i);
            if (markTagObject == null) {
                continue;
            }
            MarkTag tag = new MarkTag();
            tag.text = markTagObject.optString("text");
            tag.lightUrl = markTagObject.optString("lightUrl");
            tag.darkUrl = markTagObject.optString("darkUrl");
            markTags.add(tag);
        }
        return markTags;
    }

    /**
     * purchaseRecords is passed through as it is, so it is null when the response had none.
     */
    private PopProductTitleModel parsePopProductTitleModel(JSONObject storeInfo, List<VipPurchaseRecord> purchaseRecords) {
        if (storeInfo == null) {
            return null;
        }

        PopProductTitleModel model = new PopProductTitleModel();
        Location simpleTitleLocation = parseOneKeyInStoreNodelocations(storeInfo, "simpleTitleLocation");
        if (simpleTitleLocation != null) {
            model.title = simpleTitleLocation.text;
            model.url = simpleTitleLocation.url;
            model.titleUrlType = simpleTitleLocation.urlType;
        }
        Location tipsLocation = parseOneKeyInStoreNodelocations(storeInfo, "jumpToFullScreenTips");
        if (tipsLocation != null) {
            model.subtitle = tipsLocation.text;
        }
        JSONObject marketingInfos = storeInfo.optJSONObject("marketingInfos");
        if (marketingInfos != null) {
            model.contentPosterUrl = marketingInfos.optString("contentPosterUrl");
            model.markTagList = parseMarkTags(marketingInfos.optJSONArray("promotionTagList"));
        }
        model.purchaseRecords = purchaseRecords;

        return model;
    }

    /**
     * The caller must pass a non-null json. selectedIndex is turned from 1-based to 0-based: 1
     * becomes 0 and a missing value becomes -1.
     */
    private ListPrivilegeModel parseListPrivilegeModel(JSONObject json, JSONObject storeInfo) {
        ListPrivilegeModel model = new ListPrivilegeModel();
        model.selectedIndex = json.optInt("selectedIndex") - 1;
        model.selectedVipType = json.optString("selectedVipType");

        Location compare = parseOneKeyInStoreNodelocations(storeInfo, "rightscompare");
        if (compare != null) {
            model.subtitle = compare.text;
            model.url = compare.url;
        }
        JSONArray privilegeDetailArr = json.optJSONArray("privilegeDetailList");
        // Fewer than two arrays means there is no data row after the names row. The method then
        // returns null and drops the subtitle it has already read.
        if (privilegeDetailArr == null || privilegeDetailArr.length() <= 1) {
            return null;
        }
        model.dataList = new ArrayList<>();
        model.nameList = new ArrayList<>();
        // The first array holds the names and every later one becomes a data list. rows is the
        // length of the last non-null array. For example, four arrays of five entries give colums
        // 3, rows 5 and totalCount 15.
        model.colums = privilegeDetailArr.length() - 1;
        for (int i = 0; i < privilegeDetailArr.length(); i++) {

            JSONArray arr = (JSONArray) privilegeDetailArr.opt(i);
            if (arr == null) {
                continue;
            }
            model.rows = arr.length();
            List<String> list = new ArrayList<>();
            for (int j = 0; j < arr.length(); j++) {
                list.add(arr.optString(j));
            }
            if (i == 0) {
                model.nameList = list;
            } else {
                model.dataList.add(list);
            }
        }
        model.totalCount = model.rows * model.colums;
        return model;
    }

    @Override
    @Nullable
    public VipPayData parse(@NonNull JSONObject json) {
        // Always returns a VipPayData, even when "data" is missing. In that case only code and msg
        // are filled, with "" as their default.
        VipPayData data = new VipPayData();
        data.code = json.optString("code", "");
        data.msg = json.optString("msg", "");
        JSONObject response = json.optJSONObject("data");
        if (response != null) {
            data.cost = response.optString("cost", "");
            data.backPingBackData = response.optString("backPingBackData", "");
            data.abTest = response.optString("abTest");
            data.storeCode = response.optString("storeCode");
            data.storeStyleType = response.optString("storeStyleType");

            JSONObject extraInfo = response.optJSONObject("extraInfo");
            // vipPoints is passed to every product so that points bundle items can fill in their
            // description placeholders.
            JSONObject pointsObj = null;
            if (extraInfo != null) {
                pointsObj = extraInfo.optJSONObject("vipPoints");
            }

            JSONObject storeInfo = null;
            String vipTypeName = "";
            String vipType = "";
            String serviceCode = "";
            String userAutoRenew = "";
            String isValidVip = "";
            List<VipPurchaseRecord> purchaseRecords = null;
            if (!isHalf) {
                JSONObject basicData = response.optJSONObject("basicData");
                if (basicData != null) {
                    userAutoRenew = basicData.optString("userAutoRenew");
                    isValidVip = basicData.optString("isValidVip");
                    serviceCode = basicData.optString("serviceCode");
                    vipType = basicData.optString("vipType");
                    vipTypeName = basicData.optString("vipTypeName");
                    int cacheTime = basicData.optInt("cacheTimeInSecond", 0);
                    // The cache deadline is the current time plus the server's seconds turned into
                    // milliseconds, so 300 gives now + 300000 ms, and a missing value gives now.
                    data.endCacheTime = System.currentTimeMillis() + cacheTime * 1000;
                    data.isCache = false;
                }
                // Tab parsing must come first because it sets data.pidkey, which the extraData
                // lookup below depends on.
                data.titleList = parseTabInfo(data, response.optJSONArray("tabInfo"));
                data.userModel = parseUserModel(response.optJSONObject("userInfo"));
                if (data.userModel != null) {
                    // userModel.isValidVip needs exactly "true" here, while parseMenuModel ignores
                    // letter case.
                    data.userModel.isValidVip = isValidVip.equals("true");
                }
                if (data.titleList != null && data.titleList.size() > 0) {
                    for (VipTitle title : data.titleList) {
                        // Any top-level tab with vipType "0" sets isHasMoreVip, provided userInfo
                        // gave a user model.
                        if (title != null && title.vipType.equals("0")) {
                            if (data.userModel != null) {
                                data.userModel.isHasMoreVip = true;
                            }
                        }
                    }
                }

                JSONObject extraInfoTemp = response.optJSONObject("extraInfo");
                if (extraInfoTemp != null) {
                    storeInfo = extraInfoTemp.optJSONObject("storeCodeExtraInfo");
                }
                // extraData is used only when extraInfo had no storeCodeExtraInfo. It is keyed by
                // the pid picked during tab parsing.
                if (storeInfo == null) {
                    JSONObject extraData = response.optJSONObject("extraData");
                    if (extraData != null) {
                        storeInfo = extraData.optJSONObject(data.pidkey);
                    }
                }
            } else {
                JSONArray array = response.optJSONArray("storeInfo");
                if (array != null) {
                    // Each pass overwrites storeInfo, so it ends as the last element's object. It
                    // is null when the array is empty or its last element is not an object.
                    for (int i = 0; i < array.length(); ++i) {
                        storeInfo = array.optJSONObject(i);
                    }
                }
                if (storeInfo != null) {
                    userAutoRenew = storeInfo.optString("userAutoRenew");
                    isValidVip = storeInfo.optString("isValidVip");
                    serviceCode = storeInfo.optString("serviceCode");
                    vipType = storeInfo.optString("vipType");
                    vipTypeName = storeInfo.optString("vipTypeName");
                    data.pid = storeInfo.optString("pid");
                }

                purchaseRecords = readPurchaseRecords(response.optJSONArray("purchaseRecords"));
            }
            String showCoupon = "";

            // These store-derived models are filled in both modes. Without a store node they stay
            // unset and showCoupon stays "", so products still show coupons.
            if (storeInfo != null) {
                showCoupon = storeInfo.optString("showCoupon");
                data.loginResultType = storeInfo.optInt("loginResultType");
                data.needSendRedPacket = storeInfo.optInt("needSendRedPacket");
                parseStoreSwitches(storeInfo.optJSONObject("storeSwitches"), data);
                data.agreeModel = parseAgreeModel(storeInfo);
                data.priceModel = parsePriceModel(storeInfo);
                data.crossPriceModel = parseCrossPriceModel(storeInfo);
                // The bundle model is built here, before either mode parses products, because
                // readProduct reads data.bundleModel to decide showBundle.
                data.bundleModel = parseBundleModel(storeInfo);
                data.autoRenewDialogStr = parseAutorenewDialog(storeInfo);
                data.defaultLoginStr = parseDefaultLoginGuide(storeInfo);
                if (!isHalf) {
                    data.menuModel = parseMenuModel(storeInfo, userAutoRenew, isValidVip);
                    data.updateProductTitleModel = parseUpdateProductTitleModel(storeInfo);
                    data.bigPrivilegeModel = parseBigPrivilegeModel(storeInfo);
                    data.smallPrivilegeModel = parseSmallPrivilegeModel(storeInfo);
                    if (extraInfo != null) {
                        JSONObject vipPrivilegeCompare = extraInfo.optJSONObject("vipPrivilegeCompare");
                        if (vipPrivilegeCompare != null) {
                            data.listPrivilegeModel = parseListPrivilegeModel(vipPrivilegeCompare, storeInfo);
                        }
                    }
                    data.productTitleModel = parseProductTitleModel(data.titleList, vipTypeName, data.storeStyleType, data.listPrivilegeModel != null && data.listPrivilegeModel.dataList != null && data.listPrivilegeModel.dataList.size() >= 1);
                    parseMarketing(data, storeInfo.optJSONObject("marketingInfo"));
                    data.vipStatusDetails = parseOneKeyInStoreNodelocations(storeInfo, "vipStatusDetails");
                } else {
                    data.popProductTitleModel = parsePopProductTitleModel(storeInfo, purchaseRecords);
                    // Both half-mode lists take their pid from the store and both add their prices
                    // to make_prices. No single-selection pass runs on them afterwards.
                    data.productList = parserProductList(storeInfo.optJSONArray("productPackages"), data, true, data.storeStyleType, vipType, vipTypeName, serviceCode, showCoupon, data.pid, pointsObj);
                    data.autoProductList = parserProductList(storeInfo.optJSONArray("autoRenewProductPackages"), data, true, data.storeStyleType, vipType, vipTypeName, serviceCode, showCoupon, data.pid, pointsObj);
                }
                data.padPayTypeModel = parseGPadPayTypeModel(storeInfo);
            }


            // Full-mode product parsing happens after the store block, so bundleModel and
            // showCoupon are already set. Single selection must come before the red-envelope reset
            // and the upgrade classification, because parseUpgradeInitData reads the final
            // productList.
            if (!isHalf) {
                data.productList = parserProductList(response.optJSONArray("packageList"), data, true, data.storeStyleType, vipType, vipTypeName, serviceCode, showCoupon, "", pointsObj);
                parseSelectProductList(data);
                resetRedEnvelopeList(data);
                // Upgrade packages are parsed with isPackage false, so their prices stay out of
                // make_prices. They still add to self_ext and may overwrite the red-envelope
                // pingback fields.
                List<CashierPayModel> upgradelist = parserProductList(response.optJSONArray("upgradePackageList"), data, false, data.storeStyleType, vipType, vipTypeName, serviceCode, showCoupon, "", pointsObj);
                data.upgradeProductList = parserUpgradeProductList(upgradelist, false);
                data.upgradeAutoProductList = parserUpgradeProductList(upgradelist, true);
                parseUpgradeInitData(data, upgradelist);
                // When vipStatusDetails exists, its url replaces the subtitle link that
                // parseUserModel built.
                if (data.vipStatusDetails != null && data.userModel != null) {
                    data.userModel.subTitleUrl = data.vipStatusDetails.url;
                }
            }
        }
        return data;
    }
}
