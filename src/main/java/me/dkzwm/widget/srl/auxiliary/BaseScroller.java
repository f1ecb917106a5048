package me.dkzwm.widget.srl.auxiliary;

/**
 * A scroller's position, the last step's offsets and the distance it moved; a subclass moves it.
 */
public abstract class BaseScroller {
    /** The last recorded x and y. */
    protected final float[] position = new float[2];
    protected float deltaX;
    protected float deltaY;
    private float distance;

    public abstract void scrollBy(float toX, float toY);

    public void setDistance(float distance) {
        this.distance = distance;
    }
}
