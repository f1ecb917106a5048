package org.velreren.basecore.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.common.memory.PooledByteBufferFactory;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.memory.PoolConfig;
import com.facebook.imagepipeline.memory.PoolFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.GraphicsMode;

/**
 * Pictures load into views through ImageLoader as the app's start sets it up (Fresco over the image
 * OkHttp client), from a server on this machine; a missing picture reaches the listener as an
 * error and leaves the view empty.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ServerSocket server;
    private byte[] png;

    @Before
    public void setUp() throws Exception {
        Bitmap red = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, out);
        png = out.toByteArray();
        server = new ServerSocket(0, 8, java.net.InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::serve);
        thread.setDaemon(true);
        thread.start();
        // an installed app has a native library folder (the pipeline's loader looks in it); this
        // host has no native image library, so the encoded bytes are pooled on the Java heap
        context.getApplicationInfo().nativeLibraryDir = context.getCacheDir().getPath();
        PoolFactory heapPools = new PoolFactory(PoolConfig.newBuilder().build()) {
            @Override
            public PooledByteBufferFactory getPooledByteBufferFactory(int memoryChunkType) {
                return super.getPooledByteBufferFactory(MemoryChunkType.BUFFER_MEMORY);
            }
        };
        // the pipeline is set up once per process: one an earlier test set up (on native pools) goes first
        if (Fresco.hasBeenInitialized()) {
            Fresco.shutDown();
            ReflectionHelpers.setStaticField(Fresco.class, "sIsInitialized", false);
        }
        ImageLoader.init(new ImageLoaderConfig.ImageLoaderConfigBuilder(context)
                .setPoolFactory(heapPools)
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
                boolean found = head.toString().startsWith("GET /red.png");
                byte[] body = found ? png : new byte[0];
                OutputStream out = socket.getOutputStream();
                out.write(((found ? "HTTP/1.1 200 OK" : "HTTP/1.1 404 Not Found")
                        + "\r\nContent-Type: image/png\r\nContent-Length: " + body.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(body);
                out.flush();
            } catch (Exception ignored) {
                // closed
            }
        }
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getLocalPort() + path;
    }

    private static void waitFor(AtomicInteger answers) throws InterruptedException {
        for (int i = 0; i < 500 && answers.get() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPictureFromTheServerIsShownInTheViewAndHandedToTheListener() throws Exception {
        ImageView view = new ImageView(context);
        AtomicInteger answers = new AtomicInteger();
        AtomicReference<Bitmap> loaded = new AtomicReference<>();
        ImageLoader.loadImage(context, url("/red.png"), view, new AbstractImageLoader.ImageMoreInfoListener() {
            @Override
            public void onErrorResponseWithThrowable(Throwable throwable) {
                throw new AssertionError(throwable);
            }

            @Override
            public void onSuccessResponse(Bitmap bitmap, String url) {
                loaded.set(bitmap);
                answers.incrementAndGet();
            }

            @Override
            public void onErrorResponse(int errorCode) {
                answers.incrementAndGet();
            }
        }, false);
        waitFor(answers);

        assertEquals(6, loaded.get().getWidth());
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(4, shown.getHeight());
        assertEquals(Color.RED, shown.getPixel(2, 2));
    }

    @Test
    public void aMissingPictureIsAnErrorAndTheViewStaysEmpty() throws Exception {
        ImageView view = new ImageView(context);
        AtomicInteger answers = new AtomicInteger();
        AtomicInteger error = new AtomicInteger();
        ImageLoader.loadImage(context, url("/missing.png"), view, new AbstractImageLoader.ImageListener() {
            @Override
            public void onSuccessResponse(Bitmap bitmap, String url) {
                answers.incrementAndGet();
            }

            @Override
            public void onErrorResponse(int errorCode) {
                error.set(errorCode);
                answers.incrementAndGet();
            }
        }, false);
        waitFor(answers);

        assertEquals("a failure with its cause", 3, error.get());
        assertNull(view.getDrawable());
    }
}
