/*
 * Shows two feed items built from the first two body entries, each with a title, popularity,
 * cover, update info, tag and dislike state. Tapping a cover opens the matching video or reader
 * page by business type and reports a click pingback. Tapping the more button opens a recommend
 * dialog beside it, and choosing dislike there updates both the entry and the view before a
 * dislike pingback is reported. The whole item view also gets the shared item-click handler.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.view.HomeCardItemView_303;
import com.iqiyi.acg.comichome.dialog.RecommendDialogFragment;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.comichome.model.CardPingBackBean;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.runtime.Router;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.velreren.baselib.utils.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class ComicHomeCard_303 extends AbsCommonCard {
    /**
     * Two item views; index i is bound from body entry i.
     */
    private List<HomeCardItemView_303> contents;

    public ComicHomeCard_303(int cardType, ViewGroup parent) {
        super(cardType, parent);
    }

    @Override
    void initViews(View view) {
        super.initViews(view);

        contents = new ArrayList<>(2);
        contents.add((HomeCardItemView_303) view.findViewById(R.id.card_content_1));
        contents.add((HomeCardItemView_303) view.findViewById(R.id.card_content_2));
    }

    @Override
    void bindData() {
        for (int i = 0; i < contents.size(); i++) {
            // The body data must hold at least two entries. A null blockData skips that item,
            // which keeps its previous content and listeners.
            final CHCardBean.PageBodyBean.BlockDataBean blockDataBean = cardBody.bodyData.get(i).blockData;
            if (blockDataBean == null) {
                continue;
            }
            HomeCardItemView_303 item = contents.get(i);
            item.setName(blockDataBean.title);
            item.setPopularNum(blockDataBean.popularity);
            item.setCover(blockDataBean.image);
            item.setUpdateInfo(blockDataBean);
            item.setItemDislike(blockDataBean.isDislike);
            item.setCardType(blockDataBean.business);
            item.setTag(blockDataBean.tag);
            // The dialog is anchored at the tapped more button v, and the listener captures this
            // entry and view, so a later dislike updates the right item.
            item.setMoreClickEvent(v -> showRecommendDialog(blockDataBean, item, v));
            // The cover gets its own listener that opens the content; the click for the whole item
            // is set just after.
            bindItemClick(item.coverView, blockDataBean, i);

            setCardItemClick(contents.get(i), i, "feed_card_click", null);
        }
    }

    private void showRecommendDialog(CHCardBean.PageBodyBean.BlockDataBean blockDataBean, HomeCardItemView_303 homeCardItemView303, View v){
        // mContext must be an AppCompatActivity for the fragment manager cast to succeed.
        RecommendDialogFragment.show(((AppCompatActivity) mContext).getSupportFragmentManager(), blockDataBean,
                computeDialogLocation(v), new RecommendDialogFragment.OnDislikeListener() {

                    @Override
                    public void onDislike(boolean isDislike, String dislikeId, String btnName) {
                        // The dislike flag is written back to the entry, so later binds of the
                        // same data restore it through setItemDislike.
                        blockDataBean.isDislike = isDislike;
                        homeCardItemView303.setItemDislike(blockDataBean.isDislike);
                        if (pingbackListener != null) {
                            CardPingBackBean cardPingBackBean = new CardPingBackBean()
                                    .setPosition(position)
                                    .setBusiness(blockDataBean.business)
                                    .setDisplayOrder(blockDataBean.displayOrder)
                                    .setSourceType(blockDataBean.sourceType)
                                    .setCardShowTime(blockDataBean.cardShowTime)
                                    .setCurrentEpisodeId(blockDataBean.currentEpisodeId)
                                    .setCardType("2_303")
                                    .setAction(PingbackConstants.ACTION_CLICK)
                                    .setEventId("feed_dislike_click")
                                    .setDislikeID(dislikeId)
                                    .setRequestNum(blockDataBean.requestNum)
                                    .setId(blockDataBean.id)
                                    .setDislikeReason(btnName)
                                    .setCpack(blockDataBean.cpack);
                            pingbackListener.onCardPingback(cardPingBackBean);
                        }
                    }
                });
    }

    private void bindItemClick(View item, CHCardBean.PageBodyBean.BlockDataBean blockDataBean, int position) {
        // The listener captures the entry and the cover view; the cover's context is used for
        // navigation.
        item.setOnClickListener(v -> openContent(blockDataBean, item, v));
    }

    private void openContent(CHCardBean.PageBodyBean.BlockDataBean blockData, View item, View v) {
        // An entry with no id opens nothing and sends no pingback.
        if (TextUtils.isEmpty(blockData.id)) {
            return;
        }

        Bundle bundle = new Bundle();
        // enterType starts as rd and is cleared for video and for unknown business, so only comic
        // and light-novel opens report it.
        String enterType = "rd";
        String contentType = "";

        switch (blockData.business) {
            // Business 1 opens video detail, with the id as QIPU_ID and the current episode as
            // ENTITY_ID.
            case 1: {
                bundle.putString("QIPU_ID", blockData.id);
                bundle.putString("ENTITY_ID", blockData.currentEpisodeId);
                Router.navigate(item.getContext(), "video_detail", bundle);
                enterType = "";
                contentType = "ani";
                break;
            }
            case 2: {
                bundle.putString("comicId", blockData.id);
                bundle.putString("episodeId", blockData.currentEpisodeId);
                // Comics open with history_first set, along with the comic and episode ids.
                bundle.putBoolean("history_first", true);
                Router.navigate(item.getContext(), "comic_reader", bundle);
                contentType = "cm";
                break;
            }
            case 3: {
                bundle.putString("key_book_list_id", blockData.id);
                // The chapter id is parsed to a long, with 0 given as the default argument.
                bundle.putLong("key_should_open_chapter_id", NumberUtils.parseLong(blockData.currentEpisodeId, 0L));
                Router.navigate(item.getContext(), "light_reader", bundle);
                contentType = "nov";
                break;
            }
            // An unknown business navigates nowhere but still reaches the pingback, with an empty
            // content type.
            default:
                enterType = "";
                break;
        }

        CardPingBackBean cardPingBackBean = new CardPingBackBean()
                .setPosition(position)
                .setBusiness(blockData.business)
                .setDisplayOrder(blockData.displayOrder)
                .setSourceType(blockData.sourceType)
                .setCardShowTime(blockData.cardShowTime)
                .setCurrentEpisodeId(blockData.currentEpisodeId)
                .setCardType("2_303")
                .setRseat("home_detail")
                .setAction(PingbackConstants.ACTION_CLICK)
                .setEventId("feed_card_click")
                .setEnterType(enterType)
                .setId(blockData.id)
                .setRequestNum(blockData.requestNum)
                .setContentType(contentType)
                .setCpack(blockData.cpack)
                .setRequestStatus(blockData.requestStatus);

        if (pingbackListener != null) {
            pingbackListener.onCardPingback(cardPingBackBean);
        }
    }


    private int[] computeDialogLocation(View imageOption) {
        int[] imageOptionPos = new int[2];
        imageOption.getLocationOnScreen(imageOptionPos);
        // x is the view's left edge plus half of the sum of its width and 30dp. For example, left
        // 600, width 60 and 30dp as 90px give 600 + 75 = 675.
        int popupX = imageOptionPos[0] + (imageOption.getWidth() + DensityUtils.dip2px(imageOption.getContext(), 30)) / 2;
        int popupY = imageOptionPos[1];
        int statusBarHeight = 0;
        // The platform's status bar height resource is looked up by name; if it is missing, resId
        // is 0 and no offset is applied.
        int resId = imageOption.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0){
            statusBarHeight = imageOption.getContext().getResources().getDimensionPixelSize(resId);
        }
        // Shifting the top edge up by the status bar height measures y from below the status bar.
        popupY -= statusBarHeight;
        return new int[]{popupX, popupY};
    }

    @Override
    int getSpacing() {
        // This card uses no spacing.
        return DensityUtils.dip2px(mContext, 0.0F);
    }
}
