package com.iqiyi.cable;

/**
 * The payloads' base under the name the payload classes (IPCInvocation, IPCInvokeResult,
 * IPCCallbackResult, IPCLargeData) extend: {@link CableParcel}, with its flag and value writing.
 */
public abstract class IPCParcelable extends CableParcel {
}
