/*
 * Carries the connect request a client sends to the push service: push token, device id, app id
 * and version, platform, network type, channel, user id and an extra string. writeTo emits each
 * non-default field in field-number order. computeSerializedSize adds the sizes of the same fields
 * under identical conditions, so the two stay in step and the reported size matches the output.
 * mergeFrom hands off to mergeFrom_2, which reads tags until the end of the input and overwrites
 * the matching fields.
 */
package com.iqiyi.impushservice.proto.nano;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;

/**
 * App与Push服务联通 请求连接
 *
 */
public final class PushPacket$PushConnect extends MessageNano {

    /**
     * 1.推送Token
     */
    public String iPushToken;
    /**
     * 2.设备ID
     */
    public String deviceid;
    /**
     * 3.应用id
     */
    public int appid;
    /**
     * 4.应用版本号
     */
    public String appVersion;
    /**
     * 5.平台
     */
    public int        platform;
    /**
     * 6.网络类型
     */
    public int        network;
    /**
     * 7.渠道名
     */
    public String channel;
    /**
     * 8.用户UID
     */
    public String uid;

    /**
     * Free-form string sent as field 9. It is cleared, written, measured and parsed exactly like
     * the numbered fields above it.
     */
    public String extra;
    public PushPacket$PushConnect() {
        clear();
    }

    /**
     * Restores all nine fields to an empty string or 0 and sets cachedSize to -1, so the size is
     * measured afresh.
     */
    public PushPacket$PushConnect clear() {
        this.iPushToken = "";
        this.deviceid = "";
        this.appid = 0;
        this.appVersion = "";
        this.platform = 0;
        this.network = 0;
        this.channel = "";
        this.uid = "";
        this.extra = "";
        this.cachedSize = -1;
        return this;
    }

    /**
     * appid, platform and network are written as int32 varints only when non-zero. Under the
     * protobuf int32 rules, a negative value here would take ten bytes on the wire.
     */
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
        if (!this.iPushToken.equals("")) {
            output.writeString(1, this.iPushToken);
        }
        if (!this.deviceid.equals("")) {
            output.writeString(2, this.deviceid);
        }
        if (this.appid != 0) {
            output.writeInt32(3, this.appid);
        }
        if (!this.appVersion.equals("")) {
            output.writeString(4, this.appVersion);
        }
        if (this.platform != 0) {
            output.writeInt32(5, this.platform);
        }
        if (this.network != 0) {
            output.writeInt32(6, this.network);
        }
        if (!this.channel.equals("")) {
            output.writeString(7, this.channel);
        }
        if (!this.uid.equals("")) {
            output.writeString(8, this.uid);
        }
        // extra is field 9, which appears as tag 74 on the wire. A new field needs matching
        // entries here, in computeSerializedSize and in mergeFrom_2.
        if (!this.extra.equals("")){
            output.writeString(9,this.extra);
        }
        super.writeTo(output);
    }

    /**
     * Starts from the base class size and adds tag plus payload bytes for each present field. For
     * example, a deviceid of "abc" adds 1 tag byte, 1 length byte and 3 data bytes, 5 in all.
     */
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!this.iPushToken.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(1, this.iPushToken);
        }
        if (!this.deviceid.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(2, this.deviceid);
        }
        if (this.appid != 0) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(3, this.appid);
        }
        if (!this.appVersion.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(4, this.appVersion);
        }
        if (this.platform != 0) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(5, this.platform);
        }
        if (this.network != 0) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(6, this.network);
        }
        if (!this.channel.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(7, this.channel);
        }
        if (!this.uid.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(8, this.uid);
        }
        if (!this.extra.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(9, this.extra);
        }
        return size;
    }

    @Override
    public MessageNano mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
        return mergeFrom_2(input);
    }

    public PushPacket$PushConnect mergeFrom_2(com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            // Tags follow (field << 3) | wire type. The strings use wire type 2 (tags 10, 18, 34,
            // 58, 66, 74) and the int32 fields use 0 (tags 24, 40, 48). A field repeated on the
            // wire replaces the earlier value.
            int tag = input.readTag();
            switch(tag) {
                case 0:
                {
                    return this;
                }
                default:
                {
                    // Any other field is skipped and dropped, so writeTo never writes it back out.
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
                    this.deviceid = input.readString();
                    break;
                }
                case 24:
                {
                    this.appid = input.readInt32();
                    break;
                }
                case 34:
                {
                    this.appVersion = input.readString();
                    break;
                }
                case 40:
                {
                    this.platform = input.readInt32();
                    break;
                }
                case 48:
                {
                    this.network = input.readInt32();
                    break;
                }
                case 58:
                {
                    this.channel = input.readString();
                    break;
                }
                case 66:
                {
                    this.uid = input.readString();
                    break;
                }
                case 74:{
                    this.extra = input.readString();
                    break;
                }
            }
        }
    }
}
