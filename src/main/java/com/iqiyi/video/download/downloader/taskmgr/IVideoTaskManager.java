/*
 * Declares the contract for a manager of video download tasks, generic over a task bean type B
 * that each VideoTaskBean wraps. Callers set a task creator, register progress listeners and fill
 * the task list by bean or by id. They then drive runs with start, pause and stop, for one id or
 * for all tasks, within the parallel limit set by setMaxParalle. Query methods report the running
 * tasks and whether the parallel queue is full or empty.
 */
package com.iqiyi.video.download.downloader.taskmgr;

import com.iqiyi.video.download.video.engine.task.VideoTaskBean;
import com.iqiyi.video.download.video.engine.taskmgr.IVideoTaskCreator;
import com.iqiyi.video.download.video.engine.taskmgr.IVideoTaskListener;

import java.util.List;

import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * B is bounded by XTaskBean so the creator, the listeners and the tasks all share one bean type.
 */
public interface IVideoTaskManager<B extends XTaskBean> {
    void setDownloadCreator(IVideoTaskCreator<B> iXTaskCreator);

    //  注册下载进度监听事件
    void registerListener(IVideoTaskListener<B> iTaskListener);

    //  注销下载进度监听事件
    void unregisterListener(IVideoTaskListener<B> iTaskListener);

    //设置最大并行运行任务数
    void setMaxParalle(int maxParalle);

    //将视频添加到任务列表
    boolean addTask(VideoTaskBean<B> xVideoTaskBean);

    //将视频添加到任务列表
    void addTasks(List<VideoTaskBean<B>> xVideoTaskBeans);

    //将视频从任务列表中移除
    void removeTask(VideoTaskBean<B> xVideoTaskBean);

    /**
     * Id-based form of removeTask, for callers that hold only the video id.
     */
    void removeTaskById(String xVideoId);

    //将视频从任务列表中移除
    void removeTasks(List<VideoTaskBean<B>> xVideoTaskBeans);

    void removeTasksById(List<String> xVideoIds);

    //设置任务列表是否自动运行
    void setAutoRunning(boolean autoRunning);

    //判断任务列表是否为自动运行模式
    boolean isAutoRunning();

    //获取规定id的VideoTaskBean
    VideoTaskBean<B> getTaskById(String videoId);

    //是否有正在运行的任务
    boolean hasTaskRunning();

    //获取当前所有处于运行中的VideoTaskBean
    List<VideoTaskBean<B>> getRunningTaskList();

    //获取当前位于运行中的第一个VideoTaskBean
    VideoTaskBean<B> getRunningTask();

    //并行队列是否已满
    boolean isFullParallel();

    //并行队列是否为空
    boolean isEmptyParallel();

    //是否所有任务都已停止
    boolean isAllStop();

    //开始一个视频任务
    boolean start();

    //开始指定的视频任务
    boolean start(String videoId);

    //停止指定的视频任务
    boolean stop(String videoId);

    //仅停止指定视频任务的下载
    boolean onlyStopDownload(String videoId);

    //要求停止所有视频任务
    boolean stopAll();

    //要求开始所有视频任务
    boolean startAll();

    //暂停视频任务
    boolean pause();

    //暂停指定的视频任务
    boolean pause(String videoId);

    //停止正在进行的任务
    boolean stop();

    //停止并重置所有运行任务
    void stopAndReset();

    //通知任务完成
    void notifyTaskFinished(VideoTaskBean<B> xVideoTaskBean, boolean isFinishAll);

    //获取任务的taskId
    String getTaskId(VideoTaskBean<B> xVideoTaskBean);

    /**
     * Takes the bare bean B rather than its VideoTaskBean wrapper, with the status as a plain int.
     */
    void setTaskStatus(B xTaskBean, int status);

    List<IVideoTaskListener<B>> getListeners();
}
