/*
 * Treats the coordinates passed to scrollBy as absolute, turns each new point into per-axis deltas
 * from the last stored position, and then stores that point.
 */
package me.dkzwm.widget.srl.auxiliary;

public class TouchScroller extends BaseScroller {

    @Override
    public void scrollBy(float toX, float toY) {
        // Offsets are measured from the last recorded position
        float distanceX = toX - position[0];
        float distanceY = toY - position[1];
        setDistance(distanceX);
        deltaX = distanceX;
        deltaY = distanceY;
        position[0] = toX;
        position[1] = toY;
    }
}
