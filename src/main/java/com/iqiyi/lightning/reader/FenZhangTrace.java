/*
 * Measures the reading of one chapter and uploads it as a one-element JSON array through
 * ReaderPresenter.multiUpload. onStart records the start time and ids, onPageChanged counts page
 * turns, and onPause/onResume add up the time spent away. onChapterChanged posts the record and
 * then resets every field. The expected order is onStart, then any page, pause and resume calls,
 * then onChapterChanged.
 */
package com.iqiyi.lightning.reader;

import android.content.Context;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONArray;
import org.json.JSONObject;

public class FenZhangTrace {
    private Context context;
    private ReaderPresenter presenter;

    private int pageChangeNum;
    private long startTime;
    private long curBookId;
    private long curChapterId;

    private long unusedTime;

    private long pauseTime;

    public FenZhangTrace(Context context, ReaderPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    public void onPageChanged() {
        pageChangeNum++;
    }

    public void onResume() {
        // Adds the gap since the last onPause to the time excluded from reading.
        unusedTime += System.currentTimeMillis() - pauseTime;
    }

    public void onPause() {
        pauseTime = System.currentTimeMillis();
    }

    public void onChapterChanged() {
        post();
        clear();
    }

    public void onStart(long curBookId, long curChapterId) {
        this.startTime = System.currentTimeMillis();
        this.curBookId = curBookId;
        this.curChapterId = curChapterId;
    }

    private void clear() {
        pageChangeNum = 0;
        startTime = 0;
        curBookId = 0;
        curChapterId = 0;
        unusedTime = 0;
        pauseTime = 0;
    }

    private void post() {
        // Nothing is sent before onStart or after a reset, since clear sets both fields to 0.
        if (curChapterId == 0 || startTime == 0) return;
        // Example: start 10000 ms, end 70000 ms and 15000 ms paused give (70000 - 10000 - 15000) /
        // 1000 = 45 seconds; integer division drops any remainder.
        long endTime = System.currentTimeMillis();

        // reading time in seconds, excluding time spent paused
        long consumeTime = (endTime - startTime - unusedTime) / 1000;

        JSONObject chapterJson = generateChapterStateObj(startTime, curBookId, curChapterId, pageChangeNum, consumeTime);
        JSONArray readRecord = new JSONArray();
        readRecord.put(chapterJson);

        // Results and errors are ignored, and no Disposable is kept for the upload.
        presenter.multiUpload(context, readRecord.toString()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean aBoolean) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * A JSON exception is only printed, so the returned object may lack some fields.
     */
    static private JSONObject generateChapterStateObj(long startTime, long bookId, long chapterId, int page, long consumeTime) {
        JSONObject chapterJson = new JSONObject();
        try {
            chapterJson.put("startTime", startTime);
            chapterJson.put("bookId", bookId);
            chapterJson.put("chapterId", chapterId);
            chapterJson.put("page", page);
            chapterJson.put("consumeTime", consumeTime);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return chapterJson;
    }
}
