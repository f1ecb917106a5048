/* Stand-in for the detection SDK's mode (a native inference library, not rebuilt). */
package com.iqiyi.iig.shai.detect;

public enum DetectionMode {
    /** Frames of a running camera preview. */
    VIDEO,
    /** Single still images. */
    IMAGE
}
