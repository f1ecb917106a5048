package org.velreren.net.ratelimit;

/**
 * Decrypts the rate-limit commands the servers send (the app hands its module to HttpManager).
 */
public interface IDecryptModule {

    /** The plain text of the data; null when it cannot be decrypted. */
    String decrypt(String data);
}
