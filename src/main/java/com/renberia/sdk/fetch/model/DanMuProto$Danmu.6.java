package com.renberia.sdk.fetch.model;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Top-level protobuf-lite message. Nested types go Entry, then BulletInfo, then MinVersion and
 * UserInfo. Each message keeps one immutable default instance and builds its parser lazily.
 */
public final class DanMuProto$Danmu extends GeneratedMessageLite<DanMuProto$Danmu, DanMuProto$Danmu.Builder>
        implements DanmuProtoOrBuilder {
    /**
     * Created on first GET_PARSER request. It is volatile so the double-checked lock in
     * dynamicMethod publishes a fully built parser to other threads.
     */
    private static volatile Parser<DanMuProto$Danmu> PARSER;
    /**
     * Shared empty message. Builders start from it and the parse methods use it as the prototype,
     * so it must never be changed.
     */
    private static final DanMuProto$Danmu DEFAULT_INSTANCE = new DanMuProto$Danmu();

    /**
     * Declares no accessors. It only gives messages and builders a common type.
     */
    public interface EntryOrBuilder extends MessageLiteOrBuilder {}

    /* 公开类型 */
    public static final class Entry extends GeneratedMessageLite<Entry, Entry.Builder> implements DanMuProto$Danmu.EntryOrBuilder {
        private static volatile Parser<Entry> PARSER;
        private static final Entry DEFAULT_INSTANCE = new Entry();

        public interface BulletInfoOrBuilder extends MessageLiteOrBuilder {}

        /**
         * Message that owns the nested MinVersion and UserInfo types and a set of string fields
         * reached through its Builder.
         */
        public static final class BulletInfo extends GeneratedMessageLite<BulletInfo, BulletInfo.Builder>
                implements Entry.BulletInfoOrBuilder {
            private static volatile Parser<BulletInfo> PARSER;
            private static final BulletInfo DEFAULT_INSTANCE = new BulletInfo();

            public interface UserInfoOrBuilder extends MessageLiteOrBuilder {}

            /**
             * Every setter calls copyOnWrite before touching the instance. A message already
             * returned from the builder is therefore never changed by later builder calls.
             */
            public static final class Builder extends GeneratedMessageLite.Builder<BulletInfo, BulletInfo.Builder>
                    implements Entry.BulletInfoOrBuilder {
                private Builder() {
                    super(BulletInfo.DEFAULT_INSTANCE);
                }

                /**
                 * The argument is a builder rather than a message. The copy happens before
                 * delegating, so this builder's earlier results stay unchanged.
                 */
                public BulletInfo.Builder setMinVersion(BulletInfo.MinVersion.Builder builder) {
                    copyOnWrite();
                    this.instance.setMinVersion(builder);
                    return this;
                }

                public BulletInfo.Builder setUserInfo(BulletInfo.UserInfo info) {
                    copyOnWrite();
                    this.instance.setUserInfo(info);
                    return this;
                }

                public BulletInfo.Builder setUserInfo(BulletInfo.UserInfo.Builder builder) {
                    copyOnWrite();
                    this.instance.setUserInfo(builder);
                    return this;
                }

                public BulletInfo.Builder setWindow(String value) {
                    copyOnWrite();
                    this.instance.setWindow(value);
                    return this;
                }

                /**
                 * The Bytes variants take raw UTF-8 where the plain setters take a String. Both go
                 * through copyOnWrite first.
                 */
                public BulletInfo.Builder setWindowBytes(ByteString value) {
                    copyOnWrite();
                    this.instance.setWindowBytes(value);
                    return this;
                }

                public BulletInfo.Builder setThemeId(String value) {
                    copyOnWrite();
                    this.instance.setThemeId(value);
                    return this;
                }

                public BulletInfo.Builder setThemeIdBytes(ByteString value) {
                    copyOnWrite();
                    this.instance.setThemeIdBytes(value);
                    return this;
                }

                public BulletInfo.Builder setThemeHeadBytes(ByteString value) {
                    copyOnWrite();
                    this.instance.setThemeHeadBytes(value);
                    return this;
                }



                public BulletInfo.Builder setThemeMiddle(String value) {
                    copyOnWrite();
                    this.instance.setThemeMiddle(value);
                    return this;
                }

                public BulletInfo.Builder setThemeMiddleBytes(ByteString value) {
                    copyOnWrite();
                    this.instance.setThemeMiddleBytes(value);
                    return this;
                }


                public BulletInfo.Builder setThemeTail(String value) {
                    copyOnWrite();
                    this.instance.setThemeTail(value);
                    return this;
                }

                public BulletInfo.Builder setThemeTailBytes(ByteString value) {
                    copyOnWrite();
                    this.instance.setThemeTailBytes(value);
                    return this;
                }

                public BulletInfo.Builder setVotePicture(String value) {
                    copyOnWrite();
                    this.instance.setVotePicture(value);
                    return this;
                }

                public BulletInfo.Builder setVotePictureBytes(ByteString value) {
                    copyOnWrite();
                    this.instance.setVotePictureBytes(value);
                    return this;
                }


            }



            /**
             * Four optional strings, numbered 1 to 4. An empty string means "not set": it is
             * neither written nor merged, so an absent field and "" cannot be told apart after a
             * round trip.
             */
            public static final class MinVersion extends GeneratedMessageLite<MinVersion, MinVersion.Builder>
                    implements BulletInfo.MinVersionOrBuilder {
                /**
                 * These numbers must match the tags in MERGE_FROM_STREAM and the field numbers in
                 * getSerializedSize and writeTo. Changing one without the others breaks the wire
                 * format.
                 */
                public static final int IPHONE_FIELD_NUMBER = 1;
                public static final int IPAD_FIELD_NUMBER = 2;
                public static final int GPHONE_FIELD_NUMBER = 3;
                public static final int GPAD_FIELD_NUMBER = 4;
                private static volatile Parser<MinVersion> PARSER;
                private static final MinVersion DEFAULT_INSTANCE = new MinVersion();
                /**
                 * Fields start as "" and setters refuse null, so the isEmpty checks below never
                 * meet a null.
                 */
                private String iPhone_ = "";
                private String iPad_ = "";
                private String gPhone_ = "";
                private String gPad_ = "";

                static {
                    // Freezes the shared default. Code that needs to change it gets a copy via
                    // copyOnWrite instead.
                    DEFAULT_INSTANCE.makeImmutable();
                }

                /**
                 * Private so that instances come only from the default, a builder or the parser.
                 */
                private MinVersion() {}

                public static MinVersion getDefaultInstance() {
                    return DEFAULT_INSTANCE;
                }

                public static Parser<MinVersion> parser() {
                    return DEFAULT_INSTANCE.getParserForType();
                }


                /**
                 * Private, reachable only through Builder after copyOnWrite. Null is rejected with
                 * a NullPointerException; to unset the field, use clearIPhone, which stores "".
                 */
                private void setIPhone(String value) {
                    if(value == null) {
                        throw new NullPointerException();
                    } else {
                        this.iPhone_ = value;
                    }
                }

                /**
                 * Resets to the default instance's value, which is "".
                 */
                private void clearIPhone() {
                    this.iPhone_ = getDefaultInstance().getIPhone();
                }

                public String getIPhone() {
                    return this.iPhone_;
                }

                /**
                 * Encodes a new ByteString on every call, so callers that need it repeatedly
                 * should keep the result.
                 */
                public ByteString getIPhoneBytes() {
                    return ByteString.copyFromUtf8(this.iPhone_);
                }

                /**
                 * Bytes that are not valid UTF-8 are rejected before decoding. The field therefore
                 * only holds text that re-encodes to the same bytes.
                 */
                private void setIPhoneBytes(ByteString value) {
                    if(value == null) {
                        throw new NullPointerException();
                    } else {
                        AbstractMessageLite.checkByteStringIsUtf8(value);
                        this.iPhone_ = value.toStringUtf8();
                    }
                }

                private void setIPad(String value) {
                    if(value == null) {
                        throw new NullPointerException();
                    } else {
                        this.iPad_ = value;
                    }
                }

                private void clearIPad() {
                    this.iPad_ = getDefaultInstance().getIPad();
                }

                public String getIPad() {
                    return this.iPad_;
                }

                public ByteString getIPadBytes() {
                    return ByteString.copyFromUtf8(this.iPad_);
                }

                private void setIPadBytes(ByteString value) {
                    if(value == null) {
                        throw new NullPointerException();
                    } else {
                        AbstractMessageLite.checkByteStringIsUtf8(value);
                        this.iPad_ = value.toStringUtf8();
                    }
                }

                private void setGPhone(String value) {
                    if(value == null) {
                        throw new NullPointerException();
                    } else {
                        this.gPhone_ = value;
                    }
                }

                private void clearGPhone() {
                    this.gPhone_ = getDefaultInstance().getGPhone();
                }

                public String getGPhone() {
                    return this.gPhone_;
                }

                public ByteString getGPhoneBytes() {
                    return ByteString.copyFromUtf8(this.gPhone_);
                }

                private void setGPhoneBytes(ByteString value) {
                    if(value == null) {
                        throw new NullPointerException();
                    } else {
                        AbstractMessageLite.checkByteStringIsUtf8(value);
                        this.gPhone_ = value.toStringUtf8();
                    }
                }

                private void setGPad(String value) {
                    if(value == null) {
                        throw new NullPointerException();
                    } else {
                        this.gPad_ = value;
                    }
                }

                private void clearGPad() {
                    this.gPad_ = getDefaultInstance().getGPad();
                }

                public String getGPad() {
                    return this.gPad_;
                }

                public ByteString getGPadBytes() {
                    return ByteString.copyFromUtf8(this.gPad_);
                }

                private void setGPadBytes(ByteString value) {
                    if(value == null) {
                        throw new NullPointerException();
                    } else {
                        AbstractMessageLite.checkByteStringIsUtf8(value);
                        this.gPad_ = value.toStringUtf8();
                    }
                }

                /**
                 * Builder over a mutable copy of the empty default.
                 */
                public static MinVersion.Builder newBuilder() {
                    return DEFAULT_INSTANCE.toBuilder();
                }

                /**
                 * Merges the prototype into an empty builder. Only non-empty fields are copied,
                 * which gives the same result here because the target starts empty.
                 */
                public static MinVersion.Builder newBuilder(MinVersion prototype) {
                    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
                }

                /**
                 * Reads a varint length prefix first, then exactly that many bytes as one message.
                 * Use this for streams holding several messages back to back.
                 */
                public static MinVersion parseDelimitedFrom(InputStream input) throws IOException {
                    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
                }

                public static MinVersion parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
                }

                public static MinVersion parseFrom(ByteString data) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
                }

                public static MinVersion parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
                }

                public static MinVersion parseFrom(byte[] data) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
                }

                public static MinVersion parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
                }

                public static MinVersion parseFrom(InputStream input) throws IOException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
                }

                public static MinVersion parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
                }

                public static MinVersion parseFrom(CodedInputStream input) throws IOException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
                }

                public static MinVersion parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
                }

                /**
                 * Single dispatch point the protobuf-lite runtime uses for construction, merging,
                 * parsing and parser lookup. It cannot throw checked exceptions, which is why
                 * parse errors below are wrapped.
                 */
                @Override
                protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
                    switch(method) {
                        // Fresh mutable instance with all fields "", used by copyOnWrite and by
                        // parsing.
                        case NEW_MUTABLE_INSTANCE:
                            return new MinVersion();
                        // Any non-null return means "initialized". With no required fields, every
                        // instance qualifies.
                        case IS_INITIALIZED:
                            return DEFAULT_INSTANCE;
                        // Nothing to freeze: all fields are immutable Strings, with no lists or
                        // maps.
                        case MAKE_IMMUTABLE:
                            return null;
                        case NEW_BUILDER:
                            return new Builder();
                        // Merges other into this, field by field, using the visitor's rules.
                        case VISIT:
                            GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor)arg0;
                            MinVersion other = (MinVersion)arg1;
                            // Each field passes a "has value" flag, which is true only when the
                            // string is non-empty. When merging, a non-empty value in other
                            // replaces this one; an empty one leaves this unchanged.
                            this.iPhone_ = visitor.visitString(!this.iPhone_.isEmpty(), this.iPhone_, !other.iPhone_.isEmpty(), other.iPhone_);
                            this.iPad_ = visitor.visitString(!this.iPad_.isEmpty(), this.iPad_, !other.iPad_.isEmpty(), other.iPad_);
                            this.gPhone_ = visitor.visitString(!this.gPhone_.isEmpty(), this.gPhone_, !other.gPhone_.isEmpty(), other.gPhone_);
                            this.gPad_ = visitor.visitString(!this.gPad_.isEmpty(), this.gPad_, !other.gPad_.isEmpty(), other.gPad_);
                            GeneratedMessageLite.MergeFromVisitor mergeVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                            return this;
                        case MERGE_FROM_STREAM:
                            CodedInputStream input = (CodedInputStream)arg0;
                            ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite)arg1;
                            boolean done = false;

                            // Reads fields until end of input or an end-group tag. A field that
                            // appears twice is simply overwritten, so the last occurrence wins.
                            while(!done) {
                                try {
                                    // A tag is (field number << 3) | wire type. Wire type 2 means
                                    // length-delimited, which covers strings.
                                    int tag = input.readTag();
                                    switch(tag) {
                                        // 0 is returned at end of input. It is never a valid tag
                                        // because field numbers start at 1.
                                        case 0:
                                            done = true;
                                            break;
                                        // Tag 10 is field 1 with wire type 2 (1 << 3 | 2).
                                        // Likewise 18, 26 and 34 are fields 2, 3 and 4. Invalid
                                        // UTF-8 makes readStringRequireUtf8 throw.
                                        case 10:
                                            this.iPhone_ = input.readStringRequireUtf8();
                                            break;
                                        case 18:
                                            this.iPad_ = input.readStringRequireUtf8();
                                            break;
                                        case 26:
                                            this.gPhone_ = input.readStringRequireUtf8();
                                            break;
                                        case 34:
                                            this.gPad_ = input.readStringRequireUtf8();
                                            break;
                                        // Unknown fields, or known numbers with an unexpected wire
                                        // type, are skipped and not stored, so they do not survive
                                        // re-serialization.
                                        default:
                                            // skipField returns false on an end-group tag, which
                                            // ends this message.
                                            if(!input.skipField(tag)) {
                                                done = true;
                                            }
                                    }
                                } catch (InvalidProtocolBufferException e) {
                                    throw new RuntimeException(e.setUnfinishedMessage(this));
                                } catch (IOException e) {
                                    throw new RuntimeException((new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this));
                                }
                            }
                            // falls through: parsing ends by returning the default instance
                        case GET_DEFAULT_INSTANCE:
                            break;
                        // Double-checked locking on the class. The second null check stops two
                        // threads that both passed the first check from creating two parsers.
                        case GET_PARSER:
                            if(PARSER == null) {
                                synchronized(MinVersion.class) {
                                    if(PARSER == null) {
                                        PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                    }
                                }
                            }

                            return PARSER;
                        // Any runtime request not handled above fails loudly rather than returning
                        // a wrong value.
                        default:
                            throw new UnsupportedOperationException();
                    }

                    return DEFAULT_INSTANCE;
                }

                @Override
                public int getSerializedSize() {
                    // -1 marks "not computed yet". Once stored, the size is returned without
                    // looking at the fields again.
                    int size = this.memoizedSerializedSize;
                    if(size != -1) {
                        return size;
                    }
                    size = 0;
                    // Empty fields contribute nothing, matching writeTo, which skips them too. The
                    // size and the written bytes must always agree.
                    if(!this.iPhone_.isEmpty()) {
                        // For field 1 holding "abc": 1 tag byte + 1 length byte + 3 data bytes =
                        // 5.
                        size += CodedOutputStream.computeStringSize(1, getIPhone());
                    }
                    if(!this.iPad_.isEmpty()) {
                        size += CodedOutputStream.computeStringSize(2, getIPad());
                    }
                    if(!this.gPhone_.isEmpty()) {
                        size += CodedOutputStream.computeStringSize(3, getGPhone());
                    }
                    if(!this.gPad_.isEmpty()) {
                        size += CodedOutputStream.computeStringSize(4, getGPad());
                    }
                    this.memoizedSerializedSize = size;
                    return size;
                }

                @Override
                public void writeTo(CodedOutputStream output) throws IOException {
                    // Fields are written in field-number order, each only when non-empty. An
                    // all-empty message serializes to zero bytes.
                    if(!this.iPhone_.isEmpty()) {
                        output.writeString(1, getIPhone());
                    }
                    if(!this.iPad_.isEmpty()) {
                        output.writeString(2, getIPad());
                    }
                    if(!this.gPhone_.isEmpty()) {
                        output.writeString(3, getGPhone());
                    }
                    if(!this.gPad_.isEmpty()) {
                        output.writeString(4, getGPad());
                    }
                }

                /**
                 * Each mutating method calls copyOnWrite before delegating to the private setter
                 * or clear method on the instance.
                 */
                public static final class Builder extends GeneratedMessageLite.Builder<MinVersion, MinVersion.Builder>
                        implements BulletInfo.MinVersionOrBuilder {
                    private Builder() {
                        super(MinVersion.DEFAULT_INSTANCE);
                    }

                    /**
                     * Resets the field to "", so it is omitted from the serialized form.
                     */
                    public MinVersion.Builder clearGPad() {
                        copyOnWrite();
                        this.instance.clearGPad();
                        return this;
                    }

                    public MinVersion.Builder clearGPhone() {
                        copyOnWrite();
                        this.instance.clearGPhone();
                        return this;
                    }

                    public MinVersion.Builder clearIPad() {
                        copyOnWrite();
                        this.instance.clearIPad();
                        return this;
                    }

                    public MinVersion.Builder clearIPhone() {
                        copyOnWrite();
                        this.instance.clearIPhone();
                        return this;
                    }

                    /**
                     * Reads straight from the current instance without copying, so a later
                     * copyOnWrite does not affect values already returned.
                     */
                    public String getGPad() {
                        return this.instance.getGPad();
                    }

                    public ByteString getGPadBytes() {
                        return this.instance.getGPadBytes();
                    }

                    public String getGPhone() {
                        return this.instance.getGPhone();
                    }

                    public ByteString getGPhoneBytes() {
                        return this.instance.getGPhoneBytes();
                    }

                    public String getIPad() {
                        return this.instance.getIPad();
                    }

                    public ByteString getIPadBytes() {
                        return this.instance.getIPadBytes();
                    }

                    public String getIPhone() {
                        return this.instance.getIPhone();
                    }

                    public ByteString getIPhoneBytes() {
                        return this.instance.getIPhoneBytes();
                    }

                    public MinVersion.Builder setGPad(String value) {
                        copyOnWrite();
                        this.instance.setGPad(value);
                        return this;
                    }

                    public MinVersion.Builder setGPadBytes(ByteString value) {
                        copyOnWrite();
                        this.instance.setGPadBytes(value);
                        return this;
                    }

                    public MinVersion.Builder setGPhone(String value) {
                        copyOnWrite();
                        this.instance.setGPhone(value);
                        return this;
                    }

                    public MinVersion.Builder setGPhoneBytes(ByteString value) {
                        copyOnWrite();
                        this.instance.setGPhoneBytes(value);
                        return this;
                    }

                    public MinVersion.Builder setIPad(String value) {
                        copyOnWrite();
                        this.instance.setIPad(value);
                        return this;
                    }

                    public MinVersion.Builder setIPadBytes(ByteString value) {
                        copyOnWrite();
                        this.instance.setIPadBytes(value);
                        return this;
                    }

                    public MinVersion.Builder setIPhone(String value) {
                        copyOnWrite();
                        this.instance.setIPhone(value);
                        return this;
                    }

                    public MinVersion.Builder setIPhoneBytes(ByteString value) {
                        copyOnWrite();
                        this.instance.setIPhoneBytes(value);
                        return this;
                    }
                }

            }

            /**
             * Declares no accessors. It only gives MinVersion and its Builder a common type.
             */
            public interface MinVersionOrBuilder extends MessageLiteOrBuilder {}

            /**
             * Nine optional strings, numbered 1 to 9. It follows the same rules as MinVersion: ""
             * means unset, null is rejected, and the private setters are reached through a
             * builder.
             */
            public static final class UserInfo extends GeneratedMessageLite<UserInfo, UserInfo.Builder>
                    implements BulletInfo.UserInfoOrBuilder {
                /**
                 * Must stay in step with the field numbers this message uses when reading and
                 * writing.
                 */
                public static final int SENDERAVATAR_FIELD_NUMBER = 1;
                public static final int UID_FIELD_NUMBER = 2;
                public static final int UDID_FIELD_NUMBER = 3;
                public static final int AVATARVIPLEVEL_FIELD_NUMBER = 4;
                public static final int AVATARID_FIELD_NUMBER = 5;
                public static final int NAME_FIELD_NUMBER = 6;
                public static final int PICL_FIELD_NUMBER = 7;
                public static final int DESC_FIELD_NUMBER = 8;
                public static final int NAMECOLOR_FIELD_NUMBER = 9;
                private static volatile Parser<UserInfo> PARSER;
                private static final UserInfo DEFAULT_INSTANCE = new UserInfo();
                /**
                 * All start as "". Only the shown setters and clear methods assign them, and they
                 * never store null.
                 */
                private String senderAvatar_ = "";
                private String uid_ = "";
                private String udid_ = "";
                private String avatarVipLevel_ = "";
                private String avatarId_ = "";
                private String name_ = "";
                private String picL_ = "";
                private String desc_ = "";
                private String nameColor_ = "";

                static {
                    DEFAULT_INSTANCE.makeImmutable();
                }

                private UserInfo() {}

                /**
                 * Each clear method copies the value from the immutable default instance, which is
                 * "".
                 */
                private void clearAvatarId() {
                    this.avatarId_ = getDefaultInstance().getAvatarId();
                }

                private void clearAvatarVipLevel() {
                    this.avatarVipLevel_ = getDefaultInstance().getAvatarVipLevel();
                }

                private void clearDesc() {
                    this.desc_ = getDefaultInstance().getDesc();
                }

                private void clearName() {
                    this.name_ = getDefaultInstance().getName();
                }

                private void clearNameColor() {
                    this.nameColor_ = getDefaultInstance().getNameColor();
                }

                private void clearPicL() {
                    this.picL_ = getDefaultInstance().getPicL();
                }

                private void clearSenderAvatar() {
                    this.senderAvatar_ = getDefaultInstance().getSenderAvatar();
                }

                private void clearUdid() {
                    this.udid_ = getDefaultInstance().getUdid();
                }

                private void clearUid() {
                    this.uid_ = getDefaultInstance().getUid();
                }

                public static UserInfo getDefaultInstance() {
                    return DEFAULT_INSTANCE;
                }

                public static UserInfo.Builder newBuilder() {
                    return DEFAULT_INSTANCE.toBuilder();
                }

                public static UserInfo parseDelimitedFrom(InputStream input) throws IOException {
                    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
                }

                public static UserInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
                }

                public static Parser<UserInfo> parser() {
                    return DEFAULT_INSTANCE.getParserForType();
                }

                /**
                 * Null is rejected. To unset the field, use clearAvatarId, which stores "".
                 */
                private void setAvatarId(String value) {
                    if(value == null) {
                        throw new NullPointerException();
                    } else {
                        this.avatarId_ = value;
                    }
                }

                /**
                 * The bytes must be valid UTF-8; they are checked before decoding, as in
                 * MinVersion.
                 */
                private void setAvatarIdBytes(ByteString value) {
                    if(value == null) {
                        throw new NullPointerException();
                    } else {
                        AbstractMessageLite.checkByteStringIsUtf8(value);
                        this.avatarId_ = value.toStringUtf8();
                    }
                }

                private void setAvatarVipLevel(String value) {
                    if(value == null) {
                        throw new NullPointerException();
                    } else {
                        this.avatarVipLevel_ = value;
                    }
                }

                private void setAvatarVipLevelBytes(ByteString value) {
                    if(value == null) {
                        throw new NullPointerException();
                    } else {
                        AbstractMessageLite.checkByteStringIsUtf8(value);
                        this.avatarVipLevel_ = value.toStringUtf8();
                    }
                }
            }
        }
    }
}
