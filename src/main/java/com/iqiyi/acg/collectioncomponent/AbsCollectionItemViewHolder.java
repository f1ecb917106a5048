/*
 * Package-private contract for a collection list row: setters that bind the name, cover, update
 * info, prompt text, type tag and new-content mark, plus hooks for click and long-click listeners,
 * so AcgCollectionItemViewHolder and LightNovelItemViewHolder rows can be filled through one type.
 */
package com.iqiyi.acg.collectioncomponent;

import android.view.View;

abstract class AbsCollectionItemViewHolder {
    abstract void setOnCancelClickListener(View.OnClickListener listener);
    abstract void setOnLongClickListener(View.OnLongClickListener listener);
    abstract void setDividerVisibility(boolean visible);
    abstract void renderCollectionInfo(long updateTime, String chapterTitle, boolean isEnd, String category);
    abstract void renderPromopt(String promopt);
    abstract void setType(String type);
    abstract void doSetBookName(String bookName);
    abstract void doSetBookCover(String url);
    abstract void doSetHasNewContent(boolean hasNew);
    abstract void setOnCoverClickListener(View.OnClickListener listener);
    abstract void setOnTitleLayoutClickListener(View.OnClickListener listener);
}
