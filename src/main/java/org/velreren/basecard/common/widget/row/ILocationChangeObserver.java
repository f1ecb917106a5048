package org.velreren.basecard.common.widget.row;

/**
 * A row that tells its listeners when it moves (see ILocationChangeListener).
 */
public interface ILocationChangeObserver {

    void addOffsetTopAndBottomListener(ILocationChangeListener listener);

    void removeOffsetTopAndBottomListener(ILocationChangeListener listener);
}
