/*
 * Downloads one file from a fixed URL and turns it into a typed result for a listener. loadFile
 * builds a callback and hands it to load, which sends the request expecting an InputStream. On
 * success the body goes through decodeCDNFileStream, then parseJson (shaped by the subclass's
 * getTypeToken), then convertData, then the response-code check and onFilter, and finally
 * onLoaded. A null converted response, a non-success code, and parse, I/O or cast errors all end
 * in onFailed. When a Handler was given, both listener calls are posted to it; otherwise they run
 * on the callback's own thread.
 */
package com.iqiyi.danmaku.zloader;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.iqiyi.danmaku.contract.network.HttpRequestWrapper;
import com.iqiyi.danmaku.contract.network.IRequestCallback;
import com.iqiyi.danmaku.contract.network.NetworkRequestManager;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.DanmakuLogReporter;
import com.velreren.lens.core.util.IoUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.Locale;

import org.velreren.context.QyContext;

public abstract class CDNFileLoader<T> {

    /**
     * 最多重试次数
     */
    private static final int MAX_RETRY_TIMES = 3;

    /**
     * 成功的状态码
     */
    private static final String OK = "A00000";

    /**
     * {@link CDNFileLoader#decodeCDNFileStream(InputStream)} 里用于读取流的缓冲区
     * 子类可自行修改
     */
    protected static int BUFFER_SIZE = 1024;

    private String mZFileUrl;
    /**
     * Null when built with the one-argument constructor, in which case listener calls run directly
     * instead of being posted.
     */
    private Handler mMainHandler;

    public CDNFileLoader(String zFileUrl) {
        this.mZFileUrl = zFileUrl;
    }

    public CDNFileLoader(String zFileUrl, Handler handler) {
        this.mZFileUrl = zFileUrl;
        this.mMainHandler = handler;
    }

    /**
     * The generic type is set to InputStream.class to match the IRequestCallback<InputStream>
     * built in loadFile. The wrapper is enqueued with the manager before sendRequest is called
     * with the app context and the callback.
     */
    private void load(IRequestCallback requestCallback) {
        HttpRequestWrapper requestWrapper = new HttpRequestWrapper() {
            @Override
            public String buildRequestUrl(Context context, Object... objects) {
                setGenericType(InputStream.class);
                return mZFileUrl;
            }
        };

        requestWrapper.setMaxRetries(MAX_RETRY_TIMES);
        requestWrapper.disableAutoAddParams();
        NetworkRequestManager.getInstance().enqueue(requestWrapper);
        NetworkRequestManager.getInstance().sendRequest(
                QyContext.getAppContext(),
                requestWrapper,
                requestCallback);
    }

    /**
     * Reads the decoded bytes as characters in the platform default charset. An empty body makes
     * Gson return null, which onSuccess reports as "empty response" when convertData is not
     * overridden.
     */
    private IResponseT<T> parseJson(InputStream inputStream) throws JsonParseException {
        DanmakuLog.info("[danmaku][normal]", "parseJson");
        Gson gson = new Gson();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

        IResponseT<T> responseT = gson.fromJson(reader,
                getTypeToken());
        return responseT;
    }

    /**
     * 预留接口, 用于转换原始数据使其符合 IResponseT 规范
     */
    public IResponseT<T> convertData(IResponseT<T> responseT) {
        return responseT;
    }

    /**
     * 子类不改写则使用默认版本.
     */
    protected T onFilter(T responseT) {
        return responseT;
    }

    /**
     * 只负责从inputStream解包成输出流，并释放inputStream
     */
    protected InputStream decodeCDNFileStream(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            return null;
        }

        // Copies the whole body into memory and closes the source stream in the finally block even
        // when reading fails. Closing a ByteArrayOutputStream has no effect, so toByteArray still
        // works afterwards. The 10240 capacity only sizes the first allocation.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(10240);
        byte[] buffer;
        buffer = new byte[BUFFER_SIZE];
        int length;
        try {
            while ((length = inputStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
                byteArrayOutputStream.write(buffer, 0, length);
            }
            byteArrayOutputStream.flush();
        } finally {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(byteArrayOutputStream);
        }

        return new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
    }

    public void loadFile(final IOnLoadedListener<T> eventValidListener) {

        IRequestCallback requestCallback = new IRequestCallback<InputStream>() {
            @Override
            public void onFail(final int code, final Object msg) {
                DanmakuLog.error("[danmaku][normal]", "onFailed %d, %s", code, msg);
                if (mMainHandler != null) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (eventValidListener != null) {
                                eventValidListener.onFailed(code, msg);
                            }
                        }
                    });
                } else {
                    if (eventValidListener != null) {
                        eventValidListener.onFailed(code, msg);
                    }
                }

            }

            @Override
            public void onSuccess(int code, InputStream in) {
                try {
                    DanmakuLog.info("[danmaku][load]", "start loading %s", mZFileUrl);
                    InputStream in1 = decodeCDNFileStream(in);
                    IResponseT<T> responseT = parseJson(in1);

                    IResponseT<T> t = convertData(responseT);
                    // With the default convertData, this catches a null result from parseJson.
                    if (t == null) {
                        onFail(-1, "empty response");
                        return;
                    }

                    // Only the success code continues; any other code, including null, fails. For
                    // example, code "X" with msg "bad" is reported as "X - bad".
                    if (!OK.equals(t.getResponseCode())) {
                        onFail(-1 , String.format(Locale.CHINA,"%s - %s" , t.getResponseCode() , t.getMsg()));
                        return;
                    }
                    // The filtered value is computed before posting, so the Runnable captures the
                    // result.
                    final T data = onFilter(t.getData());

                    if (mMainHandler != null) {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (eventValidListener != null) {
                                    eventValidListener.onLoaded(data);
                                }
                            }
                        });
                    } else {
                        if (eventValidListener != null) {
                            eventValidListener.onLoaded(data);
                        }
                    }
                    DanmakuLog.info("[danmaku][load]", "loading finish %s", mZFileUrl);

                } catch (JsonParseException e) {
                    DanmakuLogReporter.reportBizError(e, "[danmaku][apiError]");
                    onFail(-1, e);
                } catch (IOException e) {
                    DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][apiError]", "%s", e);
                    onFail(-1, e);
                } catch (ClassCastException e) {
                    DanmakuLogReporter.reportBizError(e, "[danmaku][apiError]");
                    onFail(-1, e);
                }
            }
        };

        load(requestCallback);

    }

    /**
     * Must describe a type assignable to IResponseT<T>. Otherwise the assignment in parseJson
     * throws the ClassCastException that onSuccess catches.
     */
    protected abstract Type getTypeToken();

    /**
     * failCode is -1 for failures raised in this class, and failedData is then either a message
     * String or the caught exception.
     */
    public interface IOnLoadedListener<M> {
        void onLoaded(M data);

        void onFailed(int failCode, Object failedData);
    }
}
