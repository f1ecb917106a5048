package com.renberia.sdk.fetch.model;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * This is a lite protobuf message. Each message type here keeps one static empty instance as the
 * prototype for its builders and parsers.
 */
public final class DanMuProto$Danmu extends GeneratedMessageLite<DanMuProto$Danmu, DanMuProto$Danmu.Builder>
        implements DanmuOrBuilder {
    /**
     * Created once when the class loads. The builder and parser of this type start from it, so it
     * must never be mutated after construction.
     */
    private static final DanMuProto$Danmu DEFAULT_INSTANCE = new DanMuProto$Danmu();

    public static final class Entry extends GeneratedMessageLite<Entry, Entry.Builder> implements EntryOrBuilder {
        /**
         * This nested type keeps its own empty prototype, separate from the outer message's.
         */
        private static final Entry DEFAULT_INSTANCE = new Entry();

        public interface BulletInfoOrBuilder extends MessageLiteOrBuilder {
        }

        /**
         * This is a lite message with string fields and two nested message fields. The setters are
         * private, so values change only from inside this class. Every setter rejects null, so a
         * read never returns a null string.
         */
        public static final class BulletInfo extends GeneratedMessageLite<BulletInfo, BulletInfo.Builder>
                implements BulletInfoOrBuilder {
            private static final BulletInfo DEFAULT_INSTANCE = new BulletInfo();
            /**
             * String fields start as "" rather than null, so a field that was never set reads as
             * empty text. Such a field cannot be told apart from one explicitly set to "". Fields
             * with count-like names are still stored as text, not numbers.
             */
            private String background_ = "";
            private String color_ = "";
            private String content_ = "";
            private String contentId_ = "";
            private String contentType_ = "";
            private String dissCount_ = "";
            private String emotionType_ = "";
            /**
             * This field has no initializer, so null means the nested message was never set. The
             * merge method treats null the same as holding the default instance.
             */
            private MinVersion minVersion_;
            private String font_ = "";
            private String gagEventId_ = "";
            private String gagResources_ = "";
            private String giftPicture_ = "";
            private String grossType_ = "";
            private String halfScreenShow_ = "";
            private String isFirstWaterFall_ = "";
            private String isReply_ = "";
            private String isShowLike_ = "";
            private String likeCount_ = "";
            private String mentionedTitle_ = "";
            private String mentionedTvid_ = "";
            private String opacity_ = "";
            private String parentId_ = "";
            private String plusCount_ = "";
            private String position_ = "";
            private String rhymeHits_ = "";
            private String scoreLevel_ = "";
            private String showTime_ = "";
            private String songId_ = "";
            private String spoiler_ = "";
            private String src_ = "";
            private String starNickname_ = "";
            private String starPicture_ = "";
            private String subType_ = "";
            private String themeHead_ = "";
            private String themeId_ = "";
            private String themeMiddle_ = "";
            private String themeTail_ = "";
            /**
             * Same rule as minVersion_: null means unset, and it is distinct from holding the
             * default instance only by identity.
             */
            private UserInfo userInfo_;
            private String votePicture_ = "";
            private String window_ = "";

            public interface MinVersionOrBuilder extends MessageLiteOrBuilder {
            }

            public interface UserInfoOrBuilder extends MessageLiteOrBuilder {
            }

            /**
             * Always returns the same shared object. The merge methods rely on this when they
             * compare against it with ==.
             */
            public static BulletInfo getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            /**
             * If nothing is set yet, or only the shared default is held, the incoming message is
             * taken by reference with no copy. Only a real existing value is merged field by
             * field, and fields set in the incoming message overwrite the existing ones.
             */
            private void mergeMinVersion(MinVersion minVersion) {
                MinVersion minVersion2 = this.minVersion_;
                // This is an identity check, not equals. A separately built empty MinVersion takes
                // the merge branch instead, which ends with the same content.
                if (minVersion2 == null || minVersion2 == MinVersion.getDefaultInstance()) {
                    this.minVersion_ = minVersion;
                } else {
                    // buildPartial skips the initialization check, so this merge cannot throw over
                    // missing required fields. The result is a new object, and the previous
                    // minVersion_ is not altered.
                    this.minVersion_ = MinVersion.newBuilder(this.minVersion_).mergeFrom(minVersion).buildPartial();
                }
            }

            /**
             * Same rules as mergeMinVersion, applied to userInfo_. Absent or default is replaced
             * by reference, and anything else is merged into a new object.
             */
            private void mergeUserInfo(UserInfo userInfo) {
                UserInfo userInfo2 = this.userInfo_;
                if (userInfo2 == null || userInfo2 == UserInfo.getDefaultInstance()) {
                    this.userInfo_ = userInfo;
                } else {
                    this.userInfo_ = UserInfo.newBuilder(this.userInfo_).mergeFrom(userInfo).buildPartial();
                }
            }

            /**
             * The builder starts from the empty default. newBuilder().build() therefore gives a
             * message with every string set to "" and both nested messages unset.
             */
            public static Builder newBuilder() {
                return DEFAULT_INSTANCE.toBuilder();
            }

            /**
             * This reads a varint length prefix, then exactly that many bytes, so several messages
             * can follow one another in one stream. It returns null when the stream is already at
             * its end. It throws on a truncated or malformed message.
             */
            public static BulletInfo parseDelimitedFrom(InputStream inputStream) throws IOException {
                return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
            }

            /**
             * Throws InvalidProtocolBufferException for malformed bytes. An empty ByteString
             * parses to a message with every field at its default.
             */
            public static BulletInfo parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
            }

            /**
             * The parser is taken from the shared default instance, so parseFrom and
             * parseDelimitedFrom produce the same results as using it directly.
             */
            public static Parser<BulletInfo> parser() {
                return DEFAULT_INSTANCE.getParserForType();
            }

            /**
             * throw null raises NullPointerException. The assignment is skipped, so the field
             * keeps its old value. Every plain string setter below follows this same rule.
             */
            private void setBackground(String str) {
                if (str != null) {
                    this.background_ = str;
                    return;
                }
                throw null;
            }

            /**
             * UTF-8 is checked before the assignment, so invalid bytes throw
             * IllegalArgumentException and leave the field unchanged. A null argument throws
             * NullPointerException, as in setBackground. The bytes are decoded into a String, not
             * kept. Every ...Bytes setter below works the same way.
             */
            private void setBackgroundBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.background_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }

            private void setColor(String str) {
                if (str != null) {
                    this.color_ = str;
                    return;
                }
                throw null;
            }

            private void setColorBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.color_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }

            private void setContent(String str) {
                if (str != null) {
                    this.content_ = str;
                    return;
                }
                throw null;
            }

            private void setContentBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.content_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }

            private void setContentId(String str) {
                if (str != null) {
                    this.contentId_ = str;
                    return;
                }
                throw null;
            }

            private void setContentIdBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.contentId_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }

            private void setContentType(String str) {
                if (str != null) {
                    this.contentType_ = str;
                    return;
                }
                throw null;
            }

            private void setContentTypeBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.contentType_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }

            private void setDissCount(String str) {
                if (str != null) {
                    this.dissCount_ = str;
                    return;
                }
                throw null;
            }

            private void setDissCountBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.dissCount_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }

            private void setEmotionType(String str) {
                if (str != null) {
                    this.emotionType_ = str;
                    return;
                }
                throw null;
            }

            private void setEmotionTypeBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.emotionType_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }

            private void setFont(String str) {
                if (str != null) {
                    this.font_ = str;
                    return;
                }
                throw null;
            }

            private void setFontBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.font_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }

            private void setGagEventId(String str) {
                if (str != null) {
                    this.gagEventId_ = str;
                    return;
                }
                throw null;
            }

            private void setGagEventIdBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.gagEventId_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }

            private void setGagResources(String str) {
                if (str != null) {
                    this.gagResources_ = str;
                    return;
                }
                throw null;
            }

            private void setGagResourcesBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.gagResources_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }

            private void setGiftPicture(String str) {
                if (str != null) {
                    this.giftPicture_ = str;
                    return;
                }
                throw null;
            }

            private void setGiftPictureBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.giftPicture_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }

            private void setGrossType(String str) {
                if (str != null) {
                    this.grossType_ = str;
                    return;
                }
                throw null;
            }

            private void setGrossTypeBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.grossType_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }

            private void setHalfScreenShow(String str) {
                if (str != null) {
                    this.halfScreenShow_ = str;
                    return;
                }
                throw null;
            }

            private void setHalfScreenShowBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.halfScreenShow_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }

            private void setIsFirstWaterFall(String str) {
                if (str != null) {
                    this.isFirstWaterFall_ = str;
                    return;
                }
                throw null;
            }

            private void setIsFirstWaterFallBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.isFirstWaterFall_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }

            private void setIsReply(String str) {
                if (str != null) {
                    this.isReply_ = str;
                    return;
                }
                throw null;
            }

            private void setIsReplyBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.isReply_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }

            private void setIsShowLike(String str) {
                if (str != null) {
                    this.isShowLike_ = str;
                    return;
                }
                throw null;
            }

            private void setIsShowLikeBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.isShowLike_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }

            private void setLikeCount(String str) {
                if (str != null) {
                    this.likeCount_ = str;
                    return;
                }
                throw null;
            }

            private void setLikeCountBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.likeCount_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }

            private void setMentionedTitle(String str) {
                if (str != null) {
                    this.mentionedTitle_ = str;
                    return;
                }
                throw null;
            }

            private void setMentionedTitleBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.mentionedTitle_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }

            private void setMentionedTvid(String str) {
                if (str != null) {
                    this.mentionedTvid_ = str;
                    return;
                }
                throw null;
            }

            private void setMentionedTvidBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.mentionedTvid_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }

            /**
             * This replaces the whole nested message rather than merging into it. Use
             * mergeMinVersion to combine with an existing value. A null argument throws, and the
             * old value stays in place.
             */
            private void setMinVersion(MinVersion minVersion) {
                if (minVersion != null) {
                    this.minVersion_ = minVersion;
                    return;
                }
                throw null;
            }

            private void setOpacity(String str) {
                if (str != null) {
                    this.opacity_ = str;
                    return;
                }
                throw null;
            }

            private void setOpacityBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.opacity_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }

            private void setParentId(String str) {
                if (str != null) {
                    this.parentId_ = str;
                    return;
                }
                throw null;
            }

            private void setParentIdBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.parentId_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }

            private void setPlusCount(String str) {
                if (str != null) {
                    this.plusCount_ = str;
                    return;
                }
                throw null;
            }

            private void setPlusCountBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.plusCount_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }

            private void setPosition(String str) {
                if (str != null) {
                    this.position_ = str;
                    return;
                }
                throw null;
            }

            private void setPositionBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.position_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }

            private void setRhymeHits(String str) {
                if (str != null) {
                    this.rhymeHits_ = str;
                    return;
                }
                throw null;
            }

            private void setRhymeHitsBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.rhymeHits_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }

            private void setScoreLevel(String str) {
                if (str != null) {
                    this.scoreLevel_ = str;
                    return;
                }
                throw null;
            }

            private void setScoreLevelBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.scoreLevel_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }

            private void setShowTime(String str) {
                if (str != null) {
                    this.showTime_ = str;
                    return;
                }
                throw null;
            }

            private void setShowTimeBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.showTime_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }

            private void setSongId(String str) {
                if (str != null) {
                    this.songId_ = str;
                    return;
                }
                throw null;
            }

            private void setSongIdBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.songId_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }

            private void setSpoiler(String str) {
                if (str != null) {
                    this.spoiler_ = str;
                    return;
                }
                throw null;
            }

            private void setSpoilerBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.spoiler_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }

            private void setSrc(String str) {
                if (str != null) {
                    this.src_ = str;
                    return;
                }
                throw null;
            }

            private void setSrcBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.src_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }

            private void setStarNickname(String str) {
                if (str != null) {
                    this.starNickname_ = str;
                    return;
                }
                throw null;
            }

            private void setStarNicknameBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.starNickname_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }

            private void setStarPicture(String str) {
                if (str != null) {
                    this.starPicture_ = str;
                    return;
                }
                throw null;
            }

            private void setStarPictureBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.starPicture_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }

            private void setSubType(String str) {
                if (str != null) {
                    this.subType_ = str;
                    return;
                }
                throw null;
            }

            private void setSubTypeBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.subType_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }

            private void setThemeHead(String str) {
                if (str != null) {
                    this.themeHead_ = str;
                    return;
                }
                throw null;
            }

            private void setThemeHeadBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.themeHead_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }

            private void setThemeId(String str) {
                if (str != null) {
                    this.themeId_ = str;
                    return;
                }
                throw null;
            }

            private void setThemeIdBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.themeId_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }

            private void setThemeMiddle(String str) {
                if (str != null) {
                    this.themeMiddle_ = str;
                    return;
                }
                throw null;
            }

            private void setThemeMiddleBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.themeMiddle_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }

            private void setThemeTail(String str) {
                if (str != null) {
                    this.themeTail_ = str;
                    return;
                }
                throw null;
            }

            private void setThemeTailBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.themeTail_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }

            /**
             * Same replace-not-merge rule as setMinVersion; a null argument throws and leaves
             * userInfo_ unchanged.
             */
            private void setUserInfo(UserInfo userInfo) {
                if (userInfo != null) {
                    this.userInfo_ = userInfo;
                    return;
                }
                throw null;
            }

            private void setVotePicture(String str) {
                if (str != null) {
                    this.votePicture_ = str;
                    return;
                }
                throw null;
            }

            private void setVotePictureBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.votePicture_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }

            private void setWindow(String str) {
                if (str != null) {
                    this.window_ = str;
                    return;
                }
                throw null;
            }

            private void setWindowBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.window_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }
        }
    }

    public interface EntryOrBuilder extends MessageLiteOrBuilder {
    }
}
