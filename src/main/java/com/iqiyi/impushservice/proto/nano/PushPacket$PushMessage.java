/*
 * Represents a pushed message: an id, a quality-of-service level, an app id, a send timestamp and
 * an app-defined payload string. clear sets the defaults. writeTo and computeSerializedSize encode
 * only non-default fields, in the order pushid, qos, appid, ts, payload. mergeFrom_2 decodes them
 * by tag.
 */
package com.iqiyi.impushservice.proto.nano;

import com.google.protobuf.nano.MessageNano;

/**
 * 推送消息
 *
 */
public final class PushPacket$PushMessage extends MessageNano {
    /**
     * 消息的唯一id
     */
    public long pushid;
    /**
     * 消息的质量保证等级
     */
    public int qos;
    /**
     * App应用id
     */
    public int appid;
    /**
     * app自定义消息 报文
     */
    public String payload;
    /**
     * 发送时间戳
     */
    public long   ts;

    public PushPacket$PushMessage() {
        clear();
    }

    /**
     * Zero is the default for the numeric fields. A real pushid, qos, appid or ts of 0 is
     * therefore never sent, and it reads back as 0 anyway.
     */
    public PushPacket$PushMessage clear() {
        this.pushid = 0L;
        this.qos = 0;
        this.appid = 0;
        this.ts = 0L;
        this.payload = "";
        this.cachedSize = -1;
        return this;
    }

    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
        if (this.pushid != 0L) {
            output.writeInt64(1, this.pushid);
        }
        if (this.qos != 0) {
            output.writeInt32(2, this.qos);
        }
        if (this.appid != 0) {
            output.writeInt32(3, this.appid);
        }
        // ts uses the unsigned 64-bit varint form (writeUInt64 and readUInt64), while pushid uses
        // the signed form. Both give the same bytes for a given long, but each pair must stay
        // matched across writeTo, computeSerializedSize and mergeFrom_2.
        if (this.ts != 0L) {
            output.writeUInt64(4, this.ts);
        }
        if (!this.payload.equals("")) {
            output.writeString(5, this.payload);
        }
        super.writeTo(output);
    }

    /**
     * For example, a pushid of 300 adds 1 tag byte plus 2 varint bytes, because 300 needs two
     * 7-bit groups. An empty payload adds nothing.
     */
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.pushid != 0L) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(1, this.pushid);
        }
        if (this.qos != 0) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(2, this.qos);
        }
        if (this.appid != 0) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(3, this.appid);
        }
        if (this.ts != 0L) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeUInt64Size(4, this.ts);
        }
        if (!this.payload.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(5, this.payload);
        }
        return size;
    }

    @Override
    public MessageNano mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
        return mergeFrom_2(input);
    }


    public PushPacket$PushMessage mergeFrom_2(com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            // Tags 8, 16, 24 and 32 are fields 1 to 4 as varints, and tag 42 is field 5,
            // length-delimited. Tag 0 ends the loop.
            int tag = input.readTag();
            switch(tag) {
                case 0:
                {
                    return this;
                }
                default:
                {
                    if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 8:
                {
                    this.pushid = input.readInt64();
                    break;
                }
                case 16:
                {
                    this.qos = input.readInt32();
                    break;
                }
                case 24:
                {
                    this.appid = input.readInt32();
                    break;
                }
                case 32:
                {
                    this.ts = input.readUInt64();
                    break;
                }
                case 42:
                {
                    this.payload = input.readString();
                    break;
                }
            }
        }
    }
}
