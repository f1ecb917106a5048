package com.iqiyi.lightning.reader;

import android.content.Context;

import com.iqiyi.lightning.model.Chapter;
import com.iqiyi.lightning.model.Volume;

import java.util.List;

/**
 * The reader's catalog rows for the catalog screen (LCatalogActivity: one book's volumes in their own
 * order, the read chapter marked by its position) and the detail page's catalog popup
 * (LightningCatalogPopupView: reversible, the read chapter marked by its ids).
 */
public class CatalogAdapter extends DetailCatalogAdapter {
    private int memberRights;
    private boolean hasGeneralAuth;

    public CatalogAdapter(Context context) {
        super(context);
    }

    public CatalogAdapter(Context context, long bookId, List<Volume> volumes, int memberRights, boolean hasGeneralAuth) {
        super(context);
        this.memberRights = memberRights;
        this.hasGeneralAuth = hasGeneralAuth;
        refreshBookData(volumes, memberRights, hasGeneralAuth, false);
    }

    /** Marks the chapter at chapterIndex of the volume at volumeIndex as the one being read. */
    public void setReadPosition(int volumeIndex, int chapterIndex) {
        Volume volume = (Volume) getGroup(volumeIndex);
        Chapter chapter = (Chapter) getChild(volumeIndex, chapterIndex);
        setSelectedIndex(volume.volumeId, chapter.chapterId);
    }

    @Override
    public void setHasGeneralAuth(boolean hasGeneralAuth) {
        this.hasGeneralAuth = hasGeneralAuth;
        super.setHasGeneralAuth(hasGeneralAuth);
    }

    /** The volumes as loaded again, with the book's rights and the latest auth. */
    public void setData(List<Volume> volumes) {
        refreshBookData(volumes, memberRights, hasGeneralAuth, false);
    }

    public void setData(List<Volume> volumes, int memberRights, boolean hasAuth, boolean reverse) {
        this.memberRights = memberRights;
        this.hasGeneralAuth = hasAuth;
        refreshBookData(volumes, memberRights, hasAuth, reverse);
    }

    public void setReverse(boolean reverse) {
        setReversed(reverse);
    }

    public void setHasAuth(boolean hasAuth) {
        setHasGeneralAuth(hasAuth);
    }

    public void setReadChapter(long volumeId, long chapterId) {
        setSelectedIndex(volumeId, chapterId);
    }

    public int getGroupIndex(long volumeId) {
        return getVolumeIndexByVolumeId(volumeId);
    }

    public int getChildIndex(long volumeId, long chapterId) {
        return getChapterIndexById(volumeId, chapterId);
    }
}
