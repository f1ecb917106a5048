/*
 * One entry in an album's feed list. It shows the feed title, or the description when the title is
 * empty, and marks itself selected when its feed id matches the id the host Context gives as a
 * FeedIdProvider. A click reports the feed id and a 1-based position to the host as an
 * AlbumFeedActionListener. The click handler reads the feed and position fields that setData
 * fills, so clicks are ignored until a non-null feed is set.
 */
package com.iqiyi.acg.commentcomponent.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.callback.FeedIdProvider;
import com.iqiyi.acg.commentcomponent.callback.AlbumFeedActionListener;
import com.iqiyi.dataloader.beans.community.FeedModel;

public class LongFeedDetailAlbumFeedChildItemView extends FrameLayout
{
    Context context;
    View itemView;
    TextView titleView;
    FeedModel feed;
    /**
     * Zero-based, as the caller passes it in; clicks report position + 1, so the first entry (0)
     * is reported as 1.
     */
    int position;
    /**
     * The id of the currently open feed, read from the host on each setData; it keeps its old
     * value when the host is not a FeedIdProvider.
     */
    String feedId;

    public LongFeedDetailAlbumFeedChildItemView(@NonNull Context context) {
        this(context, null);
    }

    public LongFeedDetailAlbumFeedChildItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongFeedDetailAlbumFeedChildItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        itemView = LayoutInflater.from(context).inflate(R.layout.view_longfeed_detail_albumfeed_childitem, this);
        initViews();

        setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                if (context != null && context instanceof AlbumFeedActionListener && feed != null) {
                    // Video feeds use the overload that carries the video info and send nothing
                    // when that info is null; other feeds send only the id and position.
                    if(feed.isVideo()){
                        if(feed.getVideoInfo() != null) {
                            ((AlbumFeedActionListener) context).longFeedDetailAlbumFeedItemViewItemClick("" + feed.getFeedid(), feed.getVideoInfo(), position + 1);
                        }
                    }else{
                        ((AlbumFeedActionListener) context).longFeedDetailAlbumFeedItemViewItemClick("" + feed.getFeedid(), position + 1);
                    }
                }
            }
        });
    }

    void initViews() {
        titleView = itemView.findViewById(R.id.album_feed_title);
    }

    public void setData(int position, FeedModel feed) {
        this.position = position;
        this.feed = feed;
        if (context != null && context instanceof FeedIdProvider) {
            feedId = ((FeedIdProvider)context).getFeedId();
        }

        // The entry is hidden when the feed is null or has neither a title nor a description; a
        // non-null feed still gets its text set below while hidden.
        setVisibility((feed == null || (TextUtils.isEmpty(feed.getTitle()) && TextUtils.isEmpty(feed.getDescription()))) ? View.GONE : View.VISIBLE);
        if (this.feed == null) {
            return;
        }

        titleView.setText((TextUtils.isEmpty(feed.getTitle()) ? feed.getDescription() : feed.getTitle()));
        // Both ids are compared as strings, so a stored feedId "123" selects the feed whose
        // numeric id is 123.
        titleView.setSelected(TextUtils.equals(feedId, "" + this.feed.getFeedid()));
    }
}
