/*
 * Holds one process-wide record of the textures created for the plugin, keyed by int texture id.
 * Creating a texture gets a surface texture from the Flutter registry, wraps it in a Surface,
 * starts an image load whose callback draws into that surface, and records all three objects under
 * the id. Disposing releases whichever of the three is still recorded for that id and forgets it.
 */
package com.velreren.texture_image.texture;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;

import java.util.HashMap;

import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.context.QyContext;

public class TextureManager {
    /**
     * The three maps share keys: each id added by createTexture appears in all of them until
     * disposeTexture removes it.
     */
    private final HashMap<Integer, TextureRegistry.SurfaceTextureEntry> surfaceTextureEntries;
    private final HashMap<Integer, SurfaceTexture> surfaceTextures;
    private final HashMap<Integer, Surface> surfaces;

    private static volatile TextureManager instance = null;

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static TextureManager getInstance() {
        if (instance == null) {
            synchronized (TextureManager.class) {
                if (instance == null) {
                    instance = new TextureManager();
                }
            }
        }
        return instance;
    }

    private TextureManager() {
        surfaceTextureEntries = new HashMap<>();
        surfaceTextures = new HashMap<>();
        surfaces = new HashMap<>();
    }


    public int createTexture(MethodChannel.Result result,
                             TextureRegistry registry,
                             String url,
                             double width, double height,
                             int fit, int alignment) {
        TextureRegistry.SurfaceTextureEntry entry = registry.createSurfaceTexture();
        SurfaceTexture surfaceTexture = entry.surfaceTexture();
        Surface surface = new Surface(surfaceTexture);
        // The registry's long id is narrowed to int, which is both the map key and the value the
        // success reply sends back.
        int textureId = Long.valueOf(entry.id()).intValue();
        // Its callback, not this method, answers the channel result.
        ImageLoader.loadImage(QyContext.getAppContext(),
                url,
                new ImageLoadCallback(this,
                        surfaceTexture,
                        width,
                        height,
                        surface,
                        fit,
                        alignment,
                        result,
                        textureId));
        surfaceTextureEntries.put(textureId, entry);
        surfaceTextures.put(textureId, surfaceTexture);
        surfaces.put(textureId, surface);
        return textureId;
    }

    public void disposeTexture(int textureId) {
        // Each object is released and removed separately, so an unknown or already disposed id
        // does nothing.
        TextureRegistry.SurfaceTextureEntry entry = surfaceTextureEntries.get(textureId);
        if (entry != null) {
            entry.release();
            surfaceTextureEntries.remove(textureId);
        }
        SurfaceTexture surfaceTexture = surfaceTextures.get(textureId);
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTextures.remove(textureId);
        }
        Surface surface = surfaces.get(textureId);
        if (surface != null) {
            surface.release();
            surfaces.remove(textureId);
        }
    }
}
