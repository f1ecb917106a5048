/* Stand-in for the ad SDK's tracking callback (told of a creative's tracking result); the SDK's internals are not rebuilt. */
package com.norvabex.ads.internal.common;

public interface TrackingCallback {
}
