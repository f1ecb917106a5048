package com.iqiyi.acg.comicphotobrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The photo browser's picture choice and its decode size cap.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoBrowserUtilsTest {

    @Test
    public void withoutABigPictureTheBrowserFallsBackFromTheImageToTheMiddleToTheSmall() {
        FeedContentsBean bean = new FeedContentsBean();
        bean.imageMiddleUrl = "middle";
        bean.imageSmallUrl = "small";
        assertEquals("middle", PhotoBrowserUtils.pickImageUrl(bean));
        bean.imageUrl = "image";
        assertEquals("image", PhotoBrowserUtils.pickImageUrl(bean));
        bean.imageUrl = null;
        bean.imageMiddleUrl = "";
        assertEquals("small", PhotoBrowserUtils.pickImageUrl(bean));
        assertNull(PhotoBrowserUtils.pickImageUrl(null));
    }

    @Test
    public void aHugePictureIsDecodedShrunkUntilItFitsTheMemoryCap() {
        ResizeOptions small = PhotoBrowserUtils.buildResizeOptions(1080, 1920, 4000f);
        assertEquals(1080, small.width);
        assertEquals(1920, small.height);

        // 8000x6000 -> 7200x5400 -> 6480x4860 (still over 61440) -> 5832x4374.
        ResizeOptions huge = PhotoBrowserUtils.buildResizeOptions(8000, 6000, 4000f);
        assertEquals(5832, huge.width);
        assertEquals(4374, huge.height);
        assertEquals(4000f, huge.maxBitmapSize, 0f);
    }
}
