/*
 * Shows up to eight history items in a RecyclerView inside a StickyLinearLayout. Views are built
 * in the constructor, before any bind. Binding passes the body list to setHistoryList. That method
 * trims the list to eight, shows the footer and more view only when there are at least eight
 * items, and waits for the next layout with items. It then scrolls both containers to the start
 * and reports the visible items. Scrolling reports visible items again as show pingbacks through
 * listener. A tap on an item opens the comic reader or plays a video by type, then sends a click
 * pingback.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.view.adapter.HomeCardItemAdapter_501;
import com.iqiyi.acg.comichome.model.CardPingBackBean;
import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;
import com.iqiyi.commonwidget.StickyLinearLayout;
import com.iqiyi.commonwidget.home.model.CHCardBean;

import java.util.List;

public class ComicHomeCard_501 extends AbsCommonCard {
    private StickyLinearLayout stickyLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private HomeCardItemAdapter_501 adapter;
    /**
     * The one-shot layout listener while it is registered; null means none is pending.
     */
    private ViewTreeObserver.OnGlobalLayoutListener pendingLayoutListener;

    public ComicHomeCard_501(int rpage, ViewGroup parent) {
        super(rpage, parent);
        // Views are looked up at construction. setupRecycler casts the RecyclerView's layout
        // manager to LinearLayoutManager.
        initViews();
    }

    @Override
    void bindBody() {
        setHistoryList(cardBody.bodyData);
    }

    /**
     * Sends a show pingback for every item currently visible on screen.
     */
    private void reportVisibleItems() {
        // Show pingbacks go through listener, so without it nothing is reported.
        if (listener == null) {
            return;
        }

        // Both positions are -1 when nothing is laid out, and then nothing is reported.
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        if (firstVisible <= -1 || lastVisible <= -1) {
            return;
        }

        for (int i = firstVisible; i <= lastVisible; i++) {
            Rect rect = new Rect();
            // getChildAt takes a child index, not an adapter position, hence the offset. With
            // firstVisible 3, position 5 is child 2.
            View view = layoutManager.getChildAt(i - firstVisible);
            if (view != null) {
                // getGlobalVisibleRect is false for a child with no part on screen, so that child
                // is skipped. Each scroll callback repeats the report for every visible item.
                if (view.getGlobalVisibleRect(rect)) {
                    CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean historyBean = adapter.getItemByPosition(i);
                    if (historyBean != null && historyBean.blockData != null) {
                        listener.onPingbackCard2(buildPingback(
                                historyBean.blockData.comicId, i, getTypeName(historyBean.blockData.type), "36", true
                                ));
                    }
                }
            }
        }
    }

    private void setupFooterClick() {
        if (stickyLayout.getFooterView() != null) {
            Bundle bundle = new Bundle();
            // Only contentType 1 or 2 is copied into the bundle; any other value leaves the key
            // out.
            CHCardBean.PageBodyBean.CardBodyBean.BodyInfo bodyInfo = cardBody.bodyInfo;
            if (bodyInfo != null) {
                if (bodyInfo.contentType == 1) {
                    bundle.putInt("key_type_history", 1);
                } else if (bodyInfo.contentType == 2) {
                    bundle.putInt("key_type_history", 2);
                }
            }

            // The lambda captures the bundle built on this call. Each time the footer is added, a
            // new listener replaces the old one with the current bodyInfo.
            stickyLayout.getFooterView().setOnClickListener(v -> {
                March.newRequest("AcgHistoryComponent", itemView.getContext(), "ACTION_GET_HISTORY")
                        .setParams(bundle).build().run();
            });
        }
    }

    public void initViews() {
        stickyLayout = itemView.findViewById(R.id.sticky_view_common);
        setupRecycler(itemView.getContext());
    }

    private void setupRecycler(Context context) {
        recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_history_common);
        layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, DisplayUtils.dpToPxSafe(context, 6), 3));
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, DisplayUtils.dpToPxSafe(context, 10), 2));
        adapter = new HomeCardItemAdapter_501();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                reportVisibleItems();
            }
        });
        RecyclerViewUtils.setOnItemClickListener(recyclerView, (view, position) -> {
            CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean itemData = adapter.getItemByPosition(position);
            if (itemData != null && itemData.blockData != null) {
                // Only COMIC and CARTOON items navigate. Items of any other type still send the
                // click pingback below.
                if (itemData.blockData.type == AcgBizType.COMIC) {
                    openComicReader(itemData.blockData.comicId, position);
                } else if (itemData.blockData.type == AcgBizType.CARTOON) {
                    // landscape is the inverse of videoVertical, and VIDEO_TYPE is 1 for vertical
                    // and 0 otherwise. The journal id is empty, and readImageIndex is passed as
                    // SEEK.
                    playVideo(itemData.blockData.comicId, "",
                            !itemData.blockData.videoVertical, itemData.blockData.readImageIndex,
                            itemData.blockData.videoVertical ? 1 : 0);
                }

                if (listener != null) {
                    listener.onPingbackCard2(buildPingback(
                            itemData.blockData.comicId, position, getTypeName(itemData.blockData.type), "20", false
                    ));
                }
            }
        });
    }

    /**
     * Maps the item type to the pingback tab name; types other than COMIC and CARTOON give an
     * empty string.
     */
    private String getTypeName(AcgBizType type) {
        if (type == AcgBizType.CARTOON) {
            return "anime";
        } else if (type == AcgBizType.COMIC) {
            return "comic";
        } else {
            return "";
        }
    }

    private CardPingBackBean buildPingback(String rcontent, int position, String currentTab, String rseat, boolean isSlide) {
        // The zero-based position becomes 1-based (position 0 is sent as 1). The rpage is then set
        // to a fixed value.
        CardPingBackBean bean = buildPingbackBean(rcontent, "my_history", currentTab, rseat, position + 1)
                .setIsOnly(isSlide);
        bean.setRpage("commend1_others");
        return bean;
    }

    private void playVideo(String comicId, String journalId, boolean landscape, int readImageIndex, int videoType) {
        March.newRequest("COMIC_VIDEO_COMPONENT", context, "ACTION_PLAY")
                .extra("QIPU_ID", comicId)
                .extra("ENTITY_ID", journalId)
                .extra("LANDSCREEN", landscape)
                .extra("ext_origin", 9)
                .extra("key_origin_ext", "commend1_others")
                .extra("SEEK", readImageIndex)
                .extra("VIDEO_TYPE", videoType)
                .extra(RPageRegistry.readSource, "")
                .build().run();
    }

    private void openComicReader(String comicId, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("comicId", comicId);
        bundle.putString(RPageRegistry.rpageValue, "community_recommend");
        bundle.putString(RPageRegistry.blockValue, "history");
        // rseat uses the 1-based position: the item at position 2 gives "con3".
        bundle.putString(RPageRegistry.rseatValue, "con" + (position + 1));
        Router.route(itemView.getContext(), "comic_reader", bundle);
    }

    public void setHistoryList(List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> historyList) {
        // Seven items hide the footer and the more view. Eight or more show both and wire the
        // footer click.
        if (historyList.size() < 8) {
            stickyLayout.removeFooterView();
            stickyLayout.setShowMoreView(false);
        } else {
            stickyLayout.addFooterView();
            stickyLayout.setShowMoreView(true);
            setupFooterClick();
        }

        // At most eight items reach the adapter: twelve give the first eight. subList returns a
        // view backed by historyList.
        adapter.setHistorys(historyList.subList(0, Math.min(8, historyList.size())));
        // One-shot listener: it waits for a layout with items, scrolls both containers back to the
        // start, removes itself, then reports what is visible. With an empty adapter it stays
        // registered, and later calls add no other until it has run.
        if (pendingLayoutListener != null) {
            return;
        }
        pendingLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout passes before the adapter has items are ignored, and the listener stays
                // registered.
                if (adapter.getItemCount() > 0) {
                    stickyLayout.scrollTo(0, 0);
                    recyclerView.scrollToPosition(0);
                    // Removed and cleared before reporting, so it runs once and a later
                    // setHistoryList can register a new one.
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    pendingLayoutListener = null;
                    reportVisibleItems();
                }
            }
        };
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(pendingLayoutListener);
    }

}
