package com.velreren.share.model.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.velreren.share.R;
import com.velreren.share.model.SharePosterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.QyContext;
import org.velreren.video.module.ModuleRegisterpassport;

/**
 * The poster share opens the poster screen with the share's poster data: the texts it carries
 * show, one it lacks is hidden; a share without its bundle closes the screen at once; a poster
 * without its picture does not leave the loading shown.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePosterActivityTest {

    @Test
    public void thePosterShareOpensThePosterWithItsTexts() {
        Bundle poster = new Bundle();
        poster.putString("post_img", "http://127.0.0.1:1/poster.png");
        poster.putString("post_title", "Night Train");
        poster.putString("post_tips", "scan to watch");
        poster.putString("post_tune", "#336699");
        poster.putString("post_code", "");
        SharePosterActivity screen = open(poster);

        assertFalse(screen.isFinishing());
        assertEquals("Night Train", ((TextView) screen.findViewById(R.id.poster_title)).getText().toString());
        assertEquals("scan to watch", ((TextView) screen.findViewById(R.id.share_poster_tips)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.poster_tag).getVisibility());
    }

    @Test
    public void aShareWithoutItsBundleClosesThePoster() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        bundle.putParcelable("bean", new ShareBean());
        Intent intent = new Intent(app, SharePosterActivity.class).putExtra("bundle", bundle);
        SharePosterActivity screen = Robolectric.buildActivity(SharePosterActivity.class, intent).create().get();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPosterWithoutItsPictureStopsTheLoading() {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        Bundle poster = new Bundle();
        poster.putString("post_img", ""); // as the share data parser leaves an absent picture
        poster.putString("post_title", "Night Train");
        poster.putString("post_tips", "");
        poster.putString("post_tune", "#336699");
        poster.putString("post_code", "");
        ShareBean bean = new ShareBean();
        bean.setShareBundle(poster);
        Bundle bundle = new Bundle();
        bundle.putParcelable("bean", bean);
        Intent intent = new Intent(app, SharePosterActivity.class).putExtra("bundle", bundle);
        SharePosterActivity screen = Robolectric.buildActivity(SharePosterActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, screen.findViewById(R.id.ll_poster_loading).getVisibility());
    }

    private SharePosterActivity open(Bundle poster) {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app); // as the app's start does
        SoLoader.setInTestMode(); // no native libraries here
        Fresco.initialize(app);
        ModuleRegisterpassport.registerModules(app, app.getPackageName()); // the passport module, as the start registers it
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareBean bean = new ShareBean();
        bean.setShareBundle(poster);

        SharePosterPlatform platform = new SharePosterPlatform();
        assertTrue(platform.canShare(host, bean));
        platform.doShare(host, bean);
        Intent sent = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(SharePosterActivity.class.getName(), sent.getComponent().getClassName());

        SharePosterActivity screen = Robolectric.buildActivity(SharePosterActivity.class, sent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }
}
