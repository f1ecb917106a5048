package org.velreren.net.exception;

import java.net.UnknownHostException;

/**
 * A host name could not be resolved: the resolver did not answer in time.
 */
public class TimeoutDnsException extends UnknownHostException {

    public TimeoutDnsException(String message) {
        super(message);
    }
}
