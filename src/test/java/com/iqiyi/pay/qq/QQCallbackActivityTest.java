package com.iqiyi.pay.qq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The QQ wallet's answer comes back on the callback scheme the QQ pay step names (the package plus
 * ".qwallet"): it opens the invisible callback page, which hands the intent to the wallet SDK. The
 * SDK is a stand-in with no QQ behind it, so no answer comes and nothing is paid.
 */
@RunWith(RobolectricTestRunner.class)
public class QQCallbackActivityTest {

    @Test
    public void theWalletsCallbackOpensTheInvisiblePageAndNoAnswerComes() {
        String scheme = RuntimeEnvironment.getApplication().getPackageName() + ".qwallet";
        Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "://pay?retCode=0"));
        ResolveInfo page = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(callback, 0);
        assertNotNull(page);
        assertEquals(QQCallbackActivity.class.getName(), page.activityInfo.name);

        QQCallbackActivity activity = Robolectric.buildActivity(QQCallbackActivity.class, callback).setup().get();
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        assertEquals(0f, params.alpha, 0f);
        assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, params.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // the stand-in hands back no response, so the page waits for one
        assertFalse(activity.isFinishing());
    }
}
