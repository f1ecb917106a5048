package org.velreren.basecore.exception;

import androidx.annotation.Nullable;

import org.velreren.basecore.exception.biz.QYExceptionBizMessage;

/**
 * 用于构建异常信息的Tunnel对象接口
 */
public interface IQYExceptionMessageBuilder {

    /**
     * 设置异常等级
     * @param level 异常level
     * @return IQYExceptionMessageBuilder
     */
    IQYExceptionMessageBuilder setLevel(@QYExceptionConstants.LevelDef int level);

    /**
     * 设置异常模块
     * @param module 异常module
     * @return IQYExceptionMessageBuilder
     */
    IQYExceptionMessageBuilder setModule(@QYExceptionConstants.ModuleDef String module);

    /**
     * 设置异常tag
     * @param tag 异常tag
     * @return IQYExceptionMessageBuilder
     */
    IQYExceptionMessageBuilder setTag(String tag);

    /**
     * 设置异常内容
     * @param throwable 异常
     * @param isCaught 是否try/catch捕获？
     * @return IQYExceptionMessageBuilder
     */
    IQYExceptionMessageBuilder setThrowable(Throwable throwable, boolean isCaught);

    /**
     * 设置校验过的 biz 信息
     * @param bizMessage QYExceptionBizMessage
     * @return IQYExceptionMessageBuilder
     */
    IQYExceptionMessageBuilder setMessage(QYExceptionBizMessage bizMessage);

    /**
     * 上报比例控制
     * @param seed int 基因值
     * @param range int 范围
     * @return IQYExceptionMessageBuilder
     */
    IQYExceptionMessageBuilder setProportion(@QYExceptionConstants.SeedRange int seed, @QYExceptionConstants.PercentRange int range);

    /**
     * 异常描述
     * @param desc 可选的描述信息
     * @return IQYExceptionMessageBuilder
     */
    IQYExceptionMessageBuilder setDesc(String desc);

    /**
     * 是否是try/catch捕获的异常
     * @return true表示捕获的异常
     */
    boolean isCaught();

    /**
     * 是否可以上报
     * @return true表示大部分情况下可以上报
     */
    boolean reportable();

    /**
     * 异常需要上报的业务信息
     * @return 序列化后的biz信息
     */
    @Nullable
    String buildBizMessage();

    /**
     * try/catch捕获的具体异常
     * @return 捕获的异常
     */
    @Nullable
    Throwable getThrowable();

}
