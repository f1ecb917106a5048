package com.iqiyi.acg.videocomponent.activity.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.iqiyi.acg.componentmodel.control.BusinessBean;
import com.iqiyi.acg.componentmodel.control.ControlConfig;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.basemodel.Resource;
import com.iqiyi.acg.runtime.basemodel.Status;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The video page's comment tab: the page's control config decides whether comments are asked for
 * at all, and without an episode the list is refused before any request.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCommentViewModelTest {

    @Before
    public void setUp() {
        // The comment service's base URL, as the app's start chooses it.
        URLConstants.init(true);
    }

    private static ControlConfig commentConfig(boolean contentDisplay, boolean inputBox) {
        return new ControlConfig(null, null, new BusinessBean(inputBox, contentDisplay, true, false, false));
    }

    @Test
    public void hiddenCommentsShowAnEmptyListWithoutRequest() {
        VideoCommentViewModel viewModel = new VideoCommentViewModel();
        viewModel.setEpisodeId("2001");
        viewModel.setControlConfig(commentConfig(false, false));

        viewModel.refresh();

        Resource<?> result = viewModel.getComments().getValue();
        assertEquals(Status.EMPTY, result.getStatus());
        assertNull(result.getData());
        assertFalse(viewModel.isInputBoxEnable());
    }

    @Test
    public void noEpisodeIsRefused() {
        VideoCommentViewModel viewModel = new VideoCommentViewModel();
        viewModel.setControlConfig(commentConfig(true, true));

        viewModel.refresh();
        assertEquals(Status.ERROR, viewModel.getComments().getValue().getStatus());

        viewModel.loadMore();
        assertEquals(Status.ERROR, viewModel.getMoreComments().getValue().getStatus());
    }
}
