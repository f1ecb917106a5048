/*
 * Models a three-level protobuf-lite message tree and encodes it to and from the protobuf wire
 * format. DanMuProto$Danmu holds five strings and a repeated list of Entry messages. Each Entry
 * holds one string and a repeated list of BulletInfo messages. Each BulletInfo holds 38 strings
 * plus two optional sub-messages, UserInfo and MinVersion. GeneratedMessageLite drives every class
 * through its dynamicMethod switch, which creates instances and builders, freezes lists, merges
 * messages, reads fields and supplies a lazily created parser. Builders keep a private instance
 * and call copyOnWrite before each change, so messages already built are not altered.
 */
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
 * Top-level message. Fields 1 to 5 are UTF-8 strings and field 6 is a repeated Entry. A string
 * equal to "" counts as absent: writeTo and getSerializedSize skip it, so an explicitly empty
 * value cannot be told apart on the wire from one never set. All mutators are private and
 * reachable only through Builder, which keeps built instances unchanged.
 */
public  final class DanMuProto$Danmu extends
        GeneratedMessageLite<DanMuProto$Danmu, DanMuProto$Danmu.Builder> implements
        DanmuProtoOrBuilder {
    /**
     * Shared by Entry and Entry.Builder, so getEntryOrBuilder and getEntryOrBuilderList can hand
     * back either kind. It adds nothing to MessageLiteOrBuilder.
     */
    public interface EntryOrBuilder extends MessageLiteOrBuilder {

    }
    /**
     * Each field number combines with wire type 2 (length-delimited) into the tag the parser below
     * matches, as (number << 3) | 2. For example, field 1 gives tag 10 and field 6 gives (6 << 3)
     * | 2 = 50.
     */
    public static final int CODE_FIELD_NUMBER = 1;
    public static final int DURATION_FIELD_NUMBER = 4;
    public static final int ENTRY_FIELD_NUMBER = 6;
    /**
     * Null until the first GET_PARSER request and then reused. It is volatile so the
     * double-checked lock in dynamicMethod publishes a fully constructed parser to other threads.
     */
    private static volatile Parser<DanMuProto$Danmu> PARSER;
    public static final int SUM_FIELD_NUMBER = 2;
    public static final int TS_FIELD_NUMBER = 5;
    public static final int VALIDSUM_FIELD_NUMBER = 3;
    /**
     * Shared frozen instance with every string empty and no entries. It is the prototype for
     * parsing, builders and the clear methods, so it must never be changed; the static block
     * freezes it when the class loads.
     */
    private static final DanMuProto$Danmu DEFAULT_INSTANCE;
    private int bitField0_;
    /**
     * Every string field starts as "" rather than null. This lets the isEmpty tests in writeTo,
     * getSerializedSize and the visitor run without null checks, and lets getters return a value
     * without one.
     */
    private String code_ = "";
    private String sum_ = "";
    private String validSum_ = "";
    private String duration_ = "";
    private String ts_ = "";
    /**
     * Starts as the library's shared empty list, which reports itself as not modifiable. Any add,
     * set or remove first swaps in a private mutable copy through ensureEntryIsMutable, so the
     * shared list is never written.
     */
    private Internal.ProtobufList<Entry> entry_ = GeneratedMessageLite.emptyProtobufList();
    /**
     * Private so instances come only from the static default, NEW_MUTABLE_INSTANCE or the parser.
     * Callers must go through newBuilder or parseFrom.
     */
    private DanMuProto$Danmu() {
    }
    /**
     * Makes the list private first, then appends the iterable's elements in iteration order after
     * any existing entries. Example: two existing entries plus an iterable of three leaves five,
     * in that order.
     */
    private void addAllEntry(Iterable<? extends Entry> iterable) {
        ensureEntryIsMutable();
        AbstractMessageLite.addAll(iterable, entry_);
    }
    /**
     * Rejects null through throw null, which raises NullPointerException, before the list is
     * copied. A bad call therefore leaves both the list and its sharing state untouched. A valid
     * entry is appended at the end.
     */
    private void addEntry(Entry entry) {
        if (entry == null) {
            throw null;
        }
        ensureEntryIsMutable();
        entry_.add(entry);
    }
    /**
     * Restores the default by reading it from the frozen default instance, which holds an empty
     * string. An empty value is then skipped by writeTo, so a cleared field disappears from the
     * next serialization.
     */
    private void clearCode() {
        code_ = getDefaultInstance().getCode();
    }
    /**
     * Same reset as clearCode, applied to field 4. It reads the default from the shared instance
     * rather than writing "" directly, which keeps every clear method tied to one source of
     * defaults.
     */
    private void clearDuration() {
        duration_ = getDefaultInstance().getDuration();
    }
    /**
     * Replaces the list with the shared empty list instead of clearing it in place. A frozen or
     * shared list is never mutated, and the next add copies the empty list again through
     * ensureEntryIsMutable.
     */
    private void clearEntry() {
        entry_ = GeneratedMessageLite.emptyProtobufList();
    }
    /**
     * Resets field 2 to the default instance's value. Afterwards the field adds nothing to
     * getSerializedSize.
     */
    private void clearSum() {
        sum_ = getDefaultInstance().getSum();
    }
    /**
     * Resets field 5 to the default instance's value. Afterwards writeTo skips it.
     */
    private void clearTs() {
        ts_ = getDefaultInstance().getTs();
    }
    /**
     * Resets field 3 to the default instance's value, the same way as the other clear methods.
     */
    private void clearValidSum() {
        validSum_ = getDefaultInstance().getValidSum();
    }
    /**
     * Copy-on-write guard for the repeated field. Both the shared empty list and any list frozen
     * by MAKE_IMMUTABLE report not modifiable, and only then is a mutable copy made. A run of adds
     * on one instance therefore copies at most once.
     */
    private void ensureEntryIsMutable() {
        if (!entry_.isModifiable()) {
            entry_ = GeneratedMessageLite.mutableCopy(entry_);
        }
    }
    /**
     * Returns the one frozen empty instance. The clear methods read their defaults from it, and
     * every parse starts from it as the prototype.
     */
    public static DanMuProto$Danmu getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
    /**
     * toBuilder on the default asks dynamicMethod for NEW_BUILDER and merges the default into it.
     * The resulting builder's instance has every string empty and no entries.
     */
    public static Builder newBuilder() {
        return ((Builder) DEFAULT_INSTANCE.toBuilder());
    }
    /**
     * Reads a varint length prefix, then exactly that many bytes as one message. Several messages
     * written back to back can therefore be read one at a time from the same stream.
     */
    public static DanMuProto$Danmu parseDelimitedFrom(InputStream inputStream) throws IOException {
        return (DanMuProto$Danmu) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }
    /**
     * The library takes a new instance from NEW_MUTABLE_INSTANCE, fills it through
     * MERGE_FROM_STREAM and freezes it. Malformed bytes reach the caller as
     * InvalidProtocolBufferException.
     */
    public static DanMuProto$Danmu parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return (DanMuProto$Danmu) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }
    /**
     * Returns the parser held in PARSER, creating it on the first call through GET_PARSER. Every
     * later call returns the same object.
     */
    public static Parser<DanMuProto$Danmu> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
    /**
     * Makes the list private, then removes the element at index i and shifts later entries left.
     * An index outside 0 to size-1 throws from the list.
     */
    private void removeEntry(int i) {
        ensureEntryIsMutable();
        entry_.remove(i);
    }
    /**
     * Stores the string as given. A null argument reaches throw null, raising NullPointerException
     * and leaving field 1 unchanged.
     */
    private void setCode(String str) {
        if (str != null) {
            this.code_ = str;
            return;
        }
        throw null;
    }
    /**
     * Checks that the bytes are well-formed UTF-8 before decoding them, so an invalid ByteString
     * throws and the field is assigned only on success. A null argument throws
     * NullPointerException first.
     */
    private void setCodeBytes(ByteString byteString) {
        if (byteString != null) {
            AbstractMessageLite.checkByteStringIsUtf8(byteString);
            this.code_ = byteString.toStringUtf8();
            return;
        }
        throw null;
    }
    /**
     * Field 4 setter. It follows the null rule of setCode: an accepted value replaces the old one
     * outright, with no merging.
     */
    private void setDuration(String str) {
        if (str != null) {
            this.duration_ = str;
            return;
        }
        throw null;
    }
    /**
     * Field 4 from raw bytes. The UTF-8 check runs before decoding, as in setCodeBytes.
     */
    private void setDurationBytes(ByteString byteString) {
        if (byteString != null) {
            AbstractMessageLite.checkByteStringIsUtf8(byteString);
            this.duration_ = byteString.toStringUtf8();
            return;
        }
        throw null;
    }
    /**
     * Replaces the entry at index i. Null is rejected before the list is copied, and i must
     * already exist, because set does not grow the list. An index equal to the size throws, unlike
     * addEntry(int, Entry).
     */
    private void setEntry(int i, Entry entry) {
        if (entry == null) {
            throw null;
        }
        ensureEntryIsMutable();
        entry_.set(i, entry);
    }
    /**
     * Field 2 setter with the same null rule as the other string setters.
     */
    private void setSum(String str) {
        if (str != null) {
            this.sum_ = str;
            return;
        }
        throw null;
    }
    /**
     * Field 2 from bytes. Invalid UTF-8 is rejected before any assignment.
     */
    private void setSumBytes(ByteString byteString) {
        if (byteString != null) {
            AbstractMessageLite.checkByteStringIsUtf8(byteString);
            this.sum_ = byteString.toStringUtf8();
            return;
        }
        throw null;
    }
    /**
     * Field 5 setter. Null throws and the old value stays.
     */
    private void setTs(String str) {
        if (str != null) {
            this.ts_ = str;
            return;
        }
        throw null;
    }
    /**
     * Field 5 from bytes, validated as UTF-8 before decoding.
     */
    private void setTsBytes(ByteString byteString) {
        if (byteString != null) {
            AbstractMessageLite.checkByteStringIsUtf8(byteString);
            this.ts_ = byteString.toStringUtf8();
            return;
        }
        throw null;
    }
    /**
     * Field 3 setter. Null throws NullPointerException.
     */
    private void setValidSum(String str) {
        if (str != null) {
            this.validSum_ = str;
            return;
        }
        throw null;
    }
    /**
     * Field 3 from bytes. A ByteString that is not valid UTF-8 throws and is not stored.
     */
    private void setValidSumBytes(ByteString byteString) {
        if (byteString != null) {
            AbstractMessageLite.checkByteStringIsUtf8(byteString);
            this.validSum_ = byteString.toStringUtf8();
            return;
        }
        throw null;
    }
    /**
     * Single hook through which GeneratedMessageLite asks for type-specific work. Some cases
     * return their result directly. MERGE_FROM_STREAM and GET_DEFAULT_INSTANCE break out of the
     * switch and return the default instance at the end. Unknown request kinds throw
     * UnsupportedOperationException.
     */
    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object firstArg, Object secondArg) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                // A fresh mutable message for the parser or a builder to fill. It shares the empty
                // default list until an entry is added.
                return new DanMuProto$Danmu();
            case IS_INITIALIZED:
                // A non-null answer tells the library the message is initialized. This type
                // declares no required fields, so every instance qualifies.
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // Freezes the entry list, so later adds through this instance fail and builders
                // must copy first. Strings need no freezing because Java strings are immutable.
                this.entry_.makeImmutable();
                return null;
            case NEW_BUILDER:
                // A builder whose constructor creates its own mutable instance from
                // DEFAULT_INSTANCE.
                return new Builder();
            case VISIT:
                // Used when another message of this type is merged in or compared. For strings the
                // booleans say whether each side is non-empty. Under the merge visitor a non-empty
                // value from other replaces this one and an empty one keeps it. Example: this "a"
                // with other "" stays "a"; this "a" with other "b" becomes "b".
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) firstArg;
                DanMuProto$Danmu other = (DanMuProto$Danmu) secondArg;
                this.code_ = visitor.visitString(!this.code_.isEmpty(), this.code_, !other.code_.isEmpty(), other.code_);
                this.sum_ = visitor.visitString(!this.sum_.isEmpty(), this.sum_, !other.sum_.isEmpty(), other.sum_);
                this.validSum_ = visitor.visitString(!this.validSum_.isEmpty(), this.validSum_, !other.validSum_.isEmpty(), other.validSum_);
                this.duration_ = visitor.visitString(!this.duration_.isEmpty(), this.duration_, !other.duration_.isEmpty(), other.duration_);
                this.ts_ = visitor.visitString(!this.ts_.isEmpty(), this.ts_, !other.ts_.isEmpty(), other.ts_);
                // Under the merge visitor, the other message's entries are appended after this
                // one's. Example: two entries merged with one gives three, the other's last.
                this.entry_ = visitor.visitList(this.entry_, other.entry_);
                // Only the merge visitor combines bit fields; other visitors leave bitField0_ as
                // it is.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            case MERGE_FROM_STREAM:
                // Reads into this instance rather than a new one, so values already present
                // survive unless the stream supplies them again. Strings keep the last value read
                // and entries are appended.
                CodedInputStream input = (CodedInputStream) firstArg;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) secondArg;
                boolean done = false;
                // Reads fields until the end of input or a field that cannot be skipped.
                while (!done) {
                    try {
                        // A tag is (fieldNumber << 3) | wireType. readTag returns 0 at the end of
                        // the input, or at the end of a length-limited sub-message, and that ends
                        // this loop.
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            // Tags 10, 18, 26, 34 and 42 are fields 1 to 5 with wire type 2.
                            // readStringRequireUtf8 throws on invalid UTF-8 instead of decoding it
                            // loosely, and a repeated tag overwrites the earlier value.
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
                            // A new instance holds the frozen shared empty list. The first entry
                            // read triggers a mutable copy, and later entries append to that copy
                            // without copying again.
                            if (!this.entry_.isModifiable()) {
                                this.entry_ = GeneratedMessageLite.mutableCopy(this.entry_);
                            }
                            // Reads a length-prefixed Entry with Entry's parser, which runs
                            // Entry's own MERGE_FROM_STREAM within that length. Entries keep the
                            // order in which they appear in the input.
                            this.entry_.add(input.readMessage(Entry.parser(), extensionRegistry));
                        } else if (!input.skipField(tag)) {
                            // skipField returns false only for an end-group tag, which also ends
                            // this message. Any other unknown field is skipped, so input
                            // containing field numbers not listed here still parses.
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // dynamicMethod cannot throw checked exceptions, so the error travels
                        // inside a RuntimeException, with the partly filled message attached by
                        // setUnfinishedMessage. The library's parse methods unwrap it back into
                        // InvalidProtocolBufferException.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // A plain I/O failure is first turned into InvalidProtocolBufferException
                        // with the same message, so callers see one exception type for both bad
                        // data and a failing stream.
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    } catch (Throwable t) {
                        throw t;
                    }
                }
                break;
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // Double-checked locking. The unlocked read skips the lock once the parser exists,
                // and the second check inside the lock stops two racing threads from each creating
                // one.
                if (PARSER == null) {
                    synchronized (DanMuProto$Danmu.class) {
                        if (PARSER == null) {
                            // The parser creates new instances through the default instance's
                            // NEW_MUTABLE_INSTANCE and fills them through MERGE_FROM_STREAM, so it
                            // needs no other state.
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        // Reached after a finished stream merge and for GET_DEFAULT_INSTANCE. Both return the
        // shared frozen default.
        return DEFAULT_INSTANCE;
    }
    public String getCode() {
        return this.code_;
    }
    /**
     * Encodes the stored string to UTF-8 on every call, so each call allocates a new ByteString.
     * The String getter avoids that cost.
     */
    public ByteString getCodeBytes() {
        return ByteString.copyFromUtf8(this.code_);
    }
    public String getDuration() {
        return this.duration_;
    }
    /**
     * Field 4 as UTF-8 bytes, freshly encoded on each call.
     */
    public ByteString getDurationBytes() {
        return ByteString.copyFromUtf8(this.duration_);
    }
    /**
     * The index must be within 0 to getEntryCount()-1; anything else throws from the list.
     */
    public Entry getEntry(int i) {
        return (Entry) this.entry_.get(i);
    }
    /**
     * Current number of entries; 0 for a default or freshly cleared message.
     */
    public int getEntryCount() {
        return this.entry_.size();
    }
    /**
     * Returns the live internal list, not a copy. On a parsed or built message it has been frozen
     * by MAKE_IMMUTABLE, so adding through it throws.
     */
    public List<Entry> getEntryList() {
        return this.entry_;
    }
    /**
     * Same element as getEntry, typed as the shared interface.
     */
    public EntryOrBuilder getEntryOrBuilder(int i) {
        return (EntryOrBuilder) this.entry_.get(i);
    }
    /**
     * Returns the same live list as getEntryList, viewed through the interface type.
     */
    public List<? extends EntryOrBuilder> getEntryOrBuilderList() {
        return this.entry_;
    }
    /**
     * Caches the byte count in memoizedSerializedSize, where -1 means not yet computed. The cache
     * is sound only because built messages do not change afterwards. Example: code "ab" alone
     * costs 1 tag byte + 1 length byte + 2 data bytes = 4.
     */
    @Override
    public int getSerializedSize() {
        int memoized = this.memoizedSerializedSize;
        if (memoized != -1) {
            return memoized;
        }
        int size = 0;
        if (!this.code_.isEmpty()) {
            // The first present field sets the running total. Absent strings add nothing, so a
            // default message has size 0.
            size = 0 + CodedOutputStream.computeStringSize(1, getCode());
        }
        if (!this.sum_.isEmpty()) {
            // Field 2 adds a one-byte tag, a varint length and the UTF-8 bytes. A 130-byte string
            // needs a 2-byte length, so it costs 1 + 2 + 130 = 133.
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
            // Each entry costs a one-byte tag, a varint of its own size and that size. The entry's
            // own getSerializedSize is memoized too, so repeated calls stay cheap.
            size += CodedOutputStream.computeMessageSize(6, this.entry_.get(i));
        }
        // Stores the result so writeTo's callers and later size queries skip the recount.
        this.memoizedSerializedSize = size;
        return size;
    }
    /**
     * Field 2 value; "" when absent.
     */
    public String getSum() {
        return this.sum_;
    }
    /**
     * Field 2 encoded afresh as UTF-8 on each call.
     */
    public ByteString getSumBytes() {
        return ByteString.copyFromUtf8(this.sum_);
    }
    /**
     * Field 5 value; "" when absent.
     */
    public String getTs() {
        return this.ts_;
    }
    /**
     * Field 5 as a new UTF-8 ByteString on each call.
     */
    public ByteString getTsBytes() {
        return ByteString.copyFromUtf8(this.ts_);
    }
    /**
     * Field 3 value; "" when absent.
     */
    public String getValidSum() {
        return this.validSum_;
    }
    /**
     * Field 3 as UTF-8 bytes, encoded per call.
     */
    public ByteString getValidSumBytes() {
        return ByteString.copyFromUtf8(this.validSum_);
    }
    /**
     * Writes fields in ascending field-number order, using the same emptiness tests as
     * getSerializedSize. The two must agree, because toByteArray sizes its array from
     * getSerializedSize before writing.
     */
    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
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
            // Entries are written in list order, each as a length-delimited field 6 whose length
            // the library takes from the entry's getSerializedSize.
            codedOutputStream.writeMessage(6, this.entry_.get(i));
        }
    }
    /**
     * Starts from a builder of the default and merges the prototype. The result takes every
     * non-empty string and all entries of the prototype, which is itself left unchanged.
     */
    public static Builder newBuilder(DanMuProto$Danmu prototype) {
        return ((Builder) ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype));
    }
    /**
     * Length-prefixed read as in the other parseDelimitedFrom, with an extension registry passed
     * through to nested reads.
     */
    public static DanMuProto$Danmu parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (DanMuProto$Danmu) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }
    /**
     * Same as parseFrom(ByteString) but passes the registry down to nested readMessage calls.
     */
    public static DanMuProto$Danmu parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (DanMuProto$Danmu) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }
    /**
     * Parses a whole byte array as exactly one message; trailing bytes are read as further fields,
     * not a second message.
     */
    public static DanMuProto$Danmu parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (DanMuProto$Danmu) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    /**
     * Inserts at index i and shifts later entries right. i may equal the current size, which
     * appends; null is rejected before the list is copied.
     */
    private void addEntry(int i, Entry entry) {
        if (entry == null) {
            throw null;
        }
        ensureEntryIsMutable();
        entry_.add(i, entry);
    }
    /**
     * Byte-array parse with the registry passed to nested readMessage calls.
     */
    public static DanMuProto$Danmu parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (DanMuProto$Danmu) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Builds the given builder and stores the result at index i. There is no explicit null check,
     * so a null builder throws NullPointerException when build is called.
     */
    private void setEntry(int i, Entry.Builder builder) {
        ensureEntryIsMutable();
        entry_.set(i, builder.build());
    }
    /**
     * Reads the stream to its end as one message, unlike parseDelimitedFrom, which reads only a
     * prefixed length.
     */
    public static DanMuProto$Danmu parseFrom(InputStream inputStream) throws IOException {
        return (DanMuProto$Danmu) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }
    /**
     * Stream parse with the registry forwarded to nested messages.
     */
    public static DanMuProto$Danmu parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (DanMuProto$Danmu) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }
    /**
     * Builds the builder, then appends the resulting entry; the builder can be reused afterwards
     * for another entry.
     */
    private void addEntry(Entry.Builder builder) {
        ensureEntryIsMutable();
        entry_.add(builder.build());
    }
    /**
     * Reads from an already open CodedInputStream until tag 0, the end-group tag or the end of
     * input.
     */
    public static DanMuProto$Danmu parseFrom(CodedInputStream input) throws IOException {
        return (DanMuProto$Danmu) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    /**
     * CodedInputStream parse with an extension registry.
     */
    public static DanMuProto$Danmu parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (DanMuProto$Danmu) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Builds the builder, then inserts the entry at index i, shifting later entries right.
     */
    private void addEntry(int i, Entry.Builder builder) {
        ensureEntryIsMutable();
        entry_.add(i, builder.build());
    }
    static {
        // Creates and freezes the default instance while the class initializes, before any parse,
        // builder or clear method can reach it.
        DanMuProto$Danmu defaultInstance = new DanMuProto$Danmu();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
    }
    /**
     * Builds top-level messages. It keeps a private instance, calls copyOnWrite before every
     * change and forwards to the private mutator of the same name. If build already handed the
     * instance out, copyOnWrite switches the builder to a copy first, so the built message never
     * changes.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<DanMuProto$Danmu, Builder>
            implements DanmuProtoOrBuilder {
        private Builder() {
            // The library creates this builder's own mutable instance from the given default, so a
            // new builder starts with every field empty.
            super(DanMuProto$Danmu.DEFAULT_INSTANCE);
        }
        /**
         * Appends all given entries to the builder's instance after copyOnWrite; the order of the
         * iterable is kept.
         */
        public Builder addAllEntry(Iterable<? extends Entry> iterable) {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).addAllEntry(iterable);
            return this;
        }
        /**
         * Appends one entry. Null throws NullPointerException from the instance's addEntry after
         * copyOnWrite has run.
         */
        public Builder addEntry(Entry entry) {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).addEntry(entry);
            return this;
        }
        /**
         * Resets field 1 to the empty default on the builder's copy.
         */
        public Builder clearCode() {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).clearCode();
            return this;
        }
        /**
         * Resets field 4 to the empty default.
         */
        public Builder clearDuration() {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).clearDuration();
            return this;
        }
        /**
         * Drops all entries by swapping in the shared empty list.
         */
        public Builder clearEntry() {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).clearEntry();
            return this;
        }
        /**
         * Resets field 2 to the empty default.
         */
        public Builder clearSum() {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).clearSum();
            return this;
        }
        /**
         * Resets field 5 to the empty default.
         */
        public Builder clearTs() {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).clearTs();
            return this;
        }
        /**
         * Resets field 3 to the empty default.
         */
        public Builder clearValidSum() {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).clearValidSum();
            return this;
        }
        /**
         * Reads straight from the builder's current instance without calling copyOnWrite, since
         * reading changes nothing.
         */
        public String getCode() {
            return ((DanMuProto$Danmu) this.instance).getCode();
        }
        /**
         * Field 1 as freshly encoded UTF-8 bytes from the builder's instance.
         */
        public ByteString getCodeBytes() {
            return ((DanMuProto$Danmu) this.instance).getCodeBytes();
        }
        /**
         * Field 4 as currently set on the builder.
         */
        public String getDuration() {
            return ((DanMuProto$Danmu) this.instance).getDuration();
        }
        /**
         * Field 4 bytes from the builder's instance.
         */
        public ByteString getDurationBytes() {
            return ((DanMuProto$Danmu) this.instance).getDurationBytes();
        }
        /**
         * Entry at index i in the builder's current list; out-of-range throws.
         */
        public Entry getEntry(int i) {
            return ((DanMuProto$Danmu) this.instance).getEntry(i);
        }
        /**
         * Number of entries added so far.
         */
        public int getEntryCount() {
            return ((DanMuProto$Danmu) this.instance).getEntryCount();
        }
        /**
         * Wrapped read-only because the instance's list may be the builder's private mutable one,
         * and edits through it would bypass copyOnWrite. The view reflects the list object held at
         * the time of the call.
         */
        public List<Entry> getEntryList() {
            return Collections.unmodifiableList(((DanMuProto$Danmu) this.instance).getEntryList());
        }
        /**
         * Field 2 as currently set.
         */
        public String getSum() {
            return ((DanMuProto$Danmu) this.instance).getSum();
        }
        /**
         * Field 2 bytes, freshly encoded.
         */
        public ByteString getSumBytes() {
            return ((DanMuProto$Danmu) this.instance).getSumBytes();
        }
        /**
         * Field 5 as currently set.
         */
        public String getTs() {
            return ((DanMuProto$Danmu) this.instance).getTs();
        }
        /**
         * Field 5 bytes, freshly encoded.
         */
        public ByteString getTsBytes() {
            return ((DanMuProto$Danmu) this.instance).getTsBytes();
        }
        /**
         * Field 3 as currently set.
         */
        public String getValidSum() {
            return ((DanMuProto$Danmu) this.instance).getValidSum();
        }
        /**
         * Field 3 bytes, freshly encoded.
         */
        public ByteString getValidSumBytes() {
            return ((DanMuProto$Danmu) this.instance).getValidSumBytes();
        }
        /**
         * Removes the entry at index i from the builder's copy; an invalid index throws after the
         * copy has been made.
         */
        public Builder removeEntry(int i) {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).removeEntry(i);
            return this;
        }
        /**
         * Sets field 1; null throws after copyOnWrite, leaving the builder's value unchanged.
         */
        public Builder setCode(String str) {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).setCode(str);
            return this;
        }
        /**
         * Sets field 1 from bytes; invalid UTF-8 throws and keeps the old value.
         */
        public Builder setCodeBytes(ByteString byteString) {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).setCodeBytes(byteString);
            return this;
        }
        /**
         * Sets field 4; null is rejected by the instance setter.
         */
        public Builder setDuration(String str) {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).setDuration(str);
            return this;
        }
        /**
         * Sets field 4 from UTF-8 bytes after validation.
         */
        public Builder setDurationBytes(ByteString byteString) {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).setDurationBytes(byteString);
            return this;
        }
        /**
         * Replaces the entry at an existing index i; null throws.
         */
        public Builder setEntry(int i, Entry entry) {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).setEntry(i, entry);
            return this;
        }
        /**
         * Sets field 2; null is rejected.
         */
        public Builder setSum(String str) {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).setSum(str);
            return this;
        }
        /**
         * Sets field 2 from bytes after a UTF-8 check.
         */
        public Builder setSumBytes(ByteString byteString) {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).setSumBytes(byteString);
            return this;
        }
        /**
         * Sets field 5; null is rejected.
         */
        public Builder setTs(String str) {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).setTs(str);
            return this;
        }
        /**
         * Sets field 5 from validated UTF-8 bytes.
         */
        public Builder setTsBytes(ByteString byteString) {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).setTsBytes(byteString);
            return this;
        }
        /**
         * Sets field 3; null is rejected.
         */
        public Builder setValidSum(String str) {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).setValidSum(str);
            return this;
        }
        /**
         * Sets field 3 from validated UTF-8 bytes.
         */
        public Builder setValidSumBytes(ByteString byteString) {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).setValidSumBytes(byteString);
            return this;
        }
        /**
         * Inserts an entry at index i, where i may equal the size; null throws.
         */
        public Builder addEntry(int i, Entry entry) {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).addEntry(i, entry);
            return this;
        }
        /**
         * Builds the given Entry builder and stores the result at an existing index.
         */
        public Builder setEntry(int i, Entry.Builder builder) {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).setEntry(i, builder);
            return this;
        }
        /**
         * Builds the given Entry builder and appends the result.
         */
        public Builder addEntry(Entry.Builder builder) {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).addEntry(builder);
            return this;
        }
        /**
         * Builds the given Entry builder and inserts the result at index i.
         */
        public Builder addEntry(int i, Entry.Builder builder) {
            copyOnWrite();
            ((DanMuProto$Danmu) this.instance).addEntry(i, builder);
            return this;
        }
    }
    /**
     * Middle-level message. Field 1 is a string read through getInt and field 2 is a repeated
     * BulletInfo. It keeps the same copy-on-write list rules, frozen default and parse flow as the
     * top-level message.
     */
    public  static final class Entry extends
            GeneratedMessageLite<Entry, Entry.Builder> implements
            EntryOrBuilder {
        /**
         * Field 2 pairs with tag (2 << 3) | 2 = 18 and field 1 with tag 10 in the parser below.
         */
        public static final int BULLETINFO_FIELD_NUMBER = 2;
        public static final int INT_FIELD_NUMBER = 1;
        /**
         * Lazily created, shared parser; volatile for the double-checked lock in GET_PARSER.
         */
        private static volatile Parser<Entry> PARSER;
        /**
         * Frozen empty Entry used as the parse prototype and as the source of defaults for
         * clearInt. It is assigned in the static block.
         */
        private static final Entry DEFAULT_INSTANCE;
        private int bitField0_;
        /**
         * Field 1 value; "" means absent and is not written.
         */
        private String int_ = "";
        /**
         * Starts as the shared empty list and is copied before the first change through
         * ensureBulletInfoIsMutable.
         */
        private Internal.ProtobufList<BulletInfo> bulletInfo_ = GeneratedMessageLite.emptyProtobufList();
        /**
         * Shared by BulletInfo and its Builder so getBulletInfoOrBuilder can return either.
         */
        public interface BulletInfoOrBuilder extends MessageLiteOrBuilder {

        }
        /**
         * Private; instances come from the default, NEW_MUTABLE_INSTANCE or the parser.
         */
        private Entry() {
        }
        /**
         * Makes the list private, then appends every element of the iterable after the existing
         * ones.
         */
        private void addAllBulletInfo(Iterable<? extends BulletInfo> iterable) {
            ensureBulletInfoIsMutable();
            AbstractMessageLite.addAll(iterable, this.bulletInfo_);
        }
        /**
         * Copies the list only when it is the shared empty one or one frozen by MAKE_IMMUTABLE, so
         * a run of changes on one instance copies once.
         */
        private void ensureBulletInfoIsMutable() {
            if (!this.bulletInfo_.isModifiable()) {
                this.bulletInfo_ = GeneratedMessageLite.mutableCopy(this.bulletInfo_);
            }
        }
        /**
         * Null is rejected before any copy is made; a valid value is appended at the end.
         */
        private void addBulletInfo(BulletInfo bulletInfo) {
            if (bulletInfo == null) {
                throw null;
            }
            ensureBulletInfoIsMutable();
            this.bulletInfo_.add(bulletInfo);
        }
        /**
         * Inserts at index i, where i may equal the size; null is rejected first.
         */
        private void addBulletInfo(int i, BulletInfo bulletInfo) {
            if (bulletInfo == null) {
                throw null;
            }
            ensureBulletInfoIsMutable();
            this.bulletInfo_.add(i, bulletInfo);
        }
        /**
         * Replaces an existing element; the index must already be in range, since set does not
         * grow the list.
         */
        private void setBulletInfo(int i, BulletInfo bulletInfo) {
            if (bulletInfo == null) {
                throw null;
            }
            ensureBulletInfoIsMutable();
            this.bulletInfo_.set(i, bulletInfo);
        }
        /**
         * Makes the list private, then removes index i; an out-of-range index throws.
         */
        private void removeBulletInfo(int i) {
            ensureBulletInfoIsMutable();
            this.bulletInfo_.remove(i);
        }
        /**
         * Swaps in the shared empty list rather than clearing in place, so a frozen list is never
         * touched.
         */
        private void clearBulletInfo() {
            this.bulletInfo_ = GeneratedMessageLite.emptyProtobufList();
        }
        /**
         * Null throws NullPointerException through throw null and leaves field 1 unchanged.
         */
        private void setInt(String str) {
            if (str == null) {
                throw null;
            }
            this.int_ = str;
        }
        /**
         * Validates UTF-8 before decoding, so an invalid ByteString throws and the field is not
         * assigned.
         */
        private void setIntBytes(ByteString byteString) {
            if (byteString == null) {
                throw null;
            }
            AbstractMessageLite.checkByteStringIsUtf8(byteString);
            this.int_ = byteString.toStringUtf8();
        }
        /**
         * Restores the default instance's value, an empty string, which drops field 1 from output.
         */
        private void clearInt() {
            this.int_ = getDefaultInstance().getInt();
        }
        public String getInt() {
            return this.int_;
        }
        /**
         * Encodes field 1 to a new ByteString on each call.
         */
        public ByteString getIntBytes() {
            return ByteString.copyFromUtf8(this.int_);
        }
        /**
         * Live internal list; frozen on parsed or built messages.
         */
        public List<BulletInfo> getBulletInfoList() {
            return this.bulletInfo_;
        }
        /**
         * The same live list, typed through the shared interface.
         */
        public List<? extends BulletInfoOrBuilder> getBulletInfoOrBuilderList() {
            return this.bulletInfo_;
        }
        public int getBulletInfoCount() {
            return this.bulletInfo_.size();
        }
        /**
         * Index must be within 0 to getBulletInfoCount()-1.
         */
        public BulletInfo getBulletInfo(int i) {
            return this.bulletInfo_.get(i);
        }
        public BulletInfoOrBuilder getBulletInfoOrBuilder(int i) {
            return this.bulletInfo_.get(i);
        }
        /**
         * Writes field 1 if non-empty, then each BulletInfo in list order as field 2. It uses the
         * same tests as getSerializedSize so the counted and written bytes match.
         */
        @Override
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            if (!this.int_.isEmpty()) {
                codedOutputStream.writeString(1, getInt());
            }
            for (int i = 0; i < this.bulletInfo_.size(); i++) {
                codedOutputStream.writeMessage(2, this.bulletInfo_.get(i));
            }
        }
        /**
         * Memoized like the top-level size, with -1 meaning not yet computed. Example: int_ "5"
         * plus one empty BulletInfo gives (1 + 1 + 1) + (1 + 1 + 0) = 5 bytes.
         */
        @Override
        public int getSerializedSize() {
            int memoized = this.memoizedSerializedSize;
            if (memoized != -1) {
                return memoized;
            }
            int size = 0;
            if (!this.int_.isEmpty()) {
                // Plain assignment is enough because field 1 is the first term counted.
                size = CodedOutputStream.computeStringSize(1, getInt());
            }
            for (int i = 0; i < this.bulletInfo_.size(); i++) {
                // Each BulletInfo adds a tag byte, a varint of its size and the size itself, which
                // comes from BulletInfo's own memoized count.
                size += CodedOutputStream.computeMessageSize(2, this.bulletInfo_.get(i));
            }
            // Caches the total for later calls.
            this.memoizedSerializedSize = size;
            return size;
        }
        /**
         * Parses a complete Entry from bytes using the frozen default as prototype.
         */
        public static Entry parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        /**
         * Byte-array parse; malformed input throws InvalidProtocolBufferException.
         */
        public static Entry parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        /**
         * Reads the stream to its end as one Entry.
         */
        public static Entry parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }
        /**
         * Builder seeded from the empty default.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        /**
         * Builder holding a merged copy of the prototype; the prototype is not changed.
         */
        public static Builder newBuilder(Entry prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }
        /**
         * Same dispatch shape as the top-level dynamicMethod: direct returns for most request
         * kinds, and a break to the default instance for a finished stream merge and
         * GET_DEFAULT_INSTANCE.
         */
        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object firstArg, Object secondArg) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    // Fresh mutable Entry for the parser or a builder.
                    return new Entry();
                case IS_INITIALIZED:
                    // Non-null means initialized; Entry has no required fields.
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    // Freezes the BulletInfo list so shared or built entries cannot be appended
                    // to.
                    this.bulletInfo_.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    // New builder with its own mutable instance.
                    return new Builder();
                case VISIT:
                    // Strings merge with a non-empty other value winning. Lists append the other's
                    // elements after this one's, for example one plus two gives three.
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) firstArg;
                    Entry other = (Entry) secondArg;
                    this.int_ = visitor.visitString(!this.int_.isEmpty(), this.int_, !other.int_.isEmpty(), other.int_);
                    this.bulletInfo_ = visitor.visitList(this.bulletInfo_, other.bulletInfo_);
                    // Only the merge visitor combines the bit fields.
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.bitField0_ |= other.bitField0_;
                    }
                    return this;
                case MERGE_FROM_STREAM:
                    // Fills this instance from the stream; strings keep the last value read and
                    // BulletInfo elements are appended in input order.
                    CodedInputStream input = (CodedInputStream) firstArg;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) secondArg;
                    boolean done = false;
                    // Loops until tag 0, the end of input, or an end-group tag rejected by
                    // skipField.
                    while (!done) {
                        try {
                            // Tag 10 is field 1 and tag 18 is field 2, both length-delimited.
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                this.int_ = input.readStringRequireUtf8();
                            } else if (tag == 18) {
                                // The first element read replaces the frozen shared empty list
                                // with a mutable copy; later ones append directly.
                                if (!this.bulletInfo_.isModifiable()) {
                                    this.bulletInfo_ = GeneratedMessageLite.mutableCopy(this.bulletInfo_);
                                }
                                // Each BulletInfo is read within its own length limit by
                                // BulletInfo's parser.
                                this.bulletInfo_.add(input.readMessage(BulletInfo.parser(), extensionRegistry));
                            } else if (!input.skipField(tag)) {
                                // Stops on an end-group tag; other unknown fields were skipped by
                                // skipField.
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Checked parse errors are carried out in a RuntimeException with the
                            // partial message attached, for the library to unwrap.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // I/O failures are converted to InvalidProtocolBufferException so
                            // callers handle one exception type.
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    break;
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    // Double-checked locking on Entry.class, so only one parser is ever created.
                    if (PARSER == null) {
                        synchronized (Entry.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    // Unhandled request kinds are refused.
                    throw new UnsupportedOperationException();
            }
            // Returned for a finished merge and for GET_DEFAULT_INSTANCE.
            return DEFAULT_INSTANCE;
        }
        /**
         * The one frozen empty Entry.
         */
        public static Entry getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }
        /**
         * Shared parser, created on first use.
         */
        public static Parser<Entry> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
        /** The builder of an entry: each call copies the message before it changes it. */
        public static final class Builder extends GeneratedMessageLite.Builder<Entry, Builder> implements EntryOrBuilder {
            /**
             * The library creates this builder's mutable Entry from DEFAULT_INSTANCE.
             */
            private Builder() {
                super(DEFAULT_INSTANCE);
            }
            /**
             * Reads field 1 from the builder's current instance without copying.
             */
            public String getInt() {
                return this.instance.getInt();
            }
            /**
             * Field 1 encoded to UTF-8 on each call.
             */
            public ByteString getIntBytes() {
                return this.instance.getIntBytes();
            }
            /**
             * copyOnWrite first, so an Entry already built from this builder keeps its old value.
             */
            public Builder setInt(String value) {
                copyOnWrite();
                this.instance.setInt(value);
                return this;
            }
            /**
             * Validates UTF-8 before storing; invalid bytes throw.
             */
            public Builder setIntBytes(ByteString value) {
                copyOnWrite();
                this.instance.setIntBytes(value);
                return this;
            }
            /**
             * Resets field 1 to the empty default on the builder's copy.
             */
            public Builder clearInt() {
                copyOnWrite();
                this.instance.clearInt();
                return this;
            }
            /**
             * Read-only view, so callers cannot change the builder's list without copyOnWrite.
             */
            public List<BulletInfo> getBulletInfoList() {
                return Collections.unmodifiableList(this.instance.getBulletInfoList());
            }
            /**
             * Number of BulletInfo elements added so far.
             */
            public int getBulletInfoCount() {
                return this.instance.getBulletInfoCount();
            }
            /**
             * Element at index i; out of range throws.
             */
            public BulletInfo getBulletInfo(int i) {
                return this.instance.getBulletInfo(i);
            }
            /**
             * Replaces an existing element; null throws after copyOnWrite.
             */
            public Builder setBulletInfo(int i, BulletInfo value) {
                copyOnWrite();
                this.instance.setBulletInfo(i, value);
                return this;
            }
            /**
             * Appends one element; null throws.
             */
            public Builder addBulletInfo(BulletInfo value) {
                copyOnWrite();
                this.instance.addBulletInfo(value);
                return this;
            }
            /**
             * Inserts at index i, where i may equal the size.
             */
            public Builder addBulletInfo(int i, BulletInfo value) {
                copyOnWrite();
                this.instance.addBulletInfo(i, value);
                return this;
            }
            /**
             * Appends all elements of the iterable in order.
             */
            public Builder addAllBulletInfo(Iterable<? extends BulletInfo> values) {
                copyOnWrite();
                this.instance.addAllBulletInfo(values);
                return this;
            }
            /**
             * Removes the element at index i on the builder's copy.
             */
            public Builder removeBulletInfo(int i) {
                copyOnWrite();
                this.instance.removeBulletInfo(i);
                return this;
            }
            /**
             * Swaps in the shared empty list on the builder's copy.
             */
            public Builder clearBulletInfo() {
                copyOnWrite();
                this.instance.clearBulletInfo();
                return this;
            }
        }
        static {
            // Creates and freezes the default Entry during class initialization, before anything
            // can parse or build.
            Entry entry = new Entry();
            DEFAULT_INSTANCE = entry;
            entry.makeImmutable();
        }
        /**
         * Leaf-level record of 38 string fields numbered 1 to 16, 18, 21 to 23 and 26 to 43, plus
         * UserInfo at 17 and MinVersion at 20. Field numbers 19, 24 and 25 have no field, so the
         * parser skips them. Strings use "" as absent, while the two sub-messages use null, which
         * is why only they have has methods.
         */
        public  static final class BulletInfo extends
                GeneratedMessageLite<BulletInfo, BulletInfo.Builder> implements
                BulletInfoOrBuilder {
            /**
             * Shared empty instance used as the prototype for parsing and builders, and as the
             * source of defaults for every clear method.
             */
            private static final BulletInfo DEFAULT_INSTANCE = new BulletInfo();
            /**
             * Field 11 (tag 90); like every string field here it starts empty and is written only
             * when non-empty.
             */
            private String background_ = "";
            private String color_ = "";
            private String content_ = "";
            private String contentId_ = "";
            private String contentType_ = "";
            private String dissCount_ = "";
            private String emotionType_ = "";
            /**
             * Field 20. Null means absent, so hasMinVersion can tell an explicitly set empty
             * MinVersion from none. A set empty one is still written: a two-byte tag (162 needs
             * two varint bytes) plus a zero length, 3 bytes in all.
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
             * Field 17. Null means absent; the getter substitutes the default instance, so only
             * hasUserInfo reveals whether the field was set.
             */
            private UserInfo userInfo_;
            private String votePicture_ = "";
            private String window_ = "";
            /**
             * Shared by MinVersion and its Builder; it adds no methods.
             */
            public interface MinVersionOrBuilder extends MessageLiteOrBuilder {

            }
            /**
             * Shared by UserInfo and its Builder; it adds no methods.
             */
            public interface UserInfoOrBuilder extends MessageLiteOrBuilder {

            }
            /**
             * The one shared empty BulletInfo.
             */
            public static BulletInfo getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }
            /**
             * Like every clear method below, it copies the default instance's empty value, so the
             * field is skipped by writeTo afterwards.
             */
            private void clearBackground() {
                this.background_ = getDefaultInstance().getBackground();
            }
            /**
             * Resets field 8 (color) to empty.
             */
            private void clearColor() {
                this.color_ = getDefaultInstance().getColor();
            }
            /**
             * Resets field 2 (content) to empty.
             */
            private void clearContent() {
                this.content_ = getDefaultInstance().getContent();
            }
            /**
             * Resets field 1 (contentId) to empty.
             */
            private void clearContentId() {
                this.contentId_ = getDefaultInstance().getContentId();
            }
            /**
             * Resets field 12 to empty.
             */
            private void clearContentType() {
                this.contentType_ = getDefaultInstance().getContentType();
            }
            /**
             * Resets field 16 to empty.
             */
            private void clearDissCount() {
                this.dissCount_ = getDefaultInstance().getDissCount();
            }
            /**
             * Resets field 41 to empty.
             */
            private void clearEmotionType() {
                this.emotionType_ = getDefaultInstance().getEmotionType();
            }
            /**
             * Resets field 7 to empty.
             */
            private void clearFont() {
                this.font_ = getDefaultInstance().getFont();
            }
            /**
             * Resets field 4 to empty.
             */
            private void clearGagEventId() {
                this.gagEventId_ = getDefaultInstance().getGagEventId();
            }
            /**
             * Resets field 5 to empty.
             */
            private void clearGagResources() {
                this.gagResources_ = getDefaultInstance().getGagResources();
            }
            /**
             * Resets field 37 to empty.
             */
            private void clearGiftPicture() {
                this.giftPicture_ = getDefaultInstance().getGiftPicture();
            }
            /**
             * Resets field 40 to empty.
             */
            private void clearGrossType() {
                this.grossType_ = getDefaultInstance().getGrossType();
            }
            /**
             * Resets field 28 to empty.
             */
            private void clearHalfScreenShow() {
                this.halfScreenShow_ = getDefaultInstance().getHalfScreenShow();
            }
            /**
             * Resets field 35 to empty.
             */
            private void clearIsFirstWaterFall() {
                this.isFirstWaterFall_ = getDefaultInstance().getIsFirstWaterFall();
            }
            /**
             * Resets field 13 to empty.
             */
            private void clearIsReply() {
                this.isReply_ = getDefaultInstance().getIsReply();
            }
            /**
             * Resets field 18 to empty.
             */
            private void clearIsShowLike() {
                this.isShowLike_ = getDefaultInstance().getIsShowLike();
            }
            /**
             * Resets field 14 to empty.
             */
            private void clearLikeCount() {
                this.likeCount_ = getDefaultInstance().getLikeCount();
            }
            /**
             * Resets field 22 to empty.
             */
            private void clearMentionedTitle() {
                this.mentionedTitle_ = getDefaultInstance().getMentionedTitle();
            }
            /**
             * Resets field 21 to empty.
             */
            private void clearMentionedTvid() {
                this.mentionedTvid_ = getDefaultInstance().getMentionedTvid();
            }
            /**
             * Resets field 9 to empty.
             */
            private void clearOpacity() {
                this.opacity_ = getDefaultInstance().getOpacity();
            }
            /**
             * Resets field 3 to empty.
             */
            private void clearParentId() {
                this.parentId_ = getDefaultInstance().getParentId();
            }
            /**
             * Resets field 15 to empty.
             */
            private void clearPlusCount() {
                this.plusCount_ = getDefaultInstance().getPlusCount();
            }
            /**
             * Resets field 10 to empty.
             */
            private void clearPosition() {
                this.position_ = getDefaultInstance().getPosition();
            }
            /**
             * Resets field 42 to empty.
             */
            private void clearRhymeHits() {
                this.rhymeHits_ = getDefaultInstance().getRhymeHits();
            }
            /**
             * Resets field 33 to empty.
             */
            private void clearScoreLevel() {
                this.scoreLevel_ = getDefaultInstance().getScoreLevel();
            }
            /**
             * Resets field 6 to empty.
             */
            private void clearShowTime() {
                this.showTime_ = getDefaultInstance().getShowTime();
            }
            /**
             * Resets field 34 to empty.
             */
            private void clearSongId() {
                this.songId_ = getDefaultInstance().getSongId();
            }
            /**
             * Resets field 27 to empty.
             */
            private void clearSpoiler() {
                this.spoiler_ = getDefaultInstance().getSpoiler();
            }
            /**
             * Resets field 26 to empty.
             */
            private void clearSrc() {
                this.src_ = getDefaultInstance().getSrc();
            }
            /**
             * Resets field 39 to empty.
             */
            private void clearStarNickname() {
                this.starNickname_ = getDefaultInstance().getStarNickname();
            }
            /**
             * Resets field 38 to empty.
             */
            private void clearStarPicture() {
                this.starPicture_ = getDefaultInstance().getStarPicture();
            }
            /**
             * Resets field 23 to empty.
             */
            private void clearSubType() {
                this.subType_ = getDefaultInstance().getSubType();
            }
            /**
             * Resets field 30 to empty.
             */
            private void clearThemeHead() {
                this.themeHead_ = getDefaultInstance().getThemeHead();
            }
            /**
             * Resets field 29 to empty.
             */
            private void clearThemeId() {
                this.themeId_ = getDefaultInstance().getThemeId();
            }
            /**
             * Resets field 31 to empty.
             */
            private void clearThemeMiddle() {
                this.themeMiddle_ = getDefaultInstance().getThemeMiddle();
            }
            /**
             * Resets field 32 to empty.
             */
            private void clearThemeTail() {
                this.themeTail_ = getDefaultInstance().getThemeTail();
            }
            /**
             * Resets field 36 to empty.
             */
            private void clearVotePicture() {
                this.votePicture_ = getDefaultInstance().getVotePicture();
            }
            /**
             * Resets field 43 to empty.
             */
            private void clearWindow() {
                this.window_ = getDefaultInstance().getWindow();
            }
            /**
             * Sets null rather than the default instance, so hasMinVersion turns false and field
             * 20 is no longer written at all.
             */
            private void clearMinVersion() {
                this.minVersion_ = null;
            }
            /**
             * Sets null, so hasUserInfo turns false and field 17 is dropped from output.
             */
            private void clearUserInfo() {
                this.userInfo_ = null;
            }
            /**
             * When nothing is set yet, or only the shared default, the incoming value is stored as
             * is.
             */
            private void mergeMinVersion(MinVersion minVersion) {
                MinVersion minVersion2 = this.minVersion_;
                if (minVersion2 == null || minVersion2 == MinVersion.getDefaultInstance()) {
                    this.minVersion_ = minVersion;
                } else {
                    // Otherwise the two are combined field by field: non-empty strings of the
                    // incoming value replace the current ones and empty ones keep them.
                    // buildPartial skips the initialization check.
                    this.minVersion_ = MinVersion.newBuilder(this.minVersion_).mergeFrom(minVersion).buildPartial();
                }
            }
            /**
             * Same merge rule as mergeMinVersion, applied to field 17. An absent or default value
             * is simply replaced by the incoming one.
             */
            private void mergeUserInfo(UserInfo userInfo) {
                UserInfo userInfo2 = this.userInfo_;
                if (userInfo2 == null || userInfo2 == UserInfo.getDefaultInstance()) {
                    this.userInfo_ = userInfo;
                } else {
                    // Both sides present: non-empty incoming strings win, and the rest of the
                    // current value is kept.
                    this.userInfo_ = UserInfo.newBuilder(this.userInfo_).mergeFrom(userInfo).buildPartial();
                }
            }
            /**
             * Builder seeded from the empty default instance.
             */
            public static Builder newBuilder() {
                return DEFAULT_INSTANCE.toBuilder();
            }
            /**
             * Reads a varint length, then one BulletInfo of that many bytes.
             */
            public static BulletInfo parseDelimitedFrom(InputStream inputStream) throws IOException {
                return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
            }
            /**
             * Parses a complete BulletInfo from a ByteString.
             */
            public static BulletInfo parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
            }
            /**
             * Shared parser, created on first use through GET_PARSER.
             */
            public static Parser<BulletInfo> parser() {
                return DEFAULT_INSTANCE.getParserForType();
            }
            /**
             * Field 11 setter. Null reaches throw null and raises NullPointerException; all string
             * setters below follow this rule.
             */
            private void setBackground(String str) {
                if (str != null) {
                    this.background_ = str;
                    return;
                }
                throw null;
            }
            /**
             * Field 11 from bytes. The UTF-8 check runs first, so invalid bytes throw before the
             * field changes; every Bytes setter below does the same.
             */
            private void setBackgroundBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.background_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }
            /**
             * Field 8 setter (tag 66).
             */
            private void setColor(String str) {
                if (str != null) {
                    this.color_ = str;
                    return;
                }
                throw null;
            }
            /**
             * Field 8 from validated UTF-8 bytes.
             */
            private void setColorBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.color_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }
            /**
             * Field 2 setter (tag 18).
             */
            private void setContent(String str) {
                if (str != null) {
                    this.content_ = str;
                    return;
                }
                throw null;
            }
            /**
             * Field 2 from validated UTF-8 bytes.
             */
            private void setContentBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.content_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }
            /**
             * Field 1 setter (tag 10), the first field written by writeTo.
             */
            private void setContentId(String str) {
                if (str != null) {
                    this.contentId_ = str;
                    return;
                }
                throw null;
            }
            /**
             * Field 1 from validated UTF-8 bytes.
             */
            private void setContentIdBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.contentId_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }
            /**
             * Field 12 setter (tag 98).
             */
            private void setContentType(String str) {
                if (str != null) {
                    this.contentType_ = str;
                    return;
                }
                throw null;
            }
            /**
             * Field 12 from validated UTF-8 bytes.
             */
            private void setContentTypeBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.contentType_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }
            /**
             * Field 16 setter. Its tag, 130, is the first here above 127, so it takes two bytes on
             * the wire.
             */
            private void setDissCount(String str) {
                if (str != null) {
                    this.dissCount_ = str;
                    return;
                }
                throw null;
            }
            /**
             * Field 16 from validated UTF-8 bytes.
             */
            private void setDissCountBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.dissCount_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }
            /**
             * Field 41 setter (tag 330).
             */
            private void setEmotionType(String str) {
                if (str != null) {
                    this.emotionType_ = str;
                    return;
                }
                throw null;
            }
            /**
             * Field 41 from validated UTF-8 bytes.
             */
            private void setEmotionTypeBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.emotionType_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }
            /**
             * Field 7 setter (tag 58).
             */
            private void setFont(String str) {
                if (str != null) {
                    this.font_ = str;
                    return;
                }
                throw null;
            }
            /**
             * Field 7 from validated UTF-8 bytes.
             */
            private void setFontBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.font_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }
            /**
             * Field 4 setter (tag 34).
             */
            private void setGagEventId(String str) {
                if (str != null) {
                    this.gagEventId_ = str;
                    return;
                }
                throw null;
            }
            /**
             * Field 4 from validated UTF-8 bytes.
             */
            private void setGagEventIdBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.gagEventId_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }
            /**
             * Field 5 setter (tag 42).
             */
            private void setGagResources(String str) {
                if (str != null) {
                    this.gagResources_ = str;
                    return;
                }
                throw null;
            }
            /**
             * Field 5 from validated UTF-8 bytes.
             */
            private void setGagResourcesBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.gagResources_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }
            /**
             * Field 37 setter (tag 298).
             */
            private void setGiftPicture(String str) {
                if (str != null) {
                    this.giftPicture_ = str;
                    return;
                }
                throw null;
            }
            /**
             * Field 37 from validated UTF-8 bytes.
             */
            private void setGiftPictureBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.giftPicture_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }
            /**
             * Field 40 setter (tag 322).
             */
            private void setGrossType(String str) {
                if (str != null) {
                    this.grossType_ = str;
                    return;
                }
                throw null;
            }
            /**
             * Field 40 from validated UTF-8 bytes.
             */
            private void setGrossTypeBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.grossType_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }
            /**
             * Field 28 setter (tag 226).
             */
            private void setHalfScreenShow(String str) {
                if (str != null) {
                    this.halfScreenShow_ = str;
                    return;
                }
                throw null;
            }
            /**
             * Field 28 from validated UTF-8 bytes.
             */
            private void setHalfScreenShowBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.halfScreenShow_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }
            /**
             * Field 35 setter (tag 282).
             */
            private void setIsFirstWaterFall(String str) {
                if (str != null) {
                    this.isFirstWaterFall_ = str;
                    return;
                }
                throw null;
            }
            /**
             * Field 35 from validated UTF-8 bytes.
             */
            private void setIsFirstWaterFallBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.isFirstWaterFall_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }
            /**
             * Field 13 setter (tag 106).
             */
            private void setIsReply(String str) {
                if (str != null) {
                    this.isReply_ = str;
                    return;
                }
                throw null;
            }
            /**
             * Field 13 from validated UTF-8 bytes.
             */
            private void setIsReplyBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.isReply_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }
            /**
             * Field 18 setter (tag 146).
             */
            private void setIsShowLike(String str) {
                if (str != null) {
                    this.isShowLike_ = str;
                    return;
                }
                throw null;
            }
            /**
             * Field 18 from validated UTF-8 bytes.
             */
            private void setIsShowLikeBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.isShowLike_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }
            /**
             * Field 14 setter (tag 114).
             */
            private void setLikeCount(String str) {
                if (str != null) {
                    this.likeCount_ = str;
                    return;
                }
                throw null;
            }
            /**
             * Field 14 from validated UTF-8 bytes.
             */
            private void setLikeCountBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.likeCount_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }
            /**
             * Field 22 setter (tag 178).
             */
            private void setMentionedTitle(String str) {
                if (str != null) {
                    this.mentionedTitle_ = str;
                    return;
                }
                throw null;
            }
            /**
             * Field 22 from validated UTF-8 bytes.
             */
            private void setMentionedTitleBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.mentionedTitle_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }
            /**
             * Field 21 setter (tag 170).
             */
            private void setMentionedTvid(String str) {
                if (str != null) {
                    this.mentionedTvid_ = str;
                    return;
                }
                throw null;
            }
            /**
             * Field 21 from validated UTF-8 bytes.
             */
            private void setMentionedTvidBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.mentionedTvid_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }
            /**
             * Replaces any current value outright, unlike mergeMinVersion. Because null is
             * rejected, clearMinVersion is the only way back to absent.
             */
            private void setMinVersion(MinVersion minVersion) {
                if (minVersion != null) {
                    this.minVersion_ = minVersion;
                    return;
                }
                throw null;
            }
            /**
             * Field 9 setter (tag 74).
             */
            private void setOpacity(String str) {
                if (str != null) {
                    this.opacity_ = str;
                    return;
                }
                throw null;
            }
            /**
             * Field 9 from validated UTF-8 bytes.
             */
            private void setOpacityBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.opacity_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }
            /**
             * Field 3 setter (tag 26).
             */
            private void setParentId(String str) {
                if (str != null) {
                    this.parentId_ = str;
                    return;
                }
                throw null;
            }
            /**
             * Field 3 from validated UTF-8 bytes.
             */
            private void setParentIdBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.parentId_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }
            /**
             * Field 15 setter (tag 122), the last field with a one-byte tag.
             */
            private void setPlusCount(String str) {
                if (str != null) {
                    this.plusCount_ = str;
                    return;
                }
                throw null;
            }
            /**
             * Field 15 from validated UTF-8 bytes.
             */
            private void setPlusCountBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.plusCount_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }
            /**
             * Field 10 setter (tag 82).
             */
            private void setPosition(String str) {
                if (str != null) {
                    this.position_ = str;
                    return;
                }
                throw null;
            }
            /**
             * Field 10 from validated UTF-8 bytes.
             */
            private void setPositionBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.position_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }
            /**
             * Field 42 setter (tag 338).
             */
            private void setRhymeHits(String str) {
                if (str != null) {
                    this.rhymeHits_ = str;
                    return;
                }
                throw null;
            }
            /**
             * Field 42 from validated UTF-8 bytes.
             */
            private void setRhymeHitsBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.rhymeHits_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }
            /**
             * Field 33 setter (tag 266).
             */
            private void setScoreLevel(String str) {
                if (str != null) {
                    this.scoreLevel_ = str;
                    return;
                }
                throw null;
            }
            /**
             * Field 33 from validated UTF-8 bytes.
             */
            private void setScoreLevelBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.scoreLevel_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }
            /**
             * Field 6 setter (tag 50).
             */
            private void setShowTime(String str) {
                if (str != null) {
                    this.showTime_ = str;
                    return;
                }
                throw null;
            }
            /**
             * Field 6 from validated UTF-8 bytes.
             */
            private void setShowTimeBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.showTime_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }
            /**
             * Field 34 setter (tag 274).
             */
            private void setSongId(String str) {
                if (str != null) {
                    this.songId_ = str;
                    return;
                }
                throw null;
            }
            /**
             * Field 34 from validated UTF-8 bytes.
             */
            private void setSongIdBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.songId_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }
            /**
             * Field 27 setter (tag 218).
             */
            private void setSpoiler(String str) {
                if (str != null) {
                    this.spoiler_ = str;
                    return;
                }
                throw null;
            }
            /**
             * Field 27 from validated UTF-8 bytes.
             */
            private void setSpoilerBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.spoiler_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }
            /**
             * Field 26 setter (tag 210).
             */
            private void setSrc(String str) {
                if (str != null) {
                    this.src_ = str;
                    return;
                }
                throw null;
            }
            /**
             * Field 26 from validated UTF-8 bytes.
             */
            private void setSrcBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.src_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }
            /**
             * Field 39 setter (tag 314).
             */
            private void setStarNickname(String str) {
                if (str != null) {
                    this.starNickname_ = str;
                    return;
                }
                throw null;
            }
            /**
             * Field 39 from validated UTF-8 bytes.
             */
            private void setStarNicknameBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.starNickname_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }
            /**
             * Field 38 setter (tag 306).
             */
            private void setStarPicture(String str) {
                if (str != null) {
                    this.starPicture_ = str;
                    return;
                }
                throw null;
            }
            /**
             * Field 38 from validated UTF-8 bytes.
             */
            private void setStarPictureBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.starPicture_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }
            /**
             * Field 23 setter (tag 186).
             */
            private void setSubType(String str) {
                if (str != null) {
                    this.subType_ = str;
                    return;
                }
                throw null;
            }
            /**
             * Field 23 from validated UTF-8 bytes.
             */
            private void setSubTypeBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.subType_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }
            /**
             * Field 30 setter (tag 242).
             */
            private void setThemeHead(String str) {
                if (str != null) {
                    this.themeHead_ = str;
                    return;
                }
                throw null;
            }
            /**
             * Field 30 from validated UTF-8 bytes.
             */
            private void setThemeHeadBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.themeHead_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }
            /**
             * Field 29 setter (tag 234).
             */
            private void setThemeId(String str) {
                if (str != null) {
                    this.themeId_ = str;
                    return;
                }
                throw null;
            }
            /**
             * Field 29 from validated UTF-8 bytes.
             */
            private void setThemeIdBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.themeId_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }
            /**
             * Field 31 setter (tag 250).
             */
            private void setThemeMiddle(String str) {
                if (str != null) {
                    this.themeMiddle_ = str;
                    return;
                }
                throw null;
            }
            /**
             * Field 31 from validated UTF-8 bytes.
             */
            private void setThemeMiddleBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.themeMiddle_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }
            /**
             * Field 32 setter (tag 258).
             */
            private void setThemeTail(String str) {
                if (str != null) {
                    this.themeTail_ = str;
                    return;
                }
                throw null;
            }
            /**
             * Field 32 from validated UTF-8 bytes.
             */
            private void setThemeTailBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.themeTail_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }
            /**
             * Replaces field 17 outright. Null is rejected, so clearUserInfo is the only way back
             * to absent.
             */
            private void setUserInfo(UserInfo userInfo) {
                if (userInfo != null) {
                    this.userInfo_ = userInfo;
                    return;
                }
                throw null;
            }
            /**
             * Field 36 setter (tag 290).
             */
            private void setVotePicture(String str) {
                if (str != null) {
                    this.votePicture_ = str;
                    return;
                }
                throw null;
            }
            /**
             * Field 36 from validated UTF-8 bytes.
             */
            private void setVotePictureBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.votePicture_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }
            /**
             * Field 43 setter (tag 346), the highest field number here.
             */
            private void setWindow(String str) {
                if (str != null) {
                    this.window_ = str;
                    return;
                }
                throw null;
            }
            /**
             * Field 43 from validated UTF-8 bytes.
             */
            private void setWindowBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.window_ = byteString.toStringUtf8();
                    return;
                }
                throw null;
            }
            /**
             * Lazily created shared parser; volatile for the double-checked lock in GET_PARSER.
             */
            private static volatile Parser<BulletInfo> PARSER;
            /**
             * Same request dispatch as the outer messages, with one difference. After
             * MERGE_FROM_STREAM finishes, control runs on into the GET_DEFAULT_INSTANCE case, so
             * both return the default instance.
             */
            @Override
            protected final Object dynamicMethod(MethodToInvoke method,
                                                 Object arg0, Object arg1) {
                switch (method) {
                    case NEW_MUTABLE_INSTANCE: {
                        // Fresh mutable BulletInfo with all strings empty and both sub-messages
                        // null.
                        return new BulletInfo();
                    }
                    case IS_INITIALIZED: {
                        // Non-null means initialized; there are no required fields.
                        return DEFAULT_INSTANCE;
                    }
                    case MAKE_IMMUTABLE: {
                        // Nothing to freeze here because this message has no repeated fields.
                        return null;
                    }
                    case NEW_BUILDER: {
                        // New builder with its own mutable instance.
                        return new Builder();
                    }
                    // Fields are visited in field-number order, 1 through 43, with the two
                    // sub-messages at 17 and 20. Order does not affect the result, because each
                    // field is handled on its own.
                    case VISIT: {
                        // Merges every field of the other message into this one.
                        Visitor visitor = (Visitor) arg0;
                        BulletInfo other = (BulletInfo) arg1;
                        // Under the merge visitor a non-empty value from other wins and an empty
                        // one keeps this message's value. Every string below works the same way.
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
                        // For sub-messages the merge visitor keeps whichever side is non-null, and
                        // merges the two when both are set. So a null on the other side never
                        // erases this side's value.
                        userInfo_ = visitor.visitMessage(userInfo_, other.userInfo_);
                        isShowLike_ = visitor.visitString(
                                !isShowLike_.isEmpty(), isShowLike_,
                                !other.isShowLike_.isEmpty(), other.isShowLike_);
                        // Same sub-message rule for field 20: null on one side keeps the other,
                        // and two values are merged.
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
                    case MERGE_FROM_STREAM: {
                        // Fills this instance from the stream; strings keep the last value read,
                        // and sub-messages merge with any earlier occurrence.
                        com.google.protobuf.CodedInputStream input =
                                (com.google.protobuf.CodedInputStream) arg0;
                        com.google.protobuf.ExtensionRegistryLite extensionRegistry =
                                (com.google.protobuf.ExtensionRegistryLite) arg1;
                        boolean done = false;
                        // Loops until tag 0, the end of input, or an end-group tag that skipField
                        // rejects.
                        while (!done) {
                            try {
                                // Tags are (field << 3) | 2 for every field here, since all are
                                // strings or sub-messages.
                                int tag = input.readTag();
                                switch (tag) {
                                    case 0:
                                        done = true;
                                        break;
                                    // Listed first but still the fallback, because a switch
                                    // matches every case label before using default. Tags such as
                                    // 154, 194 and 202 for fields 19, 24 and 25 land here and are
                                    // skipped.
                                    default: {
                                        // Returns false only for an end-group tag, which ends this
                                        // message.
                                        if (!input.skipField(tag)) {
                                            done = true;
                                        }
                                        break;
                                    }
                                    case 10: {
                                        // Tag 10, field 1; readStringRequireUtf8 throws on invalid
                                        // UTF-8.
                                        String s = input.readStringRequireUtf8();
                                        contentId_ = s;
                                        break;
                                    }
                                    case 18: {
                                        // Tag 18, field 2.
                                        String s = input.readStringRequireUtf8();
                                        content_ = s;
                                        break;
                                    }
                                    case 26: {
                                        // Tag 26, field 3.
                                        String s = input.readStringRequireUtf8();
                                        parentId_ = s;
                                        break;
                                    }
                                    case 34: {
                                        // Tag 34, field 4.
                                        String s = input.readStringRequireUtf8();
                                        gagEventId_ = s;
                                        break;
                                    }
                                    case 42: {
                                        // Tag 42, field 5.
                                        String s = input.readStringRequireUtf8();
                                        gagResources_ = s;
                                        break;
                                    }
                                    case 50: {
                                        // Tag 50, field 6.
                                        String s = input.readStringRequireUtf8();
                                        showTime_ = s;
                                        break;
                                    }
                                    case 58: {
                                        // Tag 58, field 7.
                                        String s = input.readStringRequireUtf8();
                                        font_ = s;
                                        break;
                                    }
                                    case 66: {
                                        // Tag 66, field 8.
                                        String s = input.readStringRequireUtf8();
                                        color_ = s;
                                        break;
                                    }
                                    case 74: {
                                        // Tag 74, field 9.
                                        String s = input.readStringRequireUtf8();
                                        opacity_ = s;
                                        break;
                                    }
                                    case 82: {
                                        // Tag 82, field 10.
                                        String s = input.readStringRequireUtf8();
                                        position_ = s;
                                        break;
                                    }
                                    case 90: {
                                        // Tag 90, field 11.
                                        String s = input.readStringRequireUtf8();
                                        background_ = s;
                                        break;
                                    }
                                    case 98: {
                                        // Tag 98, field 12.
                                        String s = input.readStringRequireUtf8();
                                        contentType_ = s;
                                        break;
                                    }
                                    case 106: {
                                        // Tag 106, field 13.
                                        String s = input.readStringRequireUtf8();
                                        isReply_ = s;
                                        break;
                                    }
                                    case 114: {
                                        // Tag 114, field 14.
                                        String s = input.readStringRequireUtf8();
                                        likeCount_ = s;
                                        break;
                                    }
                                    case 122: {
                                        // Tag 122, field 15.
                                        String s = input.readStringRequireUtf8();
                                        plusCount_ = s;
                                        break;
                                    }
                                    case 130: {
                                        // Tag 130, field 16; (16 << 3) | 2 = 130 needs two varint
                                        // bytes on the wire, but readTag still returns the plain
                                        // int.
                                        String s = input.readStringRequireUtf8();
                                        dissCount_ = s;
                                        break;
                                    }
                                    case 138: {
                                        // Tag 138, field 17. An existing value is captured as a
                                        // builder before the new one is read, so repeated
                                        // occurrences merge rather than replace.
                                        UserInfo.Builder subBuilder = null;
                                        if (userInfo_ != null) {
                                            subBuilder = userInfo_.toBuilder();
                                        }
                                        // The newly read message is stored first, then merged onto
                                        // the builder of the old value. When field 17 appears
                                        // twice, the later copy's non-empty strings win and the
                                        // earlier copy fills the rest.
                                        userInfo_ = input.readMessage(UserInfo.parser(), extensionRegistry);
                                        if (subBuilder != null) {
                                            subBuilder.mergeFrom(userInfo_);
                                            // buildPartial yields the merged value without an
                                            // initialization check.
                                            userInfo_ = subBuilder.buildPartial();
                                        }

                                        break;
                                    }
                                    case 146: {
                                        // Tag 146, field 18.
                                        String s = input.readStringRequireUtf8();
                                        isShowLike_ = s;
                                        break;
                                    }
                                    case 162: {
                                        // Tag 162, field 20, merged with any earlier occurrence
                                        // the same way as field 17.
                                        MinVersion.Builder subBuilder = null;
                                        if (minVersion_ != null) {
                                            subBuilder = minVersion_.toBuilder();
                                        }
                                        // Read within its own length limit by MinVersion's parser.
                                        minVersion_ = input.readMessage(MinVersion.parser(), extensionRegistry);
                                        if (subBuilder != null) {
                                            subBuilder.mergeFrom(minVersion_);
                                            // Stores the merge of the old value and the newly read
                                            // one.
                                            minVersion_ = subBuilder.buildPartial();
                                        }

                                        break;
                                    }
                                    case 170: {
                                        // Tag 170, field 21.
                                        String s = input.readStringRequireUtf8();
                                        mentionedTvid_ = s;
                                        break;
                                    }
                                    case 178: {
                                        // Tag 178, field 22.
                                        String s = input.readStringRequireUtf8();
                                        mentionedTitle_ = s;
                                        break;
                                    }
                                    case 186: {
                                        // Tag 186, field 23.
                                        String s = input.readStringRequireUtf8();
                                        subType_ = s;
                                        break;
                                    }
                                    case 210: {
                                        // Tag 210, field 26; the tags for 24 and 25, 194 and 202,
                                        // have no case and are skipped.
                                        String s = input.readStringRequireUtf8();
                                        src_ = s;
                                        break;
                                    }
                                    case 218: {
                                        // Tag 218, field 27.
                                        String s = input.readStringRequireUtf8();
                                        spoiler_ = s;
                                        break;
                                    }
                                    case 226: {
                                        // Tag 226, field 28.
                                        String s = input.readStringRequireUtf8();
                                        halfScreenShow_ = s;
                                        break;
                                    }
                                    case 234: {
                                        // Tag 234, field 29.
                                        String s = input.readStringRequireUtf8();
                                        themeId_ = s;
                                        break;
                                    }
                                    case 242: {
                                        // Tag 242, field 30.
                                        String s = input.readStringRequireUtf8();
                                        themeHead_ = s;
                                        break;
                                    }
                                    case 250: {
                                        // Tag 250, field 31.
                                        String s = input.readStringRequireUtf8();
                                        themeMiddle_ = s;
                                        break;
                                    }
                                    case 258: {
                                        // Tag 258, field 32.
                                        String s = input.readStringRequireUtf8();
                                        themeTail_ = s;
                                        break;
                                    }
                                    case 266: {
                                        // Tag 266, field 33.
                                        String s = input.readStringRequireUtf8();
                                        scoreLevel_ = s;
                                        break;
                                    }
                                    case 274: {
                                        // Tag 274, field 34.
                                        String s = input.readStringRequireUtf8();
                                        songId_ = s;
                                        break;
                                    }
                                    case 282: {
                                        // Tag 282, field 35.
                                        String s = input.readStringRequireUtf8();
                                        isFirstWaterFall_ = s;
                                        break;
                                    }
                                    case 290: {
                                        // Tag 290, field 36.
                                        String s = input.readStringRequireUtf8();
                                        votePicture_ = s;
                                        break;
                                    }
                                    case 298: {
                                        // Tag 298, field 37.
                                        String s = input.readStringRequireUtf8();
                                        giftPicture_ = s;
                                        break;
                                    }
                                    case 306: {
                                        // Tag 306, field 38.
                                        String s = input.readStringRequireUtf8();
                                        starPicture_ = s;
                                        break;
                                    }
                                    case 314: {
                                        // Tag 314, field 39.
                                        String s = input.readStringRequireUtf8();
                                        starNickname_ = s;
                                        break;
                                    }
                                    case 322: {
                                        // Tag 322, field 40.
                                        String s = input.readStringRequireUtf8();
                                        grossType_ = s;
                                        break;
                                    }
                                    case 330: {
                                        // Tag 330, field 41.
                                        String s = input.readStringRequireUtf8();
                                        emotionType_ = s;
                                        break;
                                    }
                                    case 338: {
                                        // Tag 338, field 42.
                                        String s = input.readStringRequireUtf8();
                                        rhymeHits_ = s;
                                        break;
                                    }
                                    case 346: {
                                        // Tag 346, field 43: (43 << 3) | 2 = 344 + 2.
                                        String s = input.readStringRequireUtf8();
                                        window_ = s;
                                        break;
                                    }
                                }
                            } catch (InvalidProtocolBufferException e) {
                                // Carries the parse error out in a RuntimeException with the
                                // partial message attached, for the library to unwrap.
                                throw new RuntimeException(e.setUnfinishedMessage(this));
                            } catch (IOException e) {
                                // I/O failures become InvalidProtocolBufferException with the same
                                // message before wrapping.
                                throw new RuntimeException(
                                        new InvalidProtocolBufferException(
                                                e.getMessage()).setUnfinishedMessage(this));
                            }
                        }
                    }
                    case GET_DEFAULT_INSTANCE: {
                        // Returned both for this request and after a finished stream merge, which
                        // reaches here without a break.
                        return DEFAULT_INSTANCE;
                    }
                    case GET_PARSER: {
                        // Double-checked locking on BulletInfo.class; the volatile field makes the
                        // created parser visible to every thread.
                        if (PARSER == null) {
                            synchronized (BulletInfo.class) {
                                if (PARSER == null) {
                                    PARSER = new DefaultInstanceBasedParser<BulletInfo>(
                                            DEFAULT_INSTANCE);
                                }
                            }
                        }
                        return PARSER;
                    }
                    default: {
                        // Request kinds not handled above are refused.
                        throw new UnsupportedOperationException();
                    }
                }
            }
            public String getContentId() {
                return contentId_;
            }
            public ByteString
            getContentIdBytes() {
                // Each Bytes getter encodes the stored string afresh, allocating a new ByteString
                // per call.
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
             * Never returns null. An absent value reads as the shared empty MinVersion, so callers
             * must use hasMinVersion to tell absent from empty.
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
            public String getShowTime() {
                return this.showTime_;
            }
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
             * Never returns null; absent reads as the empty UserInfo default, so only hasUserInfo
             * shows whether field 17 was set.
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
             * True whenever a MinVersion was set or parsed, even an empty one, which is still
             * written with a zero length.
             */
            public boolean hasMinVersion() {
                return this.minVersion_ != null;
            }
            /**
             * True whenever field 17 was set or parsed, even when every UserInfo string is empty.
             */
            public boolean hasUserInfo() {
                return this.userInfo_ != null;
            }
            /**
             * Memoized byte count, with -1 meaning not yet computed. Fields 1 to 15 have one-byte
             * tags and fields 16 and up have two-byte tags. Example: dissCount "7" costs 2 + 1 + 1
             * = 4 bytes, while contentId "7" costs 3.
             */
            @Override // com.google.protobuf.MessageLite, com.google.protobuf.GeneratedMessageLite
            public int getSerializedSize() {
                int i = this.memoizedSerializedSize;
                if (i != -1) {
                    return i;
                }
                int i2 = 0;
                if (!this.contentId_.isEmpty()) {
                    // Plain assignment suffices because field 1 is the first term counted.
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
                if (this.userInfo_ != null) {
                    // Counted whenever the reference is non-null, even if every UserInfo string is
                    // empty. An empty UserInfo then costs 2 tag bytes + 1 length byte = 3.
                    i2 += CodedOutputStream.computeMessageSize(17, getUserInfo());
                }
                if (!this.isShowLike_.isEmpty()) {
                    i2 += CodedOutputStream.computeStringSize(18, getIsShowLike());
                }
                if (this.minVersion_ != null) {
                    // Field 20 counted on non-null, like field 17.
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
                if (!this.src_.isEmpty()) {
                    // Field 26 follows field 23 directly, since 24 and 25 do not exist here.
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
                if (!this.window_.isEmpty()) {
                    i2 += CodedOutputStream.computeStringSize(43, getWindow());
                }
                // Caches the total so later calls and toByteArray do not recount.
                this.memoizedSerializedSize = i2;
                return i2;
            }
            @Override // com.google.protobuf.MessageLite
            public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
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
                if (this.userInfo_ != null) {
                    // Written whenever non-null, even if empty, matching the size count above.
                    codedOutputStream.writeMessage(17, getUserInfo());
                }
                if (!this.isShowLike_.isEmpty()) {
                    codedOutputStream.writeString(18, getIsShowLike());
                }
                if (this.minVersion_ != null) {
                    // Field 20 written on non-null, like field 17.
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
                    // Jumps from field 23 to 26, mirroring the size count.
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
             * Builder seeded from the default and then merged with info, which is left unchanged.
             */
            public static BulletInfo.Builder newBuilder(BulletInfo info) {
                return ((BulletInfo.Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(info);
            }
            /**
             * Parses one BulletInfo from a byte array with the default as prototype.
             */
            public static BulletInfo parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
            }
            /**
             * Byte-array parse with an extension registry passed to nested messages.
             */
            public static BulletInfo parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
            }
            /**
             * ByteString parse with an extension registry.
             */
            public static BulletInfo parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
            }
            /**
             * Reads the stream to its end as one BulletInfo.
             */
            public static BulletInfo parseFrom(InputStream inputStream) throws IOException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
            }
            /**
             * Stream parse with an extension registry.
             */
            public static BulletInfo parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
            }
            /**
             * Reads from an open CodedInputStream until tag 0 or the end of input.
             */
            public static BulletInfo parseFrom(CodedInputStream input) throws IOException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
            }
            /**
             * CodedInputStream parse with an extension registry.
             */
            public static BulletInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }
            /**
             * Length-prefixed read with an extension registry.
             */
            public static BulletInfo parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
                return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
            }
            /**
             * Builds the builder and stores the result. There is no explicit null check, so a null
             * builder throws NullPointerException on build.
             */
            private void setMinVersion(MinVersion.Builder builder) {
                this.minVersion_ = builder.build();
            }
            /**
             * Builds the UserInfo builder and stores the result as field 17, replacing any earlier
             * value.
             */
            private void setUserInfo(UserInfo.Builder builder) {
                this.userInfo_ = builder.build();
            }
            /**
             * Each mutator calls copyOnWrite and then forwards to the private method of the same
             * name on the instance. A BulletInfo already built from this builder therefore keeps
             * its values.
             */
            public static final class Builder extends GeneratedMessageLite.Builder<BulletInfo, BulletInfo.Builder>
                    implements Entry.BulletInfoOrBuilder {
                private Builder() {
                    // The library creates the builder's own mutable BulletInfo from the default.
                    super(BulletInfo.DEFAULT_INSTANCE);
                }
                /**
                 * Resets field 11 on the builder's private copy.
                 */
                public Builder clearBackground() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearBackground();
                    return this;
                }
                /**
                 * Resets field 8.
                 */
                public Builder clearColor() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearColor();
                    return this;
                }
                /**
                 * Resets field 2.
                 */
                public Builder clearContent() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearContent();
                    return this;
                }
                /**
                 * Resets field 1.
                 */
                public Builder clearContentId() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearContentId();
                    return this;
                }
                /**
                 * Resets field 12.
                 */
                public Builder clearContentType() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearContentType();
                    return this;
                }
                /**
                 * Resets field 16.
                 */
                public Builder clearDissCount() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearDissCount();
                    return this;
                }
                /**
                 * Resets field 41.
                 */
                public Builder clearEmotionType() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearEmotionType();
                    return this;
                }
                /**
                 * Resets field 7.
                 */
                public Builder clearFont() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearFont();
                    return this;
                }
                /**
                 * Resets field 4.
                 */
                public Builder clearGagEventId() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearGagEventId();
                    return this;
                }
                /**
                 * Resets field 5.
                 */
                public Builder clearGagResources() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearGagResources();
                    return this;
                }
                /**
                 * Resets field 37.
                 */
                public Builder clearGiftPicture() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearGiftPicture();
                    return this;
                }
                /**
                 * Resets field 40.
                 */
                public Builder clearGrossType() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearGrossType();
                    return this;
                }
                /**
                 * Resets field 28.
                 */
                public Builder clearHalfScreenShow() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearHalfScreenShow();
                    return this;
                }
                /**
                 * Resets field 35.
                 */
                public Builder clearIsFirstWaterFall() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearIsFirstWaterFall();
                    return this;
                }
                /**
                 * Resets field 13.
                 */
                public Builder clearIsReply() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearIsReply();
                    return this;
                }
                /**
                 * Resets field 18.
                 */
                public Builder clearIsShowLike() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearIsShowLike();
                    return this;
                }
                /**
                 * Resets field 14.
                 */
                public Builder clearLikeCount() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearLikeCount();
                    return this;
                }
                /**
                 * Resets field 22.
                 */
                public Builder clearMentionedTitle() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearMentionedTitle();
                    return this;
                }
                /**
                 * Resets field 21.
                 */
                public Builder clearMentionedTvid() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearMentionedTvid();
                    return this;
                }
                /**
                 * Sets field 20 to null, so hasMinVersion becomes false.
                 */
                public Builder clearMinVersion() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearMinVersion();
                    return this;
                }
                /**
                 * Resets field 9.
                 */
                public Builder clearOpacity() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearOpacity();
                    return this;
                }
                /**
                 * Resets field 3.
                 */
                public Builder clearParentId() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearParentId();
                    return this;
                }
                /**
                 * Resets field 15.
                 */
                public Builder clearPlusCount() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearPlusCount();
                    return this;
                }
                /**
                 * Resets field 10.
                 */
                public Builder clearPosition() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearPosition();
                    return this;
                }
                /**
                 * Resets field 42.
                 */
                public Builder clearRhymeHits() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearRhymeHits();
                    return this;
                }
                /**
                 * Resets field 33.
                 */
                public Builder clearScoreLevel() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearScoreLevel();
                    return this;
                }
                /**
                 * Resets field 6.
                 */
                public Builder clearShowTime() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearShowTime();
                    return this;
                }
                /**
                 * Resets field 34.
                 */
                public Builder clearSongId() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearSongId();
                    return this;
                }
                /**
                 * Resets field 27.
                 */
                public Builder clearSpoiler() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearSpoiler();
                    return this;
                }
                /**
                 * Resets field 26.
                 */
                public Builder clearSrc() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearSrc();
                    return this;
                }
                /**
                 * Resets field 39.
                 */
                public Builder clearStarNickname() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearStarNickname();
                    return this;
                }
                /**
                 * Resets field 38.
                 */
                public Builder clearStarPicture() {
                    copyOnWrite();
                    ((BulletInfo) this.instance).clearStarPicture();
                    return this;
                }
                /**
                 * Resets field 23.
                 */
                public BulletInfo.Builder clearSubType() {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).clearSubType();
                    return this;
                }
                /**
                 * Resets field 30.
                 */
                public BulletInfo.Builder clearThemeHead() {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).clearThemeHead();
                    return this;
                }
                /**
                 * Resets field 29.
                 */
                public BulletInfo.Builder clearThemeId() {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).clearThemeId();
                    return this;
                }
                /**
                 * Resets field 31.
                 */
                public BulletInfo.Builder clearThemeMiddle() {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).clearThemeMiddle();
                    return this;
                }
                /**
                 * Resets field 32.
                 */
                public BulletInfo.Builder clearThemeTail() {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).clearThemeTail();
                    return this;
                }
                /**
                 * Sets field 17 to null, so hasUserInfo becomes false.
                 */
                public BulletInfo.Builder clearUserInfo() {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).clearUserInfo();
                    return this;
                }
                /**
                 * Resets field 36.
                 */
                public BulletInfo.Builder clearVotePicture() {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).clearVotePicture();
                    return this;
                }
                /**
                 * Resets field 43.
                 */
                public BulletInfo.Builder clearWindow() {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).clearWindow();
                    return this;
                }
                /**
                 * Builder getters read the current instance directly and do not call copyOnWrite,
                 * since reading changes nothing.
                 */
                public String getBackground() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getBackground();
                }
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
                public String getIsFirstWaterFall() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getIsFirstWaterFall();
                }
                public ByteString getIsFirstWaterFallBytes() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getIsFirstWaterFallBytes();
                }
                public String getIsReply() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getIsReply();
                }
                public ByteString getIsReplyBytes() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getIsReplyBytes();
                }
                public String getIsShowLike() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getIsShowLike();
                }
                public ByteString getIsShowLikeBytes() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).getIsShowLikeBytes();
                }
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
                 * Never null; absent reads as the empty MinVersion default.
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
                 * Never null; absent reads as the empty UserInfo default.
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
                 * Tells absent from set-but-empty for field 20.
                 */
                public boolean hasMinVersion() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).hasMinVersion();
                }
                /**
                 * Tells absent from set-but-empty for field 17.
                 */
                public boolean hasUserInfo() {
                    return ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).hasUserInfo();
                }
                /**
                 * Stores the value if none is set, otherwise merges it in with non-empty incoming
                 * strings winning.
                 */
                public BulletInfo.Builder mergeMinVersion(MinVersion value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).mergeMinVersion(value);
                    return this;
                }
                /**
                 * Same merge rule for field 17.
                 */
                public BulletInfo.Builder mergeUserInfo(UserInfo value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).mergeUserInfo(value);
                    return this;
                }
                /**
                 * Builder setters throw NullPointerException for null after copyOnWrite has run,
                 * leaving the builder's value as it was.
                 */
                public BulletInfo.Builder setBackground(String value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setBackground(value);
                    return this;
                }
                /**
                 * Bytes setters reject invalid UTF-8 before changing the builder's copy.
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
                 * Replaces field 20 outright; null is rejected.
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
                public BulletInfo.Builder setThemeHead(String value) {
                    this.copyOnWrite();
                    ((DanMuProto$Danmu.Entry.BulletInfo)this.instance).setThemeHead(value);
                    return this;
                }
                /**
                 * Builds the given builder and stores the result; the builder can be reused
                 * afterwards.
                 */
                public BulletInfo.Builder setMinVersion(BulletInfo.MinVersion.Builder builder) {
                    copyOnWrite();
                    this.instance.setMinVersion(builder);
                    return this;
                }
                /**
                 * Replaces field 17 outright; null is rejected by the instance setter.
                 */
                public BulletInfo.Builder setUserInfo(BulletInfo.UserInfo info) {
                    copyOnWrite();
                    this.instance.setUserInfo(info);
                    return this;
                }
                /**
                 * Builds the UserInfo builder and stores the result as field 17.
                 */
                public BulletInfo.Builder setUserInfo(BulletInfo.UserInfo.Builder builder) {
                    copyOnWrite();
                    this.instance.setUserInfo(builder);
                    return this;
                }
                /**
                 * Sets field 43 on the builder's private copy.
                 */
                public BulletInfo.Builder setWindow(String value) {
                    copyOnWrite();
                    this.instance.setWindow(value);
                    return this;
                }
                public BulletInfo.Builder setWindowBytes(ByteString value) {
                    copyOnWrite();
                    this.instance.setWindowBytes(value);
                    return this;
                }
                /**
                 * Sets field 29 on the builder's private copy.
                 */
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
                /**
                 * Sets field 30 from validated UTF-8 bytes.
                 */
                public BulletInfo.Builder setThemeHeadBytes(ByteString value) {
                    copyOnWrite();
                    this.instance.setThemeHeadBytes(value);
                    return this;
                }
                /**
                 * Sets field 31.
                 */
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
                /**
                 * Sets field 32.
                 */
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
                /**
                 * Sets field 36.
                 */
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
             * Four string fields numbered 1 to 4 (tags 10, 18, 26 and 34). An instance with all
             * four empty is what BulletInfo's getter returns when field 20 is absent.
             */
            public static final class MinVersion extends GeneratedMessageLite<MinVersion, MinVersion.Builder>
                    implements BulletInfo.MinVersionOrBuilder {
                /**
                 * Field numbers for the four strings, in declaration order.
                 */
                public static final int IPHONE_FIELD_NUMBER = 1;
                public static final int IPAD_FIELD_NUMBER = 2;
                public static final int GPHONE_FIELD_NUMBER = 3;
                public static final int GPAD_FIELD_NUMBER = 4;
                /**
                 * Lazily created shared parser; volatile for double-checked locking.
                 */
                private static volatile Parser<MinVersion> PARSER;
                /**
                 * Created during class initialization and frozen by the static block that follows.
                 */
                private static final MinVersion DEFAULT_INSTANCE = new MinVersion();
                private String iPhone_ = "";
                private String iPad_ = "";
                private String gPhone_ = "";
                private String gPad_ = "";
                static {
                    // Freezes the default before it can be used as a prototype.
                    DEFAULT_INSTANCE.makeImmutable();
                }
                /**
                 * Private; instances come from the default, NEW_MUTABLE_INSTANCE or the parser.
                 */
                private MinVersion() {}
                public static MinVersion getDefaultInstance() {
                    return DEFAULT_INSTANCE;
                }
                /**
                 * Shared parser, created on first use.
                 */
                public static Parser<MinVersion> parser() {
                    return DEFAULT_INSTANCE.getParserForType();
                }
                /**
                 * Throws an explicit NullPointerException for null, the same effect as throw null
                 * elsewhere, and leaves field 1 unchanged.
                 */
                private void setIPhone(String value) {
                    if(value == null) {
                        throw new NullPointerException();
                    } else {
                        this.iPhone_ = value;
                    }
                }
                /**
                 * Resets field 1 to the default's empty value, which drops it from output.
                 */
                private void clearIPhone() {
                    this.iPhone_ = getDefaultInstance().getIPhone();
                }
                public String getIPhone() {
                    return this.iPhone_;
                }
                /**
                 * Field 1 encoded to a new ByteString on each call.
                 */
                public ByteString getIPhoneBytes() {
                    return ByteString.copyFromUtf8(this.iPhone_);
                }
                /**
                 * Checks UTF-8 before decoding, so invalid bytes throw and field 1 keeps its
                 * value.
                 */
                private void setIPhoneBytes(ByteString value) {
                    if(value == null) {
                        throw new NullPointerException();
                    } else {
                        AbstractMessageLite.checkByteStringIsUtf8(value);
                        this.iPhone_ = value.toStringUtf8();
                    }
                }
                /**
                 * Field 2 setter; null throws.
                 */
                private void setIPad(String value) {
                    if(value == null) {
                        throw new NullPointerException();
                    } else {
                        this.iPad_ = value;
                    }
                }
                /**
                 * Resets field 2 to empty.
                 */
                private void clearIPad() {
                    this.iPad_ = getDefaultInstance().getIPad();
                }
                public String getIPad() {
                    return this.iPad_;
                }
                public ByteString getIPadBytes() {
                    return ByteString.copyFromUtf8(this.iPad_);
                }
                /**
                 * Field 2 from validated UTF-8 bytes.
                 */
                private void setIPadBytes(ByteString value) {
                    if(value == null) {
                        throw new NullPointerException();
                    } else {
                        AbstractMessageLite.checkByteStringIsUtf8(value);
                        this.iPad_ = value.toStringUtf8();
                    }
                }
                /**
                 * Field 3 setter; null throws.
                 */
                private void setGPhone(String value) {
                    if(value == null) {
                        throw new NullPointerException();
                    } else {
                        this.gPhone_ = value;
                    }
                }
                /**
                 * Resets field 3 to empty.
                 */
                private void clearGPhone() {
                    this.gPhone_ = getDefaultInstance().getGPhone();
                }
                public String getGPhone() {
                    return this.gPhone_;
                }
                public ByteString getGPhoneBytes() {
                    return ByteString.copyFromUtf8(this.gPhone_);
                }
                /**
                 * Field 3 from validated UTF-8 bytes.
                 */
                private void setGPhoneBytes(ByteString value) {
                    if(value == null) {
                        throw new NullPointerException();
                    } else {
                        AbstractMessageLite.checkByteStringIsUtf8(value);
                        this.gPhone_ = value.toStringUtf8();
                    }
                }
                /**
                 * Field 4 setter; null throws.
                 */
                private void setGPad(String value) {
                    if(value == null) {
                        throw new NullPointerException();
                    } else {
                        this.gPad_ = value;
                    }
                }
                /**
                 * Resets field 4 to empty.
                 */
                private void clearGPad() {
                    this.gPad_ = getDefaultInstance().getGPad();
                }
                public String getGPad() {
                    return this.gPad_;
                }
                public ByteString getGPadBytes() {
                    return ByteString.copyFromUtf8(this.gPad_);
                }
                /**
                 * Field 4 from validated UTF-8 bytes.
                 */
                private void setGPadBytes(ByteString value) {
                    if(value == null) {
                        throw new NullPointerException();
                    } else {
                        AbstractMessageLite.checkByteStringIsUtf8(value);
                        this.gPad_ = value.toStringUtf8();
                    }
                }
                /**
                 * Builder seeded from the empty default.
                 */
                public static MinVersion.Builder newBuilder() {
                    return DEFAULT_INSTANCE.toBuilder();
                }
                /**
                 * Builder seeded with a merged copy of prototype.
                 */
                public static MinVersion.Builder newBuilder(MinVersion prototype) {
                    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
                }
                /**
                 * Calls the static helper inherited from GeneratedMessageLite: read a varint
                 * length, then one MinVersion.
                 */
                public static MinVersion parseDelimitedFrom(InputStream input) throws IOException {
                    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
                }
                /**
                 * Length-prefixed read with an extension registry.
                 */
                public static MinVersion parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
                }
                /**
                 * Parses one MinVersion from a ByteString.
                 */
                public static MinVersion parseFrom(ByteString data) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
                }
                public static MinVersion parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
                }
                /**
                 * Parses one MinVersion from a byte array.
                 */
                public static MinVersion parseFrom(byte[] data) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
                }
                public static MinVersion parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
                }
                /**
                 * Reads the stream to its end as one MinVersion.
                 */
                public static MinVersion parseFrom(InputStream input) throws IOException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
                }
                public static MinVersion parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
                }
                /**
                 * Reads from an open CodedInputStream until tag 0 or the end of input.
                 */
                public static MinVersion parseFrom(CodedInputStream input) throws IOException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
                }
                public static MinVersion parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
                }
                /**
                 * Same dispatch as the other messages. A finished stream merge and
                 * GET_DEFAULT_INSTANCE both reach the final return of the default instance.
                 */
                @Override
                protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
                    switch(method) {
                        case NEW_MUTABLE_INSTANCE:
                            // Fresh mutable instance with four empty strings.
                            return new MinVersion();
                        case IS_INITIALIZED:
                            // Non-null means initialized; there are no required fields.
                            return DEFAULT_INSTANCE;
                        case MAKE_IMMUTABLE:
                            // Nothing to freeze: all fields are immutable strings.
                            return null;
                        case NEW_BUILDER:
                            // New builder with its own mutable instance.
                            return new Builder();
                        case VISIT:
                            GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor)arg0;
                            MinVersion other = (MinVersion)arg1;
                            // Under the merge visitor a non-empty value from other replaces this
                            // one and an empty one keeps it. Example: iPhone_ "1" merged with ""
                            // stays "1".
                            this.iPhone_ = visitor.visitString(!this.iPhone_.isEmpty(), this.iPhone_, !other.iPhone_.isEmpty(), other.iPhone_);
                            this.iPad_ = visitor.visitString(!this.iPad_.isEmpty(), this.iPad_, !other.iPad_.isEmpty(), other.iPad_);
                            this.gPhone_ = visitor.visitString(!this.gPhone_.isEmpty(), this.gPhone_, !other.gPhone_.isEmpty(), other.gPhone_);
                            this.gPad_ = visitor.visitString(!this.gPad_.isEmpty(), this.gPad_, !other.gPad_.isEmpty(), other.gPad_);
                            GeneratedMessageLite.MergeFromVisitor mergeVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                            return this;
                        case MERGE_FROM_STREAM:
                            // Fills this instance; a repeated tag overwrites the earlier string.
                            CodedInputStream input = (CodedInputStream)arg0;
                            ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite)arg1;
                            boolean done = false;

                            while(!done) {
                                try {
                                    // 0 marks the end of input; tags 10, 18, 26 and 34 are fields
                                    // 1 to 4.
                                    int tag = input.readTag();
                                    switch(tag) {
                                        case 0:
                                            done = true;
                                            break;
                                        case 10:
                                            // readStringRequireUtf8 throws on invalid UTF-8.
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
                                        default:
                                            // Unknown fields are skipped; only an end-group tag,
                                            // for which skipField returns false, ends the loop
                                            // early.
                                            if(!input.skipField(tag)) {
                                                done = true;
                                            }
                                    }
                                } catch (InvalidProtocolBufferException e) {
                                    // Parse errors leave in a RuntimeException carrying the
                                    // partial message.
                                    throw new RuntimeException(e.setUnfinishedMessage(this));
                                } catch (IOException e) {
                                    // I/O failures are converted to InvalidProtocolBufferException
                                    // first.
                                    throw new RuntimeException((new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this));
                                }
                            }
                            // falls through: parsing ends by returning the default instance
                        case GET_DEFAULT_INSTANCE:
                            break;
                        case GET_PARSER:
                            // Double-checked locking on MinVersion.class.
                            if(PARSER == null) {
                                synchronized(MinVersion.class) {
                                    if(PARSER == null) {
                                        PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                    }
                                }
                            }

                            return PARSER;
                        default:
                            throw new UnsupportedOperationException();
                    }

                    // Reached after GET_DEFAULT_INSTANCE or a finished merge.
                    return DEFAULT_INSTANCE;
                }
                /**
                 * Memoized byte count, where -1 means not computed. Example: iPhone_ "1.0" alone
                 * costs 1 tag byte + 1 length byte + 3 bytes = 5.
                 */
                @Override
                public int getSerializedSize() {
                    int size = this.memoizedSerializedSize;
                    if(size != -1) {
                        return size;
                    }
                    size = 0;
                    if(!this.iPhone_.isEmpty()) {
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
                    // Caches the count for later calls.
                    this.memoizedSerializedSize = size;
                    return size;
                }
                @Override
                public void writeTo(CodedOutputStream output) throws IOException {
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
                 * Each mutator calls copyOnWrite before forwarding to the instance, so MinVersion
                 * values already built stay unchanged.
                 */
                public static final class Builder extends GeneratedMessageLite.Builder<MinVersion, MinVersion.Builder>
                        implements BulletInfo.MinVersionOrBuilder {
                    private Builder() {
                        // The library creates the builder's own mutable MinVersion from the
                        // default.
                        super(MinVersion.DEFAULT_INSTANCE);
                    }
                    /**
                     * Resets field 4 on the builder's copy.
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
                     * Builder getters read the current instance without copying.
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
                    /**
                     * Sets field 4; null throws after copyOnWrite.
                     */
                    public MinVersion.Builder setGPad(String value) {
                        copyOnWrite();
                        this.instance.setGPad(value);
                        return this;
                    }
                    /**
                     * Sets field 4 from validated UTF-8 bytes.
                     */
                    public MinVersion.Builder setGPadBytes(ByteString value) {
                        copyOnWrite();
                        this.instance.setGPadBytes(value);
                        return this;
                    }
                    /**
                     * Sets field 3; null throws.
                     */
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
                    /**
                     * Sets field 2; null throws.
                     */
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
                    /**
                     * Sets field 1; null throws.
                     */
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
             * Nine string fields numbered 1 to 9, whose tags run from 10 to 74 in steps of 8. An
             * instance with all nine empty is what BulletInfo's getter returns when field 17 is
             * absent.
             */
            public static final class UserInfo extends GeneratedMessageLite<UserInfo, UserInfo.Builder>
                    implements BulletInfo.UserInfoOrBuilder {
                public static final int SENDERAVATAR_FIELD_NUMBER = 1;
                public static final int UID_FIELD_NUMBER = 2;
                public static final int UDID_FIELD_NUMBER = 3;
                public static final int AVATARVIPLEVEL_FIELD_NUMBER = 4;
                public static final int AVATARID_FIELD_NUMBER = 5;
                public static final int NAME_FIELD_NUMBER = 6;
                public static final int PICL_FIELD_NUMBER = 7;
                public static final int DESC_FIELD_NUMBER = 8;
                public static final int NAMECOLOR_FIELD_NUMBER = 9;
                /**
                 * Lazily created shared parser; volatile for double-checked locking.
                 */
                private static volatile Parser<UserInfo> PARSER;
                /**
                 * Created at class initialization and frozen by the static block below.
                 */
                private static final UserInfo DEFAULT_INSTANCE = new UserInfo();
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
                    // Freezes the default before it can serve as a prototype.
                    DEFAULT_INSTANCE.makeImmutable();
                }
                /**
                 * Private; instances come from the default, NEW_MUTABLE_INSTANCE or the parser.
                 */
                private UserInfo() {}
                /**
                 * Clear methods copy the default's empty value, so the field is dropped from
                 * output.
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
                /**
                 * The one frozen empty UserInfo.
                 */
                public static UserInfo getDefaultInstance() {
                    return DEFAULT_INSTANCE;
                }
                /**
                 * Builder seeded from the empty default.
                 */
                public static UserInfo.Builder newBuilder() {
                    return DEFAULT_INSTANCE.toBuilder();
                }
                /**
                 * Reads a varint length, then one UserInfo of that many bytes.
                 */
                public static UserInfo parseDelimitedFrom(InputStream input) throws IOException {
                    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
                }
                public static UserInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
                }
                /**
                 * Shared parser, created on first use.
                 */
                public static Parser<UserInfo> parser() {
                    return DEFAULT_INSTANCE.getParserForType();
                }
                /**
                 * Setters throw an explicit NullPointerException for null and leave the old value.
                 */
                private void setAvatarId(String value) {
                    if(value == null) {
                        throw new NullPointerException();
                    } else {
                        this.avatarId_ = value;
                    }
                }
                /**
                 * Bytes setters check UTF-8 before decoding, so invalid input throws and the field
                 * keeps its value.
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
                /**
                 * Field 8 setter (tag 66).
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
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.desc_ = byteString.toStringUtf8();
                }
                /**
                 * Field 6 setter (tag 50).
                 */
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
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.name_ = byteString.toStringUtf8();
                }
                /**
                 * Field 9 setter (tag 74), the last field written.
                 */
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
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.nameColor_ = byteString.toStringUtf8();
                }
                /**
                 * Field 7 setter (tag 58).
                 */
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
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.picL_ = byteString.toStringUtf8();
                }
                /**
                 * Field 1 setter (tag 10), the first field written.
                 */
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
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.senderAvatar_ = byteString.toStringUtf8();
                }
                /**
                 * Field 3 setter (tag 26).
                 */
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
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.udid_ = byteString.toStringUtf8();
                }
                /**
                 * Field 2 setter (tag 18).
                 */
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
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.uid_ = byteString.toStringUtf8();
                }
                /**
                 * Same dispatch as the other messages. A finished stream merge and
                 * GET_DEFAULT_INSTANCE both reach the final return of the default instance.
                 */
                @Override // com.google.protobuf.GeneratedMessageLite
                protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
                    switch (method) {
                        case NEW_MUTABLE_INSTANCE:
                            // Fresh mutable instance with nine empty strings.
                            return new UserInfo();
                        case IS_INITIALIZED:
                            // Non-null means initialized; there are no required fields.
                            return DEFAULT_INSTANCE;
                        case MAKE_IMMUTABLE:
                            // Nothing to freeze: all fields are immutable strings.
                            return null;
                        case NEW_BUILDER:
                            // New builder with its own mutable instance.
                            return new Builder();
                        case VISIT:
                            Visitor visitor = (Visitor) arg0;
                            UserInfo userInfo = (UserInfo) arg1;
                            // Under the merge visitor a non-empty value from the other message
                            // wins field by field, and an empty one keeps this message's value.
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
                            // Fills this instance from the stream; a repeated tag overwrites the
                            // earlier value.
                            CodedInputStream input = (CodedInputStream) arg0;
                            ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                            boolean done = false;
                            while (!done) {
                                try {
                                    // Tag 0 marks the end of the input; unknown fields are skipped.
                                    int tag = input.readTag();
                                    if (tag == 0) {
                                        done = true;
                                    } else if (tag == 10) {
                                        // Tag 10, field 1; readStringRequireUtf8 rejects invalid
                                        // UTF-8.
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
                                        // Tag 74 is (9 << 3) | 2, field 9.
                                        this.nameColor_ = input.readStringRequireUtf8();
                                    } else if (!input.skipField(tag)) {
                                        // Only an end-group tag stops the loop here.
                                        done = true;
                                    }
                                } catch (InvalidProtocolBufferException e) {
                                    // Parse errors leave in a RuntimeException carrying the
                                    // partial message.
                                    throw new RuntimeException(e.setUnfinishedMessage(this));
                                } catch (IOException e) {
                                    // I/O failures are converted to InvalidProtocolBufferException
                                    // first.
                                    throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                                }
                            }
                            break;
                        case GET_DEFAULT_INSTANCE:
                            break;
                        case GET_PARSER:
                            // Double-checked locking on UserInfo.class.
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
                    int memoizedSize = this.memoizedSerializedSize;
                    if (memoizedSize != -1) {
                        return memoizedSize;
                    }
                    int size = 0;
                    if (!this.senderAvatar_.isEmpty()) {
                        // Plain assignment works because field 1 is the first term counted.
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
                    // Caches the total for later calls.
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
                 * Bytes getters encode afresh on every call.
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
                 * Builder seeded with a merged copy of userInfo, which is left unchanged.
                 */
                public static Builder newBuilder(UserInfo userInfo) {
                    return DEFAULT_INSTANCE.toBuilder().mergeFrom(userInfo);
                }
                /**
                 * Each mutator calls copyOnWrite before forwarding to the instance, so UserInfo
                 * values already built stay unchanged.
                 */
                public static final class Builder extends GeneratedMessageLite.Builder<UserInfo, UserInfo.Builder> implements UserInfoOrBuilder {
                    private Builder() {
                        // The library creates the builder's own mutable UserInfo from the default.
                        super(UserInfo.DEFAULT_INSTANCE);
                    }
                    /**
                     * Builder getters read the current instance directly, without copying.
                     */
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
                    /**
                     * Sets field 1; null throws after copyOnWrite.
                     */
                    public final Builder setSenderAvatar(String str) {
                        copyOnWrite();
                        ((UserInfo) this.instance).setSenderAvatar(str);
                        return this;
                    }
                    /**
                     * Sets field 1 from validated UTF-8 bytes.
                     */
                    public final Builder setSenderAvatarBytes(ByteString byteString) {
                        copyOnWrite();
                        ((UserInfo) this.instance).setSenderAvatarBytes(byteString);
                        return this;
                    }
                    /**
                     * Sets field 2; null throws.
                     */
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
                    /**
                     * Sets field 3; null throws.
                     */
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
                    /**
                     * Sets field 4; null throws.
                     */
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
                    /**
                     * Sets field 5; null throws.
                     */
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
                    /**
                     * Sets field 6; null throws.
                     */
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
                    /**
                     * Sets field 7; null throws.
                     */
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
                    /**
                     * Sets field 8; null throws.
                     */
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
                    /**
                     * Sets field 9; null throws.
                     */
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
                    /**
                     * Clear methods reset one field on the builder's copy to the default's empty
                     * value.
                     */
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
                 * ByteString parse with an extension registry passed to nested reads.
                 */
                public static UserInfo parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return (UserInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
                }
                /**
                 * Parses one UserInfo from a byte array.
                 */
                public static UserInfo parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
                    return (UserInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
                }
                public static UserInfo parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return (UserInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
                }
                /**
                 * Reads the stream to its end as one UserInfo.
                 */
                public static UserInfo parseFrom(InputStream inputStream) throws IOException {
                    return (UserInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
                }
                public static UserInfo parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
                    return (UserInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
                }
                /**
                 * Length-prefixed read with an extension registry.
                 */
                public static UserInfo parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
                    return (UserInfo) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
                }
                /**
                 * Reads from an open CodedInputStream until tag 0 or the end of input.
                 */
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
