package com.velreren.baselib.utils.device;

import org.velreren.folddevicetools.FoldDeviceTool;

/**
 * The fold screen check under the name the player's callers use: the checks are
 * FoldDeviceTool's (isFoldDevice(context), evaluated once).
 */
public class FoldScreenDetector extends FoldDeviceTool {
}
