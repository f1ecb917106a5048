/*
 * Plain holder of public fields: an ad priority, one coordinate, a map from integer keys to
 * coordinates, and a listener. toString prints the priority together with the name that
 * AdPriorityType.getName returns for it.
 */
package com.iqiyi.video.qyplayersdk.cupid.cooperate;

import java.util.Map;

public class CooperateConfig {
    public int adPriority;
    public AdCoordinate adCoordinate;
    public Map<Integer, AdCoordinate> multiCoordinateMap;
    public CooperateListener  cooperateListener;
    @Override
    public String toString() {
        return "adPriority: " + adPriority + "(" + AdPriorityType.getName(adPriority) + "), adCoordinate: "
                + adCoordinate + ", multiCoordinateMap: " + multiCoordinateMap + ", cooperateListener: " + cooperateListener;
    }
}
