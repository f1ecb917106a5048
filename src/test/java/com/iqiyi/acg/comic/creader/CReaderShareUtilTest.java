package com.iqiyi.acg.comic.creader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.facebook.common.memory.PooledByteBufferFactory;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.memory.BasePool;
import com.facebook.imagepipeline.memory.PoolConfig;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.iqiyi.acg.runtime.baseutils.Md5Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.imageloader.ImageLoaderConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Sharing a reader page fetches it through the image pipeline, adds the share banner below it and
 * writes it to the cache as a PNG; the pipeline gets the bitmap back whole afterwards.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CReaderShareUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ServerSocket server;
    private byte[] png;
    private PoolFactory pools;

    @Before
    public void setUp() throws Exception {
        AppConstants.mAppContext = context;
        Bitmap page = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        page.compress(Bitmap.CompressFormat.PNG, 100, out);
        png = out.toByteArray();
        server = new ServerSocket(0, 8, java.net.InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::serve);
        thread.setDaemon(true);
        thread.start();
        // no native image library on this host: the encoded bytes are pooled on the Java heap
        context.getApplicationInfo().nativeLibraryDir = context.getCacheDir().getPath();
        pools = new PoolFactory(PoolConfig.newBuilder().build()) {
            @Override
            public PooledByteBufferFactory getPooledByteBufferFactory(int memoryChunkType) {
                return super.getPooledByteBufferFactory(MemoryChunkType.BUFFER_MEMORY);
            }
        };
        if (Fresco.hasBeenInitialized()) {
            Fresco.shutDown();
            ReflectionHelpers.setStaticField(Fresco.class, "sIsInitialized", false);
        }
        ImageLoader.init(new ImageLoaderConfig.ImageLoaderConfigBuilder(context)
                .setPoolFactory(pools)
                .build());
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                InputStream in = socket.getInputStream();
                StringBuilder head = new StringBuilder();
                int c;
                while (!head.toString().endsWith("\r\n\r\n") && (c = in.read()) != -1) {
                    head.append((char) c);
                }
                OutputStream out = socket.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: image/png\r\nContent-Length: " + png.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(png);
                out.flush();
            } catch (Exception ignored) {
                // closed
            }
        }
    }

    @Test
    public void aSharedPageIsWrittenAndItsBitmapGoesBackToThePipeline() throws Exception {
        String url = "http://127.0.0.1:" + server.getLocalPort() + "/page.png";
        File shared = new File(context.getExternalCacheDir(), "shareComic" + Md5Utils.getMD5(url) + ".png");
        shared.delete();

        CReaderShareUtil.sharePic(url, context);
        // the share dialog is posted to the main thread once the fetched page is written and let go
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }

        assertTrue(shared.exists());
        byte[] bytes = java.nio.file.Files.readAllBytes(shared.toPath());
        Bitmap written = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(60, written.getWidth());
        assertTrue(written.getHeight() > 40);
        assertEquals(Color.RED, written.getPixel(30, 20));

        // with the page out of the memory caches, no pipeline bitmap is still taken
        Fresco.getImagePipeline().clearMemoryCaches();
        assertEquals(Integer.valueOf(0), ((BasePool<?>) pools.getBitmapPool()).getStats().get("used_bytes"));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
