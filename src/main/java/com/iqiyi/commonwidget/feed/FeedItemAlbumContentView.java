/*
 * Shows an album link with its title and reports the stored album id when the whole view is
 * tapped. setData hides the view when the id is empty or equals "0".
 */
package com.iqiyi.commonwidget.feed;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.commonwidget.R;

public class FeedItemAlbumContentView extends FrameLayout {

    private String albumId;
    private TextView titleView;
    private AlbumClickListener listener;

    public FeedItemAlbumContentView(@NonNull Context context) {
        this(context, null);
    }

    public FeedItemAlbumContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedItemAlbumContentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.feed_item_album_content_view_layout, this);
        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.album_title);
        // The title's maximum width is the screen width less 110dp. It is computed once, at
        // construction, and not recomputed later.
        titleView.setMaxWidth(ScreenUtils.getScreenWidth() - DisplayUtils.dpToPxSafe(getContext(), 110f));
        // The listener is read at click time, so it can be registered before or after setData; the
        // id reported is whatever setData stored last.
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onAlbumClick(albumId);
            }
        });
    }

    public void setIFeedItemAlbumContentListener(AlbumClickListener listener) {
        this.listener = listener;
    }

    public void setData(String albumId, String albumTitle) {
        // The id is stored before the check, so it is kept even when the view is hidden.
        this.albumId = albumId;
        if (TextUtils.isEmpty(albumId) || TextUtils.equals("0", albumId)) {
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);
        titleView.setText(albumTitle);
        // An empty title hides only the title text; the view itself stays visible.
        titleView.setVisibility(TextUtils.isEmpty(albumTitle) ? View.GONE : View.VISIBLE);
    }

    public interface AlbumClickListener {
        void onAlbumClick(String albumId);
    }
}
