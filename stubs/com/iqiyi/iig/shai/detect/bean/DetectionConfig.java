/* Stand-in for the detection SDK's session settings (a native inference library, not rebuilt). */
package com.iqiyi.iig.shai.detect.bean;

import com.iqiyi.iig.shai.detect.DetectionFeature;
import com.iqiyi.iig.shai.detect.DetectionMode;

import java.util.Set;

public class DetectionConfig {
    /** The features to detect; null leaves detection off. */
    public Set<DetectionFeature> mFeatures;
    /** The SDK's libraries, as ARSession.initLibrary's JSON ({"files":[{"name","path"}]}). */
    public String mLibraryJson;
    public DetectionMode mDetectionMode = DetectionMode.VIDEO;
}
