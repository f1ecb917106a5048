/*
 * Shows an author's related works in a horizontal list, with a count title and a "more" button.
 * The section stays hidden from construction until bindData receives a non-empty list. Clicks on
 * "more" and the adapter's pingback events go to one RelatedWorksListener, which is read when each
 * event fires, so it can be set after construction.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.dataloader.beans.RelatedWorks;

public class RelatedWorksSection implements View.OnClickListener {
    private ViewGroup container;
    private ViewGroup moreButton;
    private TextView countText;
    private RecyclerView recyclerView;

    private AuthorRelatedWorksAdapter adapter;

    private RelatedWorksListener listener;

    public RelatedWorksSection(ViewGroup parent, String userId) {
        container = parent;
        container.setVisibility(View.GONE);
        moreButton = parent.findViewById(R.id.related_works_more);
        moreButton.setOnClickListener(this);
        countText = (TextView) parent.findViewById(R.id.title_related_works_count);
        recyclerView = parent.findViewById(R.id.recycler_related_works);
        // The second argument is 106 dp converted to pixels for the current screen density.
        adapter = new AuthorRelatedWorksAdapter(false, DisplayUtils.dpToPxSafe(AppGlobals.appContext, 106),
                (block, rseat, block_id, item_id, card_id, subscript) -> {
                    if (listener != null) {
                        listener.onSendRelatedWorksPingback(block, rseat, block_id, item_id, card_id, subscript);
                    }
                });
        LinearLayoutManager layoutManager = new LinearLayoutManagerWorkaround(
                AppGlobals.appContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onClickMoreRelatedWorks();
        }
    }

    public void setListener(RelatedWorksListener listener) {
        this.listener = listener;
    }

    /**
     * A null or empty list leaves the section as it was, hidden if it was never filled. The "more"
     * button follows the count field, not the list size: count 8 with five listed works shows it,
     * and count 5 hides it.
     */
    public void bindData(RelatedWorks relatedWorks) {
        if (relatedWorks != null && !CollectionUtils.isEmpty(relatedWorks.list)) {
            if (relatedWorks.count > 5) {
                moreButton.setVisibility(View.VISIBLE);
            } else {
                moreButton.setVisibility(View.GONE);
            }
            adapter.replaceWorks(relatedWorks.list);
            recyclerView.setVisibility(View.VISIBLE);
            container.setVisibility(View.VISIBLE);
        }
    }

    public void setUserId(String id) {
    }

    public interface RelatedWorksListener {
        void onClickMoreRelatedWorks();

        void onSendRelatedWorksPingback(String block, String rseat, String block_id, String item_id, String card_id, String subscript);
    }
}
