package org.velreren.basecard.v3.page;

/** Told when a page's data set has changed. */
public interface IDataSetObserver {
    void onChanged();
}
