/* Stand-in for the face/body detection SDK's result callback (the SDK is a native inference library, not rebuilt). */
package com.iqiyi.iig.shai.detect;

public interface IDetectionCallBack {
    /** A detection result as JSON; answers whether the result was taken. */
    boolean OnDetect(String result);
}
