package org.velreren.basecore.card.pingback;

/**
 * Makes the merged card pingbacks' report builders, registered with MergePingBack.
 */
public interface IReporterBuilderFactory {
}
