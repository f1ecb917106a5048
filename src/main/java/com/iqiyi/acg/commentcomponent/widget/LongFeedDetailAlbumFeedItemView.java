/*
 * A titled, horizontally scrolling list of the feeds in one album. The constructor sets up the
 * RecyclerView with a horizontal layout manager, two spacing decorations and an
 * AlbumFeedListChildAdapter, and adds the host's album scroll listener when the host is
 * LongFeedDetailActivity. setData fills the title and adapter, hides the whole view when there is
 * nothing to show, and scrolls to the feed whose id matches the host's FeedIdProvider. loadMore
 * appends a further page to the stored model, so a non-null model must have come from setData
 * first. A title tap notifies the host and routes to an album detail page.
 */
package com.iqiyi.acg.commentcomponent.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.callback.AlbumFeedActionListener;
import com.iqiyi.acg.commentcomponent.callback.FeedIdProvider;
import com.iqiyi.acg.commentcomponent.activity.LongFeedDetailActivity;
import com.iqiyi.acg.commentcomponent.adapter.AlbumFeedListChildAdapter;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.dataloader.beans.community.AlbumFeedModel;
import com.iqiyi.dataloader.beans.community.FeedModel;

public class LongFeedDetailAlbumFeedItemView extends FrameLayout {
  TextView titleView;

  RecyclerView feedList;

  /**
   * The model from the last setData call; loadMore and the title click handler both read it.
   */
  AlbumFeedModel albumFeed;

  AlbumFeedListChildAdapter adapter;
  LinearLayoutManager layoutManager;

    public LongFeedDetailAlbumFeedItemView(@NonNull Context context) {
        this(context, null);
    }

    public LongFeedDetailAlbumFeedItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongFeedDetailAlbumFeedItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_longfeed_detail_albumlistitem, this, true);
        initViews(context);
    }

    void initViews(final Context context) {
        titleView = (TextView)findViewById(R.id.feedlist_title);
        feedList = findViewById(R.id.album_feed_list);
        layoutManager = new LinearLayoutManagerWorkaround(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        feedList.setLayoutManager(layoutManager);

        feedList.addItemDecoration(new SpaceItemDecoration(0, DisplayUtils.dpToPxSafe(context, 8.0F), 3));
        // RecyclerView adds up the offsets of every decoration it holds, so both 8dp decorations
        // apply to each item.
        feedList.addItemDecoration(new SpaceItemDecoration(0, DisplayUtils.dpToPxSafe(context, 8.0F), 0));

        adapter = new AlbumFeedListChildAdapter();
        feedList.setAdapter(adapter);

        // This listener is registered once, here; setScrollListener can add more, and nothing in
        // this class removes any of them.
        if(getContext() instanceof LongFeedDetailActivity) {
            feedList.addOnScrollListener(((LongFeedDetailActivity) getContext()).getAlbumOnScrollListener());
        }

        titleView.setOnClickListener(new OnClickListener() { @Override public void onClick(View view) {
            // The host is told about the tap first, whether or not album data is present.
            if (getContext() instanceof AlbumFeedActionListener) {
                ((AlbumFeedActionListener) getContext()).longFeedDetailAlbumFeedItemViewTitleClick();
            }

            // Routing needs a stored album with a non-empty uid; the album id goes into the bundle
            // under ALBUM_ID as a string.
            if(albumFeed != null && albumFeed.getAlbum() != null && !TextUtils.isEmpty(albumFeed.getAlbum().getId()+"")
                    && !TextUtils.isEmpty(albumFeed.getAlbum().getUid())){
                Bundle bundle = new Bundle();
                bundle.putString("ALBUM_ID", "" + albumFeed.getAlbum().getId());
                Router.route(getContext(), "album_detail", bundle);
            }
        } });


    }

    public void setData(AlbumFeedModel albumFeed) {
        setData(albumFeed, null);
    }

    /**
     * A null listener is ignored; each non-null one is added on top of any already registered.
     */
    public void setScrollListener(final RecyclerView.OnScrollListener scrollListener){
        if(feedList != null && scrollListener != null){
            feedList.addOnScrollListener(scrollListener);
        }
    }

    public void setData(AlbumFeedModel albumFeed, final RecyclerView.OnScrollListener scrollListener) {
        setScrollListener(scrollListener);
        this.albumFeed = albumFeed;
        // The view is hidden when the model or its album is null or the feed list is empty;
        // nothing after this point runs in that case.
        boolean isHidden = this.albumFeed == null || this.albumFeed.getAlbum() == null || CollectionUtils.isEmpty(this.albumFeed.getFeeds());
        setVisibility(isHidden ? View.GONE : View.VISIBLE);

        if (isHidden) {
            return;
        }

        titleView.setText(this.albumFeed.getAlbum().getTitle());
        // The adapter gets the full feed list on every call.
        adapter.changeData(this.albumFeed.getFeeds());

        // Finds the index of the currently open feed by comparing ids as strings.
        if (!CollectionUtils.isEmpty(this.albumFeed.getFeeds()) && getContext() instanceof FeedIdProvider) {
            int curPosition = -1;
            for (int i = 0; i < this.albumFeed.getFeeds().size(); i++) {
                FeedModel feedModel = (FeedModel) this.albumFeed.getFeeds().get(i);
                if (TextUtils.equals("" + ((FeedIdProvider)getContext()).getFeedId(), "" + feedModel.getFeedid())) {
                    curPosition = i;
                    break;
                }
            }

            // The index -1 means no match, and index 0 is skipped; for example, a match at index 4
            // scrolls the list to 4.
            if (curPosition > 0) {
                feedList.scrollToPosition(curPosition);
            }
        }
    }

    /**
     * isEnd is taken from the new page and the totals are summed, so 10 plus 10 gives 20, then its
     * feeds are appended to the adapter. Title and visibility are not updated here.
     */
    public void loadMore(AlbumFeedModel otherAlbumFeed){
        albumFeed.setIsEnd(otherAlbumFeed.isIsEnd());
        albumFeed.setTotal(albumFeed.getTotal() + otherAlbumFeed.getTotal());
        adapter.addData(otherAlbumFeed.getFeeds());
    }
}
