package com.iqiyi.acg.comic.creader.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The reader's reading history (what SwitcherFragment saves on every pause) and the episode bounds
 * the previous / next episode buttons check.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitcherViewModelTest {

    private static EpisodeItem episode(String id, boolean paid) {
        EpisodeItem item = new EpisodeItem();
        item.comicsId = "c1";
        item.episodeId = id;
        if (paid) {
            item.authStatus = EpisodeItem.AUTH_STATUS_UNPAID;
        }
        return item;
    }

    @Test
    public void historyFollowsTheChapterReadAndSkipsPaidOnes() {
        SwitcherViewModel viewModel = new SwitcherViewModel();

        viewModel.changeHistory(episode("e1", false));
        AcgHistoryItemData history = viewModel.getMAcgHistoryItemData();
        assertEquals("c1", history.comicId);
        assertEquals("e1", history.currentChapterId);
        assertEquals(1, history.readImageIndex);

        // Back on the same chapter the page read so far stays.
        history.readImageIndex = 7;
        viewModel.changeHistory(episode("e1", false));
        assertEquals(7, history.readImageIndex);

        // Another chapter starts at its first page; a paid one is never written.
        viewModel.changeHistory(episode("e2", false));
        assertEquals("e2", history.currentChapterId);
        assertEquals(1, history.readImageIndex);
        viewModel.changeHistory(episode("e3", true));
        assertEquals("e2", history.currentChapterId);

        // A paid chapter that the history already points at gives nothing to save.
        viewModel.setMCurrentEpisodeItem(episode("e2", true));
        assertNull(viewModel.getAcgHistoryItemForDB());
    }

    @Test
    public void episodeBoundsAndWithdrawComeFromTheDetail() {
        SwitcherViewModel viewModel = new SwitcherViewModel();
        assertFalse(viewModel.isFirstEpisode(episode("e1", false)));

        ComicDetailNBean detail = new ComicDetailNBean();
        detail.firstEpisodeId = "e1";
        detail.lastEpisodeId = "e9";
        viewModel.setMDetail(detail);
        assertTrue(viewModel.isFirstEpisode(episode("e1", false)));
        assertFalse(viewModel.isLastEpisode(episode("e1", false)));
        assertTrue(viewModel.isLastEpisode(episode("e9", false)));
        assertFalse(viewModel.isFirstEpisode(null));
        assertFalse(viewModel.isWithdraw());

        detail.onlineStatus = 10;
        assertTrue(viewModel.isWithdraw());
    }
}
