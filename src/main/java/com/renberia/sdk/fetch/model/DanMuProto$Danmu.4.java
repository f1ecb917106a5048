package com.renberia.sdk.fetch.model;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;

import java.io.IOException;
import java.io.InputStream;

/**
 * This is a lite protobuf message. It keeps one shared immutable default instance, which the parse
 * methods below use as their prototype.
 */
public final class DanMuProto$Danmu extends GeneratedMessageLite<DanMuProto$Danmu, DanMuProto$Danmu.Builder>
        implements DanmuOrBuilder {
    /**
     * This is the shared default instance of this message. It is used as the prototype for
     * building and parsing, so it must never be changed.
     */
    private static final DanMuProto$Danmu DEFAULT_INSTANCE = new DanMuProto$Danmu();

    public interface EntryOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * This is a nested lite message type inside DanMuProto$Danmu. It has its own default instance,
     * and its wire encoding is independent of the outer message.
     */
    public static final class Entry extends GeneratedMessageLite<Entry, Entry.Builder> implements DanMuProto$Danmu.EntryOrBuilder {
        private static final Entry DEFAULT_INSTANCE = new Entry();

        public interface BulletInfoOrBuilder extends MessageLiteOrBuilder {
        }

        /**
         * This is a nested lite message with 40 proto3 string fields and two sub-messages. Strings
         * start as "" and are left out of the encoding while empty. Sub-messages start as null and
         * are left out while null.
         */
        public static final class BulletInfo extends GeneratedMessageLite<BulletInfo, BulletInfo.Builder> implements Entry.BulletInfoOrBuilder {
            private static final BulletInfo DEFAULT_INSTANCE = new BulletInfo();
            /**
             * A null value means the field is absent. Readers should use getUserInfo, which never
             * returns null, or hasUserInfo to tell absence apart from a default-valued message.
             */
            private UserInfo userInfo_;
            /**
             * The string fields start as "" rather than null. Serialization calls isEmpty on them
             * without a null check.
             */
            private String contentId_ = "";
            private String content_ = "";
            private String parentId_ = "";
            private String gagEventId_ = "";
            private String gagResources_ = "";
            private String showTime_ = "";
            private String font_ = "";
            private String color_ = "";
            private String opacity_ = "";
            private String position_ = "";
            private String background_ = "";
            private String contentType_ = "";
            private String isReply_ = "";
            private String likeCount_ = "";
            private String plusCount_ = "";
            private String dissCount_ = "";
            private String isShowLike_ = "";
            /**
             * Like userInfo_, a null value here means absent. Presence is reported by
             * hasMinVersion.
             */
            private MinVersion minVersion_;
            private String mentionedTvid_ = "";
            private String mentionedTitle_ = "";
            private String subType_ = "";
            private String src_ = "";
            private String spoiler_ = "";
            private String halfScreenShow_ = "";
            private String themeId_ = "";
            private String themeHead_ = "";
            private String themeMiddle_ = "";
            private String themeTail_ = "";
            private String scoreLevel_ = "";
            private String songId_ = "";
            private String isFirstWaterFall_ = "";
            private String votePicture_ = "";
            private String giftPicture_ = "";
            private String starPicture_ = "";
            private String starNickname_ = "";
            private String grossType_ = "";
            private String emotionType_ = "";
            private String rhymeHits_ = "";
            private String window_ = "";

            public interface MinVersionOrBuilder extends MessageLiteOrBuilder {
            }

            public interface UserInfoOrBuilder extends MessageLiteOrBuilder {
            }

            public String getShowTime() {
                return this.showTime_;
            }

            /**
             * Each call encodes the string as UTF-8 into a new ByteString. Callers that need the
             * bytes repeatedly should keep the result instead of calling again.
             */
            public ByteString getShowTimeBytes() {
                return ByteString.copyFromUtf8(this.showTime_);
            }

            public String getSongId() {
                return this.songId_;
            }

            public ByteString getSongIdBytes() {
                return ByteString.copyFromUtf8(this.songId_);
            }

            public String getSpoiler() {
                return this.spoiler_;
            }

            public ByteString getSpoilerBytes() {
                return ByteString.copyFromUtf8(this.spoiler_);
            }

            public String getSrc() {
                return this.src_;
            }

            public ByteString getSrcBytes() {
                return ByteString.copyFromUtf8(this.src_);
            }

            public String getStarNickname() {
                return this.starNickname_;
            }

            public ByteString getStarNicknameBytes() {
                return ByteString.copyFromUtf8(this.starNickname_);
            }

            public String getStarPicture() {
                return this.starPicture_;
            }

            public ByteString getStarPictureBytes() {
                return ByteString.copyFromUtf8(this.starPicture_);
            }

            public String getSubType() {
                return this.subType_;
            }

            public ByteString getSubTypeBytes() {
                return ByteString.copyFromUtf8(this.subType_);
            }

            public String getThemeHead() {
                return this.themeHead_;
            }

            public ByteString getThemeHeadBytes() {
                return ByteString.copyFromUtf8(this.themeHead_);
            }

            public String getThemeId() {
                return this.themeId_;
            }

            public ByteString getThemeIdBytes() {
                return ByteString.copyFromUtf8(this.themeId_);
            }

            public String getThemeMiddle() {
                return this.themeMiddle_;
            }

            public ByteString getThemeMiddleBytes() {
                return ByteString.copyFromUtf8(this.themeMiddle_);
            }

            public String getThemeTail() {
                return this.themeTail_;
            }

            public ByteString getThemeTailBytes() {
                return ByteString.copyFromUtf8(this.themeTail_);
            }

            /**
             * When the field is absent, this returns the shared default UserInfo rather than null.
             * That default is not written out, because serialization checks userInfo_ directly.
             */
            public UserInfo getUserInfo() {
                UserInfo userInfo = this.userInfo_;
                return userInfo == null ? UserInfo.getDefaultInstance() : userInfo;
            }

            public String getVotePicture() {
                return this.votePicture_;
            }

            public ByteString getVotePictureBytes() {
                return ByteString.copyFromUtf8(this.votePicture_);
            }

            public String getWindow() {
                return this.window_;
            }

            public ByteString getWindowBytes() {
                return ByteString.copyFromUtf8(this.window_);
            }

            /**
             * Presence is tracked only for the message-typed fields. The string fields have no
             * has-method, so an empty string and an unset string look the same.
             */
            public boolean hasMinVersion() {
                return this.minVersion_ != null;
            }

            public boolean hasUserInfo() {
                return this.userInfo_ != null;
            }

            @Override // com.google.protobuf.MessageLite, com.google.protobuf.GeneratedMessageLite
            public int getSerializedSize() {
                // The result is cached in memoizedSerializedSize, where -1 means not yet computed.
                // A built message is not changed in place, because builders call copyOnWrite
                // first, so the cached size stays valid for this instance's lifetime.
                int i = this.memoizedSerializedSize;
                if (i != -1) {
                    return i;
                }
                // The size must match, byte for byte, what writeTo emits. The field numbers, the
                // skip conditions and their order have to stay in step with writeTo, or a buffer
                // sized from this value will be too small or too large.
                int i2 = 0;
                // For a string field, the size is tag + length varint + UTF-8 bytes. With field 1
                // holding "abc", that is 1 + 1 + 3 = 5 bytes. An empty string adds nothing,
                // because proto3 scalars at their default value are not sent.
                if (!this.contentId_.isEmpty()) {
                    i2 = 0 + CodedOutputStream.computeStringSize(1, getContentId());
                }
                if (!this.content_.isEmpty()) {
                    i2 += CodedOutputStream.computeStringSize(2, getContent());
                }
                if (!this.parentId_.isEmpty()) {
                    i2 += CodedOutputStream.computeStringSize(3, getParentId());
                }
                if (!this.gagEventId_.isEmpty()) {
                    i2 += CodedOutputStream.computeStringSize(4, getGagEventId());
                }
                if (!this.gagResources_.isEmpty()) {
                    i2 += CodedOutputStream.computeStringSize(5, getGagResources());
                }
                if (!this.showTime_.isEmpty()) {
                    i2 += CodedOutputStream.computeStringSize(6, getShowTime());
                }
                if (!this.font_.isEmpty()) {
                    i2 += CodedOutputStream.computeStringSize(7, getFont());
                }
                if (!this.color_.isEmpty()) {
                    i2 += CodedOutputStream.computeStringSize(8, getColor());
                }
                if (!this.opacity_.isEmpty()) {
                    i2 += CodedOutputStream.computeStringSize(9, getOpacity());
                }
                if (!this.position_.isEmpty()) {
                    i2 += CodedOutputStream.computeStringSize(10, getPosition());
                }
                if (!this.background_.isEmpty()) {
                    i2 += CodedOutputStream.computeStringSize(11, getBackground());
                }
                if (!this.contentType_.isEmpty()) {
                    i2 += CodedOutputStream.computeStringSize(12, getContentType());
                }
                if (!this.isReply_.isEmpty()) {
                    i2 += CodedOutputStream.computeStringSize(13, getIsReply());
                }
                if (!this.likeCount_.isEmpty()) {
                    i2 += CodedOutputStream.computeStringSize(14, getLikeCount());
                }
                if (!this.plusCount_.isEmpty()) {
                    i2 += CodedOutputStream.computeStringSize(15, getPlusCount());
                }
                if (!this.dissCount_.isEmpty()) {
                    i2 += CodedOutputStream.computeStringSize(16, getDissCount());
                }
                // Message fields are present only when non-null, unlike the string fields, which
                // use emptiness. For field numbers 16 and up the tag takes two bytes. A 10-byte
                // UserInfo at field 17 costs 2 + 1 + 10 = 13 bytes.
                if (this.userInfo_ != null) {
                    i2 += CodedOutputStream.computeMessageSize(17, getUserInfo());
                }
                if (!this.isShowLike_.isEmpty()) {
                    i2 += CodedOutputStream.computeStringSize(18, getIsShowLike());
                }
                // Field 19 is not used by this message. The numbering jumps from 18 to 20, and the
                // same gap must hold in writeTo.
                if (this.minVersion_ != null) {
                    i2 += CodedOutputStream.computeMessageSize(20, getMinVersion());
                }
                if (!this.mentionedTvid_.isEmpty()) {
                    i2 += CodedOutputStream.computeStringSize(21, getMentionedTvid());
                }
                if (!this.mentionedTitle_.isEmpty()) {
                    i2 += CodedOutputStream.computeStringSize(22, getMentionedTitle());
                }
                if (!this.subType_.isEmpty()) {
                    i2 += CodedOutputStream.computeStringSize(23, getSubType());
                }
                // Fields 24 and 25 are not used. The numbering goes from 23 straight to 26.
                if (!this.src_.isEmpty()) {
                    i2 += CodedOutputStream.computeStringSize(26, getSrc());
                }
                if (!this.spoiler_.isEmpty()) {
                    i2 += CodedOutputStream.computeStringSize(27, getSpoiler());
                }
                if (!this.halfScreenShow_.isEmpty()) {
                    i2 += CodedOutputStream.computeStringSize(28, getHalfScreenShow());
                }
                if (!this.themeId_.isEmpty()) {
                    i2 += CodedOutputStream.computeStringSize(29, getThemeId());
                }
                if (!this.themeHead_.isEmpty()) {
                    i2 += CodedOutputStream.computeStringSize(30, getThemeHead());
                }
                if (!this.themeMiddle_.isEmpty()) {
                    i2 += CodedOutputStream.computeStringSize(31, getThemeMiddle());
                }
                if (!this.themeTail_.isEmpty()) {
                    i2 += CodedOutputStream.computeStringSize(32, getThemeTail());
                }
                if (!this.scoreLevel_.isEmpty()) {
                    i2 += CodedOutputStream.computeStringSize(33, getScoreLevel());
                }
                if (!this.songId_.isEmpty()) {
                    i2 += CodedOutputStream.computeStringSize(34, getSongId());
                }
                if (!this.isFirstWaterFall_.isEmpty()) {
                    i2 += CodedOutputStream.computeStringSize(35, getIsFirstWaterFall());
                }
                if (!this.votePicture_.isEmpty()) {
                    i2 += CodedOutputStream.computeStringSize(36, getVotePicture());
                }
                if (!this.giftPicture_.isEmpty()) {
                    i2 += CodedOutputStream.computeStringSize(37, getGiftPicture());
                }
                if (!this.starPicture_.isEmpty()) {
                    i2 += CodedOutputStream.computeStringSize(38, getStarPicture());
                }
                if (!this.starNickname_.isEmpty()) {
                    i2 += CodedOutputStream.computeStringSize(39, getStarNickname());
                }
                if (!this.grossType_.isEmpty()) {
                    i2 += CodedOutputStream.computeStringSize(40, getGrossType());
                }
                if (!this.emotionType_.isEmpty()) {
                    i2 += CodedOutputStream.computeStringSize(41, getEmotionType());
                }
                if (!this.rhymeHits_.isEmpty()) {
                    i2 += CodedOutputStream.computeStringSize(42, getRhymeHits());
                }
                // Field 43 has tag (43 << 3) | 2 = 346, which needs a two-byte varint. So "ab"
                // here costs 2 + 1 + 2 = 5 bytes.
                if (!this.window_.isEmpty()) {
                    i2 += CodedOutputStream.computeStringSize(43, getWindow());
                }
                // This stores the total so later calls skip the recount. An all-empty message
                // stores 0, not -1, so it is counted only once.
                this.memoizedSerializedSize = i2;
                return i2;
            }

            @Override // com.google.protobuf.MessageLite
            public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
                // Fields are written in ascending field number, with exactly the skip rules used
                // by getSerializedSize. Parsers accept any order, but keeping this order gives
                // stable bytes for equal messages.
                if (!this.contentId_.isEmpty()) {
                    codedOutputStream.writeString(1, getContentId());
                }
                if (!this.content_.isEmpty()) {
                    codedOutputStream.writeString(2, getContent());
                }
                if (!this.parentId_.isEmpty()) {
                    codedOutputStream.writeString(3, getParentId());
                }
                if (!this.gagEventId_.isEmpty()) {
                    codedOutputStream.writeString(4, getGagEventId());
                }
                if (!this.gagResources_.isEmpty()) {
                    codedOutputStream.writeString(5, getGagResources());
                }
                if (!this.showTime_.isEmpty()) {
                    codedOutputStream.writeString(6, getShowTime());
                }
                if (!this.font_.isEmpty()) {
                    codedOutputStream.writeString(7, getFont());
                }
                if (!this.color_.isEmpty()) {
                    codedOutputStream.writeString(8, getColor());
                }
                if (!this.opacity_.isEmpty()) {
                    codedOutputStream.writeString(9, getOpacity());
                }
                if (!this.position_.isEmpty()) {
                    codedOutputStream.writeString(10, getPosition());
                }
                if (!this.background_.isEmpty()) {
                    codedOutputStream.writeString(11, getBackground());
                }
                if (!this.contentType_.isEmpty()) {
                    codedOutputStream.writeString(12, getContentType());
                }
                if (!this.isReply_.isEmpty()) {
                    codedOutputStream.writeString(13, getIsReply());
                }
                if (!this.likeCount_.isEmpty()) {
                    codedOutputStream.writeString(14, getLikeCount());
                }
                if (!this.plusCount_.isEmpty()) {
                    codedOutputStream.writeString(15, getPlusCount());
                }
                if (!this.dissCount_.isEmpty()) {
                    codedOutputStream.writeString(16, getDissCount());
                }
                // The raw field is tested rather than hasUserInfo. getUserInfo itself is still
                // called, so the written bytes come from the same accessor the size was computed
                // from.
                if (this.userInfo_ != null) {
                    codedOutputStream.writeMessage(17, getUserInfo());
                }
                if (!this.isShowLike_.isEmpty()) {
                    codedOutputStream.writeString(18, getIsShowLike());
                }
                // Field 20 follows field 18 directly. No field 19 is written, matching
                // getSerializedSize.
                if (this.minVersion_ != null) {
                    codedOutputStream.writeMessage(20, getMinVersion());
                }
                if (!this.mentionedTvid_.isEmpty()) {
                    codedOutputStream.writeString(21, getMentionedTvid());
                }
                if (!this.mentionedTitle_.isEmpty()) {
                    codedOutputStream.writeString(22, getMentionedTitle());
                }
                if (!this.subType_.isEmpty()) {
                    codedOutputStream.writeString(23, getSubType());
                }
                if (!this.src_.isEmpty()) {
                    codedOutputStream.writeString(26, getSrc());
                }
                if (!this.spoiler_.isEmpty()) {
                    codedOutputStream.writeString(27, getSpoiler());
                }
                if (!this.halfScreenShow_.isEmpty()) {
                    codedOutputStream.writeString(28, getHalfScreenShow());
                }
                if (!this.themeId_.isEmpty()) {
                    codedOutputStream.writeString(29, getThemeId());
                }
                if (!this.themeHead_.isEmpty()) {
                    codedOutputStream.writeString(30, getThemeHead());
                }
                if (!this.themeMiddle_.isEmpty()) {
                    codedOutputStream.writeString(31, getThemeMiddle());
                }
                if (!this.themeTail_.isEmpty()) {
                    codedOutputStream.writeString(32, getThemeTail());
                }
                if (!this.scoreLevel_.isEmpty()) {
                    codedOutputStream.writeString(33, getScoreLevel());
                }
                if (!this.songId_.isEmpty()) {
                    codedOutputStream.writeString(34, getSongId());
                }
                if (!this.isFirstWaterFall_.isEmpty()) {
                    codedOutputStream.writeString(35, getIsFirstWaterFall());
                }
                if (!this.votePicture_.isEmpty()) {
                    codedOutputStream.writeString(36, getVotePicture());
                }
                if (!this.giftPicture_.isEmpty()) {
                    codedOutputStream.writeString(37, getGiftPicture());
                }
                if (!this.starPicture_.isEmpty()) {
                    codedOutputStream.writeString(38, getStarPicture());
                }
                if (!this.starNickname_.isEmpty()) {
                    codedOutputStream.writeString(39, getStarNickname());
                }
                if (!this.grossType_.isEmpty()) {
                    codedOutputStream.writeString(40, getGrossType());
                }
                if (!this.emotionType_.isEmpty()) {
                    codedOutputStream.writeString(41, getEmotionType());
                }
                if (!this.rhymeHits_.isEmpty()) {
                    codedOutputStream.writeString(42, getRhymeHits());
                }
                if (!this.window_.isEmpty()) {
                    codedOutputStream.writeString(43, getWindow());
                }
            }

            /**
             * This starts from the default instance's builder and merges info into it. The
             * argument is only read, and fields that are empty or absent in info leave the
             * builder's defaults in place.
             */
            public static BulletInfo.Builder newBuilder(BulletInfo info) {
                return ((BulletInfo.Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(info);
            }

            /**
             * Malformed or truncated input raises InvalidProtocolBufferException rather than
             * returning a partial message.
             */
            public static BulletInfo parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
            }

            /**
             * The extension registry is passed through for extension lookups. This message
             * declares no extensions.
             */
            public static BulletInfo parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
            }

            public static BulletInfo parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
            }

            public static BulletInfo parseFrom(InputStream inputStream) throws IOException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
            }

            public static BulletInfo parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
            }

            public static BulletInfo parseFrom(CodedInputStream input) throws IOException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
            }

            public static BulletInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            /**
             * The stream must carry a varint length prefix before each message. At end of stream
             * this returns null rather than throwing, so callers reading in a loop must check for
             * null.
             */
            public static BulletInfo parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
                return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
            }

            /**
             * This builds the sub-message right away. Later changes to the same builder do not
             * show up in this message.
             */
            private void setMinVersion(MinVersion.Builder builder) {
                this.minVersion_ = builder.build();
            }

            /**
             * The builder is built right away and its result stored. Like setMinVersion, later
             * builder changes are not reflected here.
             */
            private void setUserInfo(UserInfo.Builder builder) {
                this.userInfo_ = builder.build();
            }

            public static final class Builder extends GeneratedMessageLite.Builder<BulletInfo, BulletInfo.Builder> implements Entry.BulletInfoOrBuilder {
                /**
                 * The constructor is private. Builders are obtained from the message, for example
                 * through newBuilder, and start from the shared default instance.
                 */
                private Builder() {
                    super(BulletInfo.DEFAULT_INSTANCE);
                }

                public Builder clearBackground() {
                    // copyOnWrite makes the builder take a private copy before changing anything.
                    // Messages already returned by build keep their values and their cached size.
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearBackground();
                    return this;
                }

                public Builder clearColor() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearColor();
                    return this;
                }

                public Builder clearContent() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearContent();
                    return this;
                }

                public Builder clearContentId() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearContentId();
                    return this;
                }

                public Builder clearContentType() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearContentType();
                    return this;
                }

                public Builder clearDissCount() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearDissCount();
                    return this;
                }

                public Builder clearEmotionType() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearEmotionType();
                    return this;
                }

                public Builder clearFont() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearFont();
                    return this;
                }

                public Builder clearGagEventId() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearGagEventId();
                    return this;
                }

                public Builder clearGagResources() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearGagResources();
                    return this;
                }

                public Builder clearGiftPicture() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearGiftPicture();
                    return this;
                }

                public Builder clearGrossType() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearGrossType();
                    return this;
                }

                public Builder clearHalfScreenShow() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearHalfScreenShow();
                    return this;
                }

                public Builder clearIsFirstWaterFall() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearIsFirstWaterFall();
                    return this;
                }

                public Builder clearIsReply() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearIsReply();
                    return this;
                }

                public Builder clearIsShowLike() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearIsShowLike();
                    return this;
                }

                public Builder clearLikeCount() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearLikeCount();
                    return this;
                }

                public Builder clearMentionedTitle() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearMentionedTitle();
                    return this;
                }

                public Builder clearMentionedTvid() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearMentionedTvid();
                    return this;
                }

                /**
                 * This clears one of the two presence-tracked fields. After it, the message no
                 * longer reports minVersion as present, and field 20 is not written.
                 */
                public Builder clearMinVersion() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearMinVersion();
                    return this;
                }

                public Builder clearOpacity() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearOpacity();
                    return this;
                }

                public Builder clearParentId() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearParentId();
                    return this;
                }

                public Builder clearPlusCount() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearPlusCount();
                    return this;
                }

                public Builder clearPosition() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearPosition();
                    return this;
                }

                public Builder clearRhymeHits() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearRhymeHits();
                    return this;
                }

                public Builder clearScoreLevel() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearScoreLevel();
                    return this;
                }

                public Builder clearShowTime() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearShowTime();
                    return this;
                }

                public Builder clearSongId() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearSongId();
                    return this;
                }

                public Builder clearSpoiler() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearSpoiler();
                    return this;
                }

                public Builder clearSrc() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearSrc();
                    return this;
                }

                public Builder clearStarNickname() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearStarNickname();
                    return this;
                }

                public Builder clearStarPicture() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearStarPicture();
                    return this;
                }
            }
        }
    }
}
