package com.iqiyi.acg.runtime.baseutils;

import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The page tags a shown view finds by climbing its parents. */
@RunWith(RobolectricTestRunner.class)
public class RPageSourceUtilsTest {

    @Test
    public void aShownViewUnderNoTaggedParentHasNoPageOrSource() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView view = new TextView(activity);
        activity.setContentView(view);

        assertNull(RPageSourceUtils.getPageSourceTag(view));
        assertNull(RPageSourceUtils.getPageTag(view));
    }
}
