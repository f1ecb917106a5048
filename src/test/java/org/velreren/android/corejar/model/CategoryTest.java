package org.velreren.android.corejar.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A category id's first episode suffix is swapped alone: a later segment that starts with the same
 * text stays as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    @Test
    public void onlyTheFirstSuffixIsSwapped() {
        Category category = new Category("5,1,12", "films", 0);
        category.setCategoryId(7);
        assertEquals("5,7,12", category.mCategoryId);

        Category episodes = new Category("5,1,12", "films", 0);
        episodes.setCategoryId(new String[]{"3", "4"});
        assertEquals("5,3,4,12", episodes.mCategoryId);
    }
}
