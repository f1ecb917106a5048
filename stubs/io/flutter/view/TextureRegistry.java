/* Stand-in for Flutter's engine (not rebuilt): the part of its plugin API that the app's Flutter plugins use, so that their code runs without the engine. */
package io.flutter.view;

import android.graphics.SurfaceTexture;

/**
 * The engine's textures that platform code draws into and Dart shows by id.
 */
public interface TextureRegistry {
    SurfaceTextureEntry createSurfaceTexture();

    interface SurfaceTextureEntry {
        SurfaceTexture surfaceTexture();

        long id();

        void release();
    }
}
