package org.velreren.basecore.card.tool;

/**
 * Holds the id of an ad request's result (a page keeps it for the ads' frequency control).
 */
public interface IAdResultIdManager {

    void setResultId(int id);

    int getResultId();
}
