/*
 * Contract for a stack that is initialized once and reports readiness.
 */
package org.velreren.net.httpengine.kcp;

public interface IKcpStack {

    void init();

    boolean isReady();
}
