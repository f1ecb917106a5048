/*
 * Pairs an original throwable with its serialized biz message for reporting.
 */
package org.velreren.basecore.exception.biz;

public interface IQYBizThrowable {
    String bizMessage();

    boolean ignoreExternalFilter();

    Throwable originalThrowable();
}
