/*
 * Represents one HTTP transfer backed by a native request handle. enqueue registers it once with
 * the QtpDispatcher singleton: with callbacks enabled the dispatcher runs it on its thread pool,
 * otherwise it runs on the calling thread. run calls execute, which starts the native transfer and
 * blocks on the shared lock until the callback's progress counter reaches the stage it needs, then
 * reads results from native code and notifies the listener. The finally block in run always
 * reports the request to the dispatcher as finished. destroy sets closed and wakes every waiter
 * before freeing the native handle.
 */
package com.norvabex.qtp;

import android.util.Log;

import java.io.IOException;

public class QtpRequest implements Runnable {
  private HttpRequest2 data;
  private HttpResponse2 response;
  private QtpCallback callback;
  private long nativeHandle;
  /**
   * fileOffset and fileSize are passed with every native info query; this class only ever sets
   * them to 0.
   */
  private long fileOffset;
  private long fileSize;
  private boolean callbackEnabled;
  private boolean headerOnly;
  private volatile boolean executed;
  private volatile boolean running;
  private volatile boolean cancelled;
  private volatile boolean closed;
  /**
   * -1 means not yet fetched; getLastErrorCode fills it lazily.
   */
  private long errorCode;
  private String errorMessage;
  private final Object lock;

  public QtpRequest(boolean callbackEnabled, boolean headerOnly) {
    data = null;
    response = null;
    callback = null;
    this.headerOnly = false;
    nativeHandle = 0;
    fileOffset = 0;
    fileSize = 0;
    executed = false;
    running = false;
    cancelled = false;
    closed = false;
    errorCode = -1;
    errorMessage = null;
    lock = new Object();

    // With callbacks disabled and headerOnly requested, the constructor stops here: data, response
    // and callback stay null and no native request is created.
    if (!callbackEnabled && headerOnly) {
      return;
    }

    data = new HttpRequest2();
    response = new HttpResponse2();
    // The callback gets the same lock object that execute waits on and destroy notifies.
    callback = new QtpCallback(lock);
    this.headerOnly = headerOnly;
    this.callbackEnabled = callbackEnabled;

    createNativeRequest();
  }

  public QtpRequest() {
    this(false, false);
  }

  /** Allocates native resources for this request. */
  private void createNativeRequest() {
    // The guard keeps a repeat call from allocating a second native request.
    if (nativeHandle == 0) {
      nativeHandle = QTP.create_req();
      data.setHandle(nativeHandle);
    }
  }

  /** Register a callback handler for this request */
  public void setListener(QtpListener callback) {
    this.callback.setListener(callback);
  }

  /** Submits this request to the dispatcher and runs it at once when callbacks are disabled. */
  public void enqueue() {

    synchronized (lock) {
      // enqueue works once per request; later calls only log and return.
      if (executed) {
        Log.e("QTPJAVA", "Already Executed");
        return;
      }

      executed = true;
    }

    QtpDispatcher.getInstance().enqueue(this);

    if (!callbackEnabled) {
      // For a synchronous request the dispatcher only records it as running, so it runs here and
      // enqueue blocks until execute returns.
      run();
    }
  }

  /** Gets the target url. */
  public String getUrl() {
    return data.getHost2();
  }

  /** Gets the status of this request. */
  public long getStatusCode() {
    long status = callback.getHandle();
    // -1 means the callback has no status yet, so native code is asked; if that query throws, -1
    // is returned.
    if (status == -1) {
      try {
        status = QTP.get_info_long(nativeHandle, fileOffset, fileSize, 2097153);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return status;
  }

  /** Gets the error message. */
  public String getErrorMessage() {
    if (errorMessage == null) {
      // Fetched lazily and cached; if native code returns null, it is fetched again on the next
      // call.
      errorMessage = QTP.get_info_str(nativeHandle, fileOffset, fileSize, 1048578);
    }
    return errorMessage;
  }

  /** Gets the last native error code. */
  public long getLastErrorCode() {
    if (errorCode == -1) {
      errorCode = QTP.get_info_long(nativeHandle, fileOffset, fileSize, 2097166);
    }
    return errorCode;
  }

  public HttpResponse2 getResponse() {
    return response;
  }

  public boolean isCallbackEnabled() {
    return callbackEnabled;
  }

  /** Gets the http request details. */
  public HttpRequest2 getRequestData() {
    long cachedValue = data.getOptions().getCachedValue();
    // Values below 100 are ignored. For example, 5000 becomes the data buffer's read timeout
    // through feedData, while 50 leaves the timeout unchanged.
    if (cachedValue >= 100L) {
      callback.feedData(cachedValue);
    }

    return data;
  }

  /** Gets the options of this request. */
  public RequestOptions getStats() {
    return data.getOptions();
  }

  @Override
  public void run() {
    try {
      synchronized (lock) {
        if (running) {
          Log.e("QTPJAVA", "Already Running");
          return;
        }

        // running is set before the cancelled and closed checks, so a request that is cancelled or
        // closed also cannot be started later.
        running = true;

        if (cancelled) {
          Log.w("QTPJAVA", "Already cancled");
          return;
        }

        if (closed) {
          Log.e("QTPJAVA", "Already closed");
          return;
        }
      }

      execute();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception e) {
      Log.e("QTPJAVA", "Execute failed", e);
      // Other failures are recorded as the error message; an IOException is only printed.
      errorMessage = e.toString();
    } finally {
      // Removes and marks this request as finished
      QtpDispatcher.getInstance().finish(this);
    }
  }

  private void execute() throws IOException {
    QTP.execute(
        nativeHandle, this, callback, data.getHttpMethod(), callbackEnabled, headerOnly);

    response.setInfoHandle(nativeHandle, fileOffset, fileSize);
    response.setFallbackContentType(data.getUrl());

    synchronized (lock) {
      if (cancelled || closed) {
        return;
      }
    }

    if (headerOnly) {
      String cmd = "";
      synchronized (lock) {
        if (cancelled || closed) {
          return;
        }

        // Waits until the native side reports any progress. A cancel or close breaks out of the
        // wait, and an interrupt is reported as status 1001 when callbacks are enabled.
        while (callback.progress.get() == 0) {
          if (!cancelled && !closed) {
            try {
              lock.wait();
            } catch (InterruptedException e) {
              cmd = "thread interrupted";
              break;
            }
          } else {
            break;
          }
        }
      }

      if (!cmd.isEmpty()) {
        errorMessage = cmd;
        if (isCallbackEnabled()) {
          callback.notifyFinish(response, 1001L, cmd);
        }
        return;
      }

      synchronized (lock) {
        if (cancelled || closed) {
          return;
        }

        // When progress is below 3, or the status handle is 0, the response is read from the body
        // buffer before waiting for progress 2.
        if (callback.progress.get() < 3
            || callback.getHandle() == 0L) {
          response.readResponse(callback.getBodyBuffer());
        }
        // Wait until header information of http response are parsed.
        while (callback.progress.get() < 2) {
          if (cancelled || closed) {
            break;
          }

          try {
            lock.wait();
          } catch (InterruptedException e) {
            cmd = "thread interrupted";
            break;
          }
        }
      }

      if (!cmd.isEmpty()) {
        errorMessage = cmd;
        if (isCallbackEnabled()) {
          callback.notifyFinish(response, 1001L, cmd);
        }

        return;
      }

      synchronized (lock) {
        if (cancelled || closed) {
          return;
        }

        // For example, progress 3 with handle 7 gives finish, while progress 2, or handle 0, gives
        // bodyStart. With callbacks disabled cmd stays empty and no listener is notified.
        if (isCallbackEnabled()) {
          cmd =
              (callback.progress.get() >= 3
                      && callback.getHandle() != 0L)
                  ? "finish"
                  : "bodyStart";
        }
      }

      if (cmd.equals("bodyStart")) {
        callback.notifyBodyStart(response, callback.getDataBuffer());

      } else if (cmd.equals("finish")) {
        Log.i("QTPJAVA", " has finished");
        callback.notifyFinish(response, callback.getHandle(), getErrorMessage());
      }
    } else {
      // Wait until the whole request is complete.
      String cmd = "";
      synchronized (lock) {
        if (cancelled || closed) {
          return;
        }

        // Waits for progress to reach 9 before any results are read.
        while (callback.progress.get() < 9) {
          if (cancelled || closed) {
            break;
          }

          try {
            lock.wait();
          } catch (InterruptedException e) {
            cmd = "thread interrupted";
            break;
          }
        }
      }

      if (isCallbackEnabled() && !cmd.isEmpty()) {
        errorMessage = cmd;
        callback.notifyFinish(response, 1001L, cmd);
        return;
      }

      // Wait until the body are finished streaming.
      synchronized (lock) {
        if (cancelled || closed) {
          return;
        }

        while (callback.progress.get() < 9) {
          if (closed || cancelled) {
            break;
          }

          try {
            lock.wait();
          } catch (InterruptedException e) {
            cmd = "thread interrupted";
            break;
          }
        }
      }

      if (isCallbackEnabled() && !cmd.isEmpty()) {
        errorMessage = cmd;
        callback.notifyFinish(response, 1001L, cmd);
        return;
      }

      long status = 0;
      synchronized (lock) {
        if (cancelled || closed) {
          return;
        }

        // Only when the status is 0 are the header and body fetched: each length is queried first,
        // and then that many bytes are requested.
        status = getStatusCode();
        // Get header and body bytes
        if (status == 0L) {
          long headerLen =
              QTP.get_info_long(
                  nativeHandle, fileOffset, fileSize, 2097161);

          byte[] headerBytes =
              QTP.get_info_byte(
                  nativeHandle, fileOffset, fileSize, 1048584, headerLen);
          response.parseHeaders(headerBytes, headerLen);

          long bodyLen =
              QTP.get_info_long(
                  nativeHandle, fileOffset, fileSize, 2097163);

          byte[] bodyBytes =
              QTP.get_info_byte(
                  nativeHandle, fileOffset, fileSize, 1048586, bodyLen);
          response.setBody(bodyBytes, bodyLen);

          errorMessage = null;
        } else {
          // Status 1000 is reported as user canceled without querying native error details; any
          // other nonzero status also fills errorCode.
          errorMessage =
              (status == 1000L)
                  ? "user canceled"
                  : getErrorMessage();
          if (status != 1000L) {
            errorCode = getLastErrorCode();
          }
        }
      }

      if (isCallbackEnabled()) {
        // The error string is passed as null; listeners read errorMessage through getErrorMessage.
        callback.notifyFinish(response, status, null);
      }
    }
  }

  /** Closes every resource that belongs to this request. */
  public void destroy() {
    synchronized (lock) {
      // A second destroy returns here, so the native handle is freed only once.
      if (closed) {
        return;
      }

      closed = true;
      // Wakes any thread blocked in execute, which then sees closed and returns; the native
      // request is freed only after the lock is released.
      lock.notifyAll();
    }
    
    QTP.destroy_req(nativeHandle);
    nativeHandle = 0;
    fileOffset = 0;
    fileSize = 0;
  }

}
