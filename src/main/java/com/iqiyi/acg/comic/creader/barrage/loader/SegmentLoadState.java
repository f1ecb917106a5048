/*
 * Mutable record of one segment load: its address, the progress range it covers, the outcome,
 * retry and failure counts, and the parsed danmaku list.
 */
package com.iqiyi.acg.comic.creader.barrage.loader;

import com.velreren.danmaku.danmaku.model.DanmakuList;

public class SegmentLoadState {
    public String url;
    public int progressRangeStart;
    public int progressRangeSize;
    public boolean success;
    public int retryTimes;
    public int failures = 0;
    public DanmakuList barrage;

    @Override
    public String toString() {
        return "progressRangeStart:" + progressRangeStart +
                ";progressRangeSize:" + progressRangeSize +
                ";isSuccess:" + success +
                ";retryTimes:" + retryTimes;
    }
}
