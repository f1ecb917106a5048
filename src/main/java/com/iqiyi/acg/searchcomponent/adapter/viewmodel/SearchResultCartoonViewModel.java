/*
 * Turns one search result bean into an animation result card. The constructor copies the bean's
 * fields. bindViewHolder first lets the base class set row visibility, then fills the common
 * holder's cover, optional badge icon, title and episode text. It reports an exposure through the
 * callback on every bind and wires three click targets that all go through itemClick, which sends
 * a PGC click with a block code and a one-based position and then an item click. Only holders of
 * class SearchResultCommonViewHolder get content; other holders keep just the base visibility
 * change.
 */
package com.iqiyi.acg.searchcomponent.adapter.viewmodel;

import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.iqiyi.acg.basewidget.ComicTextFormatter;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.searchcomponent.adapter.SearchAdapterCallback;
import com.iqiyi.acg.searchcomponent.adapter.holder.AbsSearchViewHolder;
import com.iqiyi.acg.searchcomponent.adapter.holder.SearchResultCommonViewHolder;
import com.iqiyi.acg.searchcomponent.model.SearchResultData;

public class SearchResultCartoonViewModel extends SearchResultCommonViewModel<SearchResultData.SearchResultBean> {

    private String bookId;
    private String title;
    private String cover;
    private String icon;
    private long playCount;//播放量
    private int serializeStatus;// 更新状态
    private long lastChapterOrder;//最新集
    private int chapterCount;//总集数
    private int tvProgram;//番剧类型
    private long lastEpisode;//最新分集

    /**
     * Copies the displayed fields once, so reassigning fields on the bean later does not change
     * what the card shows. bookId is turned into a string here so bindViewHolder can test its last
     * digits.
     */
    public SearchResultCartoonViewModel(SearchResultData.SearchResultBean data, String SE, SearchResultData.SearchResultExtraData extra) {
        super(4, data, SE, extra);

        bookId = String.valueOf(data.bookId);
        title = data.title;
        cover = data.cover;
        icon = data.icon;
        playCount = data.playCount;
        serializeStatus = data.serializeStatus;
        lastChapterOrder = data.lastChapterOrder;
        chapterCount = data.chapterCount;
        tvProgram = data.tvProgram;
        lastEpisode = data.lastEpisode;

    }

    @Override
    public String getBookId() {
        return bookId;
    }

    @Override
    public void bindViewHolder(AbsSearchViewHolder holder, int position, SearchAdapterCallback callback) {
        super.bindViewHolder(holder, position, callback);
        // The base call has already dealt with a null holder and with visibility; a holder of
        // another class gets no content and no listeners.
        if (!(holder instanceof SearchResultCommonViewHolder)) {
            return;
        }
        SearchResultCommonViewHolder commonViewHolder = (SearchResultCommonViewHolder) holder;
        if (callback != null) {
            // Exposure fires on each bind, including rebinds of the same row; this tag carries the
            // position, while the click tag in itemClick does not.
            callback.onShowItem(position, position, "ani-" + position, "" + resultData.bookId);
        }
        //图片
        commonViewHolder.picView.setImageURI(cover == null ? "" : ImageUtils.getSizedImageUrl(cover,
                "_320_180"));

        //icon
        if (!TextUtils.isEmpty(icon)) {
            // setOldController hands Fresco the icon view's previous controller so it can be
            // reused when the holder is bound again.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(icon)
                    .setOldController(commonViewHolder.iconView.getController())
                    .build();
            commonViewHolder.iconView.setController(controller);
            commonViewHolder.iconView.setVisibility(View.VISIBLE);
        } else {
            // Hiding the icon when it is empty keeps a reused holder from showing a badge left
            // over from an earlier item.
            commonViewHolder.iconView.setVisibility(View.GONE);
        }
        //标题
        commonViewHolder.topView.setKeyword(mKey);
        commonViewHolder.topView.setText("" + title);
        // The middle line is cleared so a reused holder shows no leftover text there.
        commonViewHolder.middleView.setText("");
        //集数
        if (bookId.endsWith("00")) {//番剧类型判断使用bookId
            commonViewHolder.bottomView.setText("全1集");
        } else {
            commonViewHolder.bottomView.setText(ComicTextFormatter.getUpdateStatusText(serializeStatus == 1, tvProgram, tvProgram == 1 ? lastEpisode : lastChapterOrder, chapterCount));
        }
        // The whole row, the cover and the title report blocks "2-3", "2-1" and "2-2" with card
        // style 1. The listeners are set anew on each bind and capture this bind's position.
        commonViewHolder.itemView.setOnClickListener(v -> itemClick(callback, resultData, 1, "2-3", position, mExtraData));
        if (commonViewHolder.picView != null)
            commonViewHolder.picView.setOnClickListener(v -> itemClick(callback, resultData, 1, "2-1", position, mExtraData));
        if (commonViewHolder.topView != null)
            commonViewHolder.topView.setOnClickListener(v -> itemClick(callback, resultData, 1, "2-2", position, mExtraData));


    }

    /**
     * 动漫点击埋点
     */
    void itemClick(SearchAdapterCallback callback, SearchResultData.SearchResultBean bean, int cardStyle, String block, int position, SearchResultData.SearchResultExtraData mExtraData) {
        // Without a callback a click does nothing. The PGC report gets position + 1, e.g. row 0 is
        // sent as 1, while onClickItem gets the raw position and the bare "ani-" prefix.
        if (callback != null) {
            callback.onClickPGCResult(mExtraData, bean, cardStyle, block, position + 1);
            callback.onClickItem(position, position, "ani-", "" + resultData.bookId);
        }
    }

    @Override
    public String toString() {
        // Lists the copied identity fields, playCount and mKey; the status and episode fields are
        // not printed.
        return "SearchResultCartoonViewModel{" +
                "bookId='" + bookId + '\'' +
                ", title='" + title + '\'' +
                ", cover='" + cover + '\'' +
                ", icon='" + icon + '\'' +
                ", playCount='" + playCount + '\'' +
                ", mKey='" + mKey + '\'' +
                '}';
    }

}
