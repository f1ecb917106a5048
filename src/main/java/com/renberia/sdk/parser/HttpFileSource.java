/*
 * Downloads compressed danmaku data through an IDanmakuRequest, inflates it into an in-memory
 * stream, and parses that stream with QiyiDanmakuParser on the AsyncTask thread pool, passing the
 * result to an ILoaderCallback. The request is sent from the constructor. A null stream or a
 * failed request reports null to the callback, while a successful parse reports the list from a
 * background thread. The instance itself is the parser's data source, and its stream is released
 * once parsing ends.
 */
package com.renberia.sdk.parser;

import android.os.AsyncTask;

import com.renberia.sdk.job.IDanmakuRequest;
import com.renberia.sdk.job.ILoaderCallback;
import com.renberia.sdk.job.IRequestCallBack;
import com.velreren.danmaku.danmaku.model.IDanmakus;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.danmaku.danmaku.parser.BaseDanmakuParser;
import com.velreren.danmaku.danmaku.parser.IDataSource;
import com.velreren.danmaku.danmaku.util.IOUtils;
import com.velreren.danmaku.utils.DebugUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.zip.InflaterInputStream;

/**
 * 远程下载和读取弹幕
 * <p>
 */

public class HttpFileSource implements IDataSource<InputStream> {
    private DanmakuContext mDanmakuContext;

    private InputStream mInStream;

    /**
     * The request is sent before the context is stored. The background step returns without
     * calling back if the context is still null when it runs.
     */
    public HttpFileSource(final DanmakuContext context, IDanmakuRequest danmakuRequest, final ILoaderCallback requestCallBack) {
        fillStreamFromHttp(danmakuRequest, requestCallBack);
        mDanmakuContext = context;
    }

    /**
     * 从网络获取弹幕文件
     *
     * @param requestCallBack
     */
    public void fillStreamFromHttp(IDanmakuRequest danmakuRequest, final ILoaderCallback requestCallBack) {
        IRequestCallBack callBack = new IRequestCallBack() {
            @Override
            public void onSuccess(InputStream inputStream) {
                if (inputStream == null) {
                    if (requestCallBack != null) {
                        requestCallBack.onCallback(null);
                    }
                } else {
                    // This must run before the task starts, since the parser reads mInStream
                    // through data().
                    unZipInputStream(inputStream);
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            try {
                                if (requestCallBack != null) {
                                    if (mDanmakuContext == null) {
                                        return null;
                                    }
                                    BaseDanmakuParser danmakuParser = new QiyiDanmakuParser();
                                    danmakuParser.setConfig(mDanmakuContext);
                                    danmakuParser.load(HttpFileSource.this);
                                    IDanmakus danmakus = danmakuParser.getDanmakus();
                                    requestCallBack.onCallback(danmakus);
                                }
                            } catch (Exception e) {
                                // An exception from loading is only logged, so the callback is not
                                // invoked in that case.
                                DebugUtils.i("HttpFileSource", "parser danmaku error:" + e.getStackTrace());
                            } finally {
                                // Closes the inflated stream after each attempt, whether or not
                                // parsing succeeded.
                                release();
                            }
                            return null;
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }

            @Override
            public void onFail() {
                if (requestCallBack != null) {
                    requestCallBack.onCallback(null);
                }
            }
        };
        // With no request object, nothing is sent and the callback is never invoked.
        if (danmakuRequest != null) {
            danmakuRequest.request(callBack);
        }
    }

    /**
     * Reads the whole zlib-compressed input into memory. Closing the InflaterInputStream also
     * closes the given stream.
     */
    protected void unZipInputStream(InputStream inputStream) {
        if (inputStream == null) return;

        InflaterInputStream zis = null;
        ByteArrayOutputStream dest = new ByteArrayOutputStream(10240);
        try {
            int bytesRead;
            int length = 1024;
            byte[] buf = new byte[length];
            zis = new InflaterInputStream(inputStream);
            // read returns -1 at the end of the data, which ends the loop.
            while ((bytesRead = zis.read(buf, 0, length)) > 0) {
                dest.write(buf, 0, bytesRead);
            }
            dest.flush();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(zis);
            IOUtils.closeQuietly(dest);
        }
        // This also runs after an IOException, so data() then yields whatever bytes were inflated
        // before the error, possibly none.
        ByteArrayInputStream in = new ByteArrayInputStream (dest.toByteArray());
        mInStream = in;
    }

    @Override
    public void release() {
        IOUtils.closeQuietly(mInStream);
        mInStream = null;
    }

    @Override
    public InputStream data() {
        return mInStream;
    }
}
