package com.renberia.sdk.fetch.model;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * A message with five string fields (1–5) and a repeated Entry field (6). A built instance is
 * immutable, and all changes go through Builder.
 */
public final class DanMuProto$Danmu extends GeneratedMessageLite<DanMuProto$Danmu, DanMuProto$Danmu.Builder>
        implements DanmuProtoOrBuilder {

    public interface EntryOrBuilder extends MessageLiteOrBuilder {
    }

    public static final int CODE_FIELD_NUMBER = 1;
    public static final int DURATION_FIELD_NUMBER = 4;
    public static final int ENTRY_FIELD_NUMBER = 6;
    private static volatile Parser<DanMuProto$Danmu> PARSER;
    public static final int SUM_FIELD_NUMBER = 2;
    public static final int TS_FIELD_NUMBER = 5;
    public static final int VALIDSUM_FIELD_NUMBER = 3;
    private static final DanMuProto$Danmu DEFAULT_INSTANCE;
    private int bitField0_;
    private String code_ = "";
    private String sum_ = "";
    private String validSum_ = "";
    private String duration_ = "";
    private String ts_ = "";
    /**
     * Starts as the shared empty list. It is replaced by a private copy on the first write.
     */
    private Internal.ProtobufList<Entry> entry_ = GeneratedMessageLite.emptyProtobufList();

    private DanMuProto$Danmu() {
    }

    private void addAllEntry(Iterable<? extends Entry> iterable) {
        ensureEntryIsMutable();
        AbstractMessageLite.addAll(iterable, entry_);
    }

    private void addEntry(Entry entry) {
        if (entry == null) {
            // throw null raises NullPointerException, so null entries are refused before the list
            // is touched.
            throw null;
        }
        ensureEntryIsMutable();
        entry_.add(entry);
    }

    private void clearCode() {
        // The default instance's code is "", so this empties the field and omits it from output.
        code_ = getDefaultInstance().getCode();
    }

    private void clearDuration() {
        duration_ = getDefaultInstance().getDuration();
    }

    private void clearEntry() {
        // This replaces the list rather than clearing it, so a list another instance still holds
        // is not emptied.
        entry_ = GeneratedMessageLite.emptyProtobufList();
    }

    private void clearSum() {
        sum_ = getDefaultInstance().getSum();
    }

    private void clearTs() {
        ts_ = getDefaultInstance().getTs();
    }

    private void clearValidSum() {
        validSum_ = getDefaultInstance().getValidSum();
    }

    /**
     * entry_ starts as a shared immutable empty list and is frozen on build, so every in-place
     * change must pass through here first.
     */
    private void ensureEntryIsMutable() {
        if (!entry_.isModifiable()) {
            entry_ = GeneratedMessageLite.mutableCopy(entry_);
        }
    }

    public static DanMuProto$Danmu getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return ((Builder) DEFAULT_INSTANCE.toBuilder());
    }

    /**
     * Reads a varint length and then that many bytes, so several messages can share one stream.
     * Returns null when the stream is already at its end.
     */
    public static DanMuProto$Danmu parseDelimitedFrom(InputStream inputStream) throws IOException {
        return (DanMuProto$Danmu) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DanMuProto$Danmu parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return (DanMuProto$Danmu) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static Parser<DanMuProto$Danmu> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void removeEntry(int i) {
        ensureEntryIsMutable();
        // An index outside 0..size-1 throws IndexOutOfBoundsException.
        entry_.remove(i);
    }

    /**
     * Null is refused with NullPointerException. Passing "" resets the field, which then drops it
     * from the output.
     */
    private void setCode(String str) {
        if (str != null) {
            this.code_ = str;
            return;
        }
        throw null;
    }

    /**
     * The bytes must be valid UTF-8, as parsing also requires. Invalid input throws before the
     * field changes.
     */
    private void setCodeBytes(ByteString byteString) {
        if (byteString != null) {
            AbstractMessageLite.checkByteStringIsUtf8(byteString);
            this.code_ = byteString.toStringUtf8();
            return;
        }
        throw null;
    }

    private void setDuration(String str) {
        if (str != null) {
            this.duration_ = str;
            return;
        }
        throw null;
    }

    private void setDurationBytes(ByteString byteString) {
        if (byteString != null) {
            AbstractMessageLite.checkByteStringIsUtf8(byteString);
            this.duration_ = byteString.toStringUtf8();
            return;
        }
        throw null;
    }

    private void setEntry(int i, Entry entry) {
        if (entry == null) {
            throw null;
        }
        ensureEntryIsMutable();
        entry_.set(i, entry);
    }

    private void setSum(String str) {
        if (str != null) {
            this.sum_ = str;
            return;
        }
        throw null;
    }

    private void setSumBytes(ByteString byteString) {
        if (byteString != null) {
            AbstractMessageLite.checkByteStringIsUtf8(byteString);
            this.sum_ = byteString.toStringUtf8();
            return;
        }
        throw null;
    }

    private void setTs(String str) {
        if (str != null) {
            this.ts_ = str;
            return;
        }
        throw null;
    }

    private void setTsBytes(ByteString byteString) {
        if (byteString != null) {
            AbstractMessageLite.checkByteStringIsUtf8(byteString);
            this.ts_ = byteString.toStringUtf8();
            return;
        }
        throw null;
    }

    private void setValidSum(String str) {
        if (str != null) {
            this.validSum_ = str;
            return;
        }
        throw null;
    }

    private void setValidSumBytes(ByteString byteString) {
        if (byteString != null) {
            AbstractMessageLite.checkByteStringIsUtf8(byteString);
            this.validSum_ = byteString.toStringUtf8();
            return;
        }
        throw null;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object firstArg, Object secondArg) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new DanMuProto$Danmu();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // Freezes the entry list, so a built message's entries can't be changed through
                // getEntryList.
                this.entry_.makeImmutable();
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) firstArg;
                DanMuProto$Danmu other = (DanMuProto$Danmu) secondArg;
                // The flags tell the visitor whether each side holds a value, and an empty string
                // counts as unset. In a merge, a non-empty value from other replaces this one and
                // an empty one leaves it alone.
                this.code_ = visitor.visitString(!this.code_.isEmpty(), this.code_, !other.code_.isEmpty(), other.code_);
                this.sum_ = visitor.visitString(!this.sum_.isEmpty(), this.sum_, !other.sum_.isEmpty(), other.sum_);
                this.validSum_ = visitor.visitString(!this.validSum_.isEmpty(), this.validSum_, !other.validSum_.isEmpty(), other.validSum_);
                this.duration_ = visitor.visitString(!this.duration_.isEmpty(), this.duration_, !other.duration_.isEmpty(), other.duration_);
                this.ts_ = visitor.visitString(!this.ts_.isEmpty(), this.ts_, !other.ts_.isEmpty(), other.ts_);
                // In a merge, the entries of other are appended after the existing ones.
                this.entry_ = visitor.visitList(this.entry_, other.entry_);
                // Presence bits are combined only when merging; other visitors leave them as they
                // are.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) firstArg;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) secondArg;
                boolean done = false;
                // Reads fields until the end of input or a field that cannot be skipped.
                while (!done) {
                    try {
                        int tag = input.readTag();
                        // A zero tag marks the end of input and is never a valid field tag.
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            this.code_ = input.readStringRequireUtf8();
                        } else if (tag == 18) {
                            this.sum_ = input.readStringRequireUtf8();
                        } else if (tag == 26) {
                            this.validSum_ = input.readStringRequireUtf8();
                        } else if (tag == 34) {
                            this.duration_ = input.readStringRequireUtf8();
                        } else if (tag == 42) {
                            this.ts_ = input.readStringRequireUtf8();
                        } else if (tag == 50) {
                            // The list may be the shared empty list or a frozen one, so it is
                            // copied before the first add.
                            if (!this.entry_.isModifiable()) {
                                this.entry_ = GeneratedMessageLite.mutableCopy(this.entry_);
                            }
                            // Each occurrence of field 6 appends one entry. Repeats keep their
                            // wire order and are never merged into a single entry.
                            this.entry_.add(input.readMessage(Entry.parser(), extensionRegistry));
                        } else if (!input.skipField(tag)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The partly filled message travels with the error. It is wrapped
                        // unchecked because dynamicMethod declares no checked exceptions.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Plain I/O failures are first turned into InvalidProtocolBufferException,
                        // so callers see one exception type.
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    } catch (Throwable t) {
                        throw t;
                    }
                }
                break;
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // Double-checked locking. PARSER is volatile, so a second thread sees a fully
                // built parser.
                if (PARSER == null) {
                    synchronized (DanMuProto$Danmu.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        // GET_DEFAULT_INSTANCE and a completed stream merge both end here.
        return DEFAULT_INSTANCE;
    }

    public String getCode() {
        return this.code_;
    }

    public ByteString getCodeBytes() {
        // A new ByteString is built on every call.
        return ByteString.copyFromUtf8(this.code_);
    }

    public String getDuration() {
        return this.duration_;
    }

    public ByteString getDurationBytes() {
        return ByteString.copyFromUtf8(this.duration_);
    }

    public Entry getEntry(int i) {
        return (Entry) this.entry_.get(i);
    }

    public int getEntryCount() {
        return this.entry_.size();
    }

    public List<Entry> getEntryList() {
        return this.entry_;
    }

    public EntryOrBuilder getEntryOrBuilder(int i) {
        return (EntryOrBuilder) this.entry_.get(i);
    }

    public List<? extends EntryOrBuilder> getEntryOrBuilderList() {
        return this.entry_;
    }

    @Override
    public int getSerializedSize() {
        // -1 means not yet computed. The cached size stays right only because a built message is
        // never mutated; changes go through the Builder onto a copy.
        int memoized = this.memoizedSerializedSize;
        if (memoized != -1) {
            return memoized;
        }
        int size = 0;
        // These conditions must match writeTo exactly, or a parent's length prefix for this
        // message won't match the bytes written. Example: code "abc" costs 1 tag byte + 1 length
        // byte + 3 bytes = 5.
        if (!this.code_.isEmpty()) {
            size = 0 + CodedOutputStream.computeStringSize(1, getCode());
        }
        if (!this.sum_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, getSum());
        }
        if (!this.validSum_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(3, getValidSum());
        }
        if (!this.duration_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(4, getDuration());
        }
        if (!this.ts_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(5, getTs());
        }
        for (int i = 0; i < this.entry_.size(); i++) {
            size += CodedOutputStream.computeMessageSize(6, this.entry_.get(i));
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    public String getSum() {
        return this.sum_;
    }

    public ByteString getSumBytes() {
        return ByteString.copyFromUtf8(this.sum_);
    }

    public String getTs() {
        return this.ts_;
    }

    public ByteString getTsBytes() {
        return ByteString.copyFromUtf8(this.ts_);
    }

    public String getValidSum() {
        return this.validSum_;
    }

    public ByteString getValidSumBytes() {
        return ByteString.copyFromUtf8(this.validSum_);
    }

    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Empty strings are not written, so "" and an unset field read back the same. Fields go
        // out in field-number order.
        if (!this.code_.isEmpty()) {
            codedOutputStream.writeString(1, getCode());
        }
        if (!this.sum_.isEmpty()) {
            codedOutputStream.writeString(2, getSum());
        }
        if (!this.validSum_.isEmpty()) {
            codedOutputStream.writeString(3, getValidSum());
        }
        if (!this.duration_.isEmpty()) {
            codedOutputStream.writeString(4, getDuration());
        }
        if (!this.ts_.isEmpty()) {
            codedOutputStream.writeString(5, getTs());
        }
        for (int i = 0; i < this.entry_.size(); i++) {
            codedOutputStream.writeMessage(6, this.entry_.get(i));
        }
    }

    /**
     * Copies the non-empty strings of prototype and appends its entries, all onto a fresh copy of
     * the default instance.
     */
    public static Builder newBuilder(DanMuProto$Danmu prototype) {
        return ((Builder) ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype));
    }

    public static DanMuProto$Danmu parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (DanMuProto$Danmu) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static DanMuProto$Danmu parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (DanMuProto$Danmu) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static DanMuProto$Danmu parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (DanMuProto$Danmu) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    private void addEntry(int i, Entry entry) {
        if (entry == null) {
            throw null;
        }
        ensureEntryIsMutable();
        entry_.add(i, entry);
    }

    public static DanMuProto$Danmu parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (DanMuProto$Danmu) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    /**
     * The builder is built at call time, so later changes to it do not reach the stored entry.
     */
    private void setEntry(int i, Entry.Builder builder) {
        ensureEntryIsMutable();
        entry_.set(i, builder.build());
    }

    public static DanMuProto$Danmu parseFrom(InputStream inputStream) throws IOException {
        return (DanMuProto$Danmu) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DanMuProto$Danmu parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (DanMuProto$Danmu) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    private void addEntry(Entry.Builder builder) {
        ensureEntryIsMutable();
        entry_.add(builder.build());
    }

    public static DanMuProto$Danmu parseFrom(CodedInputStream input) throws IOException {
        return (DanMuProto$Danmu) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static DanMuProto$Danmu parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (DanMuProto$Danmu) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    private void addEntry(int i, Entry.Builder builder) {
        ensureEntryIsMutable();
        entry_.add(i, builder.build());
    }

    static {
        // The default instance has empty strings and no entries, and is frozen before any caller
        // can reach it. newBuilder and every parse method start from it.
        DanMuProto$Danmu defaultInstance = new DanMuProto$Danmu();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
    }

    /**
     * Each mutator calls copyOnWrite first, so a message already returned by build() is not
     * changed by later calls on this builder.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<DanMuProto$Danmu, Builder>
            implements DanmuProtoOrBuilder {

        private Builder() {
            super(DanMuProto$Danmu.DEFAULT_INSTANCE);
        }

        public Builder addAllEntry(Iterable<? extends Entry> iterable) {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).addAllEntry(iterable);
            return this;
        }

        public Builder addEntry(Entry entry) {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).addEntry(entry);
            return this;
        }

        public Builder clearCode() {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).clearCode();
            return this;
        }

        public Builder clearDuration() {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).clearDuration();
            return this;
        }

        public Builder clearEntry() {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).clearEntry();
            return this;
        }

        public Builder clearSum() {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).clearSum();
            return this;
        }

        public Builder clearTs() {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).clearTs();
            return this;
        }

        public Builder clearValidSum() {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).clearValidSum();
            return this;
        }

        public String getCode() {
            return ((DanMuProto$Danmu) this.instance).getCode();
        }

        public ByteString getCodeBytes() {
            return ((DanMuProto$Danmu) this.instance).getCodeBytes();
        }

        public String getDuration() {
            return ((DanMuProto$Danmu) this.instance).getDuration();
        }

        public ByteString getDurationBytes() {
            return ((DanMuProto$Danmu) this.instance).getDurationBytes();
        }

        public Entry getEntry(int i) {
            return ((DanMuProto$Danmu) this.instance).getEntry(i);
        }

        public int getEntryCount() {
            return ((DanMuProto$Danmu) this.instance).getEntryCount();
        }

        public List<Entry> getEntryList() {
            // Wrapped because the builder's working instance holds a modifiable list.
            return Collections.unmodifiableList(((DanMuProto$Danmu) this.instance).getEntryList());
        }

        public String getSum() {
            return ((DanMuProto$Danmu) this.instance).getSum();
        }

        public ByteString getSumBytes() {
            return ((DanMuProto$Danmu) this.instance).getSumBytes();
        }

        public String getTs() {
            return ((DanMuProto$Danmu) this.instance).getTs();
        }

        public ByteString getTsBytes() {
            return ((DanMuProto$Danmu) this.instance).getTsBytes();
        }

        public String getValidSum() {
            return ((DanMuProto$Danmu) this.instance).getValidSum();
        }

        public ByteString getValidSumBytes() {
            return ((DanMuProto$Danmu) this.instance).getValidSumBytes();
        }

        public Builder removeEntry(int i) {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).removeEntry(i);
            return this;
        }

        public Builder setCode(String str) {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).setCode(str);
            return this;
        }

        public Builder setCodeBytes(ByteString byteString) {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).setCodeBytes(byteString);
            return this;
        }

        public Builder setDuration(String str) {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).setDuration(str);
            return this;
        }

        public Builder setDurationBytes(ByteString byteString) {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).setDurationBytes(byteString);
            return this;
        }

        public Builder setEntry(int i, Entry entry) {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).setEntry(i, entry);
            return this;
        }

        public Builder setSum(String str) {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).setSum(str);
            return this;
        }

        public Builder setSumBytes(ByteString byteString) {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).setSumBytes(byteString);
            return this;
        }

        public Builder setTs(String str) {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).setTs(str);
            return this;
        }

        public Builder setTsBytes(ByteString byteString) {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).setTsBytes(byteString);
            return this;
        }

        public Builder setValidSum(String str) {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).setValidSum(str);
            return this;
        }

        public Builder setValidSumBytes(ByteString byteString) {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).setValidSumBytes(byteString);
            return this;
        }

        public Builder addEntry(int i, Entry entry) {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).addEntry(i, entry);
            return this;
        }

        public Builder setEntry(int i, Entry.Builder builder) {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).setEntry(i, builder);
            return this;
        }

        public Builder addEntry(Entry.Builder builder) {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).addEntry(builder);
            return this;
        }

        public Builder addEntry(int i, Entry.Builder builder) {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).addEntry(i, builder);
            return this;
        }
    }

    /**
     * A nested message with string field 1 and repeated BulletInfo field 2. It follows the same
     * null and copy-before-write rules as the outer message.
     */
    public static final class Entry extends GeneratedMessageLite<Entry, Entry.Builder> implements EntryOrBuilder {
        public static final int BULLETINFO_FIELD_NUMBER = 2;
        public static final int INT_FIELD_NUMBER = 1;
        private static volatile Parser<Entry> PARSER;
        private static final Entry DEFAULT_INSTANCE;
        private int bitField0_;
        private String int_ = "";
        private Internal.ProtobufList<BulletInfo> bulletInfo_ = GeneratedMessageLite.emptyProtobufList();

        public interface BulletInfoOrBuilder extends MessageLiteOrBuilder {
        }

        private Entry() {
        }

        private void addAllBulletInfo(Iterable<? extends BulletInfo> iterable) {
            ensureBulletInfoIsMutable();
            AbstractMessageLite.addAll(iterable, this.bulletInfo_);
        }

        static {
            // Entry's default instance is frozen at class load, before any builder or parser can
            // use it.
            Entry entry = new Entry();
            DEFAULT_INSTANCE = entry;
            entry.makeImmutable();
        }
    }
}
