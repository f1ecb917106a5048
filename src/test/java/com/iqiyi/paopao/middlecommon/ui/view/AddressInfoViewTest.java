package com.iqiyi.paopao.middlecommon.ui.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The address card with no address asks its listener to add one when clicked. */
@RunWith(RobolectricTestRunner.class)
public class AddressInfoViewTest {

    @Test
    public void aClickWithoutAnAddressAsksToAddOne() {
        AddressInfoView view = new AddressInfoView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        view.onFinishInflate();
        final List<String> asked = new ArrayList<>();
        view.setListener(new AddressInfoView.AddressListener() {
            @Override
            public void onAddClick() {
                asked.add("add");
            }

            @Override
            public void onEditClick() {
                asked.add("edit");
            }
        });

        view.performClick();
        assertEquals(Collections.singletonList("add"), asked);
    }
}
