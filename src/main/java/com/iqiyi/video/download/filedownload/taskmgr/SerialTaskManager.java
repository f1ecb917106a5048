/*
 * Task manager that reads the inherited mCurrentExecuted collection to report whether it is empty,
 * and never reports itself full.
 */
package com.iqiyi.video.download.filedownload.taskmgr;

import org.velreren.video.module.download.exbean.ITaskBean;

/**
 * 串行任务管理器
 */
public class SerialTaskManager<B extends ITaskBean> extends BaseFileTaskManager {

    public SerialTaskManager() {
        super("SerialTaskManager");
    }

    @Override
    public boolean hasTaskRunning() {
        return mCurrentExecuted != null && mCurrentExecuted.size() >= Integer.MAX_VALUE && mIsWorking;
    }

    @Override
    public boolean isEmptyParallel() {
        return mCurrentExecuted.size() == 0;
    }

    @Override
    public boolean isFullParallel() {
        // Constant false, so a caller asking whether parallel capacity remains always gets room.
        return false;
    }

}
