package com.velreren.qyui.style.render.qyui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.widget.TextView;

import com.velreren.qyui.res.ResBundle;
import com.velreren.qyui.res.ResVersion;
import com.velreren.qyui.style.theme.ThemeInitialization;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The style kit as the other parts use it: QyUi set up with a fallback theme, then a view styled
 * by the name of a css of that theme.
 */
@RunWith(RobolectricTestRunner.class)
public class QyUiTest {
    private static final String THEME = "{\"code\":0,\"data\":{\"name\":\"base_layout\",\"version\":\"1\","
            + "\"css_token\":{\"$brand\":\"color:#00FF00\"},"
            + "\"csses\":{\"title\":{\"value\":{\"color\":\"#FF0000\"}},"
            + "\"link\":{\"value\":{\"color\":\"$brand\"}}}}}";

    private Context context;

    private static ResBundle bundle(final String name, final String json) {
        return new ResBundle() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public ResVersion getVersion() {
                return new ResVersion("1");
            }

            @Override
            public byte[] getData() {
                return json.getBytes(StandardCharsets.UTF_8);
            }
        };
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        QyUi.initialize(context, null,
                new ThemeInitialization.Builder().setFallback(bundle("base_layout", THEME)).build(), null, null);
    }

    @Test
    public void renderGivesTheViewTheColourOfTheCss() {
        assertNotNull(QyUi.getStyleSet(context, "title"));

        TextView view = new TextView(context);
        new ViewStyleRenderer().render2(view, "title");

        assertEquals(0xFFFF0000, view.getCurrentTextColor());
    }

    @Test
    public void aColourNamingATokenTakesTheTokensValue() {
        TextView view = new TextView(context);
        new ViewStyleRenderer().render2(view, "link");

        assertEquals(0xFF00FF00, view.getCurrentTextColor());
    }

    @Test
    public void aCssTheThemeLacksLeavesTheViewAsItWas() {
        TextView view = new TextView(context);
        view.setTextColor(0xFF00FF00);
        new ViewStyleRenderer().render2(view, "no_such_css");

        assertEquals(0xFF00FF00, view.getCurrentTextColor());
    }
}
