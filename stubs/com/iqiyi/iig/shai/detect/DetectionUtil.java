/* Stand-in for the detection SDK's helpers (a native inference library, not rebuilt). */
package com.iqiyi.iig.shai.detect;

import java.util.HashSet;
import java.util.Set;

public class DetectionUtil {
    /**
     * The features a sticker's action needs, the action id being a mask of DetectionFeature ids
     * (as the features' ids are single bits).
     */
    public static Set<DetectionFeature> getFeatureFromActionId(long actionId) {
        Set<DetectionFeature> features = new HashSet<>();
        for (DetectionFeature feature : DetectionFeature.values()) {
            long id = feature.featureId;
            if (id != 0 && (actionId & id) == id) {
                features.add(feature);
            }
        }
        return features;
    }
}
