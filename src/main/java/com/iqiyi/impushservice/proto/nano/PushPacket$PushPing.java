/*
 * Models a ping packet whose only content is a string id, mid, sent as field 1 when it is
 * non-empty. clear, writeTo, computeSerializedSize and mergeFrom_2 follow the same nano encode and
 * decode pattern as the other packets.
 */
package com.iqiyi.impushservice.proto.nano;

import com.google.protobuf.nano.MessageNano;

public final class PushPacket$PushPing extends MessageNano {
    /**
     * 消息ID 最重要的 唯一标示符号
     */
    public String mid;

    public PushPacket$PushPing() {
        clear();
    }

    public PushPacket$PushPing clear() {
        this.mid = "";
        this.cachedSize = -1;
        return this;
    }

    /**
     * An empty mid writes nothing, so an empty ping encodes to zero bytes of its own.
     */
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
        if (!this.mid.equals("")) {
            output.writeString(1, this.mid);
        }
        super.writeTo(output);
    }

    /**
     * Uses the same condition as writeTo. A mid of "ping" adds 1 tag byte, 1 length byte and 4
     * data bytes.
     */
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!this.mid.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(1, this.mid);
        }
        return size;
    }

    @Override
    public MessageNano mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
        return mergeFrom_2(input);
    }


    public PushPacket$PushPing mergeFrom_2(com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            // Tag 10 is field 1 with wire type 2. Other tags are skipped, and tag 0 stops the
            // loop.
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
                case 10:
                {
                    this.mid = input.readString();
                    break;
                }
            }
        }
    }
}
