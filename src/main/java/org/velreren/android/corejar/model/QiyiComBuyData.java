package org.velreren.android.corejar.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import com.iqiyi.vipact.strategy.StrategyResponse;

/**
 * The purchase page of a video under the common buy layout: head texts, bottom button, the organisation that sells it, the purchase buttons and the cashiers.
 */
public class QiyiComBuyData implements Serializable {
    private String explainUrl;
    private String headTitle;
    private String headViewingTip;
    private String headAssetTip;
    private String headSubheading;
    private String childrenAudioUrl;
    private String childrenPictureUrl;
    private String loginTip;
    private String bottomType;
    private String bottomAddr;
    private String expireCopywriter;
    private String assetCopywriter;
    private String showBlock;
    private String picture;
    private String organizationAbTest;
    private String organizationNameObj;
    private Map<String, String> headViewingTipStyle;
    private Map<String, String> headSubheadingStyle;
    private int lockContent = 1;
    private List<RightsPerceptionRes> rightsPerceptionReses;
    private List<QYPurchaseInfo> purchaseData;
    public StrategyResponse cashierResponse;
    public StrategyResponse verticalCashierResponse;
    public String cashierUrl;
    public String verticalCashierUrl;

    /** A replay entry of a cloud ticket video: its tip, type and pingback seat. */
    public static class TkCloudReplayData implements Serializable {
        public String rePlayTip;
        public String rseat;
        public int type;
    }

    public String getExplainUrl() {
        return explainUrl;
    }

    public void setExplainUrl(String explainUrl) {
        this.explainUrl = explainUrl;
    }

    public String getHeadTitle() {
        return headTitle;
    }

    public void setHeadTitle(String headTitle) {
        this.headTitle = headTitle;
    }

    public String getHeadViewingTip() {
        return headViewingTip;
    }

    public void setHeadViewingTip(String headViewingTip) {
        this.headViewingTip = headViewingTip;
    }

    public String getHeadAssetTip() {
        return headAssetTip;
    }

    public void setHeadAssetTip(String headAssetTip) {
        this.headAssetTip = headAssetTip;
    }

    public String getHeadSubheading() {
        return headSubheading;
    }

    public void setHeadSubheading(String headSubheading) {
        this.headSubheading = headSubheading;
    }

    public String getChildrenAudioUrl() {
        return childrenAudioUrl;
    }

    public void setChildrenAudioUrl(String childrenAudioUrl) {
        this.childrenAudioUrl = childrenAudioUrl;
    }

    public String getChildrenPictureUrl() {
        return childrenPictureUrl;
    }

    public void setChildrenPictureUrl(String childrenPictureUrl) {
        this.childrenPictureUrl = childrenPictureUrl;
    }

    public String getLoginTip() {
        return loginTip;
    }

    public void setLoginTip(String loginTip) {
        this.loginTip = loginTip;
    }

    public String getBottomType() {
        return bottomType;
    }

    public void setBottomType(String bottomType) {
        this.bottomType = bottomType;
    }

    public String getBottomAddr() {
        return bottomAddr;
    }

    public void setBottomAddr(String bottomAddr) {
        this.bottomAddr = bottomAddr;
    }

    public String getExpireCopywriter() {
        return expireCopywriter;
    }

    public void setExpireCopywriter(String expireCopywriter) {
        this.expireCopywriter = expireCopywriter;
    }

    public String getAssetCopywriter() {
        return assetCopywriter;
    }

    public void setAssetCopywriter(String assetCopywriter) {
        this.assetCopywriter = assetCopywriter;
    }

    public String getShowBlock() {
        return showBlock;
    }

    public void setShowBlock(String showBlock) {
        this.showBlock = showBlock;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getOrganizationAbTest() {
        return organizationAbTest;
    }

    public void setOrganizationAbTest(String organizationAbTest) {
        this.organizationAbTest = organizationAbTest;
    }

    public String getOrganizationNameObj() {
        return organizationNameObj;
    }

    public void setOrganizationNameObj(String organizationNameObj) {
        this.organizationNameObj = organizationNameObj;
    }

    public Map<String, String> getHeadViewingTipStyle() {
        return headViewingTipStyle;
    }

    public void setHeadViewingTipStyle(Map<String, String> headViewingTipStyle) {
        this.headViewingTipStyle = headViewingTipStyle;
    }

    public Map<String, String> getHeadSubheadingStyle() {
        return headSubheadingStyle;
    }

    public void setHeadSubheadingStyle(Map<String, String> headSubheadingStyle) {
        this.headSubheadingStyle = headSubheadingStyle;
    }

    public int getLockContent() {
        return lockContent;
    }

    public void setLockContent(int lockContent) {
        this.lockContent = lockContent;
    }

    public List<RightsPerceptionRes> getRightsPerceptionReses() {
        return rightsPerceptionReses;
    }

    public void setRightsPerceptionReses(List<RightsPerceptionRes> rightsPerceptionReses) {
        this.rightsPerceptionReses = rightsPerceptionReses;
    }

    public List<QYPurchaseInfo> getPurchaseData() {
        return purchaseData;
    }

    public void setPurchaseData(List<QYPurchaseInfo> purchaseData) {
        this.purchaseData = purchaseData;
    }
}
