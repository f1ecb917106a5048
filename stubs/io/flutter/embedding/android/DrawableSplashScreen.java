/* Stand-in for Flutter's engine (not rebuilt): the part of its API that the app's start and Flutter bridges use, so that their code runs without the engine. */
package io.flutter.embedding.android;

import android.graphics.drawable.Drawable;

/** A splash screen that shows one drawable. */
public class DrawableSplashScreen implements SplashScreen {
    private final Drawable drawable;

    public DrawableSplashScreen(Drawable drawable) {
        this.drawable = drawable;
    }
}
