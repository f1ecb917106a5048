package org.velreren.basecore.card.model.statistics;

/**
 * Something that carries an event's pingback values.
 */
public interface IStatisticsGetter {

    EventStatistics getStatistics();
}
