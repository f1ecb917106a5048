/*
 * Turns a message builder into an IQYThrowable, or null when nothing should be reported.
 * createException rejects null or non-reportable builders, sends uncaught throwables down the biz
 * path and caught ones down the runtime path. Each path first calls an overridable hook. If the
 * hook returns null without flagging abandonment, the biz path builds a QYBizException. The
 * runtime path tries the static classifier list and then builds a QYRuntimeException. An Abandoned
 * object carries the drop signal between these steps, because the methods return only the
 * exception.
 */
package org.velreren.basecore.exception;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedList;
import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.exception.classifier.QYBizException;
import org.velreren.basecore.exception.classifier.QYClassCastException;
import org.velreren.basecore.exception.classifier.QYClassNotFoundException;
import org.velreren.basecore.exception.classifier.QYConcurrentException;
import org.velreren.basecore.exception.classifier.QYIllegalStateException;
import org.velreren.basecore.exception.classifier.QYIndexOutofBoundsException;
import org.velreren.basecore.exception.classifier.QYInflateException;
import org.velreren.basecore.exception.classifier.QYNullPointerException;
import org.velreren.basecore.exception.classifier.QYOutOfMemoryError;
import org.velreren.basecore.exception.classifier.QYResourcesException;

/**
 * 创建QYThrowable的工厂
 */
public class QYExceptionFactory<T extends IQYExceptionMessageBuilder> {

    
    /**
     * Static and shared by every factory, so it runs in the same order for all of them; the first
     * classifier that matches decides the result.
     */
    protected static LinkedList<IQYExceptionClassifier> sBaseClassifierList = new LinkedList<>();
    static {
        sBaseClassifierList.add(new QYClassCastException.Classifier());
        sBaseClassifierList.add(new QYClassNotFoundException.Classifier());
        sBaseClassifierList.add(new QYConcurrentException.Classifier());
        sBaseClassifierList.add(new QYIndexOutofBoundsException.Classifier());
        sBaseClassifierList.add(new QYInflateException.Classifier());
        sBaseClassifierList.add(new QYIllegalStateException.Classifier());
        sBaseClassifierList.add(new QYNullPointerException.Classifier());
        sBaseClassifierList.add(new QYOutOfMemoryError.Classifier());
        sBaseClassifierList.add(new QYResourcesException.Classifier());
    }

    @Nullable
    public final IQYThrowable createException(T builder) {
        //判断是否允许生成异常
        if (builder == null || !builder.reportable()) {
            return null;
        }
        //判断是业务产生的异常还是运行时异常
        if (!builder.isCaught()) {
            // A throwable that was not caught, per isCaught false, is treated as a business
            // exception.
            return createBizException(builder);
        } else {
            return createRuntimeException(builder);
        }
    }

    private IQYThrowable createBizException(@NonNull T builder) {
        Abandoned abandoned = new Abandoned();
        IQYThrowable exception = createExtendsBizException(builder, abandoned);
        if (exception != null) {
            return exception;
        }
        //匹配到对应的异常，但是指定丢弃
        if (abandoned.abandoned()) {
            return null;
        } else {
            return createDefaultBizException(builder);
        }
    }

    private IQYThrowable createRuntimeException(@NonNull T builder) {
        Abandoned abandoned = new Abandoned();
        IQYThrowable exception = createExtendsRuntimeException(builder, abandoned);
        if (exception != null) {
            return exception;
        }
        //匹配到对应的异常，但是指定丢弃
        if (abandoned.abandoned()) {
            return null;
        } else {
            // Abandonment flagged inside the base list only makes matchException return null; the
            // method below then still builds a default QYRuntimeException.
            return createDefaultRuntimeException(builder, abandoned);
        }
    }

    /**
     * 构造一个基于biz的default异常
     * @param builder QYExceptionBuilder
     * @return IQYThrowable
     */
    @NonNull
    private IQYThrowable createDefaultBizException(@NonNull T builder) {
        Throwable throwable = builder.getThrowable();
        String bizMessage = builder.buildBizMessage();
        IQYThrowable exception = new QYBizException(throwable);
        exception.setBizMessage(bizMessage);
        return exception;
    }

    /**
     * 构造一个基于runtime的default异常
     * @param builder QYExceptionBuilder
     * @return IQYThrowable
     */
    @NonNull
    private IQYThrowable createDefaultRuntimeException(@NonNull T builder, Abandoned abandoned) {
        IQYThrowable quaternion = matchException(builder, sBaseClassifierList, abandoned);
        if (quaternion != null) {
            return quaternion;
        }
        Throwable throwable = builder.getThrowable();
        String bizMessage = builder.buildBizMessage();
        IQYThrowable exception = new QYRuntimeException(throwable);
        exception.setBizMessage(bizMessage);
        return exception;
    }

    /**
     * 实现扩展的异常判断
     * @param builder QYExceptionBuilder
     * @return IQYThrowable
     */
    @Nullable
    protected IQYThrowable createExtendsBizException(@NonNull T builder, Abandoned abandoned) {
        return null;
    }

    /**
     * 实现扩展的异常判断
     * @param builder QYExceptionBuilder
     * @return IQYThrowable
     */
    @Nullable
    protected IQYThrowable createExtendsRuntimeException(@NonNull T builder, Abandoned abandoned) {
        return null;
    }

    @Nullable
    protected final IQYThrowable matchException(T builder, List<IQYExceptionClassifier> quaternions, Abandoned abandoned) {
        // A null builder or an empty list gives null without touching the abandoned flag.
        if (builder == null || quaternions == null || quaternions.isEmpty()) {
            return null;
        }
        for (IQYExceptionClassifier quaternion : quaternions) {
            try{
                if (quaternion.match(builder)) {
                    // A matching classifier that abandons sets the flag and ends the search, so
                    // later classifiers are not tried.
                    if (quaternion.abandoned(builder)) {
                        abandoned.abandon();
                        return null;
                    }
                    return quaternion.newException(
                            builder.getThrowable(),
                            builder.buildBizMessage());
                }
            } catch (Exception e) {
                // In release a classifier that throws is skipped and the next one is tried; when
                // DebugLog.isDebug() is true the error is rethrown.
                if (DebugLog.isDebug()) {
                    throw e;
                }
            }
        }
        return null;
    }

    //表示是否遗弃异常
    public static class Abandoned {
        /**
         * Mutable flag passed into the creation methods so a callee can tell its caller to drop
         * the exception while returning null.
         */
        private boolean abandoned = false;

        public void abandon() {
            abandoned = true;
        }

        public boolean abandoned() {
            return abandoned;
        }
    }

}
