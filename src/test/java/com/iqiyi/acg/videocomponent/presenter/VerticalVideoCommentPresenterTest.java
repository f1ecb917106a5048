package com.iqiyi.acg.videocomponent.presenter;

import static org.junit.Assert.assertSame;

import com.iqiyi.dataloader.beans.comment.FlatAllCommentListBean;

import org.junit.Test;

/**
 * The comment page of the vertical video player.
 */
public class VerticalVideoCommentPresenterTest {

    @Test
    public void aCommentPageWithoutAListReachesThePanelAsItCame() throws Exception {
        FlatAllCommentListBean page = new FlatAllCommentListBean(null, 0, true);

        assertSame(page, VerticalVideoCommentPresenter.markChildEnd(page));
    }
}
