package org.velreren.basecore.exception;

import androidx.annotation.NonNull;

/**
 * sdk异常分类器接口
 */
public interface IQYExceptionClassifier<T extends IQYExceptionMessageBuilder> {

    /**
     * 判断是否是对应的异常
     * @param builder IQYExceptionMessageBuilder
     * @return true表示是对应异常
     */
    boolean match(@NonNull T builder);

    /**
     * 分类器可能会放弃上报未知异常
     * @param builder IQYExceptionMessageBuilder
     * @return true表示放弃上报
     */
    boolean abandoned(@NonNull T builder);

    /**
     * 构造一个符合分类异常
     * @param throwable Throwable
     * @param bizMessage biz信息
     * @return IQYThrowable
     */
    IQYThrowable newException(@NonNull Throwable throwable, String bizMessage);

}
