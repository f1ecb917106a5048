/*
 * Holds the acknowledgement a client sends after it receives a push: message id, user id, device
 * id and push token. The class converts this data to and from the protobuf wire format through the
 * nano runtime. writeTo and computeSerializedSize test the same conditions in the same field
 * order, so the measured size matches the bytes written. Parsing enters through mergeFrom, which
 * delegates to mergeFrom_2.
 */
package com.iqiyi.impushservice.proto.nano;

import com.google.protobuf.nano.MessageNano;

/**
 * 客户端收到消息回复给服务端
 *
 */
public final class PushPacket$PushACK extends MessageNano {
    /**
     * 消息ID 最重要的 唯一标示符号
     */
    public long  pushid;
    /**
     * 用户ID
     */
    public String uid;
    /**
     * 收信人ID
     */
    public String deviceid;

    /**
     * Sent as field 1. In this message pushid is field 2, while in PushMessage pushid is field 1.
     */
    public String iPushToken;

    public PushPacket$PushACK() {
        clear();
    }

    /**
     * Resets every field to its default and sets cachedSize to -1, marking the size as not yet
     * measured so the next size query recalculates it.
     */
    public PushPacket$PushACK clear() {
        this.iPushToken = "";
        this.pushid = 0L;
        this.uid = "";
        this.deviceid = "";
        this.cachedSize = -1;
        return this;
    }

    /**
     * Fields equal to their default (empty string or 0) are left out, so a receiver cannot tell an
     * empty value from an absent one. The string fields must be non-null because equals is called
     * on them.
     */
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
        if (!this.iPushToken.equals("")) {
            output.writeString(1, this.iPushToken);
        }
        if (this.pushid != 0L) {
            output.writeInt64(2, this.pushid);
        }
        if (!this.uid.equals("")) {
            output.writeString(3, this.uid);
        }
        if (!this.deviceid.equals("")) {
            output.writeString(4, this.deviceid);
        }
        super.writeTo(output);
    }

    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!this.iPushToken.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(1, this.iPushToken);
        }
        if (this.pushid != 0L) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(2, this.pushid);
        }
        if (!this.uid.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(3, this.uid);
        }
        if (!this.deviceid.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(4, this.deviceid);
        }
        return size;
    }

    @Override
    public MessageNano mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
        return mergeFrom_2(input);
    }

    public PushPacket$PushACK mergeFrom_2(com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            // readTag returns 0 at the end of the input, which ends the loop. A tag is (field
            // number << 3) | wire type, so 16 = (2 << 3) | 0 is the varint pushid.
            int tag = input.readTag();
            switch(tag) {
                case 0:
                {
                    return this;
                }
                default:
                {
                    // Unrecognized fields are skipped rather than stored, and parsing stops early
                    // when the skip reports false.
                    if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 10:
                {
                    this.iPushToken = input.readString();
                    break;
                }
                case 16:
                {
                    this.pushid = input.readInt64();
                    break;
                }
                case 26:
                {
                    this.uid = input.readString();
                    break;
                }
                case 34:
                {
                    this.deviceid = input.readString();
                    break;
                }
            }
        }
    }
}
