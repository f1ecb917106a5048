package com.iqiyi.acg.comic.creader.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.iqiyi.acg.comic.R;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The reader's page seek bar follows the page of the episode it is bound to.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderSeekBarControllerTest {

    private static EpisodeItem episode(String id, int authStatus) {
        EpisodeItem item = new EpisodeItem();
        item.episodeId = id;
        item.authStatus = authStatus;
        return item;
    }

    @Test
    public void theSeekBarFollowsThePageAgainAfterAPaidEpisode() {
        Application app = RuntimeEnvironment.getApplication();
        FrameLayout root = new FrameLayout(app);
        SeekBar seekBar = new SeekBar(app);
        seekBar.setId(R.id.sk_read_seekbar);
        root.addView(seekBar);
        ReaderSeekBarController controller = new ReaderSeekBarController("1001", root, null);
        EpisodeItem free = episode("2001", EpisodeItem.AUTH_STATUS_FREE);

        controller.bindEpisode(free, 40);
        controller.bindEpisode(episode("2002", EpisodeItem.AUTH_STATUS_UNPAID), 40);
        controller.bindEpisode(free, 40);
        controller.setProgressValue(10);

        assertEquals(10, seekBar.getProgress());
    }
}
