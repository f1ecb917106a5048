package org.velreren.android.corejar.model;

import java.io.Serializable;

/**
 * Cover of a rate the user may only try: the texts and buttons at the start and end of the trial and the cashier to go to.
 */
public class RateTrySeeCover implements Serializable {
    private String code;
    private String type;
    private String url;
    private String fc;
    private String fv;
    private String autoRenew;
    private String marketExtendContent;
    private String rPage;
    private String trySeeStartTxt;
    private String trySeeStartBtn;
    private String trySeeIntroTxt;
    private String trySeeIntroBtn;
    private String trySeeEndTxt;
    private String trySeeEndBtn;
    private String vipCashierType;
    private String vipProduct;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFc() {
        return fc;
    }

    public void setFc(String fc) {
        this.fc = fc;
    }

    public String getFv() {
        return fv;
    }

    public void setFv(String fv) {
        this.fv = fv;
    }

    public String getAutoRenew() {
        return autoRenew;
    }

    public void setAutoRenew(String autoRenew) {
        this.autoRenew = autoRenew;
    }

    public String getMarketExtendContent() {
        return marketExtendContent;
    }

    public void setMarketExtendContent(String marketExtendContent) {
        this.marketExtendContent = marketExtendContent;
    }

    public String getRPage() {
        return rPage;
    }

    public void setRPage(String rPage) {
        this.rPage = rPage;
    }

    public String getTrySeeStartTxt() {
        return trySeeStartTxt;
    }

    public void setTrySeeStartTxt(String trySeeStartTxt) {
        this.trySeeStartTxt = trySeeStartTxt;
    }

    public String getTrySeeStartBtn() {
        return trySeeStartBtn;
    }

    public void setTrySeeStartBtn(String trySeeStartBtn) {
        this.trySeeStartBtn = trySeeStartBtn;
    }

    public String getTrySeeIntroTxt() {
        return trySeeIntroTxt;
    }

    public void setTrySeeIntroTxt(String trySeeIntroTxt) {
        this.trySeeIntroTxt = trySeeIntroTxt;
    }

    public String getTrySeeIntroBtn() {
        return trySeeIntroBtn;
    }

    public void setTrySeeIntroBtn(String trySeeIntroBtn) {
        this.trySeeIntroBtn = trySeeIntroBtn;
    }

    public String getTrySeeEndTxt() {
        return trySeeEndTxt;
    }

    public void setTrySeeEndTxt(String trySeeEndTxt) {
        this.trySeeEndTxt = trySeeEndTxt;
    }

    public String getTrySeeEndBtn() {
        return trySeeEndBtn;
    }

    public void setTrySeeEndBtn(String trySeeEndBtn) {
        this.trySeeEndBtn = trySeeEndBtn;
    }

    public String getVipCashierType() {
        return vipCashierType;
    }

    public void setVipCashierType(String vipCashierType) {
        this.vipCashierType = vipCashierType;
    }

    public String getVipProduct() {
        return vipProduct;
    }

    public void setVipProduct(String vipProduct) {
        this.vipProduct = vipProduct;
    }
}
