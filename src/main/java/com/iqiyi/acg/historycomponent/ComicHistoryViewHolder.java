/*
 * Binds one history record of a comic, animation or novel to a list row. A caller stores the
 * record with setBook and fills the views through the title, tag, cover, progress and chapter
 * binders, and drives the selection visuals. setTagText stores a tagType that bindProgress and
 * bindChapter later read to choose episode or chapter wording, so it must run before them for a
 * row to get the matching format. The item and continue-button listeners are supplied by the
 * caller, not handled here.
 */
package com.iqiyi.acg.historycomponent;

import com.iqiyi.acg.historycomponent.R;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.ComicTextFormatter;
import com.iqiyi.acg.biz.cartoon.database.bean.history.ComicHistoryOperationDBean;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;

import org.json.JSONObject;

class ComicHistoryViewHolder extends RecyclerView.ViewHolder {
    private ImageView selectMark;
    private SimpleDraweeView coverView;
    private TextView tagView;
    private TextView titleView;
    private TextView progressView;
    private TextView updateProgressView;
    private TextView continueView;

    private View itemView;

    private ComicHistoryOperationDBean book;

    /**
     * Defaults to 1 and is set by setTagText. A value of 2 selects episode-style text in
     * bindProgress, and the value is also passed to the formatter for chapter text.
     */
    private int tagType = 1;

    ComicHistoryViewHolder(View itemView) {
        super(itemView);

        Context context = itemView.getContext();
        HistoryDataViewModel viewModel = new ViewModelProvider((ViewModelStoreOwner) context).get(HistoryDataViewModel.class);
        this.itemView = itemView;
        selectMark = itemView.findViewById(R.id.selectmark_item_history_bookshelf);
        tagView = itemView.findViewById(R.id.book_cover_tag);
        coverView = itemView.findViewById(R.id.book_cover_item_history_bookshelf);
        titleView = itemView.findViewById(R.id.tv_title_history_common);
        progressView = itemView.findViewById(R.id.progress_item_history_bookshelf);
        updateProgressView = itemView.findViewById(R.id.update_progress_item_history_bookshelf);
        continueView = itemView.findViewById(R.id.tv_continue);
    }

    /**
     * The continue button is hidden in both states; only the selection mark's visibility follows
     * the selected flag.
     */
    public void setItemSelected(boolean selected) {
        if(selected){
            continueView.setVisibility(View.GONE);
            selectMark.setVisibility(View.VISIBLE);
        }else{
            continueView.setVisibility(View.GONE);
            selectMark.setVisibility(View.GONE);
        }
    }

    ComicHistoryOperationDBean getBook() {
        return book;
    }

    void setBook(ComicHistoryOperationDBean book) {
        this.book = book;
    }

    void setTitle(String title){
        // A null or empty title shows a placeholder loading text instead of a blank row.
        if(TextUtils.isEmpty(title)){
            titleView.setText("读取中");
            return;
        }
        titleView.setText(title);
    }

    /**
     * Maps the record type string to a display tag and to tagType. For example, "2" gives tagType
     * 3, while "3" and any unknown code both give 1. An empty type returns early and leaves both
     * the tag text and tagType as they were, so a reused holder keeps its previous values.
     */
    void setTagText(String type){
        if(TextUtils.isEmpty(type)){
            return;
        }
        switch (type){
            case "1"://动画
                tagType = 2;
                tagView.setText("动画");
                break;
            case "2":
                tagType = 3;
                tagView.setText("轻小说");
                break;
            case "3":
                tagType = 1;
                tagView.setText("社漫");
                break;
            default:
                tagType = 1;
                tagView.setText("漫画");
                break;
        }
    }

    void loadCover(String imageUrl){
        // An empty URL falls back to a fixed default cover. Either URL is passed through
        // ImageUtils.buildCoverUrl with a size suffix.
        if(TextUtils.isEmpty(imageUrl)) {
            imageUrl = "http://img.example/image/20190314/f4/b6/cb_168352_c_601_m3.jpg";
        }
        coverView.setImageURI(ImageUtils.buildCoverUrl(imageUrl, "_320_180"));
    }

    /**
     * Sets the update-progress text. finishTotal comes from episodesTotalCount when the book is
     * finished or has no latest chapter title, and from latestChapterTitle otherwise; for example,
     * finishState 0 with latestChapterTitle "12" gives 12. A null or non-numeric value throws, is
     * logged, and leaves finishTotal at 0.
     */
    void bindProgress(ComicHistoryOperationDBean book) {
        boolean isFinished = book.finishState == 1;
        long latestIndex = 0;
        long finishTotal = 0;

        try{
            //FIXME converting into long may be wrong
            //update progress
            finishTotal = isFinished ? Long.valueOf(book.episodesTotalCount)    //finished
                    : TextUtils.isEmpty(book.latestChapterTitle) ? Long.valueOf(book.episodesTotalCount)//update to where
                    : Long.valueOf(book.latestChapterTitle);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // Animation rows (tagType 2) use episode-style text. All other rows use chapter-count
        // text, with finishTotal narrowed to int.
        if (tagType == 2) {
            //update to series
            if(book.comicId.endsWith("00")) {// 直接使用 “共1集”展示
                updateProgressView.setText("共1集");
            } else {
                // stays 1 when the ext JSON cannot be parsed
                int tvSource = 1;
                try {
                    JSONObject extJsonObj = new JSONObject(book.ext);
                    // A missing tv_program key yields 4 and a missing last_episode key yields 0.
                    // An unparsable ext leaves tvSource at 1 and latestIndex at 0.
                    tvSource = extJsonObj.optInt("tv_program", 4);
                    latestIndex = extJsonObj.optLong("last_episode",0);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                // For program type 4 the ext's last_episode is discarded and latestIndex is set to
                // finishTotal, so the formatter gets the same number twice.
                if(tvSource == 4)
                    latestIndex = finishTotal;
                updateProgressView.setText(ComicTextFormatter.getUpdateStatusText(isFinished, tvSource, latestIndex, finishTotal));
            }
        } else {
            //update to chapter
            updateProgressView.setText(ComicTextFormatter.getChapterCountText(updateProgressView.getContext(), isFinished, (int)finishTotal, tagType));
        }
    }

    /**
     * Sets the read-progress text from two inputs: currentChapterTitle parsed as an int, which is
     * 0 on failure, and the ext JSON's tv_program, which defaults to 4. It then labels the
     * continue button.
     */
    void bindChapter(ComicHistoryOperationDBean bookInfo) {
        //read to series
        if(bookInfo.comicId.endsWith("00") && "1".equals(bookInfo.type)) {
            progressView.setText("");// 直接将该栏留空
        } else {
            //read to chapter
            int readIndex = 0;
            try {
                // A null or non-numeric title throws NumberFormatException; it is caught and
                // readIndex stays 0.
                readIndex = Integer.parseInt(bookInfo.currentChapterTitle);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            int tvSource = 4;
            try {
                JSONObject extJsonObj = new JSONObject(bookInfo.ext);
                tvSource = extJsonObj.optInt("tv_program", 4);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            // Type "1" gets watched-progress text by its program type. Other types show
            // nothing unless readIndex is at least 1.
            if ("1".equals(bookInfo.type)) {
                progressView.setText(ComicTextFormatter.getWatchedText(tvSource, readIndex));
            } else if(readIndex<1){
                progressView.setText("");
            } else {
                //read to chapter
                progressView.setText(ComicTextFormatter.getChapterOrderText(progressView.getContext(), readIndex, tagType));
            }
        }
        // This runs after both branches, so every bound row gets the continue label.
        continueView.setText("续看");
    }

    void setItemClickListener(View.OnClickListener clickListener){
        itemView.setOnClickListener(clickListener);
    }
    void setItemLongClickListener(View.OnLongClickListener longClickListener){
        itemView.setOnLongClickListener(longClickListener);
    }

    /**
     * Unlike setItemSelected, this changes the mark's selected state, not its visibility.
     */
    public void setSelectedState(boolean selected) {
        selectMark.setSelected(selected);
    }

    void setContinueClickListener(View.OnClickListener clickListener){
        continueView.setOnClickListener(clickListener);
    }
}
