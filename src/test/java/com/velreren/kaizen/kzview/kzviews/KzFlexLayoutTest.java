package com.velreren.kaizen.kzview.kzviews;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.flexbox.FlexboxLayout;
import com.velreren.kaizen.kzview.attrs.AttrValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/** A flex child's wrap-before attribute (key 41) is a type-7 flag: 1 wraps the child before. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class KzFlexLayoutTest {

    private static FlexboxLayout.LayoutParams bindChild(AttrValue wrapBefore, boolean wrappedBefore) {
        KaizenView<View, ?> child = new KaizenView<>();
        Map<Integer, AttrValue> attrs = new HashMap<>();
        attrs.put(41, wrapBefore);
        child.setAttrs(attrs);
        child.setLayoutParams(new KzFlexLayout<>());
        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(10, 10);
        lp.setWrapBefore(wrappedBefore);
        ((KzFlexLayout.KzFlexLayoutLayoutParams) (Object) child.getLayoutParams())
                .bindView(new View(RuntimeEnvironment.getApplication()), lp, null);
        return lp;
    }

    @Test
    public void flagOneWrapsTheChildBefore() {
        assertTrue(bindChild(new AttrValue(7, (byte) 1), false).isWrapBefore());
    }

    @Test
    public void flagZeroOnFreshParamsWritesNothing() {
        // false is the params' default, so the flag marks nothing to bind and the view's wrap stays.
        assertTrue(bindChild(new AttrValue(7, (byte) 0), true).isWrapBefore());
        assertFalse(bindChild(new AttrValue(7, (byte) 0), false).isWrapBefore());
    }

    @Test
    public void anAttributeOfAnotherTypeIsIgnored() {
        assertTrue(bindChild(new AttrValue(1, 0), true).isWrapBefore());
    }
}
