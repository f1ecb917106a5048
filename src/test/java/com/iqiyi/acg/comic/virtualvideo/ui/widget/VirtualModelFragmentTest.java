package com.iqiyi.acg.comic.virtualvideo.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.comic.virtualvideo.R;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The virtual video's model picker: nothing in the app hosts it, so it is added to a page as the
 * style picker adds its sibling pages. Before the models have come, its arrows move nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class VirtualModelFragmentTest {

    @Before
    public void setUp() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void thePickerBuildsAndItsArrowsWaitForTheModels() {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VirtualModelFragment fragment = new VirtualModelFragment();
        page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();
        assertNotNull(root);
        RecyclerView list = root.findViewById(R.id.rv_model_fragment);
        assertNotNull(list.getLayoutManager());
        root.findViewById(R.id.iv_pre_model_fragment).performClick();
        root.findViewById(R.id.iv_next_model_fragment).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
