package org.velreren.android.video.pay.wallet.scan.camera.open;

/**
 * Represents the physical camera on an Android device.
 */
public enum CameraFacing {

  /**
   * Facing the back of the device's display.
   */
  BACK,

  /**
   * Facing the front of the device's display.
   */
  FRONT
}
