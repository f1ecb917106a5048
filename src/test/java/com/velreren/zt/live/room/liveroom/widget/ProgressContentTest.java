package com.velreren.zt.live.room.liveroom.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The loading, empty and error layer of a list, here made in code rather than from a layout. */
@RunWith(RobolectricTestRunner.class)
public class ProgressContentTest {

    @Test
    public void aLayerMadeInCodeShowsLoadingThenEmptyThenError() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressContent layer = new ProgressContent(activity);

        layer.showLoading();
        layer.showEmpty();
        assertEquals(View.VISIBLE, layer.getEmptyView().getVisibility());

        layer.showError();
        assertEquals(View.VISIBLE, layer.getErrorView().getVisibility());
        assertEquals(View.GONE, layer.getEmptyView().getVisibility());
    }
}
