/*
 * Supplies a danmaku payload as an InputStream to the danmaku parsers and drives one fetch of a
 * FetchPart through a StreamReader callback. doRequest builds the reader and hands it to
 * FetchConfig.onPartResult. The reader buffers the received stream, inflating it first when it is
 * flagged as zipped, picks a protobuf or XML parser from the part and reports the parsed list to
 * the listener. The parser reads its input back through data(), and release closes and clears that
 * stream, so release runs only after the listener has been called. The numeric result is stored in
 * part.resultCode and also returned.
 */
package com.renberia.sdk.fetch.parser;

import app.danmaku.fetch.DanmakuLoadListener;
import app.danmaku.fetch.FetchConfig;
import app.danmaku.fetch.FetchPart;
import app.danmaku.fetch.StreamReader;

import com.velreren.danmaku.danmaku.model.DanmakuList;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.danmaku.danmaku.parser.BaseDanmakuParser;
import com.velreren.danmaku.danmaku.parser.IDataSource;
import com.velreren.danmaku.danmaku.util.IoUtils2;
import com.velreren.multilink.turbo.LogUtil2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipException;

public class HttpFileSource implements IDataSource<InputStream> {
    private static final String TAG = "HttpFileSource";
    /**
     * Needed to build a parser; it stays null with the stream-only constructor.
     */
    private DanmakuContext mDanmakuContext;
    /**
     * Replaced by the in-memory copy in readInputStream and set to null by release.
     */
    private InputStream mInStream;

    /**
     * No context is set here, so read on this instance never creates a parser.
     */
    public HttpFileSource(InputStream in) {
        this.mInStream = in;
    }

    public HttpFileSource(DanmakuContext danmakuContext) {
        this.mDanmakuContext = danmakuContext;
    }

    private void fillStreamFromHttp(FetchConfig config, final FetchPart part, final DanmakuLoadListener listener) {
        StreamReader reader = new StreamReader() {

            @Override
            public void onFail() {
                DanmakuLoadListener danmakuLoadListener = listener;
                if (danmakuLoadListener != null) {
                    danmakuLoadListener.onFail();
                }
            }

            @Override
            public int read(InputStream in, boolean isZip) {
                DanmakuList danmakus = null;
                // A null stream is reported as a load with no danmakus and result 1003; release is
                // not called on this path.
                if (in == null) {
                    if (listener != null) {
                        listener.onLoaded(null);
                    }
                    part.resultCode = 1003;
                    return 1003;
                }
                BaseDanmakuParser danmakuParser = null;
                int resultCode;
                try {
                    try {
                        if (isZip) {
                            resultCode = HttpFileSource.this.unZipInputStream(in);
                        } else {
                            resultCode = HttpFileSource.this.readInputStream(in);
                        }
                        part.timeEnd = System.currentTimeMillis();
                        // A parser is set up only when buffering returned 1004 and both a listener
                        // and a context exist. Otherwise resultCode keeps the buffering code, for
                        // example 1002 after an IOException, and the listener gets null.
                        if (resultCode == 1004 && listener != null && HttpFileSource.this.mDanmakuContext != null) {
                            if (part.isProtobuf()) {
                                danmakuParser = new ProtobufDanmakuParser();
                            } else {
                                danmakuParser = new DanmakuXmlParser();
                            }
                            danmakuParser.setContext(HttpFileSource.this.mDanmakuContext);
                            danmakuParser.setDisplayer(HttpFileSource.this.mDanmakuContext.getParser());
                            danmakuParser.setDisplay(HttpFileSource.this.mDanmakuContext.getDisplayer());
                            // The parser is given this source, so it later reads the buffered
                            // bytes through data().
                            danmakuParser.setDataSource(HttpFileSource.this);
                        }
                    } catch (Exception e) {
                        // An exception during buffering or parser setup gives 1104 for protobuf
                        // parts and 1100 otherwise; a parser already created is still used below.
                        resultCode = part.isProtobuf() ? 1104 : 1100;
                    }
                } catch (Throwable th) {
                    // Still report what was parsed and free the stream before rethrowing.
                    if (listener != null) {
                        if (danmakuParser != null) {
                            danmakus = danmakuParser.getDanmakus();
                        }
                        part.parseTimeEnd = System.currentTimeMillis();
                        listener.onLoaded(danmakus);
                    }
                    HttpFileSource.this.release();
                    throw th;
                }
                // Without a listener nothing is parsed, and the buffered stream is dropped at
                // once.
                if (listener == null) {
                    HttpFileSource.this.release();
                    part.resultCode = resultCode;
                    return resultCode;
                }
                if (danmakuParser != null) {
                    danmakus = danmakuParser.getDanmakus();
                    // The parser's index replaces the buffering code, for example 1104 when
                    // ProtobufDanmakuParser meets invalid protobuf data.
                    resultCode = danmakuParser.getIndex();
                    if (resultCode == 1000) {
                        // 2000: parsed with danmakus, 2001: parsed but empty
                        resultCode = danmakus != null && !danmakus.isEmpty() ? 2000 : 2001;
                    }
                }
                part.parseTimeEnd = System.currentTimeMillis();
                listener.onLoaded(danmakus);
                // Release comes after getDanmakus and onLoaded, so the stream is still open while
                // those run.
                HttpFileSource.this.release();
                part.resultCode = resultCode;
                return resultCode;
            }
        };
        // With a null config the reader is never handed out, so neither the listener nor
        // part.resultCode is touched.
        if (config != null) {
            config.onPartResult(part, reader);
        }
    }

    protected int unZipInputStream(InputStream in) {
        if (in == null) {
            return 1003;
        }
        // InflaterInputStream with its default Inflater expects zlib-wrapped deflate data;
        // malformed input surfaces as a ZipException and so as 1001.
        return readInputStream(new InflaterInputStream(in));
    }

    // Buffers the whole stream in memory; returns 1004 on success, 1001/1002 on read errors.
    private int readInputStream(InputStream in) {
        if (in == null) {
            return 1003;
        }
        int resultCode = 1004;
        ByteArrayOutputStream data = new ByteArrayOutputStream(10240);
        try {
            byte[] buff = new byte[1024];
            while (true) {
                int readed = in.read(buff, 0, 1024);
                if (readed == -1) {
                    break;
                }
                data.write(buff, 0, readed);
            }
            data.flush();
        } catch (ZipException e) {
            LogUtil2.log("[danmaku][load]", "ZipException error info:%s", e.getMessage());
            resultCode = 1001;
        } catch (IOException e2) {
            LogUtil2.log("[danmaku][load]", "IOException error info:%s", e2.getMessage());
            resultCode = 1002;
        } finally {
            // Both streams are closed on every path, including after a failed read.
            IoUtils2.closeQuietly(in);
            IoUtils2.closeQuietly(data);
        }
        // The field is set even after an error and then holds whatever bytes were read before the
        // failure.
        this.mInStream = new ByteArrayInputStream(data.toByteArray());
        return resultCode;
    }

    public void doRequest(FetchConfig config, FetchPart part, DanmakuLoadListener listener) {
        fillStreamFromHttp(config, part, listener);
    }

    @Override
    public InputStream data() {
        return this.mInStream;
    }

    @Override
    public void release() {
        IoUtils2.closeQuietly(this.mInStream);
        this.mInStream = null;
    }
}
