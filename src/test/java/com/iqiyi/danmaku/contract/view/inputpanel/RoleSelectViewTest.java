package com.iqiyi.danmaku.contract.view.inputpanel;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.google.gson.Gson;
import com.iqiyi.danmaku.danmaku.model.AvatarOfTvs;
import com.iqiyi.danmaku.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The send panel's role picker: each role's tag tells what unlocks it (none for a free role, the
 * score for a score role, the medal's name for a medal role), and the score row shows only while
 * a score role is offered.
 */
@RunWith(RobolectricTestRunner.class)
public class RoleSelectViewTest {

    @Before
    public void setUp() {
        // the role avatars are drawee views (Fresco, no native libraries here: SoLoader's test mode)
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void eachRoleIsTaggedByItsConditionAndTheScoreRowFollowsScoreRoles() {
        RoleSelectView view = new RoleSelectView(RuntimeEnvironment.getApplication(), null);
        AvatarOfTvs roles = new Gson().fromJson("{\"tvs\":[{\"tvId\":\"7\",\"avatars\":["
                + "{\"name\":\"free\",\"cond\":0},"
                + "{\"name\":\"scored\",\"cond\":1,\"score\":100},"
                + "{\"name\":\"medalled\",\"cond\":3,\"medalName\":\"star\"}]}]}", AvatarOfTvs.class);

        view.setRoles(roles.getActorList("1", "7"));
        layOut(view);

        RecyclerView list = view.findViewById(R.id.vp_role);
        assertEquals(3, list.getChildCount());
        TextView freeTag = list.getChildAt(0).findViewById(R.id.tv_score);
        TextView scoreTag = list.getChildAt(1).findViewById(R.id.tv_score);
        TextView medalTag = list.getChildAt(2).findViewById(R.id.tv_score);
        assertEquals(View.GONE, freeTag.getVisibility());
        assertEquals("100" + view.getContext().getString(R.string.score), scoreTag.getText().toString());
        assertEquals("star", medalTag.getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_score_label).getVisibility());

        view.resetRole();
        layOut(view);
        assertEquals(0, list.getChildCount());
        assertEquals(View.GONE, view.findViewById(R.id.tv_score_label).getVisibility());
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 600);
    }
}
