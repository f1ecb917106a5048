package com.iqiyi.acg.comic.creader.core.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.core.ISeekCallback;
import com.iqiyi.acg.comic.creader.toolbar.VerticalSeekBar;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The reader's right-hand page bar follows the page shown: the first page at the top, the last at
 * the bottom.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicReaderToolRightSeekBarTest {

    @Test
    public void theBarFollowsThePageShownAlsoOnTheMiddlePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        VerticalSeekBar bar = new VerticalSeekBar(activity);
        bar.setId(R.id.right_seek_bar);
        root.addView(bar);
        activity.setContentView(root);
        ComicReaderToolRightSeekBar seekBar = new ComicReaderToolRightSeekBar("1", root, new ISeekCallback() {
            @Override
            public void onProgressChanged(int progress) {
            }

            @Override
            public void onDrag() {
            }
        });
        EpisodeItem episode = new EpisodeItem();
        episode.pageCount = 19;
        seekBar.setCurrentEpisode(episode);

        seekBar.setCurrentPageIndex(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15, bar.getProgress());

        // Page 9 of pages 0..18 is the middle one.
        seekBar.setCurrentPageIndex(9);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, bar.getProgress());
    }
}
