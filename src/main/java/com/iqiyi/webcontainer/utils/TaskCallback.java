/*
 * One argument-free action that TaskDispatcher.runAll calls through execute.
 */
package com.iqiyi.webcontainer.utils;

/**
 * 任务回调
 */
public abstract class TaskCallback {

    public abstract void execute();

}
