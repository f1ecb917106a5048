package com.velreren.share.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.velreren.share.R;
import com.velreren.share.state.ShareSessionState;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.corejar.deliver.share.ShareModuleData;
import org.velreren.context.QyContext;
import org.velreren.video.module.ModuleRegisterpassport;

/**
 * The many-picture poster page opens on the share data's official posters (title, page index);
 * in its highlight mode it opens on the highlight poster of the video being shared.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePosterMoreImageActivityTest {

    @Test
    public void opensOnTheOfficialPostersWithThePageIndex() {
        SharePosterMoreImageActivity screen = open(0);
        assertFalse(screen.isFinishing());
        assertEquals("官方海报", ((TextView) screen.findViewById(R.id.share_poster_title)).getText().toString());
        assertEquals("1/3", ((TextView) screen.findViewById(R.id.share_poster_view_page2_index_tv)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.share_poster_high_energy_select_layout).getVisibility());
    }

    @Test
    public void theHighlightModeOpensOnTheSharedVideosPoster() {
        SharePosterMoreImageActivity screen = open(1);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.share_poster_high_energy_select_layout).getVisibility());
        assertEquals(2, ((ViewPager2) screen.findViewById(R.id.share_poster_view_page2)).getCurrentItem());
    }

    private static SharePosterMoreImageActivity open(int mode) {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app); // as the app's start does
        SoLoader.setInTestMode(); // no native libraries here
        Fresco.initialize(app);
        ModuleRegisterpassport.registerModules(app, app.getPackageName());

        ArrayList<ShareModuleData.Poster> posters = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ShareModuleData.Poster poster = new ShareModuleData.Poster();
            poster.setTvid("tv" + i);
            poster.setVideoName("Night Train");
            poster.setPosterImage("http://127.0.0.1:1/poster" + i + ".png");
            poster.setTone("#336699");
            poster.setQrCode150("");
            posters.add(poster);
        }
        ShareModuleData data = new ShareModuleData();
        data.setId("tv2");
        if (mode == 1) {
            data.setHighEnergyPosters(posters);
        } else {
            data.setPosterList(posters);
        }
        ShareSessionState.getInstance().setModuleData(data);

        ShareBean bean = new ShareBean();
        bean.setShareBundle(new Bundle());
        Bundle bundle = new Bundle();
        bundle.putParcelable("bean", bean);
        Intent intent = new Intent(app, SharePosterMoreImageActivity.class).putExtra("bundle", bundle)
                .putExtra("SHARE_POSTER_PAGE_TYPE", mode);
        SharePosterMoreImageActivity screen = Robolectric.buildActivity(SharePosterMoreImageActivity.class, intent)
                .setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }
}
