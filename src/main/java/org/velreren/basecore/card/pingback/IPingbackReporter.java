package org.velreren.basecore.card.pingback;

/**
 * The app's reporter of merged card pingbacks, registered with MergePingBack.
 */
public interface IPingbackReporter {
}
