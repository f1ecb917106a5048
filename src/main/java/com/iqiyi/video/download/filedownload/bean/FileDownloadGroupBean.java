package com.iqiyi.video.download.filedownload.bean;

import org.velreren.video.module.download.exbean.FileDownloadObject;

import java.util.List;

/**
 * A download group as its group callback hears it: the group's name and tasks, how many tasks are
 * done of how many, the bytes done of the group's total, and the task that moved last (whose error
 * is the group's error).
 */
public class FileDownloadGroupBean {

    private String groupName;
    private List<FileDownloadObject> taskList;
    private int totalTasks;
    private int completeTasks;
    private long totalSize;
    private long completeSize;
    private FileDownloadObject curDownloadObject;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<FileDownloadObject> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<FileDownloadObject> taskList) {
        this.taskList = taskList;
    }

    public int getTotalTasks() {
        return totalTasks;
    }

    public void setTotalTasks(int totalTasks) {
        this.totalTasks = totalTasks;
    }

    public int getCompleteTasks() {
        return completeTasks;
    }

    public void setCompleteTasks(int completeTasks) {
        this.completeTasks = completeTasks;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getCompleteSize() {
        return completeSize;
    }

    public void setCompleteSize(long completeSize) {
        this.completeSize = completeSize;
    }

    public FileDownloadObject getCurDownloadObject() {
        return curDownloadObject;
    }

    public void setCurDownloadObject(FileDownloadObject curDownloadObject) {
        this.curDownloadObject = curDownloadObject;
    }

    /** Whole percent of the group's bytes done (0 while its total is unknown), at most 100. */
    public int getGroupProgress() {
        if (totalSize <= 0) {
            return 0;
        }
        return (int) Math.min(100, completeSize * 100 / totalSize);
    }

    /** The error code of the task that moved last, or null. */
    public String getErrorCode() {
        return curDownloadObject == null ? null : curDownloadObject.getErrorCode();
    }

    /** The error info of the task that moved last, or null. */
    public String getErrorInfo() {
        return curDownloadObject == null ? null : curDownloadObject.getErrorInfo();
    }
}
