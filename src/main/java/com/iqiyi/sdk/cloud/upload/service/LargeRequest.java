/*
 * Uploads a local file or content URI to an upload server in pieces through the shared OkHttp
 * client, and reports state to an observable, a main-thread callback and an optional listener.
 * start checks the input, then either restores a saved piece record (when resuming is enabled) or
 * asks the server for a file id and upload URL and builds a new record. uploadChunks then sends
 * every piece of the current batch asynchronously, and success callbacks count pieces under a
 * lock. A full batch saves the record and starts the next one, and the last piece leads to
 * notifyUploadFinish and then finishUpload. A failed piece gets one blocking retry; if that also
 * fails, every call tagged with this request is cancelled and at most one failure is reported.
 */
package com.iqiyi.sdk.cloud.upload.service;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.sdk.cloud.upload.api.callback.UploadCallBack;
import com.iqiyi.sdk.cloud.upload.api.entity.UploadData;
import com.iqiyi.sdk.cloud.upload.api.entity.UploadResult;
import com.iqiyi.sdk.cloud.upload.api.observer.UploadStateObservable;
import com.iqiyi.commom.log.LogUtils;
import com.iqiyi.sdk.cloud.upload.data.entity.PieceEntity;
import com.iqiyi.sdk.cloud.upload.data.entity.PieceUploadEntity;
import com.iqiyi.sdk.cloud.upload.http.UploadClient;
import com.iqiyi.sdk.cloud.upload.http.entity.NetResult;
import com.iqiyi.sdk.cloud.upload.http.entity.RequestParams;
import com.iqiyi.sdk.cloud.upload.interfaces.IHttpCallback;
import com.iqiyi.sdk.cloud.upload.interfaces.UploadListener;
import com.iqiyi.sdk.cloud.upload.interfaces.UploadRequest;
import com.iqiyi.sdk.cloud.upload.service.thread.DataRunnable;
import com.iqiyi.sdk.cloud.upload.service.thread.MainThreadExecutor;
import com.iqiyi.sdk.cloud.upload.util.FileUtils;
import com.iqiyi.sdk.cloud.upload.util.PieceUploadHelper;
import com.iqiyi.sdk.cloud.upload.util.UploadUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LargeRequest implements UploadRequest {
  private Context context;
  private UploadData uploadData;
  private UploadResult uploadResult;
  /**
   * A fresh Object set as the OkHttp tag on every call this instance sends; cancelRequest matches
   * calls by it, and because a plain Object's equals is identity, only this instance's calls
   * match.
   */
  private Object tag;
  private UploadCallBack callBack;
  private long startTime;
  private long endTime;
  /**
   * Percentage shown to callers, written from the calling thread in start, from OkHttp callback
   * threads as pieces finish, and set to 100 by notifyUploadFinish; piece progress itself stays
   * between 1 and 99.
   */
  private volatile int progress;
  /**
   * Null until start restores or creates it; uploadPiece, uploadChunks and finishUpload
   * dereference it, so they only run after start has set it.
   */
  private PieceUploadEntity pieceInfo;
  /**
   * Count of pieces the server has confirmed; each increment and the batch or finish decision that
   * follows happen while holding lock.
   */
  private volatile int uploadedPieces = 0;
  /**
   * Starts at 1 and is replaced from the piece record in start before any progress division uses
   * it.
   */
  private int totalPieces = 1;
  /**
   * Serializes the piece counter, batch transitions and the failNotified check across concurrent
   * OkHttp callbacks.
   */
  private Lock lock;
  /**
   * Set once under lock so that a burst of failing pieces calls the inner failure callback only
   * once.
   */
  private boolean failNotified = false;
  /**
   * May be null, in which case appendLog only writes to logcat and getRequestLog returns an empty
   * string; when present, it may be shared with the caller, who passed it in.
   */
  private StringBuilder logBuilder;
  private boolean resumeFromBreak = false;
  private UploadListener listener;

  public LargeRequest(Context context, UploadData uploadData,
      StringBuilder logBuilder, UploadCallBack callBack, UploadListener uploadListener) {
    this.lock = new ReentrantLock();
    this.tag = new Object();
    // Keeps the application context rather than the passed one; this call also means a null
    // context fails here, before start runs.
    this.context = context.getApplicationContext();
    this.uploadData = uploadData;
    this.callBack = callBack;
    this.uploadResult = new UploadResult();
    this.logBuilder = logBuilder;
    this.listener = uploadListener;
    // the 0x8000 strategy flag enables resuming from the last saved piece
    if ((uploadData.getUploadStrategy() & 0x8000) > 0) {
      resumeFromBreak = true;
    }
    LogUtils.logd("LargeRequest:", "init LargeRequest, resumeUploadFromLastBreak = " + resumeFromBreak);
    appendLog("LargeRequest:", " init LargeRequest, resumeUploadFromLastBreak =  " + resumeFromBreak);
  }

  /**
   * Cancels every queued and running call whose request tag equals this instance's tag, holding
   * the dispatcher's monitor while it walks both lists. A null call or request makes the method
   * return at once, which skips the rest of the scan.
   */
  @Override public void cancelRequest() {
    Dispatcher dispatcher = UploadClient.getInstance().dispatcher();
    if (dispatcher == null) return;
    synchronized (dispatcher) {
      for (Call call : dispatcher.queuedCalls()) {
        if (call != null && call.request() != null) {
          if (tag.equals(call.request().tag())) {
            call.cancel();
          }
        } else {
          return;
        }
      }
      for (Call call : dispatcher.runningCalls()) {
        if (call != null && call.request() != null) {
          if (tag.equals(call.request().tag())) {
            call.cancel();
          }
        } else {
          return;
        }
      }
    }
  }

  /**
   * Blocking request for the file id and upload URL. It returns a two-element array {fileId,
   * uploadUrl}, or null after postOnMainFailed has already reported the reason, so callers only
   * need to stop. A null response or an HTTP error maps to 208, an empty body to 202, and
   * unparsable JSON to 203.
   */
  private String[] requestUploadInfo() {
    RequestParams requestParams = UploadUtils.getRequestUploadParams(uploadData);
    try {
      appendLog("LargeRequest:", "getUploadFileIDAndUploadURL, params " + requestParams.toString());
      Response response = UploadClient.sendSyncRequest(tag, requestParams);
      if (response == null) {
        postOnMainFailed(208, "getUploadFileID error, response is null");
        return null;
      } else if (!response.isSuccessful()) {
        response.close();
        postOnMainFailed(208, "getUploadFileID error:" + response.toString());
        return null;
      } else {
        String resData = response.body().string();
        if (TextUtils.isEmpty(resData)) {
          postOnMainFailed(202,
              "getUploadFileID body empty, response " + response.toString() + " body " + resData);
          return null;
        } else {
          try {
            JSONObject jsonObject = new JSONObject(resData);
            String code = jsonObject.optString("code");
            jsonObject.optString("msg");
            // Only code A00000 with a data object that has both file_id and upload_url counts as
            // success; a missing data object or either empty field maps to 203.
            if ("A00000".equals(code)) {
              JSONObject object = jsonObject.optJSONObject("data");
              if (object == null) {
                postOnMainFailed(203, "getUploadFileID dataObj null:" + resData);
                return null;
              } else {
                String fileID = object.optString("file_id");
                String uploadUrl = object.optString("upload_url");
                if (!TextUtils.isEmpty(fileID) && !TextUtils.isEmpty(uploadUrl)) {
                  String[] result = new String[2];
                  result[0] = fileID;
                  result[1] = uploadUrl;
                  return result;
                } else {
                  postOnMainFailed(203, "getUploadFileID, data not correct, " + resData);
                  return null;
                }
              }
            } else if (!"A00018".equals(code) && !"A00001".equals(code)) {
              if (!"A21332".equals(code) && !"Q00001".equals(code)) {
                if ("A21327".equals(code)) {
                  postOnMainFailed(206, "getUploadFileID token expired,resData " + resData);
                } else if (!"A00010".equals(code) && !"A00012".equals(code)) {
                  if ("Q10002".equals(code)) {
                    postOnMainFailed(214, "high risk error" + resData);
                  } else if ("Q10001".equals(code)) {
                    postOnMainFailed(215, "no permission error" + resData);
                  } else {
                    postOnMainFailed(203, "getUploadFileID error, resData " + resData);
                  }
                } else {
                  postOnMainFailed(102, "getUploadFileID params error, resData " + resData);
                }
              } else {
                postOnMainFailed(207, "getUploadFileID token invalid, resData " + resData);
              }
            } else {
              postOnMainFailed(205, "getUploadFileID limit error, resData: " + resData);
            }
            return null;
          } catch (JSONException jsonException) {
            jsonException.printStackTrace();
            postOnMainFailed(203, "getUploadFileIDAndUploadURL exception " + jsonException.toString()
                + " trace:\n" + UploadUtils.getExceptionBackTrace(jsonException));
            return null;
          }
        }
      }
    } catch (Exception e) {
      postOnMainFailed(208, "getUploadFileID exception error " + e.toString()
          + " trace:\n" + UploadUtils.getExceptionBackTrace(e));
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Reports synchronously to the observable on the calling thread, then posts the callback to the
   * main thread. The current value is handed to the DataRunnable when posting instead of being
   * read from the volatile field inside run.
   */
  private void notifyProgress() {
    UploadStateObservable.getInstance().onProgressUpload(uploadData.getObserverKey(), uploadResult, progress);
    MainThreadExecutor.getInstance().post(new DataRunnable<Integer>(progress) {
      @Override public void run() {
        callBack.onProgress(getData());
      }
    });
  }

  /**
   * Called only after notifyUploadFinish succeeds. It stamps the end time, computes the speed over
   * the whole file size even when the upload resumed partway, and then notifies the observer,
   * metadata upload, pingback and main-thread callback in that order.
   */
  private void finishUpload() {
    endTime = System.currentTimeMillis();
    uploadResult.setUploadEndTime(endTime);
    uploadResult.setUploadSpeed(computeSpeed(uploadData.getFileSize()));
    appendLog("LargeRequest:", " postOnMainSuccess, " + uploadResult.toString());
    UploadStateObservable.getInstance().onFinishUpload(uploadData.getObserverKey(), uploadResult);
    UploadUtils.uploadUserMetaInfo(context, uploadData, uploadResult);
    UploadUtils.sendUploadPingback(uploadData, uploadResult, true, true, 0);
    MainThreadExecutor.getInstance().post(new Runnable() {
      @Override public void run() {
        callBack.onSuccess(uploadData, uploadResult);
      }
    });
    // The listener runs on the current thread, not on the main thread, and gets the resume count
    // from the piece record as extra info.
    if (listener != null) {
      uploadData.setExtraInfo(String.valueOf(pieceInfo.getResumeCount()));
      listener.onUploadSuccess(uploadData, uploadResult, getRequestLog());
    }
  }

  private void logPieceResponse(String requestInfo, String s) {
    appendLog("LargeRequest:", "pieceUpload onResponse, requestInfo\n " + requestInfo + "\n " + s);
  }

  public String getRequestLog() {
    return logBuilder != null ? logBuilder.toString() : "";
  }

  /**
   * Runs the first steps on the caller's thread; when no saved record exists, requestUploadInfo
   * blocks this thread on a network call before any piece is sent.
   */
  @Override public void start() {
    appendLog("LargeRequest:", " doRequest, " + uploadData.toString());
    UploadStateObservable.getInstance().onStartUpload(uploadData.getObserverKey(), uploadResult);
    startTime = System.currentTimeMillis();
    uploadResult.setUploadStartTime(startTime);
    // A missing callback, path or file type ends the request with 102; postOnMainFailed checks
    // callBack for null because this branch can be reached with it missing.
    if (context == null || callBack == null || TextUtils.isEmpty(uploadData.getLocalfilePath())
        || TextUtils.isEmpty(uploadData.getFileType())) {
      //wrong params
      postOnMainFailed(102, "wrong param");
    } else {
      uploadResult.setFilePath(uploadData.getLocalfilePath());
      uploadResult.setObserverKey(uploadData.getObserverKey());
      // Progress 0 is reported before the file checks, so a listener sees 0 even when the file
      // turns out to be missing (104) or empty (101).
      progress = 0;
      notifyProgress();
      LogUtils.logd("LargeRequest:", "upload progress " + progress);
      if (!FileUtils.isFile(uploadData.getLocalfilePath())) {
        postOnMainFailed(104, "file NOT exist");
      } else if (FileUtils.getFileSize(uploadData.getLocalfilePath()) <= 0) {
        postOnMainFailed(101, "file exist but size <=0");
      } else {
        // The saved record is keyed by the observer key when one is set, otherwise by the local
        // path, so the same key must be used on the next start for a resume to find it.
        String key;
        if (!TextUtils.isEmpty(uploadData.getObserverKey())) {
          key = uploadData.getObserverKey();
        } else {
          key = uploadData.getLocalfilePath();
        }
        // Without the resume flag, pieceInfo stays null, so a new file id and upload URL are
        // always requested.
        if (resumeFromBreak) pieceInfo = PieceUploadHelper.getUploadEntity(context, key);
        String uploadUrl;
        if (pieceInfo != null) {
          String fileId = pieceInfo.getFileId();
          uploadUrl = pieceInfo.getUploadUrl();
          uploadResult.setFileID(fileId);
          LogUtils.logd("LargeRequest:", "already have fileId " + fileId + " and uploadUrl " + uploadUrl);
          uploadedPieces = pieceInfo.getUploadedPieceNum();
          totalPieces = pieceInfo.getTotalPiecesNum();
          // Resumed progress uses the same formula as a finished piece: 3 of 10 pieces gives 3 *
          // 98 / 10 = 29.4, cast to 29, plus 1 = 30.
          progress = (int) ((uploadedPieces * 98 * 1.0f) / (totalPieces)) + 1;
          LogUtils.logd("LargeRequest:", "already upload piece " + uploadedPieces + ", now progress is " + progress);
        } else {
          String[] result = requestUploadInfo();
          // requestUploadInfo has already reported the failure, so start only logs and stops.
          if (result == null || result.length < 2) {
            LogUtils.loge("LargeRequest:", "get fileID and uploadUrl failed");
            return;
          }
          String fileId = result[0];
          uploadUrl = result[1];
          uploadResult.setFileID(fileId);
          // The record is only cached here. It is written with saveUploadEntity once a full batch
          // finishes, and only when resumeFromBreak is set.
          pieceInfo = PieceUploadHelper.makePieceUploadEntity(key, uploadData.getLocalfilePath(), uploadData.getFileSize(), fileId, uploadUrl);
          // Refreshed before totalPieces is read from the record and before uploadChunks reads its
          // piece list.
          PieceUploadHelper.refreshUploadPieces(pieceInfo);
          totalPieces = pieceInfo.getTotalPiecesNum();
          progress = 1;
          uploadedPieces = 0;
          LogUtils.logd("LargeRequest:", "init PieceUploadEntity, fileId " + fileId + " uploadUrl "
              + uploadUrl + " totalPiecesNum " + totalPieces);
        }
        notifyProgress();
        LogUtils.logd("LargeRequest:", "upload progress " + progress);
        // Two-stage chain: all pieces upload first, then the server is told the upload is
        // finished, and only then is finishUpload called. A failure at either stage goes to
        // postOnMainFailed.
        uploadPiece(uploadUrl, new UploadCallBack() {
          @Override
          public void onFail(int errorCode, String msg) {
            appendLog("LargeRequest:", "upload file piece failed");
            postOnMainFailed(errorCode, msg);
          }

          @Override
          public void onProgress(int progress) {
            // The parameter hides the field, so the outer field is written explicitly before
            // notifyProgress reads it.
            LargeRequest.this.progress = progress;
            LogUtils.logd("LargeRequest:", "upload progress " + LargeRequest.this.progress);
            notifyProgress();
          }

          @Override
          public void onSuccess(UploadData data, UploadResult result) {
            appendLog("LargeRequest:", "upload file block success");
            notifyUploadFinish(new UploadCallBack() {
              @Override
              public void onFail(int errorCode, String msg) {
                LogUtils.loge("LargeRequest:", "notityUploadFinish failed");
                appendLog("LargeRequest:", "notityUploadFinish failed");
                postOnMainFailed(errorCode, msg);
              }

              @Override
              public void onProgress(int progress) {
                // notifyUploadFinish has already set the field to 100, so this reports 100.
                notifyProgress();
              }

              @Override
              public void onSuccess(UploadData data, UploadResult result) {
                appendLog("LargeRequest:", "notityUploadFinish success");
                finishUpload();
              }
            });
          }
        });
      }
    }
  }

  /**
   * Builds one Request.Builder with the URL and headers. Every piece in a batch shares it, and
   * sendPiece sets each piece's body and tag and builds its request while holding the builder's
   * monitor.
   */
  private void uploadPiece(String url, final UploadCallBack callBack) {
    appendLog("LargeRequest:", "file piece upload, total :" + pieceInfo.getTotalPiecesNum()
        + " uploaded " + pieceInfo.getUploadedPieceNum());
    Request.Builder builder = new Request.Builder();
    builder.url(url);
    Headers.Builder headerBuilder = new Headers.Builder();
    headerBuilder.add("Connection", "Keep-Alive");
    headerBuilder.add("Accept-Encoding", "gzip,deflate");
    builder.headers(headerBuilder.build());
    uploadChunks(builder, callBack);
  }

  /**
   * Asynchronous call that commits the uploaded file id. A transport failure passes its error code
   * through, and a response that NetResult does not accept maps to 202. On success, progress is
   * set to 100 before the inner onSuccess runs.
   */
  private void notifyUploadFinish(final UploadCallBack callBack) {
    RequestParams requestParams = UploadUtils.getFinishUploadParams(uploadData.getAuthToken(), uploadResult.getFileID(), uploadData.getUploadServerPath());
    UploadClient.sendAsyRequest(tag, requestParams, new IHttpCallback<String>() {
      @Override public void onFail(int errorCode, String errorMsg) {
        LogUtils.loge("LargeRequest:", "notify finish onFail " + errorMsg);
        callBack.onFail(errorCode, "notityUploadFinish error:" + errorMsg);
      }

      @Override public void onSuccess(String s) {
        NetResult httpResult = new NetResult(s);
        if (httpResult.isSuccess()) {
          LogUtils.logd("LargeRequest:", "notify finish success ");
          progress = 100;
          callBack.onProgress(progress);
          LogUtils.logd("LargeRequest:", "upload progress " + progress);
          callBack.onSuccess(uploadData, uploadResult);
        } else {
          LogUtils.loge("LargeRequest:", "notify finish onSuccess "
              + "but result is not success " + httpResult.getMsg());
          appendLog("LargeRequest:", "notify finish onSuccess "
              + "but result is not success " + httpResult.getMsg());
          callBack.onFail(202, "notityUploadFinish error:" + s);
        }
      }

      @Override public void onProgress(int progress) {

      }
    });
  }

  /**
   * Sends every piece in the record's current list without waiting for replies, so up to chunkSize
   * requests are in flight at once. An empty or null list only logs and returns, and no callback
   * fires. The list is copied first, so changes to the record's list during callbacks do not
   * affect this loop.
   */
  private void uploadChunks(final Request.Builder builder, final UploadCallBack callBack) {
    List<PieceEntity> pieceList = pieceInfo.getPieceList();
    if (pieceList == null || pieceList.size() == 0) {
      LogUtils.loge("LargeRequest:", "pieceList is empty");
      return;
    }
    List<PieceEntity> chunks = new ArrayList<>(pieceList);
    Iterator<PieceEntity> iterator = chunks.iterator();
    final int chunkSize = chunks.size();
    while (iterator.hasNext()) {
      final PieceEntity chunk = iterator.next();
      final long start = chunk.getStartPoint();
      final long end = chunk.getEndPoint();
      final int partNumber = chunk.getPartNumber();
      // Path and file id are read again for each piece and captured as final values so that the
      // retry in onPieceFailed can rebuild the same request.
      final String efilePath = pieceInfo.getFilePath();
      final String fileId = pieceInfo.getFileId();
      LogUtils.logd("LargeRequest:",
          "chunkUpload, chunkSize " + chunkSize + "chunkUpload, prepare for " + start + "-" + end);
      sendPiece(builder, start, end, efilePath, fileId, partNumber, new PieceCallback() {
        @Override public void onSuccess() {
          LogUtils.logd("LargeRequest:",
              "file piece upload success :" + start + "-" + end);
          // The piece counter, progress and batch decision are handled as one locked step. Each
          // branch below releases the lock before finishing or starting the next batch, so the
          // recursive uploadChunks call runs unlocked.
          lock.lock();
          uploadedPieces++;
          // Example: with 10 pieces in total, the 10th success gives 10 * 98 / 10 + 1 = 99, never
          // 100.
          progress = (int) ((uploadedPieces * 98 * 1.0f) / (totalPieces)) + 1;
          callBack.onProgress(progress);
          // A count above the total is logged and a pingback with 108 is sent, but processing
          // continues into the checks below.
          if (uploadedPieces > totalPieces) {
            appendLog("LargeRequest:", "chaos in chunkUpload, total :" + pieceInfo.getTotalPiecesNum()
                + " uploaded " + uploadedPieces);
            UploadUtils.sendUploadPingback(uploadData, uploadResult, false, true, 108);
          }
          // After the last piece, the saved record is deleted when resuming is enabled, so a later
          // start with the same key requests a new file id.
          if (uploadedPieces == totalPieces) {
            lock.unlock();
            LogUtils.logi("LargeRequest:", "finish all pieces upload..");
            if (resumeFromBreak) {
              PieceUploadHelper.removeUploadEntity(context, pieceInfo.getKey());
            }
            callBack.onSuccess(uploadData, uploadResult);
          } else if (uploadedPieces % chunkSize == 0) {
            // a whole batch is done: save progress and start the next batch
            LogUtils.logd("LargeRequest:", "finish one chunk upload, now alreay upload pieces: "
                + uploadedPieces);
            // The count is stored and the record refreshed before uploadChunks reads the piece
            // list again; the record is saved only when resuming is enabled.
            pieceInfo.setUploadedPieceNum(uploadedPieces);
            PieceUploadHelper.refreshUploadPieces(pieceInfo);
            if (resumeFromBreak) {
              PieceUploadHelper.saveUploadEntity(context, pieceInfo.getKey(), pieceInfo);
            }
            lock.unlock();
            uploadChunks(builder, callBack);
          } else {
            lock.unlock();
          }
        }

        @Override
        public void onPieceFailed(long start, long end, int partNumber, int errorCode) {
          appendLog("LargeRequest:", "file piece upload failed: " + start + "-" + end
              + " errorCode " + errorCode);
          try {
            Thread.sleep(1000);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
          boolean success = retryPiece(builder, efilePath, fileId, start, end, partNumber);
          if (success) {
            onSuccess();
          } else {
            // When the retry fails, every tagged call is cancelled; the failNotified check then
            // keeps failures from other pieces, including those caused by this cancel, from
            // reporting again.
            cancelRequest();
            appendLog("LargeRequest:", "retry file piece failed: " + start + "-" + end);
            lock.lock();
            if (!failNotified) {
              failNotified = true;
              callBack.onFail(errorCode, "piece upload fail");
            }
            lock.unlock();
          }
        }
      });
    }
  }

  /**
   * Sends one piece asynchronously. Missing or empty files, and data that cannot be prepared, fail
   * with 107 before any request is made. The piece length is inclusive: start 0 and end 1048575
   * give 1048576 bytes. chunkMD5 is filled while the body is built and later compared with the
   * server's range_md5.
   */
  private void sendPiece(final Request.Builder builder, final long start, final long end,
      String efilePath, String fileId, int partNumber, final PieceCallback callback) {
    if (!FileUtils.isFile(efilePath)) {
      appendLog("LargeRequest:", "pieceUpload, file not exist or is a directory, efilePath "
          + efilePath);
      callback.onPieceFailed(start, end, partNumber, 107);
      return;
    }
    if (FileUtils.getFileSize(efilePath) <= 0) {
      appendLog("LargeRequest:", "pieceUpload getFileSize <= 0");
      callback.onPieceFailed(start, end, partNumber, 107);
      return;
    }
    final int chunkSize = (int) (end - start + 1);
    StringBuilder chunkMD5 = new StringBuilder();
    final Request finalRequest;
    // Pieces share one builder, so setting the body and tag and building the request happen under
    // its monitor; the built Request is fixed and later changes do not affect it.
    synchronized (builder) {
      if (updatePieceBuilder(builder, efilePath, start, end, chunkSize, partNumber, fileId, chunkMD5) == null) {
        finalRequest = null;
      } else {
        builder.tag(tag);
        finalRequest = builder.build();
      }
    }
    if (finalRequest == null) {
      appendLog("LargeRequest:", "pieceUpload updatePieceBuilder fail");
      callback.onPieceFailed(start, end, partNumber, 107);
      return;
    }
    final String requestInfo = " finalRequest:" + finalRequest.toString() + " fileId:" + fileId;
    UploadClient.getInstance().newCall(finalRequest).enqueue(new Callback() {
      @Override public void onFailure(Call call, IOException e) {
        logPieceResponse(requestInfo, " onFailure, exception is: " + e.toString());
        // Only an exception whose class is exactly SocketTimeoutException maps to 209, since
        // subclasses fail the class equality; any other IOException maps to 208.
        if (SocketTimeoutException.class.equals(e.getClass())) {
          callback.onPieceFailed(start, end, partNumber, 209);
        } else {
          callback.onPieceFailed(start, end, partNumber, 208);
        }
      }

      @Override public void onResponse(Call call, Response response) {
        if (response == null || response.body() == null) {
          logPieceResponse(requestInfo, " response or  body is null! ");
          callback.onPieceFailed(start, end, partNumber, 202);
          return;
        }
        if (!response.isSuccessful()) {
          logPieceResponse(requestInfo, " meet http error " + response.toString());
          response.close();
          // HTTP 408 is treated as a timeout like the exception path and gives 209; any other HTTP
          // error status gives 208.
          if (response.code() == 408) {
            callback.onPieceFailed(start, end, partNumber, 209);
          } else {
            callback.onPieceFailed(start, end, partNumber, 208);
          }
          return;
        }
        String body;
        try {
          body = response.body().string();
        } catch (Exception e) {
          logPieceResponse(requestInfo, " body().string() "
              + "meet exception " + e.toString() + " response " + response.toString());
          callback.onPieceFailed(start, end, partNumber, 202);
          return;
        }
        if (TextUtils.isEmpty(body)) {
          logPieceResponse(requestInfo, "response.body() is empty "
              + " response " + response.toString());
          callback.onPieceFailed(start, end, partNumber, 203);
          return;
        }
        try {
          JSONObject jsonObject = new JSONObject(body);
          String code = jsonObject.optString("code");
          String fileIdRes = jsonObject.optString("file_id");
          String chunkMD5Res = jsonObject.optString("range_md5");
          int sizeFromServer = jsonObject.optInt("file_range_accepted");
          // A piece counts as uploaded only when the code is A00000 and the server echoes the same
          // file id, accepts exactly chunkSize bytes and returns the same range MD5; any mismatch
          // gives 203.
          if ("A00000".equals(code)) {
            if (!fileId.equals(fileIdRes) || chunkSize != sizeFromServer
                || !TextUtils.equals(chunkMD5.toString(), chunkMD5Res)) {
              logPieceResponse(requestInfo, " fileId " + fileId + " chunkSize " + chunkSize
                  + " chunkMD5 " + chunkMD5 + " response " + response.toString()
                  + " body: " + body);
              callback.onPieceFailed(start, end, partNumber, 203);
              return;
            }
            //upload success
            callback.onSuccess();
          } else {
            logPieceResponse(requestInfo, "result code:" + code + ", body: " + body + ", response "
                + response.toString());
            // Other server codes map as follows: A00010 gives 216, A00020 gives 217, and anything
            // else gives 203. Each of these goes through onPieceFailed and so gets the one retry.
            if ("A00010".equals(code)) {
              callback.onPieceFailed(start, end, partNumber, 216);
            } else if ("A00020".equals(code)) {
              callback.onPieceFailed(start, end, partNumber, 217);
            } else {
              callback.onPieceFailed(start, end, partNumber, 203);
            }
            return;
          }
        } catch (JSONException e) {
          e.printStackTrace();
          logPieceResponse(requestInfo, " exception: \n"
              + UploadUtils.getExceptionBackTrace(e) + " response " + response.toString()
              + " body: " + body);
          callback.onPieceFailed(start, end, partNumber, 203);
        }
      }
    });
  }

  /**
   * Blocking resend of one piece, used only from onPieceFailed. It returns true only when the
   * reply confirms the same file id, byte count and range MD5, and returns false for missing
   * files, preparation failure, empty replies, parse errors and exceptions.
   */
  private boolean retryPiece(Request.Builder builder, String efilePath, String fileId,
      long start, long end, int partNumber) {
    if (!FileUtils.isFile(efilePath)) {
      //file not exist
      return false;
    }
    if (FileUtils.getFileSize(efilePath) <= 0) {
      //file size <=0
      return false;
    }
    final int chunkSize = (int) (end - start + 1);
    StringBuilder chunkMD5 = new StringBuilder();
    // The retry works on its own copy, so other pieces keep using the shared builder.
    Request.Builder shared = builder;
    synchronized (shared) {
      // Builds a request from the shared builder under its monitor and turns it back into a new
      // builder, so adding this piece's body does not change the builder other pieces use.
      builder = shared.build().newBuilder();
    }
    builder = updatePieceBuilder(builder, efilePath, start, end, chunkSize, partNumber, fileId,
        chunkMD5);
    if (builder == null) {
      //piece data could not be prepared
      return false;
    }
    builder.tag(tag);
    Response response;
    try {
      response = UploadClient.getInstance()
          .newCall(builder.build()).execute();
      if (response.body() == null) {
        //meet error
        return false;
      }
      String body = response.body().string();
      if (TextUtils.isEmpty(body)) {
        //meet error
        return false;
      }
      NetResult result = new NetResult(body);
      // Unlike sendPiece, the fields are read from the data payload that NetResult exposes, and a
      // non-empty payload is examined even when NetResult does not report success.
      if (result.isSuccess() || !TextUtils.isEmpty(result.getData())) {
        try {
          body = result.getData();
          JSONObject jsonObject = new JSONObject(body);
          String fileIdRes = jsonObject.optString("file_id");
          String chunkMD5Res = jsonObject.optString("range_md5");
          int sizeFromServer = jsonObject.optInt("file_range_accepted");
          return fileId.equals(fileIdRes) && chunkSize == sizeFromServer
              && TextUtils.equals(chunkMD5.toString(), chunkMD5Res);
        } catch (JSONException e) {
          e.printStackTrace();
          return false;
        }
      }
      return false;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Reads bytes start through end from a content URI or a plain file path, records their MD5 in
   * chunkMD5, and sets a multipart POST body on the given builder. It returns that same builder,
   * or null when reading or building fails.
   */
  private Request.Builder updatePieceBuilder(Request.Builder builder, String efilePath, long start,
      long end, int chunkSize, int partNumber, String fileId, StringBuilder chunkMD5) {
    InputStream inputStream = null;
    byte[] bytes = null;
    try {
      // Paths beginning with "content" are opened through the ContentResolver as a URI; all other
      // paths are opened as plain files.
      if (efilePath.startsWith("content")) {
        inputStream = context.getContentResolver().openInputStream(Uri.parse(efilePath));
      } else {
        inputStream = new FileInputStream(efilePath);
      }
      inputStream.skip(start);
      bytes = new byte[chunkSize];
      // Only one read call is made, so if it returns fewer than chunkSize bytes the piece is
      // treated as unreadable and null is returned.
      if (inputStream.read(bytes) != chunkSize) {
        bytes = null;
      }
    } catch (FileNotFoundException fe) {
      bytes = null;
      LogUtils.loge("LargeRequest:", "error = " + fe);
      appendLog("LargeRequest:", "updatePieceBuilder meet exception: " + fe.toString());
    } catch (IOException ie) {
      bytes = null;
      appendLog("LargeRequest:", "updatePieceBuilder meet IOException: " + ie.toString());
    } finally {
      if (inputStream != null)
        try {
          inputStream.close();
        } catch (IOException e) {
          LogUtils.loge("LargeRequest:", "error = " + e);
          appendLog("LargeRequest:", "updatePieceBuilder, close file "
              + "but meet IOException: " + e.toString());
        }
    }
    if (bytes != null) {
      String range = start + "-" + end;
      try {
        String md5 = FileUtils.getBytesMD5(bytes);
        // An empty MD5 leaves chunkMD5 empty, which sendPiece and retryPiece then compare against
        // the server's range_md5.
        if (!TextUtils.isEmpty(md5)) chunkMD5.append(md5);
        RequestBody requestBody = RequestBody.create(MediaType.parse("video/mp4"), bytes);
        // Form fields sent: the bytes as file, the file id, the range MD5, the inclusive range as
        // "start-end", and the part number.
        builder.post(new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart
            ("file", "file", requestBody).addFormDataPart("file_id", fileId)
            .addFormDataPart("range_md5", md5).addFormDataPart("range", range)
            .addFormDataPart("part_number", String.valueOf(partNumber)).build());
        appendLog("LargeRequest:", "updatePieceBuilder, file_id " + fileId
            + " range_md5 " + md5 + " range " + range);
      } catch (Exception e) {
        appendLog("LargeRequest:", "updatePieceBuilder, add body "
            + "but meet exception: " + e.toString());
        return null;
      }
      return builder;
    }
    return null;
  }

  /**
   * Gives bytes per millisecond from the recorded start and end times, with 0 when no time has
   * passed: 10,000,000 bytes over 4,000 ms gives 2,500.
   */
  private long computeSpeed(long fileSize) {
    long costTime = endTime - startTime;
    return costTime > 0 ? fileSize / costTime : 0;
  }

  /**
   * Records the end time and notifies the observer, the UI-thread callback and the listener.
   */
  private void postOnMainFailed(final int errorCode, final String errorMsg) {
    // Can be called from the calling thread or from OkHttp threads. The observer and listener run
    // on that thread, and only callBack is posted to the main thread.
    appendLog("LargeRequest:", "postOnMainFailed, errorCode = " + errorCode + ",errorMsg = " + errorMsg);
    LogUtils.loge("LargeRequest:", "postOnMainFailed, errorCode = " + errorCode + ",errorMsg = " + errorMsg);
    endTime = System.currentTimeMillis();
    uploadResult.setUploadEndTime(endTime);
    UploadStateObservable.getInstance().onErrorUpload(uploadData.getObserverKey(),
        uploadResult, errorCode);
    MainThreadExecutor.getInstance().post(new Runnable() {
      @Override public void run() {
        if (callBack != null) callBack.onFail(errorCode, errorMsg);
      }
    });
    // Gives the listener the log gathered so far, so the entry written at the start of this method
    // is included.
    if (listener != null) listener.onUploadError(uploadData, uploadResult, getRequestLog(), errorCode);
  }

  /**
   * Each line is written to logcat and also added to the log builder with a timestamp and uid
   * prefix. The append is synchronized on the builder because piece callbacks log from several
   * OkHttp threads at once.
   */
  private void appendLog(String tag, String msg) {
    LogUtils.logi(tag, msg);
    if (logBuilder != null) {
      synchronized (logBuilder) {
        logBuilder.append("[").append(UploadUtils.getCurrentTime()).append("-")
            .append(uploadData.getUid()).append("] ").append(tag + msg).append("\n");
      }
    }
  }

  /**
   * Outcome of one piece. onPieceFailed carries the byte range and part number so that the retry
   * can rebuild the same request.
   */
  private interface PieceCallback {
    void onSuccess();

    void onPieceFailed(long start, long end, int partNumber, int errorCode);
  }
}
