package org.velreren.basecore.storage;

/**
 * The app may not write to the shared storage asked for.
 */
public class NoPermissionException extends Exception {
    public NoPermissionException(String message) {
        super(message);
    }
}
