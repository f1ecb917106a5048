package com.velreren.qyhotfix.reporter;

/**
 * Sends the patch result report in the app's own way, in place of the hotfix's own request.
 */
public interface IExternalReporter {
    void report(String url, String content);
}
