/*
 * Carries the fields of one feed-card pingback (analytics) event. The nested constant groups hold
 * the string codes that go into fields such as contentType, enterType, interactType, eventId,
 * recommendRseat and requestStatus. A bean can be seeded from a card's block data by the
 * one-argument constructor, which copies identity, position and pingback payloads. It is then
 * completed through setters that each return this, so calls chain. Every String getter except
 * getBdOthers turns null or empty into "", so a reporter reading the bean needs no null checks;
 * getBdOthers and getClickEvent return the raw field, which may be null.
 */
package com.iqiyi.acg.comichome.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.commonwidget.home.model.CHCardBean;
import com.iqiyi.dataloader.beans.recommend.CPingback;
import com.iqiyi.dataloader.beans.recommend.UPingback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CardPingBackBean {
    /**
     * Values for interactType; they are plain strings, so any other string can still be set.
     */
    public static class InteractType{
        public static final String INTERACT_TYPE_LIKE = "like";
        public static final String INTERACT_TYPE_DISLIKE = "cl_like";
        public static final String INTERACT_TYPE_COMMENT = "cmt";

    }

    /**
     * Values for contentType. The spellings "ugc_gra" and "ugc_video" also appear in BusinessType,
     * and "ugc_gra" appears in EnterType, so compare against the constant of the group that
     * matches the field being read.
     */
    public static class ContentType{
        public static final String CONTENT_TYPE_ANI = "ani";//动画的pingback type
        public static final String CONTENT_TYPE_COMIC = "cm";//漫画的pingback type
        public static final String CONTENT_TYPE_NOVEL = "nov";//轻小说的pingback type
        public static final String CONTENT_TYPE_NATIVE = "native";//应用内部页面的pingback type
        public static final String CONTENT_TYPE_URL = "url";//外部url的pingback type
        public static final String CONTENT_TYPE_UGC_GRA = "ugc_gra";
        public static final String CONTENT_TYPE_UGC_ALBUM = "ugc_album";
        public static final String CONTENT_TYPE_UGC_VIDEO = "ugc_video";
    }

    /**
     * Values for enterType, returned as "" by getEnterType when unset.
     */
    public static class EnterType{
        public static final String CARD_ENTER_UGC_GRA_DETAIL = "ugc_gra_detail";
        public static final String CARD_ENTER_UGC_GRA = "ugc_gra";
        public static final String CARD_ENTER_READ = "rd";
        public static final String CARD_ENTER_UGC_TOPIC = "topic";
        public static final String CARD_ENTER_UGC_VIDEO_DETAIL = "ugc_video_detail";

    }

    /**
     * String codes, while the business field below is an int, so these are not stored in that
     * field directly.
     */
    public static class BusinessType{
        public static final String BUSINESS_TYPE_UGC_GRA = "ugc_gra";
        public static final String BUSINESS_TYPE_UGC_VIDEO = "ugc_video";
        public static final String BUSINESS_TYPE_ANI = "ani";//动画卡片的businessType
        public static final String BUSINESS_TYPE_CM = "cm";//漫画卡片的businessType
        public static final String BUSINESS_TYPE_NOV = "nov";//轻小说卡片的businessType
        public static final String BUSINESS_TYPE_SPECIAL = "special";
    }

    /**
     * String event-type codes; 20, 21 and 22 are the same values listed for t_feed in
     * CardResultBean.
     */
    public static class T_EVENT{
        public static final String T_CLICK = "20";
        public static final String T_BLOCK_SHOW = "21";
        public static final String T_PAGE_SHOW = "22";
        public static final String T_CONTENT_SHOW = "36";
    }

    /**
     * Values for eventId; getEventId returns "" when none was set.
     */
    public static class EventId{
        public static final String FEED_CARD_CLICK = "feed_card_click";
        public static final String FEED_CARD_IMPRESSION = "feed_card_impression";
        public static final String FEED_REFRESH_CLICK = "feed_refresh_click";
        public static final String FEED_DISLIKE_CLICK = "feed_dislike_click";

    }

    /**
     * Values for recommendRseat; with SOURCE retention this is only a grouping of names and does
     * not restrict what setRecommendRseat accepts.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RecommendRseat{
        String PGC_COVER = "PGC_cover";
        String PGC_DETAIL = "PGC_detail";
        String UGC_PICPRE= "UGC_picpre";
        String UGC_DETAIL= "UGC_detail";
        String UGC_COVER= "UGC_cover";
        String UGC_ALBUM= "UGC_album";
        String UGC_TAG = "UGC_tag";
        String LIKE_DETAIL = "like_detail";
        String DISLIKE = "dislike";
    }

    /**
     * Two string codes kept as text ("1", "2"), not ints.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RequestPosition{
        String REFRESH_BAR = "1";
        String REFRESH_TAB_ICON = "2";
    }

    /**
     * Values for requestStatus; the block-data constructor copies the block's requestStatus as is,
     * without checking it against these four.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RequestStatus{
        String COLD_CATCH = "-1";
        String COLD_REFRESH = "0";
        String PULL_REFRESH = "1";
        String LOAD_MORE = "2";
    }

    // block所在列表的id
    private String itemlist;
    private String sourceType;
    /**
     * The block-data constructor fills this with the string form of the block's itemPosition,
     * while the itemPosition field below stays 0 unless setItemPosition is called.
     */
    private String rseat; // block 所在位置
    private String recommendRseat; // 点击区域命名，见 RecommendRseat

    private String type;//自定义类型
    private String rpage;//事件发生的页面
    private String block;//事件发生的区块

    private String displayOrder;//显示位置

    private String tag; // 运营标签
    @Expose
    public UPingback mUPingback;

    /**
     * The int fields default to 0, so an unset position cannot be told apart from a real position
     * 0.
     */
    private int position;//自定义
    private int itemPosition;//自定义
    private String id;//卡片id
    private String cardType;//卡片类型
    private String contentType;//cm 、ani、url 、native、nov
    private String interactType;//交互类型
    private String dislikeReason;//不喜欢的理由
    private String refreshPosition;//刷新位置
    private String pageIndex;//页码
    /**
     * Copied from the block data; 0 when the bean is built with the no-arg constructor.
     */
    private int cardPosition;//第几屏

    private String dislikeID;//不喜欢卡片的id

    private String eventId;
    /**
     * May stay null; getPingback hides that by returning a new empty object.
     */
    private CPingback pingback;
    /**
     * Copied from the block data; no code here sets it to the current time.
     */
    private long cardShowTime;
    private String currentEpisodeId;

    private String action;
    private String requestNum;

    /**
     * Int code from the block data, unrelated in type to the BusinessType strings.
     */
    private int business;
    private String enterType;
    /**
     * 取值见 RequestStatus
     */
    private String requestStatus;

    /**
     * 自定义透传
     */
    private boolean isOnly;

    private String cardName;

    private int cardId; // 卡片ID

    private ClickEventBean clickEvent;// 点击的 ClickEventBean

    private String bdOthers;

    private int communityType; // 社区类型

    private int commonCardContentType;

    /**
     * A null field yields a fresh CPingback on every call that is not stored, so changes made to
     * that returned object are lost; call setPingback to keep one.
     */
    public CPingback getPingback() {
        return pingback == null ? new CPingback() : pingback;
    }

    public String getEventId() {
        // Same pattern as the other String getters: null or "" both come back as "", so callers
        // cannot tell an unset value from an empty one.
        return TextUtils.isEmpty(eventId) ? "" : eventId;
    }

    public int getCardPosition() {
        return cardPosition;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public int getPosition() {
        return position;
    }

    public String getRequestNum() {
        return TextUtils.isEmpty(requestNum) ? "" : requestNum;
    }

    public String getId() {
        return TextUtils.isEmpty(id) ? "" : id;
    }

    public String getRpage() {
        return TextUtils.isEmpty(rpage) ? "" : rpage;
    }

    public String getType() {
        return TextUtils.isEmpty(type) ? "" : type;
    }

    public String getContentType() {
        return TextUtils.isEmpty(contentType) ? "" : contentType;
    }

    public String getInteractType() {
        return TextUtils.isEmpty(interactType) ? "" : interactType;
    }

    public String getDislikeReason() {
        return TextUtils.isEmpty(dislikeReason) ? "" : dislikeReason;
    }

    public String getRefreshPosition() {
        return TextUtils.isEmpty(refreshPosition) ? "" : refreshPosition;
    }

    public String getBlock() {
        return TextUtils.isEmpty(block) ? "" : block;
    }

    public String getDislikeID() {
        return TextUtils.isEmpty(dislikeID) ? "" : dislikeID;
    }

    public String getDisplayOrder() {
        return TextUtils.isEmpty(displayOrder) ? "" : displayOrder;
    }

    public String getRecommendRseat() {
        return TextUtils.isEmpty(recommendRseat) ? "" : recommendRseat;
    }

    public String getItemlist() {
        return TextUtils.isEmpty(itemlist) ? "" : itemlist;
    }

    public String getRseat() {
        return TextUtils.isEmpty(rseat) ? "" : rseat;
    }

    public String getSourceType() {
        return TextUtils.isEmpty(sourceType) ? "" : sourceType;
    }

    /**
     * Int and boolean getters return the field unchanged, including the default 0 or false.
     */
    public int getBusiness() {
        return business;
    }

    public String getCurrentEpisodeId() {
        return TextUtils.isEmpty(currentEpisodeId) ? "" : currentEpisodeId;
    }

    public String getAction() {
        return TextUtils.isEmpty(action) ? "" : action;
    }

    public String getEnterType() {
        return TextUtils.isEmpty(enterType) ? "":enterType;
    }

    public String getRequestStatus() {
        return TextUtils.isEmpty(requestStatus)? "":requestStatus;
    }

    public boolean isOnly() {
        return isOnly;
    }

    public long getCardShowTime() {
        return cardShowTime;
    }

    public String getPageIndex() {
        return TextUtils.isEmpty(pageIndex)? "" : pageIndex;
    }

    public String getCardName() {
        return TextUtils.isEmpty(cardName) ? "" : cardName;
    }

    public int getCommunityType() {
        return communityType;
    }

    public int getCardId() {
        return cardId;
    }

    public String getCardType() {
        return TextUtils.isEmpty(cardType) ? "" : cardType;
    }

    public int getCommonCardContentType() {
        return commonCardContentType;
    }

    /**
     * May return null; unlike the String getters there is no default here.
     */
    public ClickEventBean getClickEvent() {
        return clickEvent;
    }

    public String getTag() {
        return TextUtils.isEmpty(tag) ? "" : tag;
    }

    /**
     * Setters store the argument as given, null included, and return this so several setters chain
     * in one expression.
     */
    public CardPingBackBean setEventId(String eventId) {
        this.eventId = eventId;
        return this;
    }

    public CardPingBackBean setPingback(CPingback pingback) {
        this.pingback = pingback;
        return this;
    }

    /**
     * The only String getter without the "" fallback, so it can return null.
     */
    public String getBdOthers() {
        return bdOthers;
    }

    public CardPingBackBean setType(String type) {
        this.type = type;
        return this;
    }

    public CardPingBackBean setRefreshPosition(String refreshPosition) {
        this.refreshPosition = refreshPosition;
        return this;
    }

    public CardPingBackBean setPosition(int position) {
        this.position = position;
        return this;
    }

    public CardPingBackBean setBlock(String block) {
        this.block = block;
        return this;
    }

    public CardPingBackBean setRseat(String rseat) {
        this.rseat = rseat;
        return this;
    }

    public CardPingBackBean setItemPosition(int position) {
        this.itemPosition = position;
        return this;
    }

    public CardPingBackBean setDisplayOrder(String displayOrder) {
        this.displayOrder = displayOrder;
        return this;
    }

    public CardPingBackBean setId(String id) {
        this.id = id;
        return this;
    }

    public CardPingBackBean setRequestNum(String requestNum) {
        this.requestNum = requestNum;
        return this;
    }

    public CardPingBackBean setInteractType(String interactType) {
        this.interactType = interactType;
        return this;
    }

    public CardPingBackBean setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public CardPingBackBean setDislikeReason(String dislikeReason) {
        this.dislikeReason = dislikeReason;
        return this;
    }

    public CardPingBackBean setRecommendRseat(String recommendRseat) {
        this.recommendRseat = recommendRseat;
        return this;
    }

    public CardPingBackBean setSourceType(String sourceType) {
        this.sourceType = sourceType;
        return this;
    }

    public CardPingBackBean setBusiness(int business) {
        this.business = business;
        return this;
    }

    public CardPingBackBean setCurrentEpisodeId(String currentEpisodeId) {
        this.currentEpisodeId = currentEpisodeId;
        return this;
    }

    public CardPingBackBean setAction(String action) {
        this.action = action;
        return this;
    }

    public CardPingBackBean setItemlist(String itemlist) {
        this.itemlist = itemlist;
        return this;
    }

    public CardPingBackBean setEnterType(String enterType) {
        this.enterType = enterType;
        return this;
    }

    public CardPingBackBean setRequestStatus(String requestStatus) {
        this.requestStatus = requestStatus;
        return this;
    }

    public CardPingBackBean setBdOthers(String bdOthers) {
        this.bdOthers = bdOthers;
        return this;
    }

    public CardPingBackBean setCardShowTime(long cardShowTime) {
        this.cardShowTime = cardShowTime;
        return this;
    }

    public CardPingBackBean setRpage(String rpage) {
        this.rpage = rpage;
        return this;
    }

    /**
     * Named setIsOnly, while its getter is isOnly().
     */
    public CardPingBackBean setIsOnly(boolean isOnly) {
        this.isOnly = isOnly;
        return this;
    }

    public CardPingBackBean setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public CardPingBackBean setDislikeID(String dislikeID) {
        this.dislikeID = dislikeID;
        return this;
    }

    public CardPingBackBean setCardPosition(int cardPosition) {
        this.cardPosition = cardPosition;
        return this;
    }

    public CardPingBackBean setCardName(String cardName) {
        this.cardName = cardName;
        return this;
    }

    public CardPingBackBean setCommunityType(int communityType) {
        this.communityType = communityType;
        return this;
    }

    public CardPingBackBean setCardId(int cardId) {
        this.cardId = cardId;
        return this;
    }

    public CardPingBackBean setCardType(String cardType) {
        this.cardType = cardType;
        return this;
    }

    public CardPingBackBean setCommonCardContentType(int commonCardContentType) {
        this.commonCardContentType = commonCardContentType;
        return this;
    }

    public CardPingBackBean setClickEvent(ClickEventBean clickEvent) {
        this.clickEvent = clickEvent;
        return this;
    }

    public CardPingBackBean setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Leaves every field at its Java default (null, 0, false); all values must come from setters.
     */
    public CardPingBackBean() {
    }

    // 从卡片数据取值
    public CardPingBackBean(CHCardBean.PageBodyBean.BlockDataBean blockDataBean) {
        // A null block leaves the bean exactly as the no-arg constructor would, instead of
        // throwing.
        if (blockDataBean == null) return;
        this.id = blockDataBean.id; // 卡片id
        // Fields such as position, itemPosition, type, rpage, block, contentType and eventId are
        // not copied here and must be set afterwards.
        this.cardPosition = blockDataBean.cardPosition; //卡片所在的第几屏
        this.business = blockDataBean.business;
        this.displayOrder= blockDataBean.displayOrder;
        this.sourceType= blockDataBean.sourceType;
        this.cardShowTime = blockDataBean.cardShowTime;

        this.currentEpisodeId = blockDataBean.currentEpisodeId;
        this.requestNum = blockDataBean.requestNum;
        // The block's pingback may be null; getPingback then supplies an empty CPingback.
        this.pingback = blockDataBean.pingback;

        // Stored into the public field directly, with no getter or setter in between.
        this.mUPingback = blockDataBean.uPingBack;

        this.itemlist = blockDataBean.itemlist;
        // Concatenating with "" stores the text form, e.g. an itemPosition of 3 becomes rseat "3".
        this.rseat = blockDataBean.itemPosition + "";

        this.cardName = blockDataBean.cardName;

        // The block's cardContentType lands in commonCardContentType, so the names differ between
        // the two classes.
        this.commonCardContentType = blockDataBean.cardContentType;
        this.cardId = blockDataBean.cardId;
        // The block's operationTag becomes tag, read back through getTag.
        this.tag = blockDataBean.operationTag;
        this.requestStatus = blockDataBean.requestStatus;

        this.communityType = blockDataBean.communityType;

        // Stored as text the same way, e.g. a cardType of 12 becomes "12".
        this.cardType = blockDataBean.cardType + "";
    }


}
