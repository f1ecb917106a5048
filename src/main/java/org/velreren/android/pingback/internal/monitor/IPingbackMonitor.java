package org.velreren.android.pingback.internal.monitor;

import androidx.annotation.Nullable;

import java.util.List;

import org.velreren.android.pingback.Pingback;

/**
 * 定义监视器接口
 */
public interface IPingbackMonitor {

    /**
     * Returns a label for this monitor; PingbackFrequencyMonitor uses it as its log tag.
     * Implementations must accept a null pingback in onAdd and onHandlePingback, as the
     * annotations allow.
     */
    String getName();

    /**
     * 监控开始
     */
    void start();

    /**
     * 添加Pingback时的回调
     *
     * @param pingback 要添加的{@link Pingback}
     */
    void onAdd(@Nullable Pingback pingback);

    /**
     * 处理Pingback时的回调
     *
     * @param pingback 当前处理的{@link Pingback}
     * @param count 要处理的Pingback数目
     */
    void onHandlePingback(@Nullable Pingback pingback, int count);

    /**
     * 发送Pingback前的回调
     *
     * @param pingbackList {@link Pingback}列表
     */
    void beforeSend(List<Pingback> pingbackList);

    /**
     * Pingback上报成功的回调
     *
     * @param pingbackList {@link Pingback}列表
     */
    void onSuccess(List<Pingback> pingbackList);

    /**
     * Pingback上报失败的回调
     *
     * @param pingbackList {@link Pingback}列表
     */
    void onFailure(List<Pingback> pingbackList);

    /**
     * Pingback被丢弃时的回调
     *
     * @param pingback {@link Pingback}
     * @param discardCode 丢弃原因
     */
    void onDiscard(Pingback pingback, int discardCode);

    /**
     * Pingback重试时的回调
     *
     * @param pingback {@link Pingback}
     * @param lastErrorCode 上次错误码
     */
    void onRetry(Pingback pingback, int lastErrorCode);

    /**
     * 重置监控，用于重新计数或统计
     */
    void reset();
}
