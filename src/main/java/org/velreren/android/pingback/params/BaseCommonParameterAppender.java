package org.velreren.android.pingback.params;

/**
 * Base of the appenders that {@link org.velreren.android.pingback.PingbackParameterRegistry}
 * registers for a url path.
 */
public abstract class BaseCommonParameterAppender implements PingbackParameterAppender {
}
