/*
 * Holds four strings fixed at construction: a used size and its unit, then an available size and
 * its unit. The constructor takes its arguments in that same order, so swapping two arguments
 * silently swaps the stored values.
 */
package com.iqiyi.acg.biz.cartoon.model;

public class NotifyDSChangeEvent {
    public final String normalUsedSize;
    public final String usedUnit;
    public final String normalAvailableSize;
    public final String availableUnit;

    public NotifyDSChangeEvent(String normalUsedSize, String usedUnit, String normalAvailableSize, String availableUnit) {
        this.normalUsedSize = normalUsedSize;
        this.usedUnit = usedUnit;
        this.normalAvailableSize = normalAvailableSize;
        this.availableUnit = availableUnit;
    }

}
