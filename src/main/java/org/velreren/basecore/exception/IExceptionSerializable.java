package org.velreren.basecore.exception;

/**
 * define exception serializable caps. User should implement it and call its setXXX when you need more details for
 * your exception
 */
public interface IExceptionSerializable {
    /**
     * serialize serializable bean to string for report, also increace readability.
     *
     * @return string convert from serializable bean
     */
    String serialize();
}
