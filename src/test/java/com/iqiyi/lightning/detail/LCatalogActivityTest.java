package com.iqiyi.lightning.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.iqiyi.dataloader.beans.lightning.BookEventModel;
import com.iqiyi.dataloader.utils.lightning.BookUtil;
import com.iqiyi.lightning.model.Chapter;
import com.iqiyi.lightning.model.Volume;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/**
 * The catalog screen lists the cached book's volumes with the read chapter's volume opened, and
 * closes for a book it does not hold.
 */
@RunWith(RobolectricTestRunner.class)
public class LCatalogActivityTest {
    @Before
    public void setUp() {
        AppConstants.mAppContext = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(RuntimeEnvironment.getApplication());
    }

    private static Volume volume(long id, long... chapterIds) {
        Volume volume = new Volume(id, "v" + id);
        volume.chapters = new ArrayList<>();
        for (long chapterId : chapterIds) {
            Chapter chapter = new Chapter();
            chapter.chapterId = chapterId;
            chapter.chapterName = "c" + chapterId;
            chapter.volumeId = id;
            volume.chapters.add(chapter);
        }
        return volume;
    }

    private static Intent open(long bookId) {
        return new Intent(RuntimeEnvironment.getApplication(), LCatalogActivity.class).putExtra("bookId", bookId);
    }

    @Test
    public void listsTheBooksVolumesWithTheReadOneOpen() {
        BookEventModel.BookStore.Book book = new BookEventModel.BookStore.Book();
        book.bookId = 42;
        book.name = "book";
        book.volumeList = new ArrayList<>(Arrays.asList(volume(1, 11, 12), volume(2, 21, 22)));
        book.readChapterInfo = book.volumeList.get(1).chapters.get(1);
        BookUtil.addBookCache(book);

        LCatalogActivity activity = Robolectric.buildActivity(LCatalogActivity.class, open(42)).setup().get();

        assertEquals("book", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        ExpandableListView list = activity.findViewById(R.id.lv_catelog);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals(22, list.getExpandableListAdapter().getChildId(1, 1));
        assertTrue(list.isGroupExpanded(1));
        assertFalse(list.isGroupExpanded(0));
    }

    @Test
    public void closesForABookNotHeld() {
        LCatalogActivity activity = Robolectric.buildActivity(LCatalogActivity.class, open(7)).create().get();
        assertTrue(activity.isFinishing());
    }
}
