package org.velreren.net.exception;

import java.net.UnknownHostException;

/**
 * A host name could not be resolved: the resolver failed.
 */
public class ExecuteDnsException extends UnknownHostException {

    public ExecuteDnsException(String message) {
        super(message);
    }
}
