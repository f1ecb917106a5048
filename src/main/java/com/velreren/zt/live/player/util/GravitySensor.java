package com.velreren.zt.live.player.util;

import android.app.Activity;
import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Turns the device's tilt into screen turns for the player. Models: 0 normal (a tilt to the side
 * asks for landscape, upright asks for portrait), 1 locked (only the landscape side turns are
 * told), 2 active (a side tilt forces landscape). A turn is told once per change of side.
 */
public class GravitySensor {
    public static final int MODEL_NORMAL = 0;
    public static final int MODEL_LOCKED = 1;
    public static final int MODEL_ACTIVE = 2;

    private static final int SIDE_NONE = 0;
    private static final int SIDE_PORTRAIT = 1;
    private static final int SIDE_LANDSCAPE = 2;
    private static final int SIDE_REVERSE_LANDSCAPE = 3;

    private final Context context;
    private GravityListener gravityListener;
    private OrientationEventListener orientationListener;
    private int gravityModel = MODEL_NORMAL;
    private int side = SIDE_NONE;

    public GravitySensor(Context context) {
        this.context = context;
    }

    public void setGravityListener(GravityListener gravityListener) {
        this.gravityListener = gravityListener;
    }

    /** Starts listening to the tilt while the activity lives; the listener is built once. */
    public void attach(Activity activity) {
        if (orientationListener == null) {
            orientationListener = new OrientationEventListener(context) {
                @Override
                public void onOrientationChanged(int orientation) {
                    onOrientation(orientation);
                }
            };
        }
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
    }

    public void enterLockedModel() {
        gravityModel = MODEL_LOCKED;
    }

    public void enterNormalModel() {
        gravityModel = MODEL_NORMAL;
    }

    public void enterActiveModel() {
        gravityModel = MODEL_ACTIVE;
    }

    public int getGravityModel() {
        return gravityModel;
    }

    void onOrientation(int orientation) {
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        int newSide;
        if (orientation <= 30 || orientation >= 330) {
            newSide = SIDE_PORTRAIT;
        } else if (orientation >= 240 && orientation <= 300) {
            newSide = SIDE_LANDSCAPE;
        } else if (orientation >= 60 && orientation <= 120) {
            newSide = SIDE_REVERSE_LANDSCAPE;
        } else {
            return;
        }
        if (newSide == side) {
            return;
        }
        int oldSide = side;
        side = newSide;
        if (gravityListener == null) {
            return;
        }
        boolean wasLandscape = oldSide == SIDE_LANDSCAPE || oldSide == SIDE_REVERSE_LANDSCAPE;
        if (newSide == SIDE_PORTRAIT) {
            if (gravityModel == MODEL_NORMAL) {
                gravityListener.onSensorPortrait();
            }
        } else {
            if (wasLandscape) {
                gravityListener.onLandscapeReverse(newSide == SIDE_REVERSE_LANDSCAPE);
            } else if (gravityModel == MODEL_ACTIVE) {
                gravityListener.onSensorLandscapeForced();
            } else if (gravityModel == MODEL_NORMAL) {
                gravityListener.onSensorLandscape();
            }
        }
    }

    public interface GravityListener {
        void onSensorLandscape();

        void onSensorPortrait();

        void onSensorLandscapeForced();

        void onLandscapeReverse(boolean reverse);
    }
}
