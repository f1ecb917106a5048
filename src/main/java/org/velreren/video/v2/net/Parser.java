package org.velreren.video.v2.net;

/**
 * Turns a response body into the request's model.
 */
public interface Parser<T> {
    T parse(String content);
}
