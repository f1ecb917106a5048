/*
 * Holds the purchase and viewing-button state for one item. It records which purchase type applies
 * and whether the item can be bought. It also holds expiry notices, the main button's text,
 * styles, link and reporting data, and the viewing and upgrade texts. Every field is private
 * behind a plain getter and setter, except mButtonInterfaceCode, which is public and has no
 * accessor. Nothing is validated or derived: setters store lists, maps and style objects as given,
 * and getters return those same objects. The constants are the codes callers compare against the
 * stored values.
 */
package org.velreren.android.corejar.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class QYPurchaseInfo implements Serializable {

    /**
     * Purchase-type codes, numbered 1 through 8, all ints like mPurchaseType. That field defaults
     * to 0, which matches none of them until set.
     */
    public static final int PURCHASE_TYPE_GOLD = 1;//金币
    public static final int PURCHASE_TYPE_FUN = 2;//奇豆
    public static final int PURCHASE_TYPE_SINGLE_BUY = 3;//单点购买
    public static final int PURCHASE_TYPE_PACKAGE_BUY = 4;//套餐购买
    public static final int PURCHASE_TYPE_COUPON = 5; //兑换券
    public static final int PURCHASE_TYPE_CARD = 6; //点卡

    public static final int PURCHASE_TYPE_DIAMOND = 7; //钻石
    public static final int PURCHASE_TYPE_DIAMOND_UPGRADE = 8; //砖石升级

    /**
     * These codes are Strings, as is mButtonType, so compare them with equals. For example,
     * "3".equals(getButtonType()) returns false on a null field, whereas
     * getButtonType().equals("3") would throw.
     */
    public static final String BUTTON_TYPE_URL = "1";//跳转URL
    public static final String BUTTON_TYPE_REGISTRATION = "2";//跳转金币开通
    public static final String BUTTON_TYPE_DIALOG = "3";//点击按钮出现选择购买类型

    /**
     * Showing the dialog is 1 and not showing it is 2, so a value of 0 matches neither constant.
     */
    public static final int NOT_NEED_SHOW_DIALOG = 2;//不需要  buttonType = 3
    public static final int NEED_SHOW_DIALOG = 1;//显示 buttonType = 3

    // 1.vip是否过期。
    private int mPurchaseType;
    /**
     * An int rather than a boolean. This class defines no accepted values for it, and it starts at
     * 0.
     */
    private int mPurchasable;
    private String mExpireObjText;//即将过期图标文案
    private String mExpireObjUpgradeText;//即将过期图标升级文案
    /**
     * The template and its dictionary list are separate fields, and nothing in this class fills
     * one from the other.
     */
    private String mExpireObjTextTemplate;//失效时提示文案，数据中的编号引用
    private List<String> mExpireObjTextDics;//失效时提示文案的编号字典
    private List<UpgradeTextDic> mExpireObjUpgradeTextDics;//失效时提示文案的升级文案字典

    // 2.文案
    private String mButtonText;//状态按钮文案
    private String mButtonType;//购买按钮类型
    private String mButtonSubText;//状态按钮角标提示
    private String mButtonTipStyle;//状态按钮提示样式
    private String mButtonAlertText;//状态按钮提示文案
    private String mButtonAlertTextColor;//状态按钮文案颜色
    private String mButtonAddr;//按钮地址

    private String mButtonBubble;//按钮气泡文案
    /**
     * Style objects are shared by reference. Changing a PurchaseButtonStyle after passing it in
     * changes what this object reports.
     */
    private PurchaseButtonStyle mButtonBackground;//按钮背景
    private PurchaseButtonStyle mButtonFrameColor;//按钮颜色

    private PurchaseButtonStyle mButtonBubbleBackground;//按钮气泡背景
    private PurchaseButtonStyle mButtonBubbleFrameColor;//按钮气泡颜色

    /**
     * Kept apart from mButtonAddr. No method here reads both, so combining them is left to
     * callers.
     */
    private String buttonTvid;//按钮tvid 替换按钮网址地址host和后面的tvid
    private int buttonExchangeType;//按钮点击后网址是否要跟tvid；
    /**
     * Null until set. When set, it is stored as the caller's own map.
     */
    private Map<String,String> buttonPingback;//按钮点击后pingback需增加的数据
    /**
     * The only public instance field. It has no getter or setter, so code reads and writes it
     * directly, and it is absent from toString.
     */
    public String mButtonInterfaceCode;//兑换接口

    /**
     * Nested types from elsewhere in the model are held by reference, like the style objects.
     */
    private BuyInfo.NewPromotionTips mButtonPromotion;//按钮角标促销
    private ButtonPolishText mButtonPolishText; //按钮润色文案
    private List<UpgradeTextDic> mButtonUpgradeTextDics;//升级文案位图字典

    // 3.类型
    private boolean mIsLockedContent;//活动锁定

    // 4.正在观看文案
    private String mViewingText;//正在观看
    private String mViewingUpgradeText;//会员升级
    /**
     * Starts at 1 rather than 0, as does mViewType below, so an object that never receives these
     * values still reports 1.
     */
    private int mViewBizType = 1;//会员升级按钮分流
    private String mViewTextTemplate;//会员升级按钮文案模板
    private List<String> mViewTextDics;//按钮会员升级字典
    private int mViewType = 1;//1.原生按钮 2.竖版弹层按钮
    private List<UpgradeTextDic> mViewUpgradeTextDics;//超级会员升级文案位图字典
    /**
     * A single dictionary entry per side, unlike the list fields above; each is null until set.
     */
    private UpgradeTextDic mLeftBtnUpgradeTextDic;//左按钮超级会员升级文案位图字典
    private UpgradeTextDic mRightBtnUpgradeTextDic;//右按钮超级会员升级文案位图字典

    /**
     * The remaining string fields all start null.
     */
    private String mViewUseAddr;
    private String mViewExtend;//购买渠道参数，运营投放用
    private String mViewMethodType;//类型，仅在后台用作区分按钮样式

    private String mButtonBlock;
    private String mButtonRseat;

    /**
     * Getters return the stored value or reference unchanged, so any object field never set comes
     * back null.
     */
    public String getButtonAddr() {
        return mButtonAddr;
    }

    public void setButtonAddr(String buttonAddr) {
        this.mButtonAddr = buttonAddr;
    }

    public String getButtonAlertText() {
        return mButtonAlertText;
    }

    public void setButtonAlertText(String buttonAlertText) {
        this.mButtonAlertText = buttonAlertText;
    }

    public String getButtonAlertTextColor() {
        return mButtonAlertTextColor;
    }

    public void setButtonAlertTextColor(String buttonAlertTextColor) {
        this.mButtonAlertTextColor = buttonAlertTextColor;
    }

    public PurchaseButtonStyle getButtonBackground() {
        return mButtonBackground;
    }

    /**
     * Accepts null, which clears the background; the object is kept, not copied.
     */
    public void setButtonBackground(PurchaseButtonStyle buttonBackground) {
        this.mButtonBackground = buttonBackground;
    }

    public PurchaseButtonStyle getButtonBubbleBackground() {
        return mButtonBubbleBackground;
    }

    public void setButtonBubbleBackground(PurchaseButtonStyle buttonBubbleBackground) {
        this.mButtonBubbleBackground = buttonBubbleBackground;
    }

    public PurchaseButtonStyle getButtonBubbleFrameColor() {
        return mButtonBubbleFrameColor;
    }

    public void setButtonBubbleFrameColor(PurchaseButtonStyle buttonBubbleFrameColor) {
        this.mButtonBubbleFrameColor = buttonBubbleFrameColor;
    }

    public String getButtonBubble() {
        return mButtonBubble;
    }

    public void setButtonBubble(String buttonBubble) {
        this.mButtonBubble = buttonBubble;
    }

    public PurchaseButtonStyle getButtonFrameColor() {
        return mButtonFrameColor;
    }

    public void setButtonFrameColor(PurchaseButtonStyle frameColor) {
        this.mButtonFrameColor = frameColor;
    }

    public BuyInfo.NewPromotionTips getButtonPromotion() {
        return mButtonPromotion;
    }

    /**
     * Stored as given; a null argument clears the promotion.
     */
    public void setButtonPromotion(BuyInfo.NewPromotionTips buttonPromotionTips) {
        this.mButtonPromotion = buttonPromotionTips;
    }

    public ButtonPolishText getButtonPolishText() {
        return mButtonPolishText;
    }

    public void setButtonPolishText(ButtonPolishText buttonPolishText) {
        this.mButtonPolishText = buttonPolishText;
    }

    public String getButtonSubText() {
        return mButtonSubText;
    }

    public void setButtonSubText(String buttonSubText) {
        this.mButtonSubText = buttonSubText;
    }

    public String getButtonText() {
        return mButtonText;
    }

    public void setButtonText(String buttonText) {
        this.mButtonText = buttonText;
    }

    public String getButtonTipStyle() {
        return mButtonTipStyle;
    }

    public void setButtonTipStyle(String buttonTipStyle) {
        this.mButtonTipStyle = buttonTipStyle;
    }

    public List<UpgradeTextDic> getButtonUpgradeTextDics() {
        return mButtonUpgradeTextDics;
    }

    /**
     * Stored by reference, so items the caller adds later also appear through
     * getButtonUpgradeTextDics. This list is left out of toString.
     */
    public void setButtonUpgradeTextDics(List<UpgradeTextDic> buttonUpgradeTextDics) {
        this.mButtonUpgradeTextDics = buttonUpgradeTextDics;
    }

    public String getExpireObjText() {
        return mExpireObjText;
    }

    public void setExpireObjText(String expireObjText) {
        this.mExpireObjText = expireObjText;
    }

    public String getExpireObjUpgradeText() {
        return mExpireObjUpgradeText;
    }

    public void setExpireObjUpgradeText(String expireObjUpgradeText) {
        this.mExpireObjUpgradeText = expireObjUpgradeText;
    }

    public String getExpireObjTextTemplate() {
        return mExpireObjTextTemplate;
    }

    public void setExpireObjTextTemplate(String expireObjTextTemplate) {
        this.mExpireObjTextTemplate = expireObjTextTemplate;
    }

    public List<UpgradeTextDic> getExpireObjUpgradeTextDics() {
        return mExpireObjUpgradeTextDics;
    }

    public void setExpireObjUpgradeTextDics(List<UpgradeTextDic> expireObjUpgradeTextDics) {
        this.mExpireObjUpgradeTextDics = expireObjUpgradeTextDics;
    }


    public List<String> getExpireObjTextDics() {
        return mExpireObjTextDics;
    }

    /**
     * Takes the caller's list without copying; passing null clears it.
     */
    public void setExpireObjTextDics(List<String> expireObjTextDics) {
        this.mExpireObjTextDics = expireObjTextDics;
    }

    public int getPurchasable() {
        return mPurchasable;
    }

    /**
     * No range check; any int is stored.
     */
    public void setPurchasable(int purchasable) {
        this.mPurchasable = purchasable;
    }

    public int getPurchaseType() {
        return mPurchaseType;
    }

    /**
     * Accepts any int, including values outside PURCHASE_TYPE_GOLD through
     * PURCHASE_TYPE_DIAMOND_UPGRADE.
     */
    public void setPurchaseType(int purchaseType) {
        this.mPurchaseType = purchaseType;
    }

    public String getButtonType() {
        return mButtonType;
    }

    /**
     * Takes any string; values other than the BUTTON_TYPE_ codes are stored unchanged.
     */
    public void setButtonType(String buttonType) {
        this.mButtonType = buttonType;
    }

    public String getViewingText() {
        return mViewingText;
    }

    public void setViewingText(String viewingText) {
        this.mViewingText = viewingText;
    }

    public String getViewingUpgradeText() {
        return mViewingUpgradeText;
    }

    public void setViewingUpgradeText(String viewingUpgradeText) {
        this.mViewingUpgradeText = viewingUpgradeText;
    }

    public List<UpgradeTextDic> getViewUpgradeTextDics() {
        return mViewUpgradeTextDics;
    }

    public void setViewUpgradeTextDics(List<UpgradeTextDic> viewUpgradeTextDics) {
        this.mViewUpgradeTextDics = viewUpgradeTextDics;
    }

    /**
     * Returns false unless setLockedContent(true) has been called.
     */
    public boolean isLockedContent() {
        return mIsLockedContent;
    }

    public void setLockedContent(boolean lockedContent) {
        this.mIsLockedContent = lockedContent;
    }


    public int getViewType() {
        return mViewType;
    }

    /**
     * Overwrites the default of 1 with any int; there is no check against the documented choices.
     */
    public void setViewType(int viewType) {
        this.mViewType = viewType;
    }

    public int getViewBizType() {
        return mViewBizType;
    }

    public void setViewBizType(int viewBizType) {
        this.mViewBizType = viewBizType;
    }

    public String getViewTextTemplate() {
        return mViewTextTemplate;
    }

    public void setViewTextTemplate(String viewTextTemplate) {
        this.mViewTextTemplate = viewTextTemplate;
    }

    public List<String> getViewTextDics() {
        return mViewTextDics;
    }

    /**
     * Stored by reference, without copying.
     */
    public void setViewTextDics(List<String> viewTextDics) {
        this.mViewTextDics = viewTextDics;
    }

    public String getViewUseAddr() {
        return mViewUseAddr;
    }

    public void setViewUseAddr(String viewUseAddr) {
        this.mViewUseAddr = viewUseAddr;
    }

    public String getViewExtend() {
        return mViewExtend;
    }

    public void setViewExtend(String viewExtend) {
        this.mViewExtend = viewExtend;
    }

    public String getViewMethodType() {
        return mViewMethodType;
    }

    public void setViewMethodType(String viewMethodType) {
        this.mViewMethodType = viewMethodType;
    }

    public UpgradeTextDic getLeftBtnUpgradeTextDic() {
        return mLeftBtnUpgradeTextDic;
    }

    public void setLeftBtnUpgradeTextDic(UpgradeTextDic leftBtnUpgradeTextDic) {
        this.mLeftBtnUpgradeTextDic = leftBtnUpgradeTextDic;
    }

    public UpgradeTextDic getRightBtnUpgradeTextDic() {
        return mRightBtnUpgradeTextDic;
    }

    public void setRightBtnUpgradeTextDic(UpgradeTextDic rightBtnUpgradeTextDic) {
        this.mRightBtnUpgradeTextDic = rightBtnUpgradeTextDic;
    }

    public String getButtonBlock() {
        return mButtonBlock;
    }

    public void setButtonBlock(String buttonBlock) {
        mButtonBlock = buttonBlock;
    }

    public String getButtonRseat() {
        return mButtonRseat;
    }

    public void setButtonRseat(String buttonRseat) {
        mButtonRseat = buttonRseat;
    }

    /**
     * This field and the next two lack the m prefix but work the same way. None of the three
     * appears in toString.
     */
    public String getButtonTvid() {
        return buttonTvid;
    }

    public void setButtonTvid(String buttonTvid) {
        this.buttonTvid = buttonTvid;
    }

    public int getButtonExchangeType() {
        return buttonExchangeType;
    }

    /**
     * Defaults to 0 until set, and any int is accepted.
     */
    public void setButtonExchangeType(int buttonExchangeType) {
        this.buttonExchangeType = buttonExchangeType;
    }

    public Map<String, String> getButtonPingback() {
        return buttonPingback;
    }

    /**
     * Keeps the caller's map itself, so later edits to it show through getButtonPingback.
     */
    public void setButtonPingback(Map<String, String> buttonPingback) {
        this.buttonPingback = buttonPingback;
    }

    /**
     * Strings are quoted, and lists and nested objects use their own toString. So an unset
     * mButtonText prints as mButtonText='null', while an unset mButtonBackground prints as
     * mButtonBackground=null. buttonTvid, buttonExchangeType, buttonPingback, mButtonInterfaceCode
     * and mButtonUpgradeTextDics are not included.
     */
    @Override
    public String toString() {
        return "QYPurchaseInfo{" +
                "mPurchaseType=" + mPurchaseType +
                ", mPurchasable=" + mPurchasable +
                ", mExpireObjText='" + mExpireObjText + '\'' +
                ", mExpireObjUpgradeText='" + mExpireObjUpgradeText + '\'' +
                ", mExpireObjTextTemplate='" + mExpireObjTextTemplate + '\'' +
                ", mExpireObjTextDics=" + mExpireObjTextDics +
                ", mExpireObjUpgradeTextDics=" + mExpireObjUpgradeTextDics +
                ", mButtonText='" + mButtonText + '\'' +
                ", mButtonType='" + mButtonType + '\'' +
                ", mButtonSubText='" + mButtonSubText + '\'' +
                ", mButtonTipStyle='" + mButtonTipStyle + '\'' +
                ", mButtonAlertText='" + mButtonAlertText + '\'' +
                ", mButtonAlertTextColor='" + mButtonAlertTextColor + '\'' +
                ", mButtonAddr='" + mButtonAddr + '\'' +
                ", mButtonBubble='" + mButtonBubble + '\'' +
                ", mButtonBackground=" + mButtonBackground +
                ", mButtonFrameColor=" + mButtonFrameColor +
                ", mButtonBubbleBackground=" + mButtonBubbleBackground +
                ", mButtonBubbleFrameColor=" + mButtonBubbleFrameColor +
                ", mButtonPromotion=" + mButtonPromotion +
                ", mButtonPolishText=" + mButtonPolishText +
                ", mViewingText='" + mViewingText + '\'' +
                ", mViewingUpgradeText='" + mViewingUpgradeText + '\'' +
                ", mViewBizType=" + mViewBizType +
                ", mViewTextTemplate='" + mViewTextTemplate + '\'' +
                ", mViewTextDics=" + mViewTextDics +
                ", mViewType=" + mViewType +
                ", mViewUpgradeTextDics=" + mViewUpgradeTextDics +
                ", mLeftBtnUpgradeTextDic=" + mLeftBtnUpgradeTextDic +
                ", mRightBtnUpgradeTextDic=" + mRightBtnUpgradeTextDic +
                ", mViewUseAddr='" + mViewUseAddr + '\'' +
                ", mViewExtend='" + mViewExtend + '\'' +
                ", mViewMethodType='" + mViewMethodType + '\'' +
                ", mIsLockedContent=" + mIsLockedContent +
                ", mButtonBlock='" + mButtonBlock + '\'' +
                ", mButtonRseat='" + mButtonRseat + '\'' +
                '}';
    }
}
