package org.velreren.video.module.api.feedback;

/**
 * API of the "qyfeedback" module: the app's logs of the named types, for a feedback report.
 */
public interface IFeedbackApi {
    String getLogForTypes(String logTypes);
}
