package com.iqiyi.acg.runtime.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The GIF cutter's frames become one looping GIF; a frame that is no picture makes none. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifGeneratorTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Integer> progress = new ArrayList<>();
    private String gifPath;
    private String error;

    private final GenerateCallback callback = new GenerateCallback() {
        @Override
        public void onGenerateProgress(int value) {
            progress.add(value);
        }

        @Override
        public void onGenerateSuccess(String filePath) {
            gifPath = filePath;
        }

        @Override
        public void onGenerateFailed(String errorMsg) {
            error = errorMsg;
        }
    };

    @Test
    public void framesBecomeOneGifWithProgressPerFrame() throws Exception {
        List<String> frames = Arrays.asList(frame("a.png", Color.RED), frame("b.png", Color.BLUE));

        GifGenerator.generate(context, frames, 100, 8, 6, callback);
        awaitResult();

        assertNull(error);
        assertNotNull(gifPath);
        byte[] gif = Files.readAllBytes(new File(gifPath).toPath());
        assertEquals("GIF89a", new String(gif, 0, 6, StandardCharsets.US_ASCII));
        assertEquals(Arrays.asList(50, 100), progress);
    }

    @Test
    public void aFrameThatIsNoPictureMakesNoGif() throws Exception {
        File notAPicture = new File(GifGenerator.getCacheDir(context), "broken.png");
        Files.write(notAPicture.toPath(), "text".getBytes(StandardCharsets.US_ASCII));

        GifGenerator.generate(context, Arrays.asList(frame("a.png", Color.GREEN), notAPicture.getPath()), 100, 8, 6, callback);
        awaitResult();

        assertNull(gifPath);
        assertNotNull(error);
        File[] gifs = GifGenerator.getCacheDir(context).listFiles((dir, name) -> name.endsWith(".gif"));
        assertFalse(gifs != null && gifs.length > 0);
    }

    private String frame(String name, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(GifGenerator.getCacheDir(context), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        return file.getPath();
    }

    private void awaitResult() throws InterruptedException {
        for (int i = 0; i < 200 && gifPath == null && error == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
