/*
 * Declares the commands that move a scroller and the setters that configure it: a relative move, a
 * reset, a move by distance, and values for mode, range, position, motion and a
 * ScrollState.ValueCurve. It declares no state of its own.
 */
package me.dkzwm.widget.srl.auxiliary;

/**
 * Setters and actions that drive a scroller.
 */
public interface ScrollDriver {
    void scrollBy(float toX, float toY);

    void reset();

    void to(float distance);

    void setMode(int model);

    void setMaxPosition(int maxPosition);

    void setRange(float range);

    void setPosition(float x, float y);

    void setStatus(int status);

    void setSpeed(float speed);

    void setVelocity(float velocity);

    void setInitialValue(float initialValue);

    void setFriction(float friction);

    void setDuration(int duration);

    void setTarget(float target);

    void setThreshold(float threshold);

    void setMinValue(float minValue);

    void setOffset(float offset);

    void setRatio(float ratio);

    void setCurve(ScrollState.ValueCurve curve);
}
