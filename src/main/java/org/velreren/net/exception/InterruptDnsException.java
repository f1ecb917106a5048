package org.velreren.net.exception;

import java.net.UnknownHostException;

/**
 * A host name could not be resolved: the wait for the resolver was interrupted.
 */
public class InterruptDnsException extends UnknownHostException {

    public InterruptDnsException(String message) {
        super(message);
    }
}
