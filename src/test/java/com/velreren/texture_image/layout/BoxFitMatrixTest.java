package com.velreren.texture_image.layout;

import static org.junit.Assert.assertEquals;

import android.graphics.Matrix;

import com.velreren.texture_image.config.Alignment;
import com.velreren.texture_image.config.BoxFit;
import com.velreren.texture_image.util.ImageSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A texture image drawn with contain or cover into a container of another shape. */
@RunWith(RobolectricTestRunner.class)
public class BoxFitMatrixTest {

    @Test
    public void wideImageInAWiderShortContainerFitsWithContainAndFillsWithCover() {
        // A 400 x 200 image in a 300 x 100 container: contain takes the height's 0.5, cover the
        // width's 0.75.
        assertEquals(0.5f, scale(BoxFit.contain), 0.001f);
        assertEquals(0.75f, scale(BoxFit.cover), 0.001f);
    }

    private static float scale(BoxFit fit) {
        Matrix matrix = BoxFitMatrix.computeMatrix(new ImageSize(300, 100), new ImageSize(400, 200), fit, Alignment.center);
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }
}
