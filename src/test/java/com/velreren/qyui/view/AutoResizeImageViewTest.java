package com.velreren.qyui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The kit's image view as the cards show pictures in it (CardImageView is a QyUiImageView, a
 * CombinedTextView's icon an AutoResizeImageView): when the pipeline hands it the final picture, a
 * view of fixed width takes its height from the picture's shape, one of fixed height its width, and
 * one fixed on both sides keeps its size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoResizeImageViewTest {

    private static ImageInfo picture(final int width, final int height) {
        return new ImageInfo() {
            @Override
            public int getWidth() {
                return width;
            }

            @Override
            public int getHeight() {
                return height;
            }

            @Override
            public QualityInfo getQualityInfo() {
                return ImmutableQualityInfo.FULL_QUALITY;
            }
        };
    }

    private static AutoResizeImageView shown(int width, int height, ImageInfo info) {
        // an installed app has a native library folder (the pipeline's loader looks in it)
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                RuntimeEnvironment.getApplication().getCacheDir().getPath();
        AutoResizeImageView view = new AutoResizeImageView(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        // as Fresco reports the picture it has set
        view.mInternalControllerListener.onFinalImageSet("picture", info, null);
        assertSame(info, view.getImageInfo());
        return view;
    }

    @Test
    public void aFixedSideKeepsItsSizeAndTheOtherFollowsThePicture() {
        ViewGroup.LayoutParams fixedWidth = shown(300, ViewGroup.LayoutParams.WRAP_CONTENT, picture(600, 400)).getLayoutParams();
        assertEquals(300, fixedWidth.width);
        assertEquals(200, fixedWidth.height);

        ViewGroup.LayoutParams fixedHeight = shown(ViewGroup.LayoutParams.WRAP_CONTENT, 100, picture(600, 400)).getLayoutParams();
        assertEquals(150, fixedHeight.width);
        assertEquals(100, fixedHeight.height);

        ViewGroup.LayoutParams both = shown(80, 80, picture(600, 400)).getLayoutParams();
        assertEquals(80, both.width);
        assertEquals(80, both.height);
    }
}
