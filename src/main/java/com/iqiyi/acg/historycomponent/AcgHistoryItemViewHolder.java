/*
 * Binds one history entry row. The constructor caches every child view, setType picks the single
 * visible type tag and records an internal type code, and the doSet methods fill in the cover,
 * title, update progress and resume progress from the bean. setType should run before
 * doSetUpdateProgress because that method branches on the stored code, which stays 1 (comic) if
 * setType never runs or gets an empty type. Editing mode swaps the continue button for the
 * selection mark.
 */
package com.iqiyi.acg.historycomponent;

import com.iqiyi.acg.historycomponent.R;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.FormatUtils;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicHistoryOperationDBean;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;

import org.json.JSONObject;

class AcgHistoryItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Kept only so callers can read back, through getTag, which bean this row shows.
     */
    private ComicHistoryOperationDBean mBean;

    private View mView;
    private ImageView mSelectMark;
    private SimpleDraweeView mBookCover;
    private TextView mTitle;
    private TextView mContinueProgressTv;
    private TextView mUpdateProgressTv;
    private TextView mContinueTv;

    private ImageView mTagComic;
    private ImageView mTagCartoon;
    private ImageView mTagNovel;

    private ImageView mTagScm;

    // 1: comic, 2: cartoon, 3: novel
    private int mType = 1;

    AcgHistoryItemViewHolder(View itemView) {
        super(itemView);
        mView = itemView;
        mSelectMark = itemView.findViewById(R.id.selectmark_item_history_bookshelf);
        mTagComic = itemView.findViewById(R.id.book_cover_tag_comic);
        mTagCartoon = itemView.findViewById(R.id.book_cover_tag_cartoon);
        mTagNovel = itemView.findViewById(R.id.book_cover_tag_novel);
        mTagScm = itemView.findViewById(R.id.book_cover_tag_scm);
        mBookCover = itemView.findViewById(R.id.book_cover_item_history_bookshelf);
        mTitle = itemView.findViewById(R.id.tv_title);
        mContinueProgressTv = itemView.findViewById(R.id.progress_item_history_bookshelf);
        mUpdateProgressTv = itemView.findViewById(R.id.update_progress_item_history_bookshelf);
        mContinueTv = itemView.findViewById(R.id.tv_continue);

    }

    void setTag(ComicHistoryOperationDBean bean) {
        mBean = bean;
    }

    ComicHistoryOperationDBean getTag() {
        return mBean;
    }

    /**
     * Maps the bean's type string to the internal code: "1" gives 2 with the cartoon tag, "2"
     * gives 3 with the novel tag, "3" gives 1 with the scm tag, and anything else gives 1 with the
     * comic tag. An empty string returns early and keeps the previous code and tag visibility,
     * which on a recycled row come from its last binding.
     */
    void setType(String type){
        if(TextUtils.isEmpty(type))
            return;
        switch (type) {
            case "1":
                mType = 2;
                mTagCartoon.setVisibility(View.VISIBLE);
                mTagComic.setVisibility(View.GONE);
                mTagNovel.setVisibility(View.GONE);
                mTagScm.setVisibility(View.GONE);
                break;
            case "2":
                mType = 3;
                mTagNovel.setVisibility(View.VISIBLE);
                mTagComic.setVisibility(View.GONE);
                mTagCartoon.setVisibility(View.GONE);
                mTagScm.setVisibility(View.GONE);
                break;
            case "3":
                // shown with the scm tag, handled as a comic
                mType = 1;
                mTagScm.setVisibility(View.VISIBLE);
                mTagNovel.setVisibility(View.GONE);
                mTagComic.setVisibility(View.GONE);
                mTagCartoon.setVisibility(View.GONE);
                break;
            default:
                mType = 1;
                mTagComic.setVisibility(View.VISIBLE);
                mTagNovel.setVisibility(View.GONE);
                mTagCartoon.setVisibility(View.GONE);
                mTagScm.setVisibility(View.GONE);
                break;
        }

    }

    public void doSetIsEditing(boolean isEditing) {
        if(isEditing) {
            mContinueTv.setVisibility(View.GONE);
            mSelectMark.setVisibility(View.VISIBLE);
        } else {
            mContinueTv.setVisibility(View.VISIBLE);
            mSelectMark.setVisibility(View.GONE);
        }
    }

    /**
     * An empty URL falls back to a fixed default cover, and the URL is then passed through
     * ImageUtils.generateCoverUrl with the "_320_180" size suffix.
     */
    void doSetBookCover(String coverUrl) {
        if (TextUtils.isEmpty(coverUrl))
            coverUrl = "http://img.example/image/default_cover.jpg";
        mBookCover.setImageURI(ImageUtils.generateCoverUrl(coverUrl, "_320_180"));
    }


    void doSetBookName(String name) {
        if (TextUtils.isEmpty(name)) {
            mTitle.setText("读取中");
        } else {
            mTitle.setText(name);
        }
    }

    /**
     * A finishState of 1 means finished: the total then comes from episodesTotalCount, otherwise
     * from latestChapterTitle parsed as a number. A value that cannot be parsed leaves the total
     * at 0.
     */
    void doSetUpdateProgress(ComicHistoryOperationDBean bean) {
        boolean finished = bean.finishState == 1;
        long latestCapter = 0;
        long totalCount = 0;
        try {
            totalCount = finished ? Long.valueOf(bean.episodesTotalCount) : Long.valueOf(bean.latestChapterTitle);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Cartoon ids ending in "00" show a single-episode text. Other cartoons read tv_program
        // (default 4) and last_episode from the ext JSON; if ext fails to parse, these stay 1 and
        // 0. With tv_program 4 the latest episode is replaced by the total, e.g. a total of 12 and
        // a last_episode of 9 gives 12.
        if (mType == 2) {
            int mTvProgram = 1;
            if (bean.comicId.endsWith("00")){
                // 点播整部
                mUpdateProgressTv.setText("共1集");
            } else {
                try {
                    JSONObject obj = new JSONObject(bean.ext);
                    mTvProgram = obj.optInt("tv_program", 4);

                    latestCapter = obj.optLong("last_episode", 0);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (mTvProgram == 4) {
                    latestCapter = totalCount;
                }
                mUpdateProgressTv.setText(FormatUtils.formatCartoonHint(finished, mTvProgram, latestCapter, totalCount));
            }
        } else {
            // Comics and novels pass the total, cast to int, along with the type code.
            mUpdateProgressTv.setText(FormatUtils.formatSerializeHint(mUpdateProgressTv.getContext(),
                    finished, (int) totalCount, mType));
        }
    }

    /**
     * Whole-title cartoon entries (id ending in "00" and type "1") show no resume text. For all
     * others, currentChapterTitle is parsed as the episode number (0 if not numeric), and
     * tv_program is read from ext (4 if absent or not parsable).
     */
    void doSetContinueProgress(ComicHistoryOperationDBean bean) {
        if (bean.comicId.endsWith("00") && "1".equals(bean.type)) {
            mContinueProgressTv.setText("");
        } else {
            int historyItemNumber = 0;
            try {
                historyItemNumber = Integer.parseInt(bean.currentChapterTitle);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            int tvProgram = 4;
            try {
                JSONObject obj = new JSONObject(bean.ext);
                tvProgram = obj.optInt("tv_program", 4);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // This branch uses bean.type directly, not the code set by setType. Cartoons always
            // get formatted history text, even for episode 0, while other types show nothing below
            // episode 1.
            if ("1".equals(bean.type)) {
                mContinueProgressTv.setText(FormatUtils.formatCartoonHistory(tvProgram, historyItemNumber));
            } else {
                if (historyItemNumber < 1) {
                    mContinueProgressTv.setText("");
                } else {
                    mContinueProgressTv.setText(FormatUtils.formatHistoryHint(mContinueProgressTv.getContext(), historyItemNumber, mType));
                }
            }
        }
        mContinueTv.setText("续看");
    }

    public void doSetIsSelected(boolean isSelected) {
        mSelectMark.setSelected(isSelected);
    }


    void setOnContinueClickListener(View.OnClickListener listener) {
        mContinueTv.setOnClickListener(listener);
    }

    void setOnClickListener(View.OnClickListener listener) {
        mView.setOnClickListener(listener);
    }

    void setOnLongClickListener(View.OnLongClickListener listener) {
        mView.setOnLongClickListener(listener);
    }

}
