package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.application.AcgTinkerApplication;

import org.junit.Test;
import org.w3c.dom.Element;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The start, the host's part only: Robolectric stands in for the device. It creates the application
 * that the manifest names (Robolectric does that before this runs), starts the manifest's launcher
 * activity from the Intent that a launcher sends, follows the activities that it starts, prints which
 * activity shows and saves the screen, every window that shows drawn in its place, as
 * target/app-start.png.
 * Run with README's start command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AcgTinkerApplication.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // (no native libraries on the host: SoLoader's test mode, before the start loads React Native's)
        SoLoader.setInTestMode();
        String named = manifestApplication();
        System.out.println("[start] application: " + app.getClass().getName());
        if (named != null && !named.equals(app.getClass().getName())) {
            System.out.println("[start] the manifest's application " + named
                    + (classExists(named) ? " is in the build, but robolectric.properties names another"
                                          : " is not in the build yet (class missing: " + named + ")"));
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            System.out.println("[start] the manifest names no launcher activity");
            return;
        }
        Activity shown = null;
        Intent next = launch;
        for (int hop = 0; next != null && hop < 5; hop++) {
            ComponentName component = next.getComponent();
            if (component == null) {
                break;
            }
            Class<? extends Activity> type = activityClass(component.getClassName());
            if (type == null) {
                break;
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
            ShadowLooper.idleMainLooper();
            shown = controller.get();
            System.out.println("[start] started " + type.getName());
            next = shadowOf(app).getNextStartedActivity();
        }
        if (shown == null) {
            return;
        }
        System.out.println("[start] showing: " + shown.getClass().getName());
        View decor = shown.getWindow().getDecorView();
        int width = decor.getWidth() > 0 ? decor.getWidth() : 1080;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Every window that shows, from the bottom up as the window manager stacks them: each
        // activity's window with the windows it holds (its dialogs) over it, each at its place on the
        // screen, dimming what lies behind it when asked.
        List<View> added = WindowManagerGlobal.getInstance().getWindowViews();
        List<View> stacked = new ArrayList<>(added);
        stacked.sort(Comparator.comparingInt(window -> layer(added, window)));
        for (View window : stacked) {
            if (!window.isShown() || window.getWidth() == 0 || window.getHeight() == 0) {
                continue;
            }
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb(Math.round(params.dimAmount * 255), 0, 0, 0));
            }
            int[] at = new int[2];
            window.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            window.draw(canvas);
            canvas.restore();
            System.out.println("[start] window: " + params.getTitle() + " (type " + params.type + ") at " + at[0] + "," + at[1]
                    + " " + window.getWidth() + "x" + window.getHeight());
        }
        File png = new File("target/app-start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screen saved to " + png.getAbsolutePath());
    }

    /** Where a window lies: over the activity window of its token, in the order they were added. */
    private static int layer(List<View> added, View window) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        int base = added.indexOf(window);
        for (int i = 0; i < added.size(); i++) {
            WindowManager.LayoutParams other = (WindowManager.LayoutParams) added.get(i).getLayoutParams();
            if (other.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION && other.token != null
                    && other.token == params.token) {
                base = i;
                break;
            }
        }
        return base * 2 + (params.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION ? 0 : 1);
    }

    /** The application class that src/main/AndroidManifest.xml names. */
    private static String manifestApplication() throws Exception {
        Element application = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getElementsByTagName("application").item(0);
        return application == null ? null : application.getAttribute("android:name");
    }

    private static boolean classExists(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            System.out.println("[start] " + name + " is not in the build yet (class missing: " + name + ")");
            return null;
        }
    }
}
