package com.iqiyi.danmaku;

import com.iqiyi.danmaku.contract.job.DanmakuThreadJob;
import com.iqiyi.danmaku.contract.job.JobSubmitter;
import com.iqiyi.danmaku.renderstatistics.RenderStatisicsController;
import com.iqiyi.danmaku.util.DanmakuLogReporter;
import com.velreren.danmaku.danmaku.model.DanmakuList;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.danmaku.fetch.FetchConfig;
import app.danmaku.fetch.FetchPart;
import app.danmaku.fetch.StreamReader;

/**
 * The danmaku fetch policy of a played video: the parts the player's danmaku engine asks for are
 * downloaded here (a part's compressed file, named by tvId, part length and part index) and handed
 * to the engine's reader; the render statistics hear of each loaded and shown part.
 */
public class DanmakuRequest extends FetchConfig {
    private static final String TAG = "[danmaku][load]";

    protected final DanmakuPlayerInfo invoker;
    protected final RenderStatisicsController renderStatistics;
    /** Moved on by cancel: a download started before it reports failure. */
    private volatile int generation;

    public DanmakuRequest(DanmakuPlayerInfo invoker, RenderStatisicsController renderStatistics) {
        this.invoker = invoker;
        this.renderStatistics = renderStatistics;
    }

    @Override
    public int getMaxRetryTimes() {
        return 3;
    }

    /**
     * One-minute parts where the player shows danmaku by the minute, five-minute parts otherwise:
     * the segments that the render statistics count by.
     */
    @Override
    public int getPartDuration() {
        return invoker != null && invoker.shouldShowDanmaku() ? 60000 : 300000;
    }

    /**
     * Part 0 (the user's own sent danmaku) has no file of its own: only the time parts load.
     */
    @Override
    public boolean shouldLoadFirstPart() {
        return false;
    }

    /** The video's publish time in ms. */
    protected long getPublishTime() {
        return invoker == null ? 0 : invoker.getVideoPublishTime();
    }

    /**
     * The part's file, as "bullet/&lt;tvId's 4th and 3rd last digits&gt;/&lt;its last two&gt;/&lt;tvId&gt;_&lt;part
     * seconds&gt;_&lt;part&gt;.z": tvId "123456", five-minute part 2 gives bullet/34/56/123456_300_2.z.
     */
    protected String buildPartUrl(FetchPart part) {
        String tvId = part.tvId == null ? "" : part.tvId;
        String padded = tvId.length() >= 4 ? tvId : "0000" + tvId;
        String direct = padded.substring(padded.length() - 4, padded.length() - 2);
        String fixed = padded.substring(padded.length() - 2);
        return "https://danmaku.example/bullet/" + direct + "/" + fixed + "/" + tvId + "_"
                + getPartDuration() / 1000 + "_" + part.part + ".z";
    }

    /**
     * Downloads the part off the calling thread; the reader gets the buffered (zlib) stream, or
     * onFail when the request was cancelled or the download failed.
     */
    @Override
    public void onPartResult(final FetchPart part, final StreamReader reader) {
        if (part == null || reader == null) {
            return;
        }
        final int startGeneration = generation;
        part.url = buildPartUrl(part);
        JobSubmitter.submit(new DanmakuThreadJob() {
            @Override
            public Object onRun(Object[] objects) throws Throwable {
                InputStream in = null;
                HttpURLConnection connection = null;
                try {
                    part.timeStart = System.currentTimeMillis();
                    connection = (HttpURLConnection) new URL(part.url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        in = readStream(connection.getInputStream(), part);
                    }
                } catch (Exception e) {
                    DanmakuLogReporter.keepLogToFeedBackFile(TAG, "part %d request failed: %s", part.part, e.getMessage());
                    in = null;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                if (in == null || startGeneration != generation) {
                    reader.onFail();
                } else {
                    reader.read(in, true);
                }
                return null;
            }
        });
    }

    @Override
    public void onPartShow(FetchPart part) {
        if (part == null || part.isRendered()) {
            return;
        }
        part.setRendered(true);
        part.timeCost = System.currentTimeMillis();
        if (renderStatistics != null) {
            renderStatistics.reportLoadTime(part);
        }
    }

    @Override
    public void onDanmakuLoaded(FetchPart part, DanmakuList danmakuList) {
        if (part != null && renderStatistics != null) {
            renderStatistics.onDanmakusLoaded(part.part, danmakuList);
        }
    }

    /** The downloads under way report failure; parts asked for later load as before. */
    public void cancel() {
        generation++;
    }

    public void release() {
        cancel();
    }
}
