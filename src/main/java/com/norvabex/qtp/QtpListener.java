package com.norvabex.qtp;

/**
 * QtpRequest fires onBodyStart on its header-only path, and onFinish when the request ends.
 */
public interface QtpListener {

  /** When request is partial finished, this callback will be fired. */
  void onBodyStart(HttpResponse2 rsp, ByteStreamBuffer inputStream);
  
  /** When request is done, this callback will be fired. */
  void onFinish(HttpResponse2 rsp, long status, String error);
}
