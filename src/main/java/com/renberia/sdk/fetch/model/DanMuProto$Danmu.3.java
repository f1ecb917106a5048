package com.renberia.sdk.fetch.model;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Protobuf-lite message type whose nested Entry type holds the BulletInfo payload. Its PARSER and
 * DEFAULT_INSTANCE follow the same pattern as the nested types below.
 */
public  final class DanMuProto$Danmu extends
        GeneratedMessageLite<DanMuProto$Danmu, DanMuProto$Danmu.Builder> implements
        DanmuProtoOrBuilder {
    /**
     * Volatile so the parser built lazily under the class lock in GET_PARSER is fully visible to
     * threads that read it without taking the lock.
     */
    private static volatile Parser<DanMuProto$Danmu> PARSER;
    private static final DanMuProto$Danmu DEFAULT_INSTANCE = new DanMuProto$Danmu();

    public interface EntryOrBuilder extends MessageLiteOrBuilder {}

    /**
     * Wrapper message that nests BulletInfo. It has its own lazily created PARSER and its own
     * shared DEFAULT_INSTANCE, separate from the outer type's.
     */
    public  static final class Entry extends
            GeneratedMessageLite<Entry, Entry.Builder> implements
            EntryOrBuilder {
        /**
         * Volatile for the same reason as the outer PARSER: a lazily built parser has to be fully
         * visible to threads that read it without the lock.
         */
        private static volatile Parser<Entry> PARSER;
        private static final Entry DEFAULT_INSTANCE = new Entry();

        public interface BulletInfoOrBuilder extends MessageLiteOrBuilder {}

        /**
         * One bullet record. Every scalar field is a String defaulting to "", including ones named
         * like counts or flags such as likeCount_ and isReply_. They are stored as text, and any
         * numeric or boolean reading is up to the caller. The two message fields, userInfo_ and
         * minVersion_, start as null rather than as default instances.
         */
        public  static final class BulletInfo extends
                GeneratedMessageLite<BulletInfo, BulletInfo.Builder> implements
                BulletInfoOrBuilder {
            private static volatile Parser<BulletInfo> PARSER;
            /**
             * Shared immutable prototype. Every BulletInfo it hands out comes from
             * NEW_MUTABLE_INSTANCE, so this instance must never be written to.
             */
            private static final BulletInfo DEFAULT_INSTANCE = new BulletInfo();
            private MinVersion minVersion_;
            private UserInfo userInfo_;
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

            public interface MinVersionOrBuilder extends MessageLiteOrBuilder {}

            public interface UserInfoOrBuilder extends MessageLiteOrBuilder {}

            /**
             * Single dispatch point the lite runtime calls for creation, merging, parsing and
             * parser lookup. It cannot throw checked exceptions, which is why parse failures below
             * are wrapped in RuntimeException.
             */
            @Override
            protected final Object dynamicMethod(MethodToInvoke method,
                                                 Object arg0, Object arg1) {
                switch (method) {
                    case NEW_MUTABLE_INSTANCE: {
                        return new BulletInfo();
                    }
                    // Any non-null result means "initialized". There are no required fields here,
                    // so the check always passes.
                    case IS_INITIALIZED: {
                        return DEFAULT_INSTANCE;
                    }
                    // Nothing to freeze: the message has no repeated or map fields, and Strings
                    // are already immutable.
                    case MAKE_IMMUTABLE: {
                        return null;
                    }
                    case NEW_BUILDER: {
                        return new Builder();
                    }
                    // Both arguments are trusted to be of the expected types. Passing any other
                    // visitor or message class fails with ClassCastException.
                    case VISIT: {
                        // Merges every field of the other message into this one.
                        Visitor visitor = (Visitor) arg0;
                        BulletInfo other = (BulletInfo) arg1;
                        // In this visitor API the booleans mean "field is set". For a proto3-style
                        // string, set means non-empty, so an empty string in the other message
                        // never overwrites a value here. Merging therefore cannot clear a field
                        // back to "".
                        contentId_ = visitor.visitString(
                                !contentId_.isEmpty(), contentId_,
                                !other.contentId_.isEmpty(), other.contentId_);
                        content_ = visitor.visitString(
                                !content_.isEmpty(), content_,
                                !other.content_.isEmpty(), other.content_);
                        parentId_ = visitor.visitString(
                                !parentId_.isEmpty(), parentId_,
                                !other.parentId_.isEmpty(), other.parentId_);
                        gagEventId_ = visitor.visitString(
                                !gagEventId_.isEmpty(), gagEventId_,
                                !other.gagEventId_.isEmpty(), other.gagEventId_);
                        gagResources_ = visitor.visitString(
                                !gagResources_.isEmpty(), gagResources_,
                                !other.gagResources_.isEmpty(), other.gagResources_);
                        showTime_ = visitor.visitString(
                                !showTime_.isEmpty(), showTime_,
                                !other.showTime_.isEmpty(), other.showTime_);
                        font_ = visitor.visitString(
                                !font_.isEmpty(), font_,
                                !other.font_.isEmpty(), other.font_);
                        color_ = visitor.visitString(
                                !color_.isEmpty(), color_,
                                !other.color_.isEmpty(), other.color_);
                        opacity_ = visitor.visitString(
                                !opacity_.isEmpty(), opacity_,
                                !other.opacity_.isEmpty(), other.opacity_);
                        position_ = visitor.visitString(
                                !position_.isEmpty(), position_,
                                !other.position_.isEmpty(), other.position_);
                        background_ = visitor.visitString(
                                !background_.isEmpty(), background_,
                                !other.background_.isEmpty(), other.background_);
                        contentType_ = visitor.visitString(
                                !contentType_.isEmpty(), contentType_,
                                !other.contentType_.isEmpty(), other.contentType_);
                        isReply_ = visitor.visitString(
                                !isReply_.isEmpty(), isReply_,
                                !other.isReply_.isEmpty(), other.isReply_);
                        likeCount_ = visitor.visitString(
                                !likeCount_.isEmpty(), likeCount_,
                                !other.likeCount_.isEmpty(), other.likeCount_);
                        plusCount_ = visitor.visitString(
                                !plusCount_.isEmpty(), plusCount_,
                                !other.plusCount_.isEmpty(), other.plusCount_);
                        dissCount_ = visitor.visitString(
                                !dissCount_.isEmpty(), dissCount_,
                                !other.dissCount_.isEmpty(), other.dissCount_);
                        // Submessages are compared by reference rather than by emptiness. How two
                        // nulls, or a null and a value, combine is left to the visitor.
                        userInfo_ = visitor.visitMessage(userInfo_, other.userInfo_);
                        isShowLike_ = visitor.visitString(
                                !isShowLike_.isEmpty(), isShowLike_,
                                !other.isShowLike_.isEmpty(), other.isShowLike_);
                        minVersion_ = visitor.visitMessage(minVersion_, other.minVersion_);
                        mentionedTvid_ = visitor.visitString(
                                !mentionedTvid_.isEmpty(), mentionedTvid_,
                                !other.mentionedTvid_.isEmpty(), other.mentionedTvid_);
                        mentionedTitle_ = visitor.visitString(
                                !mentionedTitle_.isEmpty(), mentionedTitle_,
                                !other.mentionedTitle_.isEmpty(), other.mentionedTitle_);
                        subType_ = visitor.visitString(
                                !subType_.isEmpty(), subType_,
                                !other.subType_.isEmpty(), other.subType_);
                        src_ = visitor.visitString(
                                !src_.isEmpty(), src_,
                                !other.src_.isEmpty(), other.src_);
                        spoiler_ = visitor.visitString(
                                !spoiler_.isEmpty(), spoiler_,
                                !other.spoiler_.isEmpty(), other.spoiler_);
                        halfScreenShow_ = visitor.visitString(
                                !halfScreenShow_.isEmpty(), halfScreenShow_,
                                !other.halfScreenShow_.isEmpty(), other.halfScreenShow_);
                        themeId_ = visitor.visitString(
                                !themeId_.isEmpty(), themeId_,
                                !other.themeId_.isEmpty(), other.themeId_);
                        themeHead_ = visitor.visitString(
                                !themeHead_.isEmpty(), themeHead_,
                                !other.themeHead_.isEmpty(), other.themeHead_);
                        themeMiddle_ = visitor.visitString(
                                !themeMiddle_.isEmpty(), themeMiddle_,
                                !other.themeMiddle_.isEmpty(), other.themeMiddle_);
                        themeTail_ = visitor.visitString(
                                !themeTail_.isEmpty(), themeTail_,
                                !other.themeTail_.isEmpty(), other.themeTail_);
                        scoreLevel_ = visitor.visitString(
                                !scoreLevel_.isEmpty(), scoreLevel_,
                                !other.scoreLevel_.isEmpty(), other.scoreLevel_);
                        songId_ = visitor.visitString(
                                !songId_.isEmpty(), songId_,
                                !other.songId_.isEmpty(), other.songId_);
                        isFirstWaterFall_ = visitor.visitString(
                                !isFirstWaterFall_.isEmpty(), isFirstWaterFall_,
                                !other.isFirstWaterFall_.isEmpty(), other.isFirstWaterFall_);
                        votePicture_ = visitor.visitString(
                                !votePicture_.isEmpty(), votePicture_,
                                !other.votePicture_.isEmpty(), other.votePicture_);
                        giftPicture_ = visitor.visitString(
                                !giftPicture_.isEmpty(), giftPicture_,
                                !other.giftPicture_.isEmpty(), other.giftPicture_);
                        starPicture_ = visitor.visitString(
                                !starPicture_.isEmpty(), starPicture_,
                                !other.starPicture_.isEmpty(), other.starPicture_);
                        starNickname_ = visitor.visitString(
                                !starNickname_.isEmpty(), starNickname_,
                                !other.starNickname_.isEmpty(), other.starNickname_);
                        grossType_ = visitor.visitString(
                                !grossType_.isEmpty(), grossType_,
                                !other.grossType_.isEmpty(), other.grossType_);
                        emotionType_ = visitor.visitString(
                                !emotionType_.isEmpty(), emotionType_,
                                !other.emotionType_.isEmpty(), other.emotionType_);
                        rhymeHits_ = visitor.visitString(
                                !rhymeHits_.isEmpty(), rhymeHits_,
                                !other.rhymeHits_.isEmpty(), other.rhymeHits_);
                        window_ = visitor.visitString(
                                !window_.isEmpty(), window_,
                                !other.window_.isEmpty(), other.window_);
                        if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {

                        }
                        return this;
                    }
                    // The cast relies on the runtime passing a CodedInputStream as arg0 and an
                    // ExtensionRegistryLite as arg1 for this method. The registry is used only to
                    // read the two submessages.
                    case MERGE_FROM_STREAM: {
                        com.google.protobuf.CodedInputStream input =
                                (com.google.protobuf.CodedInputStream) arg0;
                        com.google.protobuf.ExtensionRegistryLite extensionRegistry =
                                (com.google.protobuf.ExtensionRegistryLite) arg1;
                        boolean done = false;
                        // Reads tag/value pairs until end of input or an end-group tag. Fields
                        // read before a failure stay assigned on this instance.
                        while (!done) {
                            try {
                                int tag = input.x();
                                // Each tag is (field number << 3) | wire type, and every case here
                                // uses wire type 2 (length-delimited). For example 10 = 1<<3 | 2
                                // is field 1, 138 = 17<<3 | 2 is field 17, and 346 = 43<<3 | 2 is
                                // field 43. Changing a field number means changing its case value
                                // to match.
                                switch (tag) {
                                    // A tag of 0 means the input is exhausted, so parsing stops
                                    // normally.
                                    case 0:
                                        done = true;
                                        break;
                                    // Tags with no case, such as 154, 194 and 202 (fields 19, 24
                                    // and 25), are skipped rather than rejected. Unknown data is
                                    // therefore dropped, not kept. skipField returns false only on
                                    // an end-group tag, which also ends this message.
                                    default: {
                                        if (!input.skipField(tag)) {
                                            done = true;
                                        }
                                        break;
                                    }
                                    // For every string field a repeated occurrence simply replaces
                                    // the earlier value, so the last one on the wire wins.
                                    case 10: {
                                        String s = input.w();
                                        contentId_ = s;
                                        break;
                                    }
                                    case 18: {
                                        String s = input.w();
                                        content_ = s;
                                        break;
                                    }
                                    case 26: {
                                        String s = input.w();
                                        parentId_ = s;
                                        break;
                                    }
                                    case 34: {
                                        String s = input.w();
                                        gagEventId_ = s;
                                        break;
                                    }
                                    case 42: {
                                        String s = input.w();
                                        gagResources_ = s;
                                        break;
                                    }
                                    case 50: {
                                        String s = input.w();
                                        showTime_ = s;
                                        break;
                                    }
                                    case 58: {
                                        String s = input.w();
                                        font_ = s;
                                        break;
                                    }
                                    case 66: {
                                        String s = input.w();
                                        color_ = s;
                                        break;
                                    }
                                    case 74: {
                                        String s = input.w();
                                        opacity_ = s;
                                        break;
                                    }
                                    case 82: {
                                        String s = input.w();
                                        position_ = s;
                                        break;
                                    }
                                    case 90: {
                                        String s = input.w();
                                        background_ = s;
                                        break;
                                    }
                                    case 98: {
                                        String s = input.w();
                                        contentType_ = s;
                                        break;
                                    }
                                    case 106: {
                                        String s = input.w();
                                        isReply_ = s;
                                        break;
                                    }
                                    case 114: {
                                        String s = input.w();
                                        likeCount_ = s;
                                        break;
                                    }
                                    case 122: {
                                        String s = input.w();
                                        plusCount_ = s;
                                        break;
                                    }
                                    case 130: {
                                        String s = input.w();
                                        dissCount_ = s;
                                        break;
                                    }
                                    // Field 17. Unlike the strings, a repeated occurrence is
                                    // merged onto the existing UserInfo instead of replacing it.
                                    // This follows protobuf's rule for embedded messages.
                                    case 138: {
                                        UserInfo.Builder subBuilder = null;
                                        // The builder is captured before readMessage reassigns
                                        // userInfo_. Reversing these steps would lose the earlier
                                        // value.
                                        if (userInfo_ != null) {
                                            subBuilder = userInfo_.toBuilder();
                                        }
                                        userInfo_ = input.readMessage(UserInfo.parser(), extensionRegistry);
                                        if (subBuilder != null) {
                                            subBuilder.mergeFrom(userInfo_);
                                            // buildPartial is used so that a merged submessage is
                                            // accepted without an initialization check.
                                            userInfo_ = subBuilder.buildPartial();
                                        }

                                        break;
                                    }
                                    case 146: {
                                        String s = input.w();
                                        isShowLike_ = s;
                                        break;
                                    }
                                    // Field 20, merged the same way as userInfo_ so that repeated
                                    // occurrences combine rather than overwrite.
                                    case 162: {
                                        MinVersion.Builder subBuilder = null;
                                        if (minVersion_ != null) {
                                            subBuilder = minVersion_.toBuilder();
                                        }
                                        minVersion_ = input.readMessage(MinVersion.parser(), extensionRegistry);
                                        if (subBuilder != null) {
                                            subBuilder.mergeFrom(minVersion_);
                                            minVersion_ = subBuilder.buildPartial();
                                        }

                                        break;
                                    }
                                    case 170: {
                                        String s = input.w();
                                        mentionedTvid_ = s;
                                        break;
                                    }
                                    case 178: {
                                        String s = input.w();
                                        mentionedTitle_ = s;
                                        break;
                                    }
                                    case 186: {
                                        String s = input.w();
                                        subType_ = s;
                                        break;
                                    }
                                    case 210: {
                                        String s = input.w();
                                        src_ = s;
                                        break;
                                    }
                                    case 218: {
                                        String s = input.w();
                                        spoiler_ = s;
                                        break;
                                    }
                                    case 226: {
                                        String s = input.w();
                                        halfScreenShow_ = s;
                                        break;
                                    }
                                    case 234: {
                                        String s = input.w();
                                        themeId_ = s;
                                        break;
                                    }
                                    case 242: {
                                        String s = input.w();
                                        themeHead_ = s;
                                        break;
                                    }
                                    case 250: {
                                        String s = input.w();
                                        themeMiddle_ = s;
                                        break;
                                    }
                                    case 258: {
                                        String s = input.w();
                                        themeTail_ = s;
                                        break;
                                    }
                                    case 266: {
                                        String s = input.w();
                                        scoreLevel_ = s;
                                        break;
                                    }
                                    case 274: {
                                        String s = input.w();
                                        songId_ = s;
                                        break;
                                    }
                                    case 282: {
                                        String s = input.w();
                                        isFirstWaterFall_ = s;
                                        break;
                                    }
                                    case 290: {
                                        String s = input.w();
                                        votePicture_ = s;
                                        break;
                                    }
                                    case 298: {
                                        String s = input.w();
                                        giftPicture_ = s;
                                        break;
                                    }
                                    case 306: {
                                        String s = input.w();
                                        starPicture_ = s;
                                        break;
                                    }
                                    case 314: {
                                        String s = input.w();
                                        starNickname_ = s;
                                        break;
                                    }
                                    case 322: {
                                        String s = input.w();
                                        grossType_ = s;
                                        break;
                                    }
                                    case 330: {
                                        String s = input.w();
                                        emotionType_ = s;
                                        break;
                                    }
                                    case 338: {
                                        String s = input.w();
                                        rhymeHits_ = s;
                                        break;
                                    }
                                    case 346: {
                                        String s = input.w();
                                        window_ = s;
                                        break;
                                    }
                                }
                            } catch (InvalidProtocolBufferException e) {
                                // The partially filled message is attached so callers catching the
                                // cause can inspect whatever was read before the failure.
                                throw new RuntimeException(e.setUnfinishedMessage(this));
                            } catch (IOException e) {
                                // Plain I/O failures are first turned into
                                // InvalidProtocolBufferException so that callers see a single
                                // exception type, carrying the partial message, for every parse
                                // error.
                                throw new RuntimeException(
                                        new InvalidProtocolBufferException(
                                                e.getMessage()).setUnfinishedMessage(this));
                            }
                        }
                    }
                    // After a successful parse, MERGE_FROM_STREAM has no return of its own and
                    // falls through to this case. Adding a case between the two would change what
                    // a parse returns.
                    case GET_DEFAULT_INSTANCE: {
                        return DEFAULT_INSTANCE;
                    }
                    // Double-checked locking. The outer null test avoids the lock once the parser
                    // exists, and the inner test stops two racing threads from each creating one.
                    // This relies on PARSER being volatile.
                    case GET_PARSER: {
                        if (PARSER == null) {
                            synchronized (BulletInfo.class) {
                                if (PARSER == null) {
                                    // The parser creates new messages from DEFAULT_INSTANCE, so
                                    // that prototype must be initialized before this point. As a
                                    // static final field, it is.
                                    PARSER = new DefaultInstanceBasedParser<BulletInfo>(
                                            DEFAULT_INSTANCE);
                                }
                            }
                        }
                        return PARSER;
                    }
                    // Any dispatch value not listed here is unsupported for this message and fails
                    // loudly instead of returning null.
                    default: {
                        throw new UnsupportedOperationException();
                    }
                }
            }

            /**
             * Returns "" rather than null when the field was never set. The same holds for every
             * String getter below.
             */
            public String getContentId() {
                return contentId_;
            }

            /**
             * Encodes the string as UTF-8 into a new ByteString on every call; nothing is cached.
             * The byte count can exceed the character count: "é" is 1 char but 2 bytes.
             */
            public ByteString
            getContentIdBytes() {
                return ByteString.copyFromUtf8(contentId_);
            }

            public String getContent() {
                return content_;
            }

            public ByteString
            getContentBytes() {
                return ByteString.copyFromUtf8(content_);
            }

            public String getParentId() {
                return parentId_;
            }

            public ByteString
            getParentIdBytes() {
                return ByteString.copyFromUtf8(parentId_);
            }

            public String getGagEventId() {
                return gagEventId_;
            }

            public ByteString
            getGagEventIdBytes() {
                return ByteString.copyFromUtf8(gagEventId_);
            }

            public String getGagResources() {
                return gagResources_;
            }

            public ByteString
            getGagResourcesBytes() {
                return ByteString.copyFromUtf8(gagResources_);
            }

            public String getFont() {
                return font_;
            }

            public ByteString
            getFontBytes() {
                return ByteString.copyFromUtf8(font_);
            }

            public String getColor() {
                return color_;
            }

            public ByteString
            getColorBytes() {
                return ByteString.copyFromUtf8(color_);
            }

            public String getOpacity() {
                return opacity_;
            }

            public ByteString
            getOpacityBytes() {
                return ByteString.copyFromUtf8(opacity_);
            }

            public String getPosition() {
                return position_;
            }

            public ByteString
            getPositionBytes() {
                return ByteString.copyFromUtf8(position_);
            }

            public String getBackground() {
                return background_;
            }

            public ByteString
            getBackgroundBytes() {
                return ByteString.copyFromUtf8(background_);
            }

            public String getContentType() {
                return contentType_;
            }

            public ByteString
            getContentTypeBytes() {
                return ByteString.copyFromUtf8(contentType_);
            }

            public String getIsReply() {
                return isReply_;
            }

            public ByteString
            getIsReplyBytes() {
                return ByteString.copyFromUtf8(isReply_);
            }

            public String getLikeCount() {
                return likeCount_;
            }

            public ByteString
            getLikeCountBytes() {
                return ByteString.copyFromUtf8(likeCount_);
            }

            public String getPlusCount() {
                return plusCount_;
            }

            public ByteString
            getPlusCountBytes() {
                return ByteString.copyFromUtf8(plusCount_);
            }

            public String getDissCount() {
                return dissCount_;
            }

            public ByteString
            getDissCountBytes() {
                return ByteString.copyFromUtf8(dissCount_);
            }

            public String getIsShowLike() {
                return isShowLike_;
            }

            public ByteString
            getIsShowLikeBytes() {
                return ByteString.copyFromUtf8(isShowLike_);
            }

            /**
             * Never returns null. When field 20 was absent, callers get the shared default
             * MinVersion, which must not be modified.
             */
            public MinVersion getMinVersion() {
                return minVersion_ == null ? MinVersion.getDefaultInstance() : minVersion_;
            }

            public String getMentionedTvid() {
                return mentionedTvid_;
            }

            public ByteString
            getMentionedTvidBytes() {
                return ByteString.copyFromUtf8(mentionedTvid_);
            }

            public String getMentionedTitle() {
                return mentionedTitle_;
            }

            public ByteString
            getMentionedTitleBytes() {
                return ByteString.copyFromUtf8(mentionedTitle_);
            }

            public String getHalfScreenShow() {
                return halfScreenShow_;
            }

            public ByteString
            getHalfScreenShowBytes() {
                return ByteString.copyFromUtf8(halfScreenShow_);
            }

            public String getScoreLevel() {
                return scoreLevel_;
            }

            public ByteString
            getScoreLevelBytes() {
                return ByteString.copyFromUtf8(scoreLevel_);
            }

            public String getIsFirstWaterFall() {
                return isFirstWaterFall_;
            }

            public ByteString
            getIsFirstWaterFallBytes() {
                return ByteString.copyFromUtf8(isFirstWaterFall_);
            }

            public String getGiftPicture() {
                return giftPicture_;
            }

            public ByteString
            getGiftPictureBytes() {
                return ByteString.copyFromUtf8(giftPicture_);
            }

            public String getGrossType() {
                return grossType_;
            }

            public ByteString
            getGrossTypeBytes() {
                return ByteString.copyFromUtf8(grossType_);
            }

            public String getEmotionType() {
                return emotionType_;
            }

            public ByteString
            getEmotionTypeBytes() {
                return ByteString.copyFromUtf8(emotionType_);
            }

            public String getRhymeHits() {
                return rhymeHits_;
            }

            public ByteString
            getRhymeHitsBytes() {
                return ByteString.copyFromUtf8(rhymeHits_);
            }

        }

    }

}
