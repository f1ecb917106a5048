package com.iqiyi.acg.comic.creader;

import android.app.Activity;

import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.ReaderItemData;

/**
 * The older reader's reading-task side and its way out. The reading task's own rules (what a read
 * page earns) stand nowhere in the tree; the screen triggers the task component itself on resume
 * and pause (AcgRouterUtils), so the progress and lifecycle calls here take no part yet.
 */
public class ReaderTaskPresenter {
    private final Activity activity;

    public ReaderTaskPresenter(Activity activity, String comicId) {
        this.activity = activity;
    }

    public void updateReadProgress(ComicDetailNBean comic, String episodeId, int pageCount, boolean paid) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /** Leaves the reader with the episode read as the result (the screen's finishWithResult). */
    public void handleExit(ReaderItemData item, boolean force) {
        if (activity instanceof ReaderEvents.Callback) {
            ((ReaderEvents.Callback) activity).finishWithResult();
        } else {
            activity.finish();
        }
    }
}
