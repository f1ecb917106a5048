package com.iqiyi.lightning.reader;

import android.content.Context;

import com.iqiyi.lightning.model.Chapter;
import com.iqiyi.lightning.model.Volume;

import java.util.List;

/**
 * The catalog screen's list (LCatalogActivity): the reader's catalog rows over one book's volumes in
 * their own order, the read chapter marked by its position.
 */
public class CatalogAdapter extends DetailCatalogAdapter {
    private int memberRights;
    private boolean hasGeneralAuth;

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
}
