package com.iqiyi.danmaku.startopic.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.startopic.model.bean.StarTopicData.StarTopicItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A star's topic line: its name and text, a background from the two colours with their alpha
 * percentages, and a tap handed to the callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class StarTopicViewTest {

    @Test
    public void showsTheStarsLineOnItsGradientAndReportsTheTap() {
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        StarTopicView view = new StarTopicView(RuntimeEnvironment.getApplication());
        StarTopicItem star = new StarTopicItem();
        star.starName = "ann";
        star.content = "hello";
        star.textColor = "#FFFFFF";
        star.replyText = "reply";
        star.replyTextColor = "#00FF00";
        star.startColor = "#FF0000";
        star.startAlpha = 50;
        star.endColor = "#0000FF";
        star.endAlpha = 5;
        final StarTopicItem[] tapped = {null};
        view.setContainer(item -> tapped[0] = item);

        view.setStar(star);
        view.performClick();

        assertEquals("ann：", ((TextView) view.findViewById(R.id.star_danmaku_name)).getText().toString());
        assertEquals("hello", ((TextView) view.findViewById(R.id.star_danmaku_text)).getText().toString());
        // 50% is 0x80, 5% is 0x0D
        GradientDrawable background = (GradientDrawable) view.findViewById(R.id.star_danmaku).getBackground();
        assertArrayEquals(new int[]{0x80FF0000, 0x0D0000FF}, background.getColors());
        assertSame(star, tapped[0]);
    }
}
