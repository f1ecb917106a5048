package org.teldetix.video.data;

/**
 * An error of the player core in the first error form: the player's error code, and the HTTP
 * response code or the server's code where the error has one.
 */
public class QYMctoPlayerErrorV1 {
    public int code;
    public int response_code;
    public String server_code;
}
