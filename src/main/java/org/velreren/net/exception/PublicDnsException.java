package org.velreren.net.exception;

import java.net.UnknownHostException;

/**
 * A host name could not be resolved: the public DNS lookup failed.
 */
public class PublicDnsException extends UnknownHostException {

    public PublicDnsException(String message) {
        super(message);
    }
}
