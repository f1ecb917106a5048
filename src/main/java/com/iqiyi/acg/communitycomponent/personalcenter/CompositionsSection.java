/*
 * Shows a user's comics in a three-column grid on the personal center page, with a count title and
 * a "more" button. The constructor finds the child views, builds the adapter and grid, and keeps
 * the whole section hidden until bindData gets a list. bindData shows at most three comics and
 * shows the "more" button only when the list has more than three. Clicks on "more" and the
 * adapter's pingback events go to one CompositionsListener, set through setListener.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.common.FixedMarginItemOffsetDecoration;
import com.iqiyi.commonwidget.detail.utils.GridLayoutManagerWorkaround;
import com.iqiyi.dataloader.beans.ComicList;

import java.util.List;

public class CompositionsSection implements View.OnClickListener {
    private ViewGroup container;
    private ViewGroup moreButton;
    private TextView countText;
    private RecyclerView recyclerView;

    private AuthorCompositionsAdapter adapter;
    private int itemWidth;

    private CompositionsListener listener;

    /**
     * The listener is read when each event fires, not when the adapter is built, so setListener
     * can be called after construction and still receive pingbacks.
     */
    public CompositionsSection(ViewGroup parent, String userId) {
        container = parent;
        container.setVisibility(View.GONE);
        moreButton = parent.findViewById(R.id.composition_more);
        moreButton.setOnClickListener(this);
        itemWidth = AuthorCompositionsAdapter.getItemWidth(AppGlobals.appContext);
        countText = parent.findViewById(R.id.title_compositions_count);
        recyclerView = parent.findViewById(R.id.recycler_compositions);
        adapter = new AuthorCompositionsAdapter(itemWidth, (block, rseat, block_id, item_id, card_id, subscript) -> {
            if (listener != null) {
                listener.onSendCompositionPingback(block, rseat, block_id, item_id, card_id, subscript);
            }
        }, false);
        // Three spans give three comics per row, which matches the three-item limit in bindData.
        GridLayoutManager layoutManager = new GridLayoutManagerWorkaround(AppGlobals.appContext, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Its span count of 3 must match the grid above, and it uses the adapter's item spacing
        // with zero extra margin.
        recyclerView.addItemDecoration(new FixedMarginItemOffsetDecoration(
                3, AuthorCompositionsAdapter.getItemSpacing(AppGlobals.appContext),
                DisplayUtils.dpToPxSafe(AppGlobals.appContext, 0)));
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onClickMoreComposition();
        }
    }

    public void setListener(CompositionsListener listener) {
        this.listener = listener;
    }

    public int getCompositionCount() {
        int count = 0;
        if (adapter != null) {
            count = adapter.getComicCount();
        }
        return count;
    }

    /**
     * A null list hides the section. An empty list leaves visibility as it was but sets the count
     * to "0". For example, five comics show the first three, show the "more" button and set the
     * count text to "5".
     */
    public void bindData(ComicList comicList) {
        if (comicList != null) {
            if (comicList.comics.size() > 0) {
                List<ComicList.Comic> datas;
                if (comicList.comics.size() > 3) {
                    // subList returns a view over the first three entries of the original list,
                    // not a separate copy.
                    datas = comicList.comics.subList(0, 3);
                    moreButton.setVisibility(View.VISIBLE);
                } else {
                    datas = comicList.comics;
                    moreButton.setVisibility(View.GONE);
                }
                adapter.replaceComics(datas);
                container.setVisibility(View.VISIBLE);
            }
            countText.setText("" + comicList.comics.size());
        } else {
            container.setVisibility(View.GONE);
        }
    }

    public void setUserId(String id) {
    }

    public interface CompositionsListener {
        void onClickMoreComposition();

        void onSendCompositionPingback(String block, String rseat, String block_id, String item_id, String card_id, String subscript);
    }
}
