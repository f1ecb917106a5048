package me.dkzwm.widget.srl.auxiliary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A touch scroller's step is measured from where the last step ended. */
public class TouchScrollerTest {

    @Test
    public void eachStepIsMeasuredFromTheLastTarget() {
        TouchScroller scroller = new TouchScroller();
        scroller.scrollBy(10f, 5f);
        scroller.scrollBy(25f, 0f);
        assertEquals(15f, scroller.deltaX, 0f);
        assertEquals(-5f, scroller.deltaY, 0f);
        assertArrayEquals(new float[]{25f, 0f}, scroller.position, 0f);
    }
}
