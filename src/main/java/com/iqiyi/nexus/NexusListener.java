/*
 * Callbacks for a connection closing normally or because of an error.
 */
package com.iqiyi.nexus;

public interface NexusListener {

    void connectionClosed();

    void connectionClosedOnError(Throwable t);
}
