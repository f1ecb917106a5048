package com.iqiyi.acg.videocomponent.adapter;

import static org.junit.Assert.assertEquals;

import com.iqiyi.dataloader.beans.comment.CommentDetailModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The community video page's list: deleting the last comment leaves the no-comment row.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityVideoDetailAdapterTest {

    @Test
    public void deletingTheOnlyCommentShowsTheNoCommentRow() {
        CommunityVideoDetailAdapter adapter = new CommunityVideoDetailAdapter(null);
        CommentDetailModel.ContentListBean comment = new CommentDetailModel.ContentListBean();
        comment.setId("7001");
        adapter.addContentList(Collections.singletonList(comment));

        adapter.deleteComment("7001");

        assertEquals(1, adapter.getItemCount());
        assertEquals(CommunityVideoDetailAdapter.TYPE_COMMENT_EMPTY, adapter.getItemViewType(0));
    }
}
