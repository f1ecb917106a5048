package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.download;

import android.content.Context;
import android.widget.FrameLayout;

import com.iqiyi.dataloader.beans.video.EpisodeModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The download panel takes episode list updates whether or not it is open.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadViewTest {

    @Test
    public void episodeListUpdateAfterHideDoesNotCrash() {
        Context context = RuntimeEnvironment.getApplication();
        DownloadView view = new DownloadView(context, new FrameLayout(context));
        view.hideView();

        view.updateControl(32L, new ArrayList<EpisodeModel>());
    }
}
