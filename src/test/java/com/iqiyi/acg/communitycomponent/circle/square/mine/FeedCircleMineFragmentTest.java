package com.iqiyi.acg.communitycomponent.circle.square.mine;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.dataloader.beans.feed.CircleVo;
import com.iqiyi.dataloader.beans.feed.CircleVoList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

import java.util.ArrayList;
import java.util.Collections;

import kotlin.Pair;

/**
 * The mine page of the circle square: it opens on the lists it is given, and the circles a
 * reload brings are shown in place of the loading view.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedCircleMineFragmentTest {

    @Before
    public void setUp() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        if (!Fresco.hasBeenInitialized()) {
            SoLoader.setInTestMode();
            Fresco.initialize(AppGlobals.appContext);
        }
        URLConstants.init(true);
    }

    @Test
    public void theCirclesOfAReloadAreShownOnAnEmptyPage() {
        AcgBaseCompatActivity activity = Robolectric.buildActivity(AcgBaseCompatActivity.class).setup().get();
        FeedCircleMineFragment fragment = new FeedCircleMineFragment(Collections.emptyList(), new ArrayList<>(), true, false);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.loading).getVisibility());

        CircleVo circle = new CircleVo(7, "circle7", "", "", "", 0, 0, 0, 0, 0, false, 0);
        fragment.onGetInitVoList(new Pair<>(new CircleVoList(Collections.singletonList(circle), true),
                new CircleVoList(Collections.singletonList(circle), true)));

        assertEquals(View.GONE, fragment.getView().findViewById(R.id.loading).getVisibility());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.join_circle_list).getVisibility());
    }
}
