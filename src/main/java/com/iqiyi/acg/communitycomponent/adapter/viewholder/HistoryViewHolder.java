/*
 * Shows up to eight history entries in a list inside a sticky layout, with a footer that opens the
 * full history when there are at least eight. Item clicks send comics to the reader and cartoons
 * to the video player, then report through the FeedItemActionListener. Exposure is reported on
 * every scroll and once after the first layout that has items, with one pingback per on-screen
 * child. Without a listener, navigation still happens but nothing is reported.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.HistoryItemAdapter;
import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.Router;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.StickyLinearLayout;
import com.iqiyi.commonwidget.feed.FeedItemActionListener;

import java.util.List;

public class HistoryViewHolder extends RecyclerView.ViewHolder {
    private StickyLinearLayout stickyLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private HistoryItemAdapter adapter;
    private FeedItemActionListener listener;

    public HistoryViewHolder(@NonNull View itemView) {
        super(itemView);
        stickyLayout = itemView.findViewById(R.id.sticky_view_common);
        initList(itemView.getContext());
    }

    private void initList(Context context) {
        recyclerView = itemView.findViewById(R.id.rv_history_common);
        // The layout manager comes from the layout XML, and this cast requires it to be a
        // LinearLayoutManager. reportVisibleItems depends on it.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addItemDecoration(new SpaceItemDecoration(0,
                DisplayUtils.dpToPxSafe(context, 6), 3));
        recyclerView.addItemDecoration(new SpaceItemDecoration(0,
                DisplayUtils.dpToPxSafe(context, 12), 2));

        adapter = new HistoryItemAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll event re-reports the entries on screen, so one entry can be
                // reported many times while the list moves.
                reportVisibleItems();
            }
        });
        RecyclerViewUtils.setOnItemClickListener(recyclerView, (clickedView, position) -> {
            AcgHistoryItemData data = adapter.getItemByPosition(position);
            // A position the adapter cannot resolve yields null, and the whole click is ignored.
            if (data == null) {
                return;
            }
            // Only COMIC and CARTOON navigate. Other types skip navigation but still report the
            // click below.
            if (data.type == AcgBizType.COMIC) {
                openReader(data.comicId, position);
            } else if (data.type == AcgBizType.CARTOON) {
                playVideo(data.comicId, false, 0);
            }
            if (listener != null) {
                PingbackManager2.PingbackBuilder builder = createReportBuilder(data.comicId, position, typeToString(data.type));
                // The pingback carries the inner list position, while onClick receives this
                // holder's own position in the outer adapter.
                listener.onClick(builder, getAdapterPosition());
            }
        });
    }

    private void bindMoreClick() {
        // The footer exists only after addFooterView, so no listener is set when it is absent.
        // Each call replaces the earlier click listener.
        if (stickyLayout.getFooterView() != null) {
            stickyLayout.getFooterView().setOnClickListener(v -> {
                March.newRequest("AcgHistoryComponent", itemView.getContext(), "ACTION_GET_HISTORY")
                        .build()
                        .send();
            });
        }
    }

    private void reportVisibleItems() {
        if (listener == null) {
            return;
        }
        int firstCompletelyVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastCompletelyVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        // Either end of the range is -1 when nothing is laid out, and in that case nothing is
        // reported.
        if (firstCompletelyVisibleItemPosition <= -1 || lastCompletelyVisibleItemPosition <= -1) {
            return;
        }
        Rect rect = new Rect();
        for (int i = firstCompletelyVisibleItemPosition; i <= lastCompletelyVisibleItemPosition ; i++) {
            // Children are indexed from the first visible item. With first 3 and last 5, children
            // 0 to 2 map to adapter positions 3 to 5.
            View view = layoutManager.getChildAt(i - firstCompletelyVisibleItemPosition);
            if (view == null || !view.getGlobalVisibleRect(rect)) {
                continue;
            }
            AcgHistoryItemData data = adapter.getItemByPosition(i);
            if (data == null) {
                continue;
            }
            PingbackManager2.PingbackBuilder builder = createReportBuilder(data.comicId, i, typeToString(data.type));
            // Each entry is reported directly and also handed to onBind with this holder's outer
            // position.
            builder.report();
            listener.onBind(builder, getAdapterPosition());
        }
    }

    /**
     * Any other type maps to an empty string, which is still set as the pingback type.
     */
    private String typeToString(AcgBizType type) {
        if (type == AcgBizType.CARTOON) {
            return "anime";
        }
        if (type == AcgBizType.COMIC) {
            return "comic";
        }
        return "";
    }

    private PingbackManager2.PingbackBuilder createReportBuilder(String id, int position, String type) {
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setContext(itemView.getContext());
        // Positions are sent one-based, and the entry id becomes the rseat.
        builder.setPosition(position + 1);
        builder.setRseat(id);
        builder.setType(type);
        return builder;
    }

    private void playVideo(String id, boolean playLandscape, int videoType) {
        March.newRequest("COMIC_VIDEO_COMPONENT", itemView.getContext(), "ACTION_PLAY")
                .extra("QIPU_ID", id)
                .extra("LANDSCREEN", playLandscape)
                .extra("VIDEO_TYPE", videoType)
                .extra(RPageRegistry.readSource, "")
                .build()
                .send();
    }

    private void openReader(String comicId, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("comicId", comicId);
        bundle.putString(RPageRegistry.rpageValue, "community_recommend");
        bundle.putString(RPageRegistry.blockValue, "history");
        // The rseat is one-based, so tapping the first entry opens the reader with con1.
        bundle.putString(RPageRegistry.rseatValue, "con" + (position + 1));
        Router.route(itemView.getContext(), "comic_reader", bundle);
    }

    public void setListener(FeedItemActionListener listener) {
        this.listener = listener;
    }

    public void setHistoryList(List<AcgHistoryItemData> data) {
        // data must be non-null. With 12 entries the footer is shown and the first 8 are bound;
        // with 5 entries the footer is removed and all 5 are bound.
        if (data.size() < 8) {
            stickyLayout.removeFooterView();
            stickyLayout.setShowMoreView(false);
        } else {
            stickyLayout.addFooterView();
            stickyLayout.setShowMoreView(true);
            bindMoreClick();
        }
        adapter.setHistorys(data.subList(0, Math.min(8, data.size())));
        // A layout listener is added on each call. It waits for a layout with items, resets the
        // sticky layout and the list to the start, removes itself, then reports exposure. While
        // the adapter stays empty, it stays registered.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (adapter.getItemCount() > 0) {
                    stickyLayout.scrollTo(0, 0);
                    recyclerView.scrollToPosition(0);
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    reportVisibleItems();
                }
            }
        });
    }
}
