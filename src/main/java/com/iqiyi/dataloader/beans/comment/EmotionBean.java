/*
 * Describes one emotion asset and downloads its file from url into app-specific external storage,
 * at emoji/<type>/<id>.<format>. When several callers ask to download the same instance, they
 * share one transfer: the first caller starts it on an RxJava io thread, later callers are queued
 * as callbacks, and every queued callback gets the single result before the downloading flag is
 * cleared. While a transfer is running, exists returns false. Entries of TYPE_EMTOICON need no
 * file, and download reports success for them at once.
 */
package com.iqiyi.dataloader.beans.comment;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.dataloader.utils.lightning.LightningFiles;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

public class EmotionBean extends AcgSerializeBean {
	private static final String TAG = EmotionBean.class.getSimpleName();

	/**
	 * Directory name passed to getExternalFilesDir; each type gets its own subfolder below it.
	 */
	private static final String CACHE_DIR = "emoji";

	private static final int DOWNLOAD_BUFFER_SIZE = 1024;

	/**
	 * Entries of this type are never downloaded; download reports success for them immediately.
	 */
	public static final int TYPE_EMTOICON = 1;
	public static final int TYPE_EMOJI = 2;
	public static final int TYPE_IMAGE = 3;


	public String id;

	public String name = "示例漫画";

	public String desc;

	public String format = "png";

	public String url;

	public int type;


	/**
	 * Callbacks waiting on the running transfer. They are added and drained only while holding
	 * this instance's lock.
	 */
	private List<DownloadCallback> mDownloadCallbacks = new LinkedList<>();

	/**
	 * Volatile so that exists can read it without taking the lock.
	 */
	private volatile boolean mDownloading = false;

	/**
	 * Returns success without any network access when the target file already exists. Otherwise it
	 * streams url into the file and, on any failure, deletes the partly written file.
	 */
	private DownloadResult downloadInternal(String outFileDir, String outFileName) {
		File dst = new File(outFileDir);
		File outFile = new File(outFileDir, outFileName);

		if (LightningFiles.checkFileExists(outFile.getAbsolutePath())) {
			return new DownloadResult();
		}

        boolean err = true;
        Throwable exception = new Exception();

		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		FileOutputStream fileOutput = null;
		HttpURLConnection urlConnection = null;
		try {
			if (!dst.exists()) {
				dst.mkdirs();
			}
			URL inUrl = new URL(url);
			urlConnection = (HttpURLConnection) inUrl.openConnection();
			// This limits connecting and each read, so a stalled body fails instead of blocking.
			urlConnection.setConnectTimeout(3000);
			urlConnection.setReadTimeout(3000);

			in = new BufferedInputStream(urlConnection.getInputStream());
			// HttpURLConnection gives -1 here when the length is unknown.
			final int totalSize = urlConnection.getContentLength();

            long bytesReceived = 0;
            int bytesRead;

            fileOutput = new FileOutputStream(outFile);
            out = new BufferedOutputStream(fileOutput, DOWNLOAD_BUFFER_SIZE);

            int headerSize = 4;

            byte[] buffer = new byte[DOWNLOAD_BUFFER_SIZE];
            // read returns -1 at end of stream, so the loop ends there; each pass writes at most
            // 1024 bytes.
            while ((bytesRead = in.read(buffer, 0, DOWNLOAD_BUFFER_SIZE)) >= 0) {
                if (bytesReceived < headerSize) {
                    for (int i = 0; i < bytesRead && (int) bytesReceived + i < headerSize; i++) {
                    }
                }
                bytesReceived += bytesRead;
                out.write(buffer, 0, bytesRead);
            }

            // A size mismatch is only logged and still counts as success, for example 4800 bytes
            // received against an expected 5000, or any count against -1.
            if (totalSize != bytesReceived) {
            	LogUtils.log(TAG, "Received " + bytesReceived + " bytes, expected " + totalSize);
            }

            // Cleared only after the whole body has been written, so an exception at any earlier
            // step leaves err true.
            err = false;
        } catch (Throwable e) {
            exception = e;
            e.printStackTrace();
        } finally {
            // The nested finally blocks close the buffered output, then the file stream, then the
            // input, then disconnect, so each step is attempted even if an earlier one throws.
            try {
                try {
                    if (out != null) {
                        out.close();
                    }
                } finally {
                    try {
                        if (fileOutput != null) {
                            fileOutput.close();
                        }
                    } finally {
                        try {
                            if (in != null) {
                                in.close();
                            }
                        } finally {
                            if (urlConnection != null) {
                                urlConnection.disconnect();
                            }
                        }
                    }
                }
            } catch (Throwable t) {
                // a failed close also counts as a failed download
                err = true;
                exception = t;
                t.printStackTrace();
            }
        }

        // Deleting the partial file stops a later exists or downloadInternal call from treating it
        // as complete.
        if (err) {
            outFile.delete();
            return new DownloadResult(exception);
        }

        return new DownloadResult();
	}

	/**
	 * Outcome handed from the io thread to the callbacks; throwable is set only when succeed is
	 * false.
	 */
	static class DownloadResult {
        boolean succeed;
        Throwable throwable;

        public DownloadResult() {
            this.succeed = true;
        }
        public DownloadResult(Throwable t) {
            this.succeed = false;
            this.throwable = t;
        }
    }

	interface DownloadCallback {
		void onError(Throwable t);
		void onSucceed();
	}

	/**
	 * callback may be null, in which case the download still runs but no one is notified. An empty
	 * storage path is reported through onError and no transfer starts.
	 */
	public void download(Context context, DownloadCallback callback) {
		if (type == TYPE_EMTOICON) {
			if (callback != null) callback.onSucceed();
			return;
		}
		String rootPath = getFilePath(context);
		final String path = rootPath;
		if (TextUtils.isEmpty(path)) {
			if (callback != null) callback.onError(new Exception("文件系统错误"));
		} else {
			// Checking and setting mDownloading under the lock ensures that at most one transfer
			// per instance starts; a concurrent caller only adds its callback.
			synchronized (this) {
				if (mDownloading) {
					if (callback != null) mDownloadCallbacks.add(callback);
				} else {
					mDownloading = true;
					if (callback != null) mDownloadCallbacks.add(callback);

					// No observeOn is applied, so the callbacks run on the io thread and not on
					// the main thread.
					Observable.create( (ObservableEmitter<DownloadResult> emitter) -> {
							DownloadResult downloadResult = downloadInternal(path, getFileName());
							emitter.onNext(downloadResult);
					}).subscribeOn(Schedulers.io())
						.subscribe( new Observer<DownloadResult>() {
								@Override
								public void onSubscribe(Disposable d) {
								}

								@Override
								public void onNext(DownloadResult downloadResult) {
									// Taking the lock here means a caller arriving during
									// notification waits until the list is cleared and the flag
									// reset, and then starts a new transfer.
									synchronized (EmotionBean.this) {
										for (DownloadCallback downloadCallback : mDownloadCallbacks) {
											if (downloadResult.succeed) {
												downloadCallback.onSucceed();
											} else {
												downloadCallback.onError(downloadResult.throwable);
											}
										}
										mDownloadCallbacks.clear();
										mDownloading = false;
									}
								}

								// Reached only if the emitter block itself throws; every queued
								// callback receives that error.
								@Override
								public void onError(Throwable e) {
									synchronized (EmotionBean.this) {
										for (DownloadCallback downloadCallback : mDownloadCallbacks) {
											downloadCallback.onError(e);
										}
										mDownloadCallbacks.clear();
										mDownloading = false;
									}
								}

								@Override
								public void onComplete() {
								}

					});
				}
			}
		}
	}

	/**
	 * Returns false while a transfer is in progress, so a partly written file is never reported as
	 * present.
	 */
	public boolean exists(Context context) {
		if (mDownloading) {
			return false;
		}
		String path = getFilePath(context);
		final String fileName = getFileName();
		boolean rst = false;
		if (!TextUtils.isEmpty(path)) {
			rst = LightningFiles.checkFileExists(new File(path, fileName).getAbsolutePath());
		}
		return rst;
	}

	/**
	 * For id "12" and format "png" this gives "12.png".
	 */
	public String getFileName() {
		return id + "." + format;
	}

	/**
	 * Appends the numeric type to the root, for example <root>/2 for TYPE_EMOJI; null when no root
	 * is available.
	 */
	public String getFilePath(Context context){
		String rootDir = getRootPath(context);
		String path = null;
		if(!TextUtils.isEmpty(rootDir)){
			path= rootDir + File.separator + type;
		}
		return path;
	}

	/**
	 * getExternalFilesDir can return null when external storage is unavailable, and that null is
	 * passed on.
	 */
	public String getRootPath(Context context){
		File file = context.getExternalFilesDir(CACHE_DIR);
		if(file == null){
			return null;
		}else{
			return file.getAbsolutePath();
		}
	}

}
