/*
 * Per-request state shared between a QtpRequest and the native transfer. It holds a progress
 * counter that the request's wait loops poll, a status handle that starts at -1, two stream
 * buffers, and an optional listener that receives the body-start and finish notifications.
 */
package com.norvabex.qtp;

import java.util.concurrent.atomic.AtomicInteger;

public final class QtpCallback {
  private long handle;
  private QtpListener listener;
  private final ByteStreamBuffer bodyBuffer;
  private final ByteStreamBuffer dataBuffer;
  private final Object syncObj;

  /** progress of a request */
  public AtomicInteger progress;

  public QtpCallback(Object syncObj) {
    // -1 marks the status as not yet reported; QtpRequest.getStatusCode then queries native code
    // instead.
    this.handle = -1;
    listener = null;

    progress = new AtomicInteger(0);
    bodyBuffer = new ByteStreamBuffer(1024);
    dataBuffer = new ByteStreamBuffer(10240);
    this.syncObj = syncObj;
  }

  public void feedData(long s) {
    dataBuffer.setReadTimeout(s);
  }

  public long getHandle() {
    return handle;
  }

  public ByteStreamBuffer getBodyBuffer() {
    return bodyBuffer;
  }

  public void setListener(QtpListener listener) {
    this.listener = listener;
  }

  public void notifyFinish(HttpResponse2 rsp, long status, String error) {
    // With no listener set, notifications are silently dropped.
    if (null != listener) {
      listener.onFinish(rsp, status, error);
    }
  }

  public void notifyBodyStart(HttpResponse2 rsp, ByteStreamBuffer inputStream) {
    if (null != listener) {
      listener.onBodyStart(rsp, inputStream);
    }
  }

  public ByteStreamBuffer getDataBuffer() {
    return dataBuffer;
  }
}
