package com.iqiyi.acg.commentcomponent.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.iqiyi.acg.componentmodel.control.BusinessBean;
import com.iqiyi.acg.componentmodel.control.ControlConfig;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.basemodel.Resource;
import com.iqiyi.acg.runtime.basemodel.Status;
import com.iqiyi.dataloader.beans.comment.CommentDetailModelV2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The reply page's first load: the page's control config decides whether replies are asked for at
 * all, and a root comment without an id is refused before any request.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentDetailViewModelTest {

    @Before
    public void setUp() {
        // The comment service's base URL, as the app's start chooses it.
        URLConstants.init(true);
    }

    private static ControlConfig commentConfig(boolean contentDisplay, boolean inputBox) {
        return new ControlConfig(null, null, new BusinessBean(inputBox, contentDisplay, true, false, false));
    }

    @Test
    public void hiddenContentEndsTheListWithoutRequest() {
        CommentDetailViewModel viewModel = new CommentDetailViewModel();
        CommentDetailModelV2.Comment root = new CommentDetailModelV2.Comment();
        root.id = "1001";
        viewModel.setComment(root);
        // Setting the config refreshes the list.
        viewModel.setControlConfig(commentConfig(false, false));

        Resource<?> result = viewModel.getRefreshLiveData().getValue();
        assertEquals(Status.NOMORE, result.getStatus());
        assertNull(result.getData());
        assertFalse(viewModel.isInputBoxEnable());
    }

    @Test
    public void rootCommentWithoutIdIsRefused() {
        CommentDetailViewModel viewModel = new CommentDetailViewModel();
        viewModel.setControlConfig(commentConfig(true, true));
        assertEquals(Status.ERROR, viewModel.getRefreshLiveData().getValue().getStatus());

        viewModel.loadMore();
        assertEquals(Status.ERROR, viewModel.getLoadMoreLiveData().getValue().getStatus());
    }
}
