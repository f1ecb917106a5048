package com.iqiyi.acg.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iqiyi.dataloader.beans.imagepicker.ImageItem;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's selection, which the grids, previews and adapters share: pick order, no second
 * copy of an item, and one call to each screen's listener under the name the screen implements.
 */
public class ImagePickerManagerTest {

    @After
    public void tearDown() {
        ImagePickerManager.getInstance().clear();
    }

    private static ImageItem item(String path) {
        ImageItem item = new ImageItem();
        item.path = path;
        return item;
    }

    @Test
    public void selectionKeepsPickOrderAndTellsEachScreenOnce() {
        ImagePickerManager picker = ImagePickerManager.getInstance();
        picker.reset();
        List<String> grid = new ArrayList<>();
        List<String> preview = new ArrayList<>();
        // The grid implements updateSelectionState, the preview onSelectionChanged.
        picker.addSelectionListener(new ImagePickerManager.SelectionListener() {
            @Override
            public void updateSelectionState(ImageItem item, boolean selected) {
                grid.add(item.path + "=" + selected);
            }
        });
        picker.addListener(new ImagePickerManager.SelectListener() {
            @Override
            public void onSelectionChanged(ImageItem item, boolean selected) {
                preview.add(item.path + "=" + selected);
            }
        });

        ImageItem a = item("/sdcard/DCIM/a.jpg");
        ImageItem b = item("/sdcard/DCIM/b.jpg");
        picker.addSelectedImageItem(b, true);
        picker.setImageSelected(a, true);
        picker.updateSelection(item("/SDCARD/DCIM/B.JPG"), true); // the same image: no second copy
        picker.setSelected(b, false);

        assertEquals(1, picker.getSelectImageCount());
        assertEquals(a, picker.getSelectedImages().get(0));
        assertTrue(picker.isSelect(a));
        assertFalse(picker.isSelected(b));
        List<String> expected = new ArrayList<>();
        expected.add("/sdcard/DCIM/b.jpg=true");
        expected.add("/sdcard/DCIM/a.jpg=true");
        expected.add("/sdcard/DCIM/b.jpg=false");
        assertEquals(expected, grid);
        assertEquals(expected, preview);
    }
}
