package com.renberia.sdk.fetch.model;

import com.google.protobuf.h;

/**
 * Accessor interface for DanmuProto; it declares no members of its own beyond h.
 */
public interface DanmuProtoOrBuilder extends h {
}
