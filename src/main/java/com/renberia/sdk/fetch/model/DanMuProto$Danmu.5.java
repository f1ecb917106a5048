package com.renberia.sdk.fetch.model;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Outer message type. Built messages are meant to stay unchanged, so every change goes through a
 * nested Builder, following the pattern shown for BulletInfo below.
 */
public final class DanMuProto$Danmu extends GeneratedMessageLite<DanMuProto$Danmu, DanMuProto$Danmu.Builder> implements DanmuProtoOrBuilder {
    /**
     * Declares no getters. Code that holds only this type can pass an Entry or its builder around
     * but cannot read any field from it.
     */
    public interface EntryOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * Nested message. BulletInfo sits one level below it, so its full name is
     * DanMuProto$Danmu.Entry.BulletInfo, which is the form every cast in the builder spells out.
     */
    public static final class Entry extends GeneratedMessageLite<Entry, Entry.Builder> implements EntryOrBuilder {

        /**
         * Both BulletInfo and its Builder implement this interface. A parameter of this type
         * therefore accepts either a finished message or one still being built, but it exposes no
         * field reads.
         */
        public interface BulletInfoOrBuilder extends MessageLiteOrBuilder {
        }

        /**
         * Nearly every field here is a String, including ones whose names suggest counts, flags or
         * times. Any typed meaning is left to the code that reads them.
         */
        public static final class BulletInfo extends GeneratedMessageLite<BulletInfo, BulletInfo.Builder> implements BulletInfoOrBuilder {

            /**
             * An empty marker interface shared by MinVersion and its builder, with the same limits
             * as the other OrBuilder interfaces here.
             */
            public interface MinVersionOrBuilder extends MessageLiteOrBuilder {
            }

            /**
             * An empty marker interface shared by UserInfo and its builder. It declares nothing to
             * read through.
             */
            public interface UserInfoOrBuilder extends MessageLiteOrBuilder {
            }

            /**
             * Every mutator below takes the same three steps: copyOnWrite, then the change on the
             * held instance, then return this so calls can chain. The order matters. The held
             * instance may already have been returned by build(), and writing before the copy
             * would alter a message that callers treat as fixed. No method in this class is
             * synchronized, so a single builder should not be shared across threads without
             * outside locking.
             */
            public static final class Builder extends GeneratedMessageLite.Builder<BulletInfo, BulletInfo.Builder> implements BulletInfoOrBuilder {

                /**
                 * Resets only SubType. Clearing still mutates the held instance, so it needs the
                 * copy step just as a setter does.
                 */
                public BulletInfo.Builder clearSubType() {
                    // Removing this line from any mutator would let the change leak into every
                    // message already built from this builder.
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).clearSubType();
                    return this;
                }

                /**
                 * ThemeHead, ThemeMiddle, ThemeTail and ThemeId are cleared independently.
                 * Resetting the whole theme takes all four clear calls, and a partial reset leaves
                 * a mix of old and new parts.
                 */
                public BulletInfo.Builder clearThemeHead() {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).clearThemeHead();
                    return this;
                }

                public BulletInfo.Builder clearThemeId() {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).clearThemeId();
                    return this;
                }

                public BulletInfo.Builder clearThemeMiddle() {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).clearThemeMiddle();
                    return this;
                }

                public BulletInfo.Builder clearThemeTail() {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).clearThemeTail();
                    return this;
                }

                /**
                 * Drops the whole nested UserInfo at once rather than any single field inside it.
                 */
                public BulletInfo.Builder clearUserInfo() {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).clearUserInfo();
                    return this;
                }

                public BulletInfo.Builder clearVotePicture() {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).clearVotePicture();
                    return this;
                }

                public BulletInfo.Builder clearWindow() {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).clearWindow();
                    return this;
                }

                /**
                 * Getters only read the current instance and never call copyOnWrite. They
                 * therefore see every set, merge and clear applied so far, including changes made
                 * after an earlier build().
                 */
                public String getBackground() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getBackground();
                }

                /**
                 * Every string field has a Bytes twin that returns the same value as a ByteString.
                 * This lets the value pass on as raw bytes without building a Java String first.
                 */
                public ByteString getBackgroundBytes() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getBackgroundBytes();
                }

                public String getColor() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getColor();
                }

                public ByteString getColorBytes() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getColorBytes();
                }

                public String getContent() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getContent();
                }

                public ByteString getContentBytes() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getContentBytes();
                }

                public String getContentId() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getContentId();
                }

                public ByteString getContentIdBytes() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getContentIdBytes();
                }

                public String getContentType() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getContentType();
                }

                public ByteString getContentTypeBytes() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getContentTypeBytes();
                }

                /**
                 * DissCount is a String, not a number. Any arithmetic or comparison needs parsing
                 * at the point of use, and the caller must handle empty or non-numeric text.
                 */
                public String getDissCount() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getDissCount();
                }

                public ByteString getDissCountBytes() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getDissCountBytes();
                }

                public String getEmotionType() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getEmotionType();
                }

                public ByteString getEmotionTypeBytes() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getEmotionTypeBytes();
                }

                public String getFont() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getFont();
                }

                public ByteString getFontBytes() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getFontBytes();
                }

                public String getGagEventId() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getGagEventId();
                }

                public ByteString getGagEventIdBytes() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getGagEventIdBytes();
                }

                public String getGagResources() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getGagResources();
                }

                public ByteString getGagResourcesBytes() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getGagResourcesBytes();
                }

                public String getGiftPicture() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getGiftPicture();
                }

                public ByteString getGiftPictureBytes() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getGiftPictureBytes();
                }

                public String getGrossType() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getGrossType();
                }

                public ByteString getGrossTypeBytes() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getGrossTypeBytes();
                }

                public String getHalfScreenShow() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getHalfScreenShow();
                }

                public ByteString getHalfScreenShowBytes() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getHalfScreenShowBytes();
                }

                /**
                 * IsFirstWaterFall is a String, not a boolean. Tests against it are text
                 * comparisons, and no value maps to true or false implicitly.
                 */
                public String getIsFirstWaterFall() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getIsFirstWaterFall();
                }

                public ByteString getIsFirstWaterFallBytes() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getIsFirstWaterFallBytes();
                }

                /**
                 * IsReply is a String, like the other flag-named fields, so it must be compared as
                 * text.
                 */
                public String getIsReply() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getIsReply();
                }

                public ByteString getIsReplyBytes() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getIsReplyBytes();
                }

                /**
                 * IsShowLike is a String and gets no boolean conversion here.
                 */
                public String getIsShowLike() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getIsShowLike();
                }

                public ByteString getIsShowLikeBytes() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getIsShowLikeBytes();
                }

                /**
                 * LikeCount is a String. Parse it before adding, sorting or comparing counts, or
                 * "10" will sort before "9".
                 */
                public String getLikeCount() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getLikeCount();
                }

                public ByteString getLikeCountBytes() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getLikeCountBytes();
                }

                public String getMentionedTitle() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getMentionedTitle();
                }

                public ByteString getMentionedTitleBytes() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getMentionedTitleBytes();
                }

                public String getMentionedTvid() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getMentionedTvid();
                }

                public ByteString getMentionedTvidBytes() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getMentionedTvidBytes();
                }

                /**
                 * This returns a MinVersion object, not a presence flag. Call hasMinVersion to
                 * tell an unset field apart from one set to its default content.
                 */
                public MinVersion getMinVersion() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getMinVersion();
                }

                public String getOpacity() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getOpacity();
                }

                public ByteString getOpacityBytes() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getOpacityBytes();
                }

                public String getParentId() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getParentId();
                }

                public ByteString getParentIdBytes() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getParentIdBytes();
                }

                /**
                 * PlusCount is a String, just like DissCount and LikeCount, so it has the same
                 * parsing rule.
                 */
                public String getPlusCount() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getPlusCount();
                }

                public ByteString getPlusCountBytes() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getPlusCountBytes();
                }

                public String getPosition() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getPosition();
                }

                public ByteString getPositionBytes() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getPositionBytes();
                }

                public String getRhymeHits() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getRhymeHits();
                }

                public ByteString getRhymeHitsBytes() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getRhymeHitsBytes();
                }

                public String getScoreLevel() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getScoreLevel();
                }

                public ByteString getScoreLevelBytes() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getScoreLevelBytes();
                }

                /**
                 * ShowTime is a String. Any timing arithmetic needs parsing where it is used.
                 */
                public String getShowTime() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getShowTime();
                }

                public ByteString getShowTimeBytes() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getShowTimeBytes();
                }

                public String getSongId() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getSongId();
                }

                public ByteString getSongIdBytes() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getSongIdBytes();
                }

                public String getSpoiler() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getSpoiler();
                }

                public ByteString getSpoilerBytes() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getSpoilerBytes();
                }

                public String getSrc() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getSrc();
                }

                public ByteString getSrcBytes() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getSrcBytes();
                }

                public String getStarNickname() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getStarNickname();
                }

                public ByteString getStarNicknameBytes() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getStarNicknameBytes();
                }

                public String getStarPicture() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getStarPicture();
                }

                public ByteString getStarPictureBytes() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getStarPictureBytes();
                }

                public String getSubType() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getSubType();
                }

                public ByteString getSubTypeBytes() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getSubTypeBytes();
                }

                public String getThemeHead() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getThemeHead();
                }

                public ByteString getThemeHeadBytes() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getThemeHeadBytes();
                }

                public String getThemeId() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getThemeId();
                }

                public ByteString getThemeIdBytes() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getThemeIdBytes();
                }

                public String getThemeMiddle() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getThemeMiddle();
                }

                public ByteString getThemeMiddleBytes() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getThemeMiddleBytes();
                }

                public String getThemeTail() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getThemeTail();
                }

                public ByteString getThemeTailBytes() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getThemeTailBytes();
                }

                /**
                 * This returns a UserInfo object whether or not the field was set. Check
                 * hasUserInfo first when presence matters.
                 */
                public UserInfo getUserInfo() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getUserInfo();
                }

                public String getVotePicture() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getVotePicture();
                }

                public ByteString getVotePictureBytes() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getVotePictureBytes();
                }

                public String getWindow() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getWindow();
                }

                public ByteString getWindowBytes() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getWindowBytes();
                }

                /**
                 * Only the two nested message fields have a has-method here. The string fields
                 * have none, so through this builder an unset string field and one set to an empty
                 * string look the same.
                 */
                public boolean hasMinVersion() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).hasMinVersion();
                }

                public boolean hasUserInfo() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).hasUserInfo();
                }

                /**
                 * Merging keeps the existing MinVersion and lays the fields set in value over it.
                 * This differs from setMinVersion, which replaces the nested message whole.
                 */
                public BulletInfo.Builder mergeMinVersion(MinVersion value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).mergeMinVersion(value);
                    return this;
                }

                /**
                 * This merges into the current UserInfo rather than replacing it. Use
                 * setUserInfo-style replacement only when the old nested fields must go.
                 */
                public BulletInfo.Builder mergeUserInfo(UserInfo value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).mergeUserInfo(value);
                    return this;
                }

                /**
                 * The String setter and the Bytes setter below write the same Background field.
                 * Whichever is called last wins.
                 */
                public BulletInfo.Builder setBackground(String value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setBackground(value);
                    return this;
                }

                /**
                 * The ByteString form of setBackground writes the same field, so mixing the two
                 * forms on one builder leaves only the later value.
                 */
                public BulletInfo.Builder setBackgroundBytes(ByteString value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setBackgroundBytes(value);
                    return this;
                }

                public BulletInfo.Builder setColor(String value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setColor(value);
                    return this;
                }

                public BulletInfo.Builder setColorBytes(ByteString value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setColorBytes(value);
                    return this;
                }

                /**
                 * Content and ContentId are separate fields. Setting one never changes the other.
                 */
                public BulletInfo.Builder setContent(String value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setContent(value);
                    return this;
                }

                public BulletInfo.Builder setContentBytes(ByteString value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setContentBytes(value);
                    return this;
                }

                public BulletInfo.Builder setContentId(String value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setContentId(value);
                    return this;
                }

                public BulletInfo.Builder setContentIdBytes(ByteString value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setContentIdBytes(value);
                    return this;
                }

                /**
                 * ContentType is set apart from Content. Keeping the two consistent is the
                 * caller's job, since nothing here links them.
                 */
                public BulletInfo.Builder setContentType(String value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setContentType(value);
                    return this;
                }

                public BulletInfo.Builder setContentTypeBytes(ByteString value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setContentTypeBytes(value);
                    return this;
                }

                public BulletInfo.Builder setDissCount(String value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setDissCount(value);
                    return this;
                }

                public BulletInfo.Builder setDissCountBytes(ByteString value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setDissCountBytes(value);
                    return this;
                }

                public BulletInfo.Builder setEmotionType(String value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setEmotionType(value);
                    return this;
                }

                public BulletInfo.Builder setEmotionTypeBytes(ByteString value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setEmotionTypeBytes(value);
                    return this;
                }

                public BulletInfo.Builder setFont(String value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setFont(value);
                    return this;
                }

                public BulletInfo.Builder setFontBytes(ByteString value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setFontBytes(value);
                    return this;
                }

                public BulletInfo.Builder setGagEventId(String value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setGagEventId(value);
                    return this;
                }

                public BulletInfo.Builder setGagEventIdBytes(ByteString value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setGagEventIdBytes(value);
                    return this;
                }

                public BulletInfo.Builder setGagResources(String value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setGagResources(value);
                    return this;
                }

                public BulletInfo.Builder setGagResourcesBytes(ByteString value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setGagResourcesBytes(value);
                    return this;
                }

                public BulletInfo.Builder setGiftPicture(String value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setGiftPicture(value);
                    return this;
                }

                public BulletInfo.Builder setGiftPictureBytes(ByteString value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setGiftPictureBytes(value);
                    return this;
                }

                public BulletInfo.Builder setGrossType(String value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setGrossType(value);
                    return this;
                }

                public BulletInfo.Builder setGrossTypeBytes(ByteString value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setGrossTypeBytes(value);
                    return this;
                }

                public BulletInfo.Builder setHalfScreenShow(String value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setHalfScreenShow(value);
                    return this;
                }

                public BulletInfo.Builder setHalfScreenShowBytes(ByteString value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setHalfScreenShowBytes(value);
                    return this;
                }

                public BulletInfo.Builder setIsFirstWaterFall(String value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setIsFirstWaterFall(value);
                    return this;
                }

                public BulletInfo.Builder setIsFirstWaterFallBytes(ByteString value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setIsFirstWaterFallBytes(value);
                    return this;
                }

                public BulletInfo.Builder setIsReply(String value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setIsReply(value);
                    return this;
                }

                public BulletInfo.Builder setIsReplyBytes(ByteString value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setIsReplyBytes(value);
                    return this;
                }

                public BulletInfo.Builder setIsShowLike(String value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setIsShowLike(value);
                    return this;
                }

                public BulletInfo.Builder setIsShowLikeBytes(ByteString value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setIsShowLikeBytes(value);
                    return this;
                }

                /**
                 * This stores the count as text, so the caller chooses the format. Readers that
                 * parse it expect whatever format is written here.
                 */
                public BulletInfo.Builder setLikeCount(String value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setLikeCount(value);
                    return this;
                }

                public BulletInfo.Builder setLikeCountBytes(ByteString value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setLikeCountBytes(value);
                    return this;
                }

                public BulletInfo.Builder setMentionedTitle(String value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setMentionedTitle(value);
                    return this;
                }

                public BulletInfo.Builder setMentionedTitleBytes(ByteString value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setMentionedTitleBytes(value);
                    return this;
                }

                public BulletInfo.Builder setMentionedTvid(String value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setMentionedTvid(value);
                    return this;
                }

                public BulletInfo.Builder setMentionedTvidBytes(ByteString value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setMentionedTvidBytes(value);
                    return this;
                }

                /**
                 * This replaces the nested MinVersion whole. Any fields merged into it earlier
                 * through mergeMinVersion are lost.
                 */
                public BulletInfo.Builder setMinVersion(MinVersion value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setMinVersion(value);
                    return this;
                }

                public BulletInfo.Builder setOpacity(String value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setOpacity(value);
                    return this;
                }

                public BulletInfo.Builder setOpacityBytes(ByteString value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setOpacityBytes(value);
                    return this;
                }

                public BulletInfo.Builder setParentId(String value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setParentId(value);
                    return this;
                }

                public BulletInfo.Builder setParentIdBytes(ByteString value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setParentIdBytes(value);
                    return this;
                }

                public BulletInfo.Builder setPlusCount(String value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setPlusCount(value);
                    return this;
                }

                public BulletInfo.Builder setPlusCountBytes(ByteString value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setPlusCountBytes(value);
                    return this;
                }

                public BulletInfo.Builder setPosition(String value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setPosition(value);
                    return this;
                }

                public BulletInfo.Builder setPositionBytes(ByteString value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setPositionBytes(value);
                    return this;
                }

                public BulletInfo.Builder setRhymeHits(String value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setRhymeHits(value);
                    return this;
                }

                public BulletInfo.Builder setRhymeHitsBytes(ByteString value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setRhymeHitsBytes(value);
                    return this;
                }

                /**
                 * ScoreLevel is stored as a String, so ordering levels needs parsing and can't
                 * rely on string order.
                 */
                public BulletInfo.Builder setScoreLevel(String value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setScoreLevel(value);
                    return this;
                }

                public BulletInfo.Builder setScoreLevelBytes(ByteString value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setScoreLevelBytes(value);
                    return this;
                }

                public BulletInfo.Builder setShowTime(String value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setShowTime(value);
                    return this;
                }

                public BulletInfo.Builder setShowTimeBytes(ByteString value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setShowTimeBytes(value);
                    return this;
                }

                public BulletInfo.Builder setSongId(String value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setSongId(value);
                    return this;
                }

                public BulletInfo.Builder setSongIdBytes(ByteString value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setSongIdBytes(value);
                    return this;
                }

                public BulletInfo.Builder setSpoiler(String value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setSpoiler(value);
                    return this;
                }

                public BulletInfo.Builder setSpoilerBytes(ByteString value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setSpoilerBytes(value);
                    return this;
                }

                public BulletInfo.Builder setSrc(String value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setSrc(value);
                    return this;
                }

                public BulletInfo.Builder setSrcBytes(ByteString value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setSrcBytes(value);
                    return this;
                }

                public BulletInfo.Builder setStarNickname(String value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setStarNickname(value);
                    return this;
                }

                public BulletInfo.Builder setStarNicknameBytes(ByteString value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setStarNicknameBytes(value);
                    return this;
                }

                public BulletInfo.Builder setStarPicture(String value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setStarPicture(value);
                    return this;
                }

                public BulletInfo.Builder setStarPictureBytes(ByteString value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setStarPictureBytes(value);
                    return this;
                }

                /**
                 * This pairs with clearSubType above. Setting an empty string cannot be told apart
                 * from clearing when read through this builder, since no hasSubType exists.
                 */
                public BulletInfo.Builder setSubType(String value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setSubType(value);
                    return this;
                }

                public BulletInfo.Builder setSubTypeBytes(ByteString value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setSubTypeBytes(value);
                    return this;
                }

                /**
                 * This sets only the head part of the theme. ThemeMiddle, ThemeTail and ThemeId
                 * keep whatever values they held.
                 */
                public BulletInfo.Builder setThemeHead(String value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setThemeHead(value);
                    return this;
                }

            }

        }

    }

}
