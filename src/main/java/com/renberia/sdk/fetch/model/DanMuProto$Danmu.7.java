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

public final class DanMuProto$Danmu extends GeneratedMessageLite<DanMuProto$Danmu, DanMuProto$Danmu.Builder>
        implements DanmuProtoOrBuilder {
    /**
     * Shared instance with every field empty. Builders start from it, and the parse methods use it
     * as their prototype.
     */
    private static final DanMuProto$Danmu DEFAULT_INSTANCE = new DanMuProto$Danmu();
    private static volatile Parser<DanMuProto$Danmu> PARSER;

    public interface EntryOrBuilder extends MessageLiteOrBuilder {
    }

    public static final class Entry extends GeneratedMessageLite<Entry, Entry.Builder> implements EntryOrBuilder {
        private static final Entry DEFAULT_INSTANCE = new Entry();
        private static volatile Parser<Entry> PARSER;

        public interface BulletInfoOrBuilder extends MessageLiteOrBuilder {
        }

        public static final class BulletInfo extends GeneratedMessageLite<BulletInfo, BulletInfo.Builder> implements BulletInfoOrBuilder {
            private static final BulletInfo DEFAULT_INSTANCE = new BulletInfo();
            private static volatile Parser<BulletInfo> PARSER;

            public interface MinVersionOrBuilder extends MessageLiteOrBuilder {
            }

            public interface UserInfoOrBuilder extends MessageLiteOrBuilder {
            }

            public static final class UserInfo extends GeneratedMessageLite<UserInfo, UserInfo.Builder> implements UserInfoOrBuilder {
                private static final UserInfo DEFAULT_INSTANCE = new UserInfo();
                private static volatile Parser<UserInfo> PARSER;
                /**
                 * All nine string fields default to "", which is also how the message shows that a
                 * field is unset.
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

                /**
                 * Null is rejected so that the field always holds a String; empty stands for
                 * unset. Use the clear method to reset a field.
                 */
                private void setDesc(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    this.desc_ = value;
                }

                private void setDescBytes(ByteString byteString) {
                    if (byteString == null) {
                        throw new NullPointerException();
                    }
                    // The bytes are checked before anything is assigned. Input that is not valid
                    // UTF-8 throws, and desc_ keeps its old value.
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.desc_ = byteString.toStringUtf8();
                }

                private void setName(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    this.name_ = value;
                }

                private void setNameBytes(ByteString byteString) {
                    if (byteString == null) {
                        throw new NullPointerException();
                    }
                    // Invalid UTF-8 throws here, before name_ changes.
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.name_ = byteString.toStringUtf8();
                }

                private void setNameColor(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    this.nameColor_ = value;
                }

                private void setNameColorBytes(ByteString byteString) {
                    if (byteString == null) {
                        throw new NullPointerException();
                    }
                    // Invalid UTF-8 throws here, before nameColor_ changes.
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.nameColor_ = byteString.toStringUtf8();
                }

                private void setPicL(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    this.picL_ = value;
                }

                private void setPicLBytes(ByteString byteString) {
                    if (byteString == null) {
                        throw new NullPointerException();
                    }
                    // Invalid UTF-8 throws here, before picL_ changes.
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.picL_ = byteString.toStringUtf8();
                }

                private void setSenderAvatar(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    this.senderAvatar_ = value;
                }

                private void setSenderAvatarBytes(ByteString byteString) {
                    if (byteString == null) {
                        throw new NullPointerException();
                    }
                    // Invalid UTF-8 throws here, before senderAvatar_ changes.
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.senderAvatar_ = byteString.toStringUtf8();
                }

                private void setUdid(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    this.udid_ = value;
                }

                private void setUdidBytes(ByteString byteString) {
                    if (byteString == null) {
                        throw new NullPointerException();
                    }
                    // Invalid UTF-8 throws here, before udid_ changes.
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.udid_ = byteString.toStringUtf8();
                }

                private void setUid(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    this.uid_ = value;
                }

                private void setUidBytes(ByteString byteString) {
                    if (byteString == null) {
                        throw new NullPointerException();
                    }
                    // Invalid UTF-8 throws here, before uid_ changes.
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.uid_ = byteString.toStringUtf8();
                }

                @Override // com.google.protobuf.GeneratedMessageLite
                protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
                    switch (method) {
                        case NEW_MUTABLE_INSTANCE:
                            return new UserInfo();
                        // There are no required fields, so initialization always succeeds. A
                        // non-null result signals that.
                        case IS_INITIALIZED:
                            return DEFAULT_INSTANCE;
                        // All fields are immutable Strings, so there is nothing to freeze.
                        case MAKE_IMMUTABLE:
                            return null;
                        case NEW_BUILDER:
                            return new Builder();
                        case VISIT:
                            Visitor visitor = (Visitor) arg0;
                            UserInfo userInfo = (UserInfo) arg1;
                            // For each field, the has-flag is true when the string is non-empty.
                            // So during a merge, a non-empty value from userInfo replaces this
                            // one, and an empty value leaves this one unchanged.
                            this.senderAvatar_ = visitor.visitString(!this.senderAvatar_.isEmpty(), this.senderAvatar_, !userInfo.senderAvatar_.isEmpty(), userInfo.senderAvatar_);
                            this.uid_ = visitor.visitString(!this.uid_.isEmpty(), this.uid_, !userInfo.uid_.isEmpty(), userInfo.uid_);
                            this.udid_ = visitor.visitString(!this.udid_.isEmpty(), this.udid_, !userInfo.udid_.isEmpty(), userInfo.udid_);
                            this.avatarVipLevel_ = visitor.visitString(!this.avatarVipLevel_.isEmpty(), this.avatarVipLevel_, !userInfo.avatarVipLevel_.isEmpty(), userInfo.avatarVipLevel_);
                            this.avatarId_ = visitor.visitString(!this.avatarId_.isEmpty(), this.avatarId_, !userInfo.avatarId_.isEmpty(), userInfo.avatarId_);
                            this.name_ = visitor.visitString(!this.name_.isEmpty(), this.name_, !userInfo.name_.isEmpty(), userInfo.name_);
                            this.picL_ = visitor.visitString(!this.picL_.isEmpty(), this.picL_, !userInfo.picL_.isEmpty(), userInfo.picL_);
                            this.desc_ = visitor.visitString(!this.desc_.isEmpty(), this.desc_, !userInfo.desc_.isEmpty(), userInfo.desc_);
                            this.nameColor_ = visitor.visitString(!this.nameColor_.isEmpty(), this.nameColor_, !userInfo.nameColor_.isEmpty(), userInfo.nameColor_);
                            MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                            return this;
                        case MERGE_FROM_STREAM:
                            CodedInputStream input = (CodedInputStream) arg0;
                            ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                            boolean done = false;
                            // A field that appears more than once in the input takes its last
                            // value, because each read simply overwrites the field.
                            while (!done) {
                                try {
                                    // Tag 0 marks the end of the input; unknown fields are skipped.
                                    int tag = input.readTag();
                                    if (tag == 0) {
                                        done = true;
                                    } else if (tag == 10) {
                                        // Each tag is the field number shifted left by 3, OR'd
                                        // with wire type 2 for length-delimited strings. For field
                                        // 1 that is 1 << 3 | 2 = 10, and each later field adds 8,
                                        // up to 74 for field 9. These numbers must match the field
                                        // numbers passed to writeString and computeStringSize, or
                                        // written data will read back into the wrong field.
                                        this.senderAvatar_ = input.readStringRequireUtf8();
                                    } else if (tag == 18) {
                                        this.uid_ = input.readStringRequireUtf8();
                                    } else if (tag == 26) {
                                        this.udid_ = input.readStringRequireUtf8();
                                    } else if (tag == 34) {
                                        this.avatarVipLevel_ = input.readStringRequireUtf8();
                                    } else if (tag == 42) {
                                        this.avatarId_ = input.readStringRequireUtf8();
                                    } else if (tag == 50) {
                                        this.name_ = input.readStringRequireUtf8();
                                    } else if (tag == 58) {
                                        this.picL_ = input.readStringRequireUtf8();
                                    } else if (tag == 66) {
                                        this.desc_ = input.readStringRequireUtf8();
                                    } else if (tag == 74) {
                                        this.nameColor_ = input.readStringRequireUtf8();
                                    } else if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                } catch (InvalidProtocolBufferException e) {
                                    // dynamicMethod cannot throw checked exceptions, so parse
                                    // errors are wrapped in RuntimeException. setUnfinishedMessage
                                    // attaches the partly filled message to the error, keeping
                                    // whatever fields had already been read.
                                    throw new RuntimeException(e.setUnfinishedMessage(this));
                                } catch (IOException e) {
                                    // A plain IOException is first turned into an
                                    // InvalidProtocolBufferException. That way callers see the
                                    // same error type, with the partial message attached, whatever
                                    // the failure was.
                                    throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                                }
                            }
                            // Both this case and GET_DEFAULT_INSTANCE fall through to the final
                            // return of DEFAULT_INSTANCE.
                            break;
                        case GET_DEFAULT_INSTANCE:
                            break;
                        case GET_PARSER:
                            // Double-checked locking: PARSER is volatile, so a thread that sees it
                            // non-null also sees a fully built parser. The lock makes sure only
                            // one parser is created.
                            if (PARSER == null) {
                                synchronized (UserInfo.class) {
                                    if (PARSER == null) {
                                        PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                    }
                                }
                            }
                            return PARSER;
                        default:
                            throw new UnsupportedOperationException();
                    }
                    return DEFAULT_INSTANCE;
                }

                @Override // com.google.protobuf.MessageLite, com.google.protobuf.GeneratedMessageLite
                public int getSerializedSize() {
                    // -1 means the size has not been computed yet. After the first call the stored
                    // value is returned without being checked against the current field values.
                    int memoizedSize = this.memoizedSerializedSize;
                    if (memoizedSize != -1) {
                        return memoizedSize;
                    }
                    int size = 0;
                    // Empty strings are neither counted nor written, so an empty field and an
                    // absent field give the same bytes. The fields checked here and their order
                    // must match writeTo, or the size reported will not match what is written. For
                    // example, uid "12345" alone costs 1 tag byte, 1 length byte and 5 data bytes,
                    // 7 in total.
                    if (!this.senderAvatar_.isEmpty()) {
                        // This is the first field counted, so it sets size instead of adding to
                        // it.
                        size = 0 + CodedOutputStream.computeStringSize(1, getSenderAvatar());
                    }
                    if (!this.uid_.isEmpty()) {
                        size += CodedOutputStream.computeStringSize(2, getUid());
                    }
                    if (!this.udid_.isEmpty()) {
                        size += CodedOutputStream.computeStringSize(3, getUdid());
                    }
                    if (!this.avatarVipLevel_.isEmpty()) {
                        size += CodedOutputStream.computeStringSize(4, getAvatarVipLevel());
                    }
                    if (!this.avatarId_.isEmpty()) {
                        size += CodedOutputStream.computeStringSize(5, getAvatarId());
                    }
                    if (!this.name_.isEmpty()) {
                        size += CodedOutputStream.computeStringSize(6, getName());
                    }
                    if (!this.picL_.isEmpty()) {
                        size += CodedOutputStream.computeStringSize(7, getPicL());
                    }
                    if (!this.desc_.isEmpty()) {
                        size += CodedOutputStream.computeStringSize(8, getDesc());
                    }
                    if (!this.nameColor_.isEmpty()) {
                        size += CodedOutputStream.computeStringSize(9, getNameColor());
                    }
                    this.memoizedSerializedSize = size;
                    return size;
                }

                public final String getSenderAvatar() {
                    return this.senderAvatar_;
                }

                public final String getUid() {
                    return this.uid_;
                }

                public final String getUdid() {
                    return this.udid_;
                }

                public final String getAvatarVipLevel() {
                    return this.avatarVipLevel_;
                }

                public final String getAvatarId() {
                    return this.avatarId_;
                }

                public final String getName() {
                    return this.name_;
                }

                /**
                 * Each call encodes the string to UTF-8 again and returns a new ByteString. Keep
                 * the result if it is needed more than once.
                 */
                public final ByteString getSenderAvatarBytes() {
                    return ByteString.copyFromUtf8(this.senderAvatar_);
                }

                public final ByteString getUidBytes() {
                    return ByteString.copyFromUtf8(this.uid_);
                }

                public final ByteString getUdidBytes() {
                    return ByteString.copyFromUtf8(this.udid_);
                }

                public final ByteString getAvatarVipLevelBytes() {
                    return ByteString.copyFromUtf8(this.avatarVipLevel_);
                }

                public final ByteString getAvatarIdBytes() {
                    return ByteString.copyFromUtf8(this.avatarId_);
                }

                public final ByteString getNameBytes() {
                    return ByteString.copyFromUtf8(this.name_);
                }

                public final ByteString getPicLBytes() {
                    return ByteString.copyFromUtf8(this.picL_);
                }

                public final ByteString getDescBytes() {
                    return ByteString.copyFromUtf8(this.desc_);
                }

                public final ByteString getNameColorBytes() {
                    return ByteString.copyFromUtf8(this.nameColor_);
                }

                public final String getPicL() {
                    return this.picL_;
                }

                public final String getDesc() {
                    return this.desc_;
                }

                public final String getNameColor() {
                    return this.nameColor_;
                }

                @Override // com.google.protobuf.MessageLite, com.google.protobuf.GeneratedMessageLite
                public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
                    // Fields are written in ascending field-number order. Each is skipped when
                    // empty, using the same tests as getSerializedSize.
                    if (!this.senderAvatar_.isEmpty()) {
                        codedOutputStream.writeString(1, getSenderAvatar());
                    }
                    if (!this.uid_.isEmpty()) {
                        codedOutputStream.writeString(2, getUid());
                    }
                    if (!this.udid_.isEmpty()) {
                        codedOutputStream.writeString(3, getUdid());
                    }
                    if (!this.avatarVipLevel_.isEmpty()) {
                        codedOutputStream.writeString(4, getAvatarVipLevel());
                    }
                    if (!this.avatarId_.isEmpty()) {
                        codedOutputStream.writeString(5, getAvatarId());
                    }
                    if (!this.name_.isEmpty()) {
                        codedOutputStream.writeString(6, getName());
                    }
                    if (!this.picL_.isEmpty()) {
                        codedOutputStream.writeString(7, getPicL());
                    }
                    if (!this.desc_.isEmpty()) {
                        codedOutputStream.writeString(8, getDesc());
                    }
                    if (!this.nameColor_.isEmpty()) {
                        codedOutputStream.writeString(9, getNameColor());
                    }
                }

                /**
                 * Starts from the all-empty default and merges userInfo into it. Every non-empty
                 * field of userInfo is copied over.
                 */
                public static Builder newBuilder(UserInfo userInfo) {
                    return DEFAULT_INSTANCE.toBuilder().mergeFrom(userInfo);
                }

                /**
                 * Every setter and clear method calls copyOnWrite first. That way a message
                 * already built from this builder is not changed by later edits.
                 */
                public static final class Builder extends GeneratedMessageLite.Builder<UserInfo, UserInfo.Builder> implements UserInfoOrBuilder {
                    private Builder() {
                        super(UserInfo.DEFAULT_INSTANCE);
                    }

                    public final String getSenderAvatar() {
                        return instance.getSenderAvatar();
                    }

                    public final ByteString getSenderAvatarBytes() {
                        return instance.getSenderAvatarBytes();
                    }

                    public final String getUid() {
                        return instance.getUid();
                    }

                    public final ByteString getUidBytes() {
                        return instance.getUidBytes();
                    }

                    public final String getUdid() {
                        return instance.getUdid();
                    }

                    public final ByteString getUdidBytes() {
                        return instance.getUdidBytes();
                    }

                    public final String getAvatarVipLevel() {
                        return instance.getAvatarVipLevel();
                    }

                    public final ByteString getAvatarVipLevelBytes() {
                        return instance.getAvatarVipLevelBytes();
                    }

                    public final String getAvatarId() {
                        return instance.getAvatarId();
                    }

                    public final ByteString getAvatarIdBytes() {
                        return instance.getAvatarIdBytes();
                    }

                    public final String getName() {
                        return instance.getName();
                    }

                    public final ByteString getNameBytes() {
                        return instance.getNameBytes();
                    }

                    public final String getPicL() {
                        return instance.getPicL();
                    }

                    public final ByteString getPicLBytes() {
                        return instance.getPicLBytes();
                    }

                    public final String getDesc() {
                        return instance.getDesc();
                    }

                    public final ByteString getDescBytes() {
                        return instance.getDescBytes();
                    }

                    public final String getNameColor() {
                        return instance.getNameColor();
                    }

                    public final ByteString getNameColorBytes() {
                        return instance.getNameColorBytes();
                    }

                    public final Builder setSenderAvatar(String str) {
                        copyOnWrite();
                        ((UserInfo) this.instance).setSenderAvatar(str);
                        return this;
                    }

                    public final Builder setSenderAvatarBytes(ByteString byteString) {
                        copyOnWrite();
                        ((UserInfo) this.instance).setSenderAvatarBytes(byteString);
                        return this;
                    }

                    public final Builder setUid(String str) {
                        copyOnWrite();
                        ((UserInfo) this.instance).setUid(str);
                        return this;
                    }

                    public final Builder setUidBytes(ByteString byteString) {
                        copyOnWrite();
                        ((UserInfo) this.instance).setUidBytes(byteString);
                        return this;
                    }

                    public final Builder setUdid(String str) {
                        copyOnWrite();
                        ((UserInfo) this.instance).setUdid(str);
                        return this;
                    }

                    public final Builder setUdidBytes(ByteString byteString) {
                        copyOnWrite();
                        ((UserInfo) this.instance).setUdidBytes(byteString);
                        return this;
                    }

                    public final Builder setAvatarVipLevel(String str) {
                        copyOnWrite();
                        ((UserInfo) this.instance).setAvatarVipLevel(str);
                        return this;
                    }

                    public final Builder setAvatarVipLevelBytes(ByteString byteString) {
                        copyOnWrite();
                        ((UserInfo) this.instance).setAvatarVipLevelBytes(byteString);
                        return this;
                    }

                    public final Builder setAvatarId(String str) {
                        copyOnWrite();
                        ((UserInfo) this.instance).setAvatarId(str);
                        return this;
                    }

                    public final Builder setAvatarIdBytes(ByteString byteString) {
                        copyOnWrite();
                        ((UserInfo) this.instance).setAvatarIdBytes(byteString);
                        return this;
                    }

                    public final Builder setName(String str) {
                        copyOnWrite();
                        ((UserInfo) this.instance).setName(str);
                        return this;
                    }

                    public final Builder setNameBytes(ByteString byteString) {
                        copyOnWrite();
                        ((UserInfo) this.instance).setNameBytes(byteString);
                        return this;
                    }

                    public final Builder setPicL(String str) {
                        copyOnWrite();
                        ((UserInfo) this.instance).setPicL(str);
                        return this;
                    }

                    public final Builder setPicLBytes(ByteString byteString) {
                        copyOnWrite();
                        ((UserInfo) this.instance).setPicLBytes(byteString);
                        return this;
                    }

                    public final Builder setDesc(String str) {
                        copyOnWrite();
                        ((UserInfo) this.instance).setDesc(str);
                        return this;
                    }

                    public final Builder setDescBytes(ByteString byteString) {
                        copyOnWrite();
                        ((UserInfo) this.instance).setDescBytes(byteString);
                        return this;
                    }

                    public final Builder setNameColor(String str) {
                        copyOnWrite();
                        ((UserInfo) this.instance).setNameColor(str);
                        return this;
                    }

                    public final Builder setNameColorBytes(ByteString byteString) {
                        copyOnWrite();
                        ((UserInfo) this.instance).setNameColorBytes(byteString);
                        return this;
                    }

                    public final Builder clearSenderAvatar() {
                        copyOnWrite();
                        ((UserInfo) this.instance).clearSenderAvatar();
                        return this;
                    }

                    public final Builder clearUid() {
                        copyOnWrite();
                        ((UserInfo) this.instance).clearUid();
                        return this;
                    }

                    public final Builder clearUdid() {
                        copyOnWrite();
                        ((UserInfo) this.instance).clearUdid();
                        return this;
                    }

                    public final Builder clearAvatarVipLevel() {
                        copyOnWrite();
                        ((UserInfo) this.instance).clearAvatarVipLevel();
                        return this;
                    }

                    public final Builder clearAvatarId() {
                        copyOnWrite();
                        ((UserInfo) this.instance).clearAvatarId();
                        return this;
                    }

                    public final Builder clearName() {
                        copyOnWrite();
                        ((UserInfo) this.instance).clearName();
                        return this;
                    }

                    public final Builder clearPicL() {
                        copyOnWrite();
                        ((UserInfo) this.instance).clearPicL();
                        return this;
                    }

                    public final Builder clearDesc() {
                        copyOnWrite();
                        ((UserInfo) this.instance).clearDesc();
                        return this;
                    }

                    public final Builder clearNameColor() {
                        copyOnWrite();
                        ((UserInfo) this.instance).clearNameColor();
                        return this;
                    }
                }

                /**
                 * These methods throw InvalidProtocolBufferException on malformed input, including
                 * invalid UTF-8 in any string field.
                 */
                public static UserInfo parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return (UserInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
                }

                public static UserInfo parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
                    return (UserInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
                }

                public static UserInfo parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return (UserInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
                }

                public static UserInfo parseFrom(InputStream inputStream) throws IOException {
                    return (UserInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
                }

                public static UserInfo parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
                    return (UserInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
                }

                /**
                 * Reads a varint length prefix first, then parses exactly that many bytes as one
                 * UserInfo.
                 */
                public static UserInfo parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
                    return (UserInfo) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
                }

                public static UserInfo parseFrom(CodedInputStream input) throws IOException {
                    return (UserInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
                }

                public static UserInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                    return (UserInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
                }
            }
        }
    }
}
