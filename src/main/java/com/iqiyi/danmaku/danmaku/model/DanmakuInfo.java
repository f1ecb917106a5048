/*
 * Mutable holder for one danmaku entry in a list or sent by the user. It carries the text both as
 * plain and spannable content, ranking and index, state, visibility and selection flags, display
 * extras such as theme, avatar, link and share URL, and the ids a send request needs. Every setter
 * stores its argument as given, nulls included, and every getter returns the stored value.
 */
package com.iqiyi.danmaku.danmaku.model;

import android.text.SpannableString;

public class DanmakuInfo {
    private int count;
    private long timestamp;
    private String title;
    private int rank;
    /**
     * Defaults: state 0, visible true, selected false, so a new entry is shown and unselected
     * until the setters change it.
     */
    private int state = 0;
    private boolean visible = true;
    private boolean selected = false;
    private String content;
    /**
     * Kept apart from content; setting one does not update the other, so a caller that only uses
     * setContent gets null here.
     */
    private SpannableString spannableContent;
    private String subtitle;
    private int level;
    private int index;
    private String remark;
    private String nickname;
    private ThemeOfTv.MetaBean.ThemeListBean theme;
    private String tag;
    private String linkUrl;
    /**
     * Untyped payload; a reader must know what the writer stored before casting it.
     */
    private Object extra;
    private AvatarOfTvs.AvatarInTvs.Avatar avatar;
    private String shareUrl;
    private String extraInfo;
    private int reserved;
    /** What a sent danmaku carries for its request: the message, vote, option and gift it answers, its source and emotion kind. */
    private String msgId;
    private String voteId;
    private String optionId;
    private String source;
    private String giftId;
    /**
     * Defaults to 0 until setEmotionType is called.
     */
    private int emotionType;
    public void setTimestamp(long timeStamp) {
        this.timestamp = timeStamp;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getState() {
        return state;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTag() {
        return tag;
    }

    public AvatarOfTvs.AvatarInTvs.Avatar getAvatar() {
        return avatar;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * May be null even when getContent is not, since the two are set on their own.
     */
    public SpannableString getSpannableContent() {
        return spannableContent;
    }

    public int getRank() {
        return rank;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Returns the same object passed to setExtra, not a copy.
     */
    public Object getExtra() {
        return extra;
    }

    public int getLevel() {
        return level;
    }

    public ThemeOfTv.MetaBean.ThemeListBean getTheme() {
        return theme;
    }

    public String getRemark() {
        return remark;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Plain text; the spannable form comes from getSpannableContent.
     */
    public String getContent() {
        return content;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCount() {
        return count;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getTitle() {
        return title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAvatar(AvatarOfTvs.AvatarInTvs.Avatar avatar) {
        this.avatar = avatar;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public void setSpannableContent(SpannableString spannableContent) {
        this.spannableContent = spannableContent;
    }

    public void setTheme(ThemeOfTv.MetaBean.ThemeListBean theme) {
        this.theme = theme;
    }

    // intentionally a no-op
    public void setOrder(int order) {}

    /** The reserved flag the send request carries (0 for a user's own danmaku). */
    public void setReserved(int reserved) {
        this.reserved = reserved;
    }

    /**
     * The send-request ids stay null until set, so readers must handle null for each of them.
     */
    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getVoteId() {
        return voteId;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public int getEmotionType() {
        return emotionType;
    }

    public void setEmotionType(int emotionType) {
        this.emotionType = emotionType;
    }
}
