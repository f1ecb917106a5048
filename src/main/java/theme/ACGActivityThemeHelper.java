package theme;

import android.app.Activity;

import com.iqiyi.acg.runtime.baseutils.ScreenUtils;

/**
 * The window step a page runs before super.onCreate when it is no AcgBaseCompatActivity (that base
 * runs the same step first): a translucent window has its orientation lock lifted. The page's own
 * theme (the manifest's) stays.
 */
public class ACGActivityThemeHelper {

    public static void applyTheme(Activity activity) {
        ScreenUtils.fixTranslucentOrientation(activity);
    }
}
