package org.velreren.basecore.exception.biz;

import org.velreren.basecore.exception.IExceptionSerializable;

/**
 * A part of an exception report that writes itself as text.
 */
public interface IQYExceptionBizSerializable extends IExceptionSerializable {
}
