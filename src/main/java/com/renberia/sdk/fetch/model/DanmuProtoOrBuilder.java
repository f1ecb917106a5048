package com.renberia.sdk.fetch.model;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Accessor interface for DanmuProto; it declares no members of its own beyond
 * MessageLiteOrBuilder (the protobuf library's name for the obfuscated h it was written against).
 */
public interface DanmuProtoOrBuilder extends MessageLiteOrBuilder {
}
