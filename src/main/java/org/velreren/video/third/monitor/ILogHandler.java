/*
 * Callback contract that receives one log entry as a tags string plus its content.
 */
package org.velreren.video.third.monitor;

public interface ILogHandler {
    void handle(String tags, String content);
}
