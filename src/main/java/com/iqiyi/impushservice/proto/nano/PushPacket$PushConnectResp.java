/*
 * Holds the service's reply to a connect request: a push token plus a code and a msg, all three
 * strings. Non-empty fields are encoded as fields 1 to 3 and parsed back through mergeFrom, which
 * delegates to mergeFrom_2.
 */
package com.iqiyi.impushservice.proto.nano;

import com.google.protobuf.nano.MessageNano;

/**
 * App与Push服务联通 连接回复
 *
 */
public final class PushPacket$PushConnectResp extends MessageNano {

    /**
     * All three fields start as empty strings and are left out of the output while empty. They
     * must stay non-null because writeTo and computeSerializedSize call equals on them.
     */
    public String iPushToken;
    public String code;
    public String msg;

    public PushPacket$PushConnectResp() {
        clear();
    }

    public PushPacket$PushConnectResp clear() {
        this.iPushToken = "";
        this.code = "";
        this.msg = "";
        this.cachedSize = -1;
        return this;
    }

    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
        if (!this.iPushToken.equals("")) {
            output.writeString(1, this.iPushToken);
        }
        if (!this.code.equals("")) {
            output.writeString(2, this.code);
        }
        if (!this.msg.equals("")) {
            output.writeString(3, this.msg);
        }
        super.writeTo(output);
    }

    /**
     * Mirrors writeTo field for field. An all-empty reply measures only the base class size and
     * adds no bytes of its own.
     */
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!this.iPushToken.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(1, this.iPushToken);
        }
        if (!this.code.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(2, this.code);
        }
        if (!this.msg.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(3, this.msg);
        }
        return size;
    }

    @Override
    public MessageNano mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
        return mergeFrom_2(input);
    }


    public PushPacket$PushConnectResp mergeFrom_2(com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            // Tags 10, 18 and 26 are fields 1, 2 and 3 with wire type 2 (length-delimited). Tag 0
            // signals the end of the input.
            int tag = input.readTag();
            switch(tag) {
                case 0:
                {
                    return this;
                }
                default:
                {
                    // Skips any other field. A false result ends parsing and keeps whatever has
                    // been read so far.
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
                case 18:
                {
                    this.code = input.readString();
                    break;
                }
                case 26:
                {
                    this.msg = input.readString();
                    break;
                }
            }
        }
    }
}
