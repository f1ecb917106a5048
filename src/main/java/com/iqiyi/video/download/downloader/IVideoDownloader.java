package com.iqiyi.video.download.downloader;

import com.iqiyi.video.download.video.engine.downloader.IVideoDownloaderListener;

import java.util.List;

import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * A downloader of the download center: it keeps its list of tasks (B: the videos, or the files of
 * the cube), runs them one or a few at a time and tells its listeners what happens. Tasks are
 * named by their key (getId(): a video's albumId_tvId).
 */
public interface IVideoDownloader<B extends XTaskBean> {
    void registerListener(IVideoDownloaderListener listener);

    void unregisterListener(IVideoDownloaderListener listener);

    /** Reads the list from where it is kept; force reads it again when it is loaded already. */
    void load(boolean force);

    boolean isLoaded();

    /** A copy of the list, in the order the tasks were added. */
    List<B> getAllTasks();

    B findTask(String downloadKey);

    /** Adds the tasks whose key is not in the list yet, and returns them. */
    List<B> addTasks(List<B> tasks);

    /** Removes the tasks from the list and where it is kept; sync does it before returning. */
    List<B> deleteTasks(List<String> downloadKeys, boolean sync);

    /** Saves changed tasks and tells the listeners. */
    void updateTasks(List<B> tasks);

    boolean startTask(String downloadKey);

    boolean pauseTask(String downloadKey);

    /** Starts the next waiting task when fewer than the parallel number run. */
    boolean startNext();

    /** Marks every unfinished task waiting and starts as many as may run. */
    void startAll();

    /** Pauses the running tasks; the others keep their state. */
    void pauseAll();

    /** Pauses every unfinished task and stops running any. */
    void stopAll();

    boolean hasTaskRunning();

    List<B> getRunningTasks();

    void setAutoRunning(boolean autoRunning);

    boolean isAutoRunning();

    void setMaxParallel(int maxParallel);

    /** Stops every task and forgets the list (it stays where it is kept). */
    void exit();
}
