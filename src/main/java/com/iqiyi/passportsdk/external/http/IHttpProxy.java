package com.iqiyi.passportsdk.external.http;

/**
 * The host's http engine, handed in through the passport config.
 */
public interface IHttpProxy extends HttpExecutor {
}
