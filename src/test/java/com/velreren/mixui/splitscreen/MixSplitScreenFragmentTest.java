package com.velreren.mixui.splitscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velreren.mixui.api.R;
import com.velreren.mixui.wrap.MixWrappedActivity;
import com.velreren.platform.mode.PlayerVersionChecker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A screen started from a wrapped screen opens in the split container (as MixWrappedActivity's
 * startActivity does through PlayerVersionChecker.startInContainer): its content shows on the
 * left, it reads the Intent's extras, and its finish() takes it out of the container again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MixSplitScreenFragmentTest {

    public static class DetailScreen extends MixWrappedActivity {
        static DetailScreen last;
        TextView title;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            last = this;
            title = new TextView(this);
            title.setText(getIntent().getStringExtra("title"));
            setContentView(title);
        }
    }

    private FragmentActivity host;
    private MixSplitScreenFragment split;
    private ViewGroup left;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        split = new MixSplitScreenFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, split).commitNow();
        left = host.findViewById(R.id.mix_split_left_container);
    }

    private DetailScreen open(String title) {
        Intent intent = new Intent(host, DetailScreen.class).putExtra("title", title);
        assertTrue(PlayerVersionChecker.startInContainer(false, split, intent, null));
        shadowOf(Looper.getMainLooper()).idle();
        return DetailScreen.last;
    }

    @Test
    public void aWrappedScreenOpensOnTheLeftWithItsExtrasAndLeavesOnFinish() {
        assertTrue(split.isLandscape());
        DetailScreen screen = open("chapter 2");

        assertTrue(screen.isWrapped());
        assertEquals("chapter 2", screen.title.getText().toString());
        assertEquals(1, left.getChildCount());
        assertSame(screen.title, ((ViewGroup) left.getChildAt(0)).getChildAt(0));

        screen.finish();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, left.getChildCount());
    }

    @Test
    public void aWrappedScreenOpensTheNextWrappedScreenBesideItAndLeavesOthersToTheHost() {
        DetailScreen first = open("chapter 1");

        first.startActivity(new Intent(host, DetailScreen.class).putExtra("title", "chapter 2"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, left.getChildCount());
        assertEquals("chapter 2", DetailScreen.last.title.getText().toString());
        assertNull(shadowOf(host).getNextStartedActivity());

        Intent plain = new Intent(host, FragmentActivity.class);
        first.startActivity(plain);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, left.getChildCount());
        assertEquals(FragmentActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
