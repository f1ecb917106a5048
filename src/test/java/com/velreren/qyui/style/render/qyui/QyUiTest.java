package com.velreren.qyui.style.render.qyui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velreren.qyui.res.ResBundle;
import com.velreren.qyui.res.ResVersion;
import com.velreren.qyui.screen.ScreenCompat;
import com.velreren.qyui.style.render.RoundColorDrawable;
import com.velreren.qyui.style.theme.ThemeInitialization;
import com.velreren.qyui.style.theme.ThemeLoader;
import com.velreren.qyui.style.theme.ThemeStyleRecordCenter;
import com.velreren.qyui.view.CombinedTextView;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
            + "\"globalCsses\":{\"light\":{\"$base_level1_CLR\":\"color:#111111\"},"
            + "\"dark\":{\"$base_level1_CLR\":\"color:#EEEEEE\"}},"
            + "\"csses\":{\"title\":{\"value\":{\"color\":\"#FF0000\"}},"
            + "\"body\":{\"value\":{\"color\":\"$base_level1_CLR\"}},"
            + "\"link\":{\"value\":{\"color\":\"$brand\"}},"
            + "\"design\":{\"value\":{\"font-size\":\"30px\"}},"
            + "\"panel\":{\"value\":{\"background-color\":\"#0000FF\"}},"
            + "\"card\":{\"value\":{\"background-color\":\"#0000FF\",\"border-radius\":\"16px\"}},"
            + "\"exact\":{\"value\":{\"font-size\":\"20pt\"}}}}}";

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
    public void setUp() throws Exception {
        // The kit's default instance lives as long as the process and keeps the theme it first
        // found; an earlier test class that styled a view (a snackbar) made it before this
        // initialization, as the app's start never does: each test starts without it ...
        Field instance = QyUi.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field byTheme = QyUi.class.getDeclaredField("instancesByTheme");
        byTheme.setAccessible(true);
        ((java.util.Map<?, ?>) byTheme.get(null)).clear();
        context = RuntimeEnvironment.getApplication();
        QyUi.initialize(context, null,
                new ThemeInitialization.Builder().setFallback(bundle("base_layout", THEME)).build(), null, null);
        // The kit loads the fallback on its worker too: the test goes on once that load stands,
        // so that no parse of the same theme runs beside the one that the first render asks for.
        for (int i = 0; i < 500 && ThemeLoader.INSTANCE.getCache("base_layout") == null; i++) {
            Thread.sleep(10);
        }
        // ... and in the light style, the app's own first state, whatever style an earlier test chose.
        QyUi.setThemeCurrentStyle2(context, ThemeStyleRecordCenter.THEM_LIGHT);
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
    public void theDarkStyleGivesTheDarkColoursUntilTheLightOneIsSetBack() {
        // As the alert dialog and the bottom menu switch to the dark style and back.
        assertEquals(0xFF111111, QyUi.getColor(context, "$base_level1_CLR"));
        TextView view = new TextView(context);
        new ViewStyleRenderer().render2(view, "body");
        assertEquals(0xFF111111, view.getCurrentTextColor());

        QyUi.setCurrentTheme(context, ThemeStyleRecordCenter.THEME_DARK);
        try {
            assertEquals(ThemeStyleRecordCenter.THEME_DARK, QyUi.getThemeCurrentStyle2(context));
            assertEquals(0xFFEEEEEE, QyUi.getColor(context, "$base_level1_CLR"));
            TextView dark = new TextView(context);
            new ViewStyleRenderer().render2(dark, "body");
            assertEquals(0xFFEEEEEE, dark.getCurrentTextColor());
        } finally {
            QyUi.setThemeCurrentStyle2(context, ThemeStyleRecordCenter.THEM_LIGHT);
        }
        assertEquals(0xFF111111, QyUi.getColor(context, "$base_level1_CLR"));
    }

    @Test
    public void theViewsOfAPopoverTakeTheirCssAndTheStyleItNames() {
        // As PopupOverView.renderWithSkin renders its views while the app stays light: by css name
        // alone, or with the popover's theme name ("dark"/"light").
        TextView text = new TextView(context);
        QyUi.with2(context).get(text).render("title");
        assertEquals(0xFFFF0000, text.getCurrentTextColor());

        TextView dark = new TextView(context);
        QyUi.with2(context).get(dark).render(ThemeStyleRecordCenter.THEME_DARK, "body");
        assertEquals(0xFFEEEEEE, dark.getCurrentTextColor());
        TextView light = new TextView(context);
        QyUi.with2(context).get(light).render(ThemeStyleRecordCenter.THEM_LIGHT, "body");
        assertEquals(0xFF111111, light.getCurrentTextColor());
        assertEquals(0xFF111111, QyUi.getColor(context, "$base_level1_CLR"));

        View background = new View(context);
        QyUi.with2(context).get(background).render("panel");
        assertEquals(0xFF0000FF, ((ColorDrawable) background.getBackground()).getColor());
    }

    @Test
    public void aRoundedCssOnAViewInAPopupWindowRoundsItsBackground() {
        // As in a popup: the view's parent is the root of its own window and has no background.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View card = new View(activity);
        root.addView(card);
        activity.getWindowManager().addView(root, new WindowManager.LayoutParams());

        QyUi.with2(context).get(card).render("card");

        assertTrue(card.getBackground() instanceof RoundColorDrawable);
        assertEquals(0xFF0000FF, ((RoundColorDrawable) card.getBackground()).getColor());
    }

    @Test
    public void aCombinedTextViewTakesTheCssOnItsText() {
        // The cards' meta lines (their CombinedTextView extends the kit's).
        CombinedTextView meta = new CombinedTextView(context);
        meta.setText("12 chapters");
        QyUi.with2(context).get(meta).render("title");

        assertEquals(0xFFFF0000, meta.getTextView().getCurrentTextColor());
    }

    @Test
    public void aFontSizeInDesignPixelsIsHalvedIntoDpAndOneInPtIsKept() {
        // A "px" of a css is half a dp (ScreenCompat.dpToPixelFloatRaw, at the density ScreenCompat keeps);
        // a "pt" is a screen pixel as it stands.
        float density = ScreenCompat.getDensity();
        TextView design = new TextView(context);
        new ViewStyleRenderer().render2(design, "design");
        assertEquals(15f * density, design.getTextSize(), 0.01f);

        TextView exact = new TextView(context);
        new ViewStyleRenderer().render2(exact, "exact");
        assertEquals(20f, exact.getTextSize(), 0.01f);
    }

    @Test
    public void aCssTheThemeLacksLeavesTheViewAsItWas() {
        TextView view = new TextView(context);
        view.setTextColor(0xFF00FF00);
        new ViewStyleRenderer().render2(view, "no_such_css");

        assertEquals(0xFF00FF00, view.getCurrentTextColor());
    }
}
