/*
 * Wraps one protocol packet: an int32 version plus at most one nested message chosen from six
 * kinds. The message is held in element_, and elementCase_ records its field number: 2 connect, 3
 * connect reply, 4 push message, 5 ack, 6 ping, 7 pong, or 0 for none. The setters and getters tie
 * the two fields together. writeTo and computeSerializedSize emit the nested message under the
 * field number in elementCase_, and mergeFrom_2 builds or reuses the nested object as tags arrive.
 * parseFrom decodes a byte array into a new instance.
 */
package com.iqiyi.impushservice.proto.nano;

import com.google.protobuf.nano.MessageNano;

public final class PushPacket$PushOneMessage extends MessageNano {
    /**
     * 通用版本号
     */
    public int    version;

    /**
     * element_ and elementCase_ must change together. Every cast in writeTo, in the size pass and
     * in the getters relies on elementCase_ naming the type stored in element_.
     */
    private Object element_;
    private int elementCase_ = 0;


    /**
     * Returns 0 when no nested message is set; otherwise returns its field number, from 2 to 7.
     */
    public int getElementCase() {
        return this.elementCase_;
    }

    /**
     * Drops only the chosen nested message and leaves version as it is.
     */
    public PushPacket$PushOneMessage clearElement() {
        this.elementCase_ = 0;
        this.element_ = null;
        return this;
    }

    /**
     * 2.链接
     */
    public PushPacket$PushOneMessage setPushConnect(PushPacket$PushConnect value) {
        // Rejects null, so a non-zero elementCase_ never points at a missing object.
        if (value == null) {
            throw new NullPointerException();
        }
        this.elementCase_ = 2;
        this.element_ = value;
        return this;
    }

    /**
     * Returns null unless the current case is 3, so callers check getElementCase or the result
     * before using it.
     */
    public PushPacket$PushConnectResp getPushConnectResp() {
        if (this.elementCase_ == 3) {
            return (PushPacket$PushConnectResp) this.element_;
        }
        return null;
    }
    /**
     * 4.推送消息
     */
    public PushPacket$PushMessage getPushMessage() {
        if (this.elementCase_ == 4) {
            return (PushPacket$PushMessage) this.element_;
        }
        return null;
    }
    /**
     * 5.客户端收到消息回复给服务端
     */
    public PushPacket$PushOneMessage setPushACK(PushPacket$PushACK value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.elementCase_ = 5;
        this.element_ = value;
        return this;
    }

    public PushPacket$PushOneMessage() {
        clear();
    }

    /**
     * Resets version, drops the nested message and marks the size as not yet computed.
     */
    public PushPacket$PushOneMessage clear() {
        this.version = 0;
        clearElement();
        this.cachedSize = -1;
        return this;
    }

    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
        if (this.version != 0) {
            output.writeInt32(1, this.version);
        }
        // At most one of these branches runs, because elementCase_ holds a single value. A case of
        // 0 writes only version.
        if (this.elementCase_ == 2) {
            output.writeMessage(2, (MessageNano) this.element_);
        }
        if (this.elementCase_ == 3) {
            output.writeMessage(3, (MessageNano) this.element_);
        }
        if (this.elementCase_ == 4) {
            output.writeMessage(4, (MessageNano) this.element_);
        }
        if (this.elementCase_ == 5) {
            output.writeMessage(5, (MessageNano) this.element_);
        }
        if (this.elementCase_ == 6) {
            output.writeMessage(6, (MessageNano) this.element_);
        }
        if (this.elementCase_ == 7) {
            output.writeMessage(7, (MessageNano) this.element_);
        }
        super.writeTo(output);
    }

    /**
     * computeMessageSize counts the tag, the length prefix and the nested message's own size. It
     * must test the same cases as writeTo so the reported size matches the bytes written.
     */
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.version != 0) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(1, this.version);
        }
        if (this.elementCase_ == 2) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(2,
                    (MessageNano) this.element_);
        }
        if (this.elementCase_ == 3) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(3,
                    (MessageNano) this.element_);
        }
        if (this.elementCase_ == 4) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(4,
                    (MessageNano) this.element_);
        }
        if (this.elementCase_ == 5) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(5,
                    (MessageNano) this.element_);
        }
        if (this.elementCase_ == 6) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(6,
                    (MessageNano) this.element_);
        }
        if (this.elementCase_ == 7) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(7,
                    (MessageNano) this.element_);
        }
        return size;
    }

    @Override
    public MessageNano mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
        return mergeFrom_2(input);
    }

    public PushPacket$PushOneMessage mergeFrom_2(com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            // Tags 18 to 58, in steps of 8, are fields 2 to 7 with wire type 2. Tag 8 is the
            // varint version, and tag 0 ends the input.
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
                    this.version = input.readInt32();
                    break;
                }
                case 18:
                {
                    // If the same case is already set, the existing object is reused, so a second
                    // occurrence on the wire merges into it. A different case replaces element_
                    // with a new object, so the last kind read wins.
                    if (this.elementCase_ != 2) {
                        this.element_ = new PushPacket$PushConnect();
                    }
                    input.readMessage((MessageNano) this.element_);
                    this.elementCase_ = 2;
                    break;
                }
                case 26:
                {
                    if (this.elementCase_ != 3) {
                        this.element_ = new PushPacket$PushConnectResp();
                    }
                    input.readMessage((MessageNano) this.element_);
                    this.elementCase_ = 3;
                    break;
                }
                case 34:
                {
                    if (this.elementCase_ != 4) {
                        this.element_ = new PushPacket$PushMessage();
                    }
                    input.readMessage((MessageNano) this.element_);
                    this.elementCase_ = 4;
                    break;
                }
                case 42:
                {
                    if (this.elementCase_ != 5) {
                        this.element_ = new PushPacket$PushACK();
                    }
                    input.readMessage((MessageNano) this.element_);
                    this.elementCase_ = 5;
                    break;
                }
                case 50:
                {
                    if (this.elementCase_ != 6) {
                        this.element_ = new PushPacket$PushPing();
                    }
                    input.readMessage((MessageNano) this.element_);
                    this.elementCase_ = 6;
                    break;
                }
                case 58:
                {
                    if (this.elementCase_ != 7) {
                        this.element_ = new PushPacket$PushPong();
                    }
                    input.readMessage((MessageNano) this.element_);
                    this.elementCase_ = 7;
                    break;
                }
            }
        }
    }

    public static PushPacket$PushOneMessage parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        // Fills a fresh instance from the whole array. Malformed input surfaces as
        // InvalidProtocolBufferNanoException.
        return (PushPacket$PushOneMessage) MessageNano.mergeFrom(new PushPacket$PushOneMessage(), data);
    }
}
