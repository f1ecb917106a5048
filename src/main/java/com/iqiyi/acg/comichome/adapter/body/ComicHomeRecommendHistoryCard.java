/*
 * Shows the most recently read item of the recommend/history section. bind(null) hides the
 * container; any other item fills in the cover, title and a progress line and makes the container
 * clickable. The type string "0", "1" or "2" picks the progress text and, on click, opens the
 * comic reader, the video player or the light-novel reader. After that, a click pingback with a
 * matching business code is sent if a card listener is set. The context taken in bindViews is used
 * for strings and for routing.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.biz.cartoon.database.bean.ChapterProgress;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.model.CardPingBackBean;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.runtime.Router;

/**
 * “推荐/历史”板块中，刚阅读的内容卡片
 */

public class ComicHomeRecommendHistoryCard extends ComicAbsHomeCard {

    private View mContainer;

    private SimpleDraweeView coverView;
    private TextView nameView;
    private TextView readInfoView;

    private Context mContext;

    public ComicHomeRecommendHistoryCard(View rootView, CardActionListener listener) {
        super(rootView, listener);
    }

    @Override
    void bindViews(View rootView, CardActionListener listener) {
        mContext = rootView.getContext();

        mContainer = rootView.findViewById(R.id.container);
        coverView = (SimpleDraweeView) rootView.findViewById(R.id.im_cover);
        nameView = (TextView) rootView.findViewById(R.id.tv_name);
        readInfoView = (TextView) rootView.findViewById(R.id.tv_read_info);
    }

    @Override
    void onRecycle() {

    }

    public void bind(ChapterProgress historyItem) {
        if (historyItem == null) {
            mContainer.setVisibility(View.GONE);
            // Clearing the listener keeps a hidden card from opening the item of an earlier bind.
            mContainer.setOnClickListener(null);
        } else {
            mContainer.setVisibility(View.VISIBLE);
            // The lambda captures this item, so each bind replaces the click target.
            mContainer.setOnClickListener(v -> handleItemClick(historyItem));
            coverView.setImageURI(buildCoverUrl(historyItem.coverUrl));
            nameView.setText(historyItem.title);
            bindUpdateInfo(historyItem);
        }
    }

    private void bindUpdateInfo(ChapterProgress item) {
        // Any type other than "0", "1" or "2" leaves resId at 0, which gives an empty progress
        // line.
        int resId = 0;
        switch (item.type) {
            case "0":
                if (item.finishState == 1) {
                    resId = R.string.home_card_recommend_history_update_info_comic_finish;
                } else {
                    resId = R.string.home_card_recommend_history_update_info_comic;
                }
                break;
            case "1":
                if (item.finishState == 1) {
                    resId = R.string.home_card_recommend_history_update_info_cartoon_finish;
                } else {
                    resId = R.string.home_card_recommend_history_update_info_cartoon;
                }
                break;
            case "2":
                if (item.finishState == 1) {
                    resId = R.string.home_card_recommend_history_update_info_light_novel_finish;
                } else {
                    resId = R.string.home_card_recommend_history_update_info_light_novel;
                }
                break;
        }
        // Falls back to the current chapter title when no latest chapter title is set.
        String latestISOEpisodeStr = TextUtils.isEmpty(item.latestChapterTitle) ? item.currentChapterTitle : item.latestChapterTitle;
        // The string resource gets the current chapter title first and the latest one second.
        String updateInfo = resId != 0 ? mContext.getString(resId, item.currentChapterTitle, latestISOEpisodeStr) : "";
        readInfoView.setText(updateInfo);
    }

    private String buildCoverUrl(String cover) {
        if (TextUtils.isEmpty(cover)) {
            return "";
        }
        // split treats ".jpg" as a regular expression and keeps the text before its first match,
        // so ".../cover.jpg" becomes ".../cover_320_180.jpg". A cover with no match, such as
        // "a.png", becomes "a.png_320_180.jpg".
        return cover.split(".jpg")[0] + "_320_180.jpg";
    }

    private void handleItemClick(ChapterProgress item) {
        // Business code for the pingback: 1 for video, 2 for comic, 3 for light novel. Any other
        // type keeps 0 and opens nothing.
        int from = 0;
        switch (item.type) {
            case "1":
                openVideoPlayer(item);
                from = 1;
                break;
            case "0":
                openComicReader(item);
                from = 2;
                break;
            case "2":
                openLightReader(item);
                from = 3;
                break;
        }

        // Navigation has already happened by this point; only the pingback depends on the
        // listener.
        if (cardListener != null) {
            // A read index of 0 is sent as an empty page index.
            CardPingBackBean pingBackBean = new CardPingBackBean.Builder()
                    .setAction(PingbackConstants.ACTION_CLICK)
                    .setBlock("4000101")
                    .setId(item.comicId)
                    .setEventId("feed_history_click")
                    .setBusiness(from)
                    .setCurrentEpisodeId(item.currentChapterId)
                    .setPageIndex(item.readImageIndex == 0 ? "" : "" + item.readImageIndex)
                    .create();
            cardListener.sendPingback(pingBackBean);
        }
    }

    private void openVideoPlayer(ChapterProgress item) {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_PLAY");
        bundle.putString("QIPU_ID", item.comicId);
        // A non-numeric chapter id leaves ENTITY_ID out of the bundle, and the player is still
        // launched.
        try {
            bundle.putInt("ENTITY_ID", Integer.parseInt(item.currentChapterId));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // For video, the read index is passed as the seek position.
        bundle.putInt("SEEK", item.readImageIndex);
        bundle.putBoolean("LANDSCREEN", true);
        March.obtain("COMIC_VIDEO_COMPONENT")
                .setContext(mContext)
                .setParams(bundle)
                .build()
                .execute();
    }

    private void openComicReader(ChapterProgress item) {
        Bundle bundle = new Bundle();
        bundle.putString("comicId", item.comicId);
        bundle.putString("episodeId", item.currentChapterId);
        bundle.putInt("pageOrder", item.readImageIndex);
        Router.route(mContext, "comic_reader", bundle);
    }

    private void openLightReader(ChapterProgress item) {
        Bundle bundle = new Bundle();
        bundle.putString("key_book_list_id", item.comicId);
        // Expects a numeric chapter id, since Long.valueOf throws NumberFormatException for
        // anything else.
        bundle.putLong("key_should_open_chapter_id", Long.valueOf(item.currentChapterId));
        Router.route(mContext, "light_reader", bundle);
    }
}
