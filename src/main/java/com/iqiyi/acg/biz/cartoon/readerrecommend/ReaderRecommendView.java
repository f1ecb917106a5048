package com.iqiyi.acg.biz.cartoon.readerrecommend;

import androidx.annotation.StringRes;

import com.iqiyi.acg.biz.cartoon.model.ComicMarkBean;
import com.iqiyi.acg.biz.cartoon.model.ReaderRecommendData;

import java.util.List;

/**
 * The reader's end page as its presenter sees it.
 */
public interface ReaderRecommendView {

    /** The comics recommended after this one (the page shows the first three). */
    void showRecommendComics(List<ReaderRecommendData.RecommendComicsBean> beans);

    void setCollectedState(boolean collected);

    /** The comic's like / dislike counts and the reader's own mark; markExist: the reader marked it. */
    void showComicMark(ComicMarkBean comicMarkBean, boolean markExist);

    void setCommentCount(int count);

    void showToast(@StringRes int resId);
}
