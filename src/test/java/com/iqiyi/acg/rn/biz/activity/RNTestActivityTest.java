package com.iqiyi.acg.rn.biz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.imagepicker.ui.ImageGridActivity;
import com.iqiyi.acg.rn.R;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.velreren.context.QyContext;

/**
 * The photo grid screen: with no photos the grid shows only its add cell, and tapping it opens the
 * image picker for more photos, telling it how many are already chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class RNTestActivityTest {

    @Test
    public void theAddCellOpensThePicker() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        RNTestActivity screen = Robolectric.buildActivity(RNTestActivity.class).setup().visible().get();
        RecyclerView grid = screen.findViewById(R.id.photo_layout);
        assertEquals(1, grid.getAdapter().getItemCount());

        View add = grid.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(add.performClick());
        ShadowActivity.IntentForResult started = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1006, started.requestCode);
        Intent intent = started.intent;
        assertEquals(ImageGridActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra(RNTestActivity.KEY_NUMBER_OF_SELECTED, -1));
        assertTrue(intent.getBooleanExtra(RNTestActivity.EXTRA_APPEND_PIC, false));
    }
}
