package kale.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The checkable image button tells its listener only real changes and shows the checked state. */
@RunWith(RobolectricTestRunner.class)
public class SelectorImageButtonTest {

    @Test
    public void onlyRealChangesReachTheListener() {
        SelectorImageButton button = new SelectorImageButton(RuntimeEnvironment.getApplication());
        final List<Boolean> heard = new ArrayList<>();
        button.setOnCheckedChangeListener(new SelectorImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SelectorImageButton buttonView, boolean isChecked) {
                heard.add(isChecked);
            }
        });

        button.setChecked(true);
        button.setChecked(true);
        button.toggle();
        assertEquals(Arrays.asList(true, false), heard);

        button.setChecked(true);
        button.refreshDrawableState();
        assertTrue(Arrays.toString(button.getDrawableState()),
                Arrays.binarySearch(sorted(button.getDrawableState()), android.R.attr.state_checked) >= 0);
    }

    private static int[] sorted(int[] states) {
        int[] copy = states.clone();
        Arrays.sort(copy);
        return copy;
    }
}
