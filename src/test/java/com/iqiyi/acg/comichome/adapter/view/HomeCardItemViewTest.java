package com.iqiyi.acg.comichome.adapter.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/**
 * Home cards bind the texts the content server sends: a tag made only of commas and a
 * description of very short lines.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeCardItemViewTest {

    private static FragmentActivity home() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void aTagOfOnlyCommasIsHidden() {
        HomeCardItemView_307 card = new HomeCardItemView_307(home(), null);

        card.setTag(",");

        assertEquals(View.GONE, card.tagView.getVisibility());
    }

    @Test
    public void aDescriptionOfShortLinesIsCut() {
        HomeCardItemView_306 card = new HomeCardItemView_306(home(), null);
        card.descriptionView.setMaxLines(2);

        card.setDescription("a\nb\nc");

        assertTrue(card.descriptionView.getText().toString().endsWith("全文"));
    }
}
