/*
 * Models the pong reply packet, which, like the ping, holds a single string id, mid, as field 1.
 * It is encoded only when non-empty and decoded by mergeFrom_2.
 */
package com.iqiyi.impushservice.proto.nano;

import com.google.protobuf.nano.MessageNano;

public final class PushPacket$PushPong extends MessageNano {
    /**
     * 消息ID 最重要的 唯一标示符号
     */
    public String  mid;

    public PushPacket$PushPong() {
        clear();
    }

    /**
     * Sets mid to an empty string rather than null, since writeTo and the size pass call equals on
     * it.
     */
    public PushPacket$PushPong clear() {
        this.mid = "";
        this.cachedSize = -1;
        return this;
    }

    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
        if (!this.mid.equals("")) {
            output.writeString(1, this.mid);
        }
        super.writeTo(output);
    }

    /**
     * Returns the base size plus the size of the mid field. With mid "abc" that is 1 tag byte, 1
     * length byte and 3 data bytes.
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

    public PushPacket$PushPong mergeFrom_2(com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            // Only tag 10 is read into mid. Other fields are skipped, and tag 0 or a false skip
            // result returns the message.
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
